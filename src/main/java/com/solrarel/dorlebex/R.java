package com.solrarel.dorlebex;

public final class R {
    public static final class attr {
        public static final int layoutManager = 0x7f01000d;
        public static final int spanCount = 0x7f01000e;
        public static final int reverseLayout = 0x7f01000f;
        public static final int stackFromEnd = 0x7f010010;
    };
    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f060001;
    };
    public static final class id {
        public static final int item_touch_helper_previous_elevation = 0x7f080000;
    };
    public static final class styleable {
        /**
         *Attributes that can be used with a RecyclerView.
         *
         *@attr name android:orientation
         * @see #RecyclerView_android_orientation
         *@attr name app:layoutManager
         * @see #RecyclerView_layoutManager
         *@attr name app:reverseLayout
         * @see #RecyclerView_reverseLayout
         *@attr name app:spanCount
         * @see #RecyclerView_spanCount
         *@attr name app:stackFromEnd
         * @see #RecyclerView_stackFromEnd
         */
        public static final int[] RecyclerView = {
            0x010100c4, 0x7f01000d, 0x7f01000e, 0x7f01000f,
            0x7f010010
        };
        /**
         *<p>This symbol is the offset where the {@link android.R.attr#orientation}
         *attribute's value can be found in the {@link #RecyclerView} array.
         *
         *@attr name android:orientation
         */
        public static final int RecyclerView_android_orientation = 0;
        /**
         *<p>This symbol is the offset where the {@link com.solrarel.dorlebex.R.attr#layoutManager}
         *attribute's value can be found in the {@link #RecyclerView} array.
         *
         *@attr name app:layoutManager
         */
        public static final int RecyclerView_layoutManager = 1;
        /**
         *<p>This symbol is the offset where the {@link com.solrarel.dorlebex.R.attr#reverseLayout}
         *attribute's value can be found in the {@link #RecyclerView} array.
         *
         *@attr name app:reverseLayout
         */
        public static final int RecyclerView_reverseLayout = 3;
        /**
         *<p>This symbol is the offset where the {@link com.solrarel.dorlebex.R.attr#spanCount}
         *attribute's value can be found in the {@link #RecyclerView} array.
         *
         *@attr name app:spanCount
         */
        public static final int RecyclerView_spanCount = 2;
        /**
         *<p>This symbol is the offset where the {@link com.solrarel.dorlebex.R.attr#stackFromEnd}
         *attribute's value can be found in the {@link #RecyclerView} array.
         *
         *@attr name app:stackFromEnd
         */
        public static final int RecyclerView_stackFromEnd = 4;
    };
}
