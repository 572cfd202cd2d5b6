/*
 * Presents an ad feed in a RecyclerView and leaves onCreateViewHolder to subclasses, which can
 * build rows with createAdViewHolder. An AdFeedManager owns the ads and the loading. The adapter's
 * own listener on the manager forwards events to the client listener and inserts each loaded
 * page's range. Each AdViewHolder finds the ad view by id in its row and routes clicks, with the
 * ad at its last bound position, to the client listener.
 */
package in.ubee.api.ads.feed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.ubee.api.ads.AdError;
import in.ubee.api.ads.AdRequest;
import in.ubee.api.ads.AdType;
import in.ubee.api.models.Ad;
import in.ubee.api.models.Advertisement;

public abstract class AdFeedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements AdFeedInterface {

    private final AdFeedManager mAdFeedManager;

    private AdFeedListener mAdFeedListener;

    @SuppressWarnings("unused")
    public AdFeedRecyclerViewAdapter(Context context, AdType adType) {
        // Defaults to ten ads per page.
        this(context, adType, 10);
    }

    @SuppressWarnings("WeakerAccess")
    public AdFeedRecyclerViewAdapter(Context context, AdType adType, int maxItemsPerPage) {
        mAdFeedManager = new AdFeedManager(context, adType, maxItemsPerPage);
        // The only listener the manager gets; setAdFeedListener changes only the client listener
        // that this one forwards to.
        mAdFeedManager.setAdFeedListener(new AdFeedListener() {
            @Override
            public void onPageLoaded(int pageIndex, int itemsCount) {
                if (mAdFeedListener != null) {
                    mAdFeedListener.onPageLoaded(pageIndex, itemsCount);
                }
                // Inserts only the newly appended range; for example 25 items with 5 new gives the
                // range 20..24.
                notifyItemRangeInserted(mAdFeedManager.getItemCount() - itemsCount, itemsCount);
            }

            @Override
            public void onAdError(AdError error) {
                if (mAdFeedListener != null) {
                    mAdFeedListener.onAdError(error);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAdFeedManager.getItemCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Positions at or past the manager's count are not bound here; any holder below it must be
        // an AdViewHolder, or the cast throws ClassCastException.
        if (position < mAdFeedManager.getItemCount()) {
            Advertisement ad = mAdFeedManager.getAdEntry(position);
            ((AdViewHolder)viewHolder).bind(ad, position);
        }
    }

    @SuppressWarnings("unused")
    public AdViewHolder createAdViewHolder(ViewGroup viewGroup, int viewHolderRootLayout, int advertisementViewId) {
        // Inflated with attachToRoot false, as RecyclerView attaches rows itself.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(viewHolderRootLayout, viewGroup, false);
        return new AdViewHolder(itemView, advertisementViewId);
    }

    @Override
    public void loadFeed(AdRequest request) {
        mAdFeedManager.loadFeed(request);
        // A new feed empties the list first, so every row is refreshed.
        notifyDataSetChanged();
    }

    @Override
    public void loadNextPage() {
        // No notify here; the insert is signalled when the page arrives.
        mAdFeedManager.loadNextPage();
    }

    @Override
    public void clear() {
        mAdFeedManager.clear();
        // The manager empties its list, so the whole view is redrawn empty.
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

    @SuppressWarnings("WeakerAccess")
    public int getMaxItemsPerPage() {
        return mAdFeedManager.getMaxItemsPerPage();
    }

    class AdViewHolder extends RecyclerView.ViewHolder {

        private AdFeedItemView adView;

        private AdFeedItemListener itemListener;

        private int position;

        public AdViewHolder(View itemView, int advertisementViewId) {
            super(itemView);
            adView = (AdFeedItemView) itemView.findViewById(advertisementViewId);
            itemListener = new AdFeedItemListener() {
                @Override
                public void onAdClicked(AdFeedItemView view) {
                    if (mAdFeedListener != null) {
                        // Looks the ad up at click time from the position saved by the latest
                        // bind, so reused holders report the ad they now show.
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
