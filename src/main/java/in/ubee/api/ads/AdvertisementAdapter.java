/*
 * Wraps a list adapter and inserts AdView rows at a fixed spacing, showing the wrapped item in a
 * slot until that slot's ad has loaded. Slot positions come from the wrapped item count and are
 * rebuilt when that count changes. getView creates and loads an AdView at each registered slot
 * while still returning the wrapped item there. Once the ad reports ready, mAdLoadedCount grows,
 * the data set is refreshed, and the slot becomes an ad row; the other methods map list positions
 * back to wrapped positions by skipping loaded ad rows.
 */
package in.ubee.api.ads;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class AdvertisementAdapter extends BaseAdapter {

    /**
     * Arbitrary large marker used only inside getView; ListView is given the ad view type
     * mAdapter.getViewTypeCount(), which stays below getViewTypeCount.
     */
    private static final int TYPE_AD = 853125;
    /**
     * AdViews keyed by list position; only loaded ones take up rows.
     */
    private final SparseArray<AdView> mAdViewsHolder;
    private final BaseAdapter mAdapter;
    private final LayoutInflater mInflater;
    private final int mAdViewLayoutId;
    private final int mAdsInterval;
    /**
     * List positions reserved for ads, in ascending order, built by generateAdPositions.
     */
    private List<Integer> mAdPositions;
    /**
     * Loaded ads still held; getCount adds this to the wrapped count.
     */
    private int mAdLoadedCount;
    private int mListSize;
    private AdViewListener mAdViewListener = new AdViewListener() {
        @Override
        public void onAdViewReady(AdView adView) {
            // Counts only ads still held, so a view dropped by recreateViewHash adds no row; the
            // list is refreshed either way.
            if (mAdViewsHolder.indexOfValue(adView) >= 0) {
                mAdLoadedCount++;
            }
            notifyDataSetChanged();
        }

        @Override
        public void onAdError(AdView adView, AdError errorCode) {

        }
    };

    public AdvertisementAdapter(Context context, BaseAdapter adapter, int adLayoutId, int adsInterval) {
        mAdapter = adapter;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAdViewLayoutId = adLayoutId;
        mAdsInterval = adsInterval;

        mAdPositions = new ArrayList<>();
        mAdViewsHolder = new SparseArray<>();

        reload();
    }

    private void reload() {
        List<Integer> positions = generateAdPositions(mAdsInterval);
        // Runs with the old positions before mAdPositions is replaced.
        recreateViewHash(positions, mAdPositions);

        mListSize = mAdapter.getCount();
        mAdPositions = positions;
    }

    /**
     * Drops held ads for old positions from index positions.size() - 1 onward and uncounts the
     * loaded ones. The last remaining slot and any slot beyond the new list are recreated on
     * demand.
     */
    private void recreateViewHash(List<Integer> positions, List<Integer> oldPositions) {
        int size = oldPositions.size();
        int minIndex = Math.max(0, positions.size() - 1);

        for (int i = minIndex; i < size; i++) {
            int key = oldPositions.get(i);
            AdView adView = mAdViewsHolder.get(key);
            if (adView != null) {
                mAdViewsHolder.remove(key);
                if (adView.isLoaded()) {
                    mAdLoadedCount--;
                }
            }
        }
    }

    private List<Integer> generateAdPositions(int interval) {
        List<Integer> positions = new ArrayList<>();
        int listSize = mAdapter.getCount();
        int i = 0;
        while (i < listSize) {
            // Each earlier ad shifts later items by one, hence + positions.size(). Example with
            // interval 3 and 7 items: i=0 gives 3, i=3 gives 7, i=6 gives 11, so [3, 7, 11].
            // adsInterval must be positive for i to advance.
            positions.add(interval + i + positions.size());
            i = i + interval;
        }
        return positions;
    }

    private boolean isAdRegisteredPosition(int position) {
        for (int adPosition : mAdPositions) {
            if (adPosition == position) {
                return true;
            }
        }
        return false;
    }

    private boolean isAdType(int position) {
        AdView adView = mAdViewsHolder.get(position);
        // A slot is an ad row only once its AdView has loaded.
        return adView != null && adView.isLoaded();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        switch (isAdType(position) ? TYPE_AD : getItemViewType(position)) {
            case TYPE_AD:
                view = mAdViewsHolder.get(position);
                break;
            default:
                int itemPosition = getPosition(position);
                // An AdView convertView is never handed to the wrapped adapter, which would expect
                // one of its own rows.
                if (convertView == null || convertView instanceof AdView) {
                    view = mAdapter.getView(itemPosition, null, parent);
                } else {
                    view = mAdapter.getView(itemPosition, convertView, parent);
                }

                // An unloaded slot shows the wrapped item now and starts its ad; onAdViewReady
                // then refreshes the list so the slot becomes an ad row.
                if (isAdRegisteredPosition(position)) {
                    AdView adView = mAdViewsHolder.get(position);
                    if (adView == null) {
                        adView = (AdView) mInflater.inflate(mAdViewLayoutId, null);
                        mAdViewsHolder.put(position, adView);
                    }

                    // Skipped while loading. Otherwise loadAd is called, and its own checks and
                    // throttle decide whether a request is sent.
                    if (!adView.isLoading()) {
                        adView.setAdListener(mAdViewListener);
                        adView.loadAd();
                    }
                }
                break;
        }
        return view;
    }

    /**
     * Maps a list position to a wrapped-adapter index by subtracting the loaded ad slots at or before it,
     * counting no more than the number of loaded ads.
     */
    private int getPosition(int position) {
        int offset = 0;
        if (!isAdType(position)) {
            for (Integer it : mAdPositions) {
                if (mAdLoadedCount == offset) {
                    break;
                }
                if (it <= position && isAdType(it)) {
                    offset++;
                }
            }
            return position - offset;
        }

        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Ad rows use mAdapter.getViewTypeCount(), the one extra type that getViewTypeCount adds.
        return isAdType(position) ? mAdapter.getViewTypeCount() : mAdapter.getItemViewType(getPosition(position));
    }

    @Override
    public int getViewTypeCount() {
        // Adds exactly one view type for ads, whether or not any has loaded yet.
        int loadedItemCount = 1;
        return mAdapter.getViewTypeCount() + loadedItemCount;
    }

    @Override
    public int getCount() {
        // No rows at all, ads included, while the wrapped adapter is empty.
        return mAdapter.getCount() != 0 ? mAdapter.getCount() + mAdLoadedCount : 0;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        mAdapter.notifyDataSetChanged();
        // Slots are rebuilt only when the wrapped count has changed.
        if (mAdapter.getCount() != mListSize) {
            reload();
        }
    }

    @Override
    public Object getItem(int position) {
        Object item = !isAdType(position) ? mAdapter.getItem(getPosition(position)) : null;
        return item;
    }

    @Override
    public long getItemId(int position) {
        long id = isAdType(position) ? mAdViewsHolder.get(position).getId() : mAdapter.getItemId(getPosition(position));
        return id;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean hasStableIds() {
        return mAdapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        return mAdapter.isEmpty();
    }

    @Override
    public boolean isEnabled(int position) {
        return isAdType(position) || mAdapter.isEnabled(getPosition(position));
    }

    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers attach to the wrapped adapter, so list views learn of changes through
        // mAdapter's notifications.
        mAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mAdapter.unregisterDataSetObserver(observer);
    }

    public BaseAdapter getAdapter() {
        return mAdapter;
    }
}
