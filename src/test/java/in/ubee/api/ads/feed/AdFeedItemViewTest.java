package in.ubee.api.ads.feed;

import static in.ubee.api.ads.AdsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import in.ubee.android.R;
import in.ubee.api.ads.AdActivity;
import in.ubee.api.ads.AdRequest;
import in.ubee.api.ads.AdType;
import in.ubee.api.ads.AdsTestSupport;
import in.ubee.api.models.Ad;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A feed row: the app's item with an AdFeedItemView shows the page's ad and tells the feed's listener of its click. */
@RunWith(RobolectricTestRunner.class)
public class AdFeedItemViewTest {
    private static final int AD_VIEW = 0x7f7f0001;

    @Test
    public void aRowShowsItsAdAndItsClickReachesTheFeedListener() throws Exception {
        AdsTestSupport.start("ad-tests");
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> told = new CopyOnWriteArrayList<>();
        AdFeedRecyclerViewAdapter feed = new AdFeedRecyclerViewAdapter(app, AdType.NATIVE_OFFER, 3) {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                FrameLayout row = new FrameLayout(app);
                AdFeedItemView item = new AdFeedItemView(app);
                item.setId(AD_VIEW);
                TextView title = new TextView(app);
                title.setId(R.id.ub_title);
                item.addView(title);
                Button button = new Button(app);
                button.setId(R.id.ub_button);
                item.addView(button);
                row.addView(item);
                return new AdViewHolder(row, AD_VIEW);
            }
        };
        feed.setAdFeedListener(new AdFeedListener() {
            @Override
            public void onPageLoaded(int pageIndex, int adCount) {
                told.add("page " + adCount);
            }

            @Override
            public void onAdClicked(Ad ad, AdFeedItemView view) {
                told.add("clicked " + ad.getTitle());
            }
        });
        feed.loadFeed(new AdRequest());
        waitFor(() -> told.size() == 1);

        RecyclerView.ViewHolder row = feed.onCreateViewHolder(null, 0);
        feed.onBindViewHolder(row, 1);
        TextView title = (TextView) row.itemView.findViewById(R.id.ub_title);
        assertEquals("Feed ad 2", title.getText().toString());
        row.itemView.findViewById(R.id.ub_button).performClick();
        AdsTestSupport.idle();
        assertEquals(List.of("page 3", "clicked Feed ad 2"), told);
        assertEquals(AdActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
