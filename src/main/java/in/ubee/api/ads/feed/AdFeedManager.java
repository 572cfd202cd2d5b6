/*
 * Keeps the paged list of feed ads and loads pages one at a time. loadFeed clears the list,
 * cancels any running loader and requests the first page, while loadNextPage requests the
 * following page using the list's feed token. Each page comes from an AdPageLoader whose callbacks
 * merge the page, advance the page index, release the loading flag and notify the listener. The
 * last TrustSettings it applies is kept, and getContent uses it to turn stored entries into Ad
 * objects.
 */
package in.ubee.api.ads.feed;

import android.content.Context;

import in.ubee.api.ads.AdError;
import in.ubee.api.ads.AdRequest;
import in.ubee.api.ads.AdType;
import in.ubee.api.ads.core.TrustSettings;
import in.ubee.api.models.Ad;
import in.ubee.api.models.AdList;
import in.ubee.api.models.Advertisement;
import in.ubee.private_.AdResponseParser;
import in.ubee.private_.Logger;
import in.ubee.private_.PageRequestConfig;
import in.ubee.private_.SdkRequirements;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdFeedManager implements AdFeedInterface {

    /**
     * Guards against overlapping loads: only the caller that flips it from false to true starts a
     * loader.
     */
    private final AtomicBoolean loading;

    private final Context context;

    private final AdList adList;

    private int pageIndex = 1;
    private final int maxItemsPerPage;

    private AdPageLoader pageLoader;
    private AdRequest request;

    private AdFeedListener adFeedListener;
    private TrustSettings lastResponse;

    public AdFeedManager(Context context, AdType adType, int maxItemsPerPage) {

        validateAdType(adType);

        this.context = context;
        this.maxItemsPerPage = maxItemsPerPage;
        this.loading = new AtomicBoolean();
        this.adList = new AdList(new ArrayList(), adType);
    }

    @Override
    public void loadFeed(AdRequest request) {
        Logger.error("AdFeedAdapter loadFeed error");

        // On an unsupported SDK version the feed is left untouched and only an error is reported.
        if (!SdkRequirements.isSdkVersionSupported()) {
            if (adFeedListener != null) {
                adFeedListener.onAdError(AdError.INVALID_SDK_VERSION);
            }
        } else {
            this.clear();

            // Stops the previous loader and frees the flag, so the new first page is not dropped
            // by the guard in requestPage.
            if (pageLoader != null) {
                pageLoader.stop();
                pageLoader = null;
                loading.set(false);
            }

            this.request = request;
            requestPage(this.request, null);
        }
    }

    @Override
    public void loadNextPage() {
        Logger.error("AdFeedManager loadFeed error");
        requestPage(request, adList.getFeedToken());
    }

    private void requestPage(AdRequest request, String placementId) {
        // A call made while a page is loading is dropped without notice, including repeated
        // loadNextPage calls.
        if (loading.compareAndSet(false, true)) {
            PageRequestConfig config = new PageRequestConfig(adList.getType(), request, 10, placementId, maxItemsPerPage);
            pageLoader = new AdPageLoader(context, config) {

                @Override
                public void onAdListLoaded(AdList adList) {
                    // Merged before the listener runs, so getItemCount already includes the new
                    // page when adapters compute inserted ranges; adList here is the new page, not
                    // the field.
                    AdFeedManager.this.adList.merge(adList);
                    // loadFeed's clear sets the index to 0, so the first page reports 1 and the
                    // next one 2.
                    ++pageIndex;
                    loading.set(false);
                    if (adFeedListener != null) {
                        adFeedListener.onPageLoaded(pageIndex, adList.size());
                    }
                    pageLoader = null;
                }

                @Override
                public void onError(AdError errorCode) {
                    loading.set(false);
                    if (adFeedListener != null) {
                        adFeedListener.onAdError(errorCode);
                    }
                    pageLoader = null;
                }

                @Override
                public void applyConfig(TrustSettings response) {
                    super.applyConfig(response);
                    AdFeedManager.this.lastResponse = response;
                }
            };
            pageLoader.execute();
        }
    }

    @Override
    public void setAdFeedListener(AdFeedListener adFeedListener) {
        this.adFeedListener = adFeedListener;
    }

    @Override
    public void clear() {
        adList.clear();
        pageIndex = 0;
    }

    @Override
    public Ad getContent(int position) {
        // Until a response has applied its settings, lastResponse is null when passed to the
        // parser.
        return adList != null ? AdResponseParser.getAdFromModel(adList.getItem(position), lastResponse) : null;
    }

    int getMaxItemsPerPage() {
        return maxItemsPerPage;
    }

    Advertisement getAdEntry(int position) {
        return adList.getItem(position);
    }

    public int getItemCount() {
        return adList == null ? 0 : adList.size();
    }

    private void validateAdType(AdType adType) {
        // Only display or native types pass; otherwise the constructor throws
        // InvalidParameterException before any field is set.
        if (!adType.isDisplay() && !adType.isNative()) {
            throw new InvalidParameterException("Invalid ad type to feed: " + adType.getClass().getSimpleName());
        }
    }
}
