/*
 * Tests the app's feed row built by row(), a frame holding an AdFeedItemView with id AD_VIEW, a
 * title and a button, which both feed adapters find by that id inside the app's own item. The
 * RecyclerView test creates and binds a holder by hand and clicks it; the ListView test serves
 * row() through a context whose inflater builds it for ITEM_LAYOUT, then scrolls the list. Both
 * check that the bound ad fills the title, that a click reaches the listener and starts
 * AdActivity, and that the backend records each shown ad's impression once.
 */
package in.ubee.api.ads.feed;

import static in.ubee.api.ads.AdsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import in.ubee.android.R;
import in.ubee.api.ads.AdActivity;
import in.ubee.api.ads.AdRequest;
import in.ubee.api.ads.AdType;
import in.ubee.api.ads.AdsTestSupport;
import in.ubee.api.models.Ad;

import backend.ubee.AdsRoutes;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A feed row: the app's item with an AdFeedItemView shows the page's ad, counts its impression and tells the feed's listener of its click, in a RecyclerView or a ListView. */
@RunWith(RobolectricTestRunner.class)
public class AdFeedItemViewTest {
    /**
     * The id set on the AdFeedItemView in row(); both adapters are given it so they can find the
     * ad view inside the app's row.
     */
    private static final int AD_VIEW = 0x7f7f0001;
    /** The app's item layout, which the app's inflater builds. */
    private static final int ITEM_LAYOUT = 0x7f7f0002;

    /**
     * Filled by listener() and read by waitFor's polling, in callback order.
     */
    private final List<String> told = new CopyOnWriteArrayList<>();

    @Test
    public void aRowShowsItsAdAndItsClickReachesTheFeedListener() throws Exception {
        AdsTestSupport.start("ad-tests");
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        AdFeedRecyclerViewAdapter feed = new AdFeedRecyclerViewAdapter(app, AdType.NATIVE_OFFER, 3) {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The holder is given the row and the ad view's id, through which binding finds
                // the AdFeedItemView.
                return new AdViewHolder(row(app), AD_VIEW);
            }
        };
        feed.setAdFeedListener(listener());
        feed.loadFeed(new AdRequest());
        waitFor(() -> told.size() == 1);

        // No RecyclerView is attached, so the holder is created and bound by hand; position 1 is
        // the page's second ad.
        RecyclerView.ViewHolder row = feed.onCreateViewHolder(null, 0);
        feed.onBindViewHolder(row, 1);
        TextView title = (TextView) row.itemView.findViewById(R.id.ub_title);
        assertEquals("Feed ad 2", title.getText().toString());
        // The button sits inside the AdFeedItemView, so its click is expected to reach onAdClicked
        // and start AdActivity.
        row.itemView.findViewById(R.id.ub_button).performClick();
        AdsTestSupport.idle();
        assertEquals(List.of("page 3", "clicked Feed ad 2"), told);
        assertEquals(AdActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theListViewAdapterFillsTheAppsListAndCountsEachAdShownOnceAsRowsAreReused() throws Exception {
        AdsTestSupport.start("ad-tests");
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric leaves the window's visibility GONE, where a device shows it
        app.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        // The adapter inflates ITEM_LAYOUT through this context; getSystemService hands out the
        // custom inflater, whose cloneInContext returns itself so every copy still builds row()
        // for that id and leaves other resources to the normal inflater.
        Context appWithLayout = new ContextWrapper(app) {
            private final LayoutInflater inflater = new LayoutInflater(this) {
                @Override
                public LayoutInflater cloneInContext(Context context) {
                    return this;
                }

                @Override
                public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
                    return resource == ITEM_LAYOUT ? row(getContext()) : super.inflate(resource, root, attachToRoot);
                }
            };

            @Override
            public Object getSystemService(String name) {
                return LAYOUT_INFLATER_SERVICE.equals(name) ? inflater : super.getSystemService(name);
            }
        };
        ListView list = new ListView(appWithLayout);
        // With rows 100 high, a list 250 high shows three rows, the third in part.
        app.setContentView(list, new ViewGroup.LayoutParams(480, 250));
        AdFeedListViewAdapter feed = new AdFeedListViewAdapter(appWithLayout, AdType.NATIVE_OFFER, ITEM_LAYOUT, AD_VIEW, 3);
        feed.setAdFeedListener(listener());
        list.setAdapter(feed);
        feed.loadFeed(new AdRequest());
        waitFor(() -> told.size() == 1);
        // The second page gives six ads, enough to scroll past the first three.
        feed.loadNextPage();
        waitFor(() -> told.size() == 2);
        // Lets the list's posted layout and impression work run before the children are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(List.of("Feed ad 1", "Feed ad 2", "Feed ad 3"), titles(list));

        list.scrollListBy(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(List.of("Feed ad 3", "Feed ad 4", "Feed ad 5"), titles(list));
        // After the last expected impression the sleep leaves time for any repeat; the sorted list
        // must hold feed-1 to feed-5 once each, though the list reuses row views while scrolling.
        waitFor(() -> impressions().contains("view feed-5"));
        Thread.sleep(300);
        assertEquals(List.of("view feed-1", "view feed-2", "view feed-3", "view feed-4", "view feed-5"), impressions());

        // After the scroll the second child shows Feed ad 4.
        list.getChildAt(1).findViewById(R.id.ub_button).performClick();
        AdsTestSupport.idle();
        assertTrue(told.contains("clicked Feed ad 4"));
    }

    /** The app's item: a frame holding the AdFeedItemView with a title and a button. */
    private static View row(Context context) {
        FrameLayout row = new FrameLayout(context);
        // The fixed 100 px height decides how many rows fit in the ListView.
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        AdFeedItemView item = new AdFeedItemView(context);
        item.setId(AD_VIEW);
        TextView title = new TextView(context);
        title.setId(R.id.ub_title);
        item.addView(title);
        Button button = new Button(context);
        button.setId(R.id.ub_button);
        item.addView(button);
        row.addView(item);
        return row;
    }

    private AdFeedListener listener() {
        return new AdFeedListener() {
            @Override
            public void onPageLoaded(int pageIndex, int adCount) {
                told.add("page " + adCount);
            }

            @Override
            public void onAdClicked(Ad ad, AdFeedItemView view) {
                told.add("clicked " + ad.getTitle());
            }
        };
    }

    /**
     * Only the rows now laid out are children, so this is the list's visible titles, top to
     * bottom.
     */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.ub_title)).getText().toString());
        }
        return titles;
    }

    private static List<String> impressions() {
        // Filtered to feed impressions and sorted, so background reporting order doesn't matter
        // while a duplicate would still fail the comparison.
        return AdsRoutes.recorded().stream().filter(call -> call.startsWith("view feed-")).sorted().collect(Collectors.toList());
    }
}
