/*
 * Contract shared by the feed manager and adapters: load, page, clear, observe, and read ads by
 * position.
 */
package in.ubee.api.ads.feed;

import in.ubee.api.ads.AdRequest;
import in.ubee.api.models.Ad;

public interface AdFeedInterface {

    void loadFeed(AdRequest request);

    void loadNextPage();

    void clear();

    void setAdFeedListener(AdFeedListener adFeedListener);

    Ad getContent(int position);
}
