/*
 * Presents an ad feed in a ListView. An AdFeedManager owns the ads and loads pages. The adapter
 * registers its own listener on the manager, which forwards page and error events to the client's
 * listener and then refreshes the list. Rows are inflated from a given layout, and each keeps a
 * holder in its tag. The holder finds the ad view by id and routes its clicks, with the row's
 * current ad, to the client's listener.
 */
package in.ubee.api.ads.feed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import in.ubee.api.ads.AdError;
import in.ubee.api.ads.AdRequest;
import in.ubee.api.ads.AdType;
import in.ubee.api.models.Ad;
import in.ubee.api.models.Advertisement;

public class AdFeedListViewAdapter extends BaseAdapter
        implements AdFeedInterface {

    private final AdFeedManager mAdFeedManager;

    private final int mItemLayoutResId;
    private final int mAdvertisementViewId;

    private LayoutInflater mInflater;

    private AdFeedListener mAdFeedListener;

    /**
     * Defaults to ten ads per page.
     */
    public AdFeedListViewAdapter(Context context, AdType adType, int itemLayoutResId, int advertisementViewId) {
        this(context, adType, itemLayoutResId, advertisementViewId, 10);
    }

    public AdFeedListViewAdapter(Context context, AdType adType, int itemLayoutResId, int advertisementViewId, int maxItemsPerPage) {
        mItemLayoutResId = itemLayoutResId;
        mAdvertisementViewId = advertisementViewId;
        mAdFeedManager = new AdFeedManager(context, adType, maxItemsPerPage);
        // Registered only here, so the manager reports to this adapter; setAdFeedListener only
        // swaps the client listener this one forwards to.
        mAdFeedManager.setAdFeedListener(new AdFeedListener() {
            @Override
            public void onPageLoaded(int pageIndex, int itemsCount) {
                if (mAdFeedListener != null) {
                    mAdFeedListener.onPageLoaded(pageIndex, itemsCount);
                }
                // Called after forwarding, so the whole list is redrawn to include the merged
                // page.
                notifyDataSetChanged();
            }

            @Override
            public void onAdError(AdError error) {
                if (mAdFeedListener != null) {
                    mAdFeedListener.onAdError(error);
                }
            }
        });
        mInflater = LayoutInflater.from(context);
    }

    public int getItemCount() {
        return mAdFeedManager.getItemCount();
    }

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public Object getItem(int position) {
        return mAdFeedManager.getContent(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated and given a holder only when ListView has no recycled view to
        // reuse; recycled rows keep their holder in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(mItemLayoutResId, parent, false);
            convertView.setTag(new AdViewHolder(convertView));
        }
        AdViewHolder holder = (AdViewHolder) convertView.getTag();
        // Rebinding also records the position, so a recycled row's clicks report the ad now shown
        // in it.
        holder.bind(mAdFeedManager.getAdEntry(position), position);
        return convertView;
    }

    @Override
    public void loadFeed(AdRequest request) {
        mAdFeedManager.loadFeed(request);
        // A new feed empties the list first, so every row is refreshed.
        notifyDataSetChanged();
    }

    @Override
    public void loadNextPage() {
        // No notify here: the list refreshes when the page arrives through onPageLoaded.
        mAdFeedManager.loadNextPage();
    }

    @Override
    public void clear() {
        mAdFeedManager.clear();
        notifyDataSetChanged();
    }

    @Override
    public void setAdFeedListener(AdFeedListener adFeedListener) {
        mAdFeedListener = adFeedListener;
    }

    @Override
    public Ad getContent(int position) {
        return mAdFeedManager.getContent(position);
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {

        private AdFeedItemView adView;

        private AdFeedItemListener itemListener;

        private int position;

        public AdViewHolder(View itemView) {
            super(itemView);
            adView = (AdFeedItemView) itemView.findViewById(mAdvertisementViewId);
            itemListener = new AdFeedItemListener() {
                @Override
                public void onAdClicked(AdFeedItemView view) {
                    if (mAdFeedListener != null) {
                        // The ad is looked up at click time from the position saved by the latest
                        // bind.
                        mAdFeedListener.onAdClicked(mAdFeedManager.getContent(position), view);
                    }
                }
            };
            adView.setAdListener(itemListener);
        }

        public void bind(Advertisement advertisement, int position) {
            adView.loadFrom(advertisement);
            AdViewHolder.this.position = position;
        }
    }
}
