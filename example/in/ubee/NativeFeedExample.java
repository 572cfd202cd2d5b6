/*
 * Exercises the SDK's ads content without binding any view, after AdsSdk.startWithOptions starts
 * the SDK feature with the ads key. Five requests run one after another: a native ad, two feed
 * pages, the categories and the nearest retails. A single AtomicInteger counts answers, success
 * and error alike. Each waitFor expects the exact total the next answer brings, so every step
 * begins only after the one before it has answered, and an extra or missing callback throws the
 * count off until waitFor times out. The feed's first item is reused for the nearest-retails
 * lookup.
 */
package in.ubee;

import static com.dradero.MainLooper.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import in.ubee.api.AdsSdk;
import in.ubee.api.Config;
import in.ubee.api.Ubee;
import in.ubee.api.UbeeOptions;
import in.ubee.api.ads.AdError;
import in.ubee.api.ads.AdRequest;
import in.ubee.api.ads.AdType;
import in.ubee.api.ads.feed.AdFeedListener;
import in.ubee.api.ads.feed.AdFeedRecyclerViewAdapter;
import in.ubee.api.ads.nativeads.NativeAdManager;
import in.ubee.api.ads.nativeads.NativeAdResponse;
import in.ubee.api.communication.listeners.CategoriesRequestListener;
import in.ubee.api.communication.listeners.RetailsRequestListener;
import in.ubee.api.exception.UbeeAPIException;
import in.ubee.api.models.Ad;
import in.ubee.models.Category;
import in.ubee.models.Retail;

import backend.ubee.UbeeBackend;

import java.util.Locale;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the app's part for in.ubee's native ads against the stand-in backend: a native ad as data,
 * two pages of an offer feed, the categories in Portuguese and the retails nearest the first offer,
 * printing what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeFeedExample {

    @Test
    public void playTheApp() throws Exception {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        UbeeBackend.start().addKey("ads-key", "ads-secret");
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        UbeeOptions options = UbeeOptions.newInstance(app);
        options.setAdsKey("ads-key", "ads-secret");
        AdsSdk.startWithOptions(app, options, Config.Feature.SDK);
        // Incremented once by every callback below. The expected totals run from 1 to 5.
        AtomicInteger answers = new AtomicInteger();

        NativeAdManager.requestAd(app, new AdRequest(), new NativeAdManager.RequestListener() {
            @Override
            public void onAdReceived(NativeAdResponse ad) {
                System.out.println("Native ad: " + ad.getTitle() + " | " + ad.getDescription() + " | rating " + ad.getRating()
                        + " | " + ad.getHighlightText() + " | " + ad.getCallToAction() + " | " + ad.getIconUrl() + " | " + ad.getMainImageUrl());
                // The impression is registered against the Activity as soon as the ad's fields are
                // printed.
                ad.registerImpression(app);
                answers.incrementAndGet();
            }

            @Override
            public void onAdError(AdError error) {
                System.out.println("Native ad error: " + error);
                answers.incrementAndGet();
            }
        });
        waitFor(() -> answers.get() == 1);

        // The adapter is never attached to a RecyclerView here, so onCreateViewHolder throws if
        // called; the test reads the items through getContent instead.
        AdFeedRecyclerViewAdapter feed = new AdFeedRecyclerViewAdapter(app, AdType.NATIVE_OFFER, 4) {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                throw new UnsupportedOperationException("the example lists the feed's content, not its views");
            }
        };
        feed.setAdFeedListener(new AdFeedListener() {
            @Override
            public void onPageLoaded(int pageIndex, int adCount) {
                // getItemCount is the total across every page loaded so far, while adCount covers
                // only this page.
                System.out.println("Feed page " + pageIndex + ": " + adCount + " ads, " + feed.getItemCount() + " in all");
                answers.incrementAndGet();
            }

            @Override
            public void onAdError(AdError error) {
                System.out.println("Feed error: " + error);
                answers.incrementAndGet();
            }
        });
        feed.loadFeed(new AdRequest());
        waitFor(() -> answers.get() == 2);
        // The next page is asked for only after the first page's callback has raised the count to
        // 2.
        feed.loadNextPage();
        waitFor(() -> answers.get() == 3);
        // Every item across both pages is printed, offer and expiration texts included.
        for (int i = 0; i < feed.getItemCount(); i++) {
            Ad ad = feed.getContent(i);
            System.out.println("  " + ad.getTitle() + " | " + ad.getOfferText() + " | " + ad.getExpirationText());
        }

        // Categories are requested in Brazilian Portuguese through the pt_BR Locale.
        Ubee.requestAdsCategories(app, new Locale("pt", "BR"), new CategoriesRequestListener() {
            @Override
            public void onRequestFinished(List<Category> categories) {
                for (Category category : categories) {
                    System.out.println("Category " + category.getId() + ": " + category.getName());
                }
                answers.incrementAndGet();
            }

            @Override
            public void onRequestFailed(UbeeAPIException exception) {
                System.out.println("Categories error: " + exception.getMessage());
                answers.incrementAndGet();
            }
        });
        waitFor(() -> answers.get() == 4);

        // The lookup needs the feed to hold at least one item, since getContent(0) is taken as the
        // offer, with the coordinates -23.56, -46.65 and the argument 2.
        Ubee.requestNearestRetailsByOffer(app, feed.getContent(0), -23.56, -46.65, 2, new RetailsRequestListener() {
            @Override
            public void onRequestFinished(List<Retail> retails) {
                for (Retail retail : retails) {
                    System.out.println("Retail near " + feed.getContent(0).getTitle() + ": " + retail.getId() + " " + retail.getName());
                }
                answers.incrementAndGet();
            }

            @Override
            public void onRequestFailed(UbeeAPIException exception) {
                System.out.println("Nearest retails error: " + exception.getMessage());
                answers.incrementAndGet();
            }
        });
        waitFor(() -> answers.get() == 5);
    }
}
