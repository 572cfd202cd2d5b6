/*
 * Launches AdActivity through its two static launchers, then builds the launched intent with
 * Robolectric. The launchers return true and leave their intent on the host, where
 * getNextStartedActivity picks it up. Web page mode is judged by the HTML loaded into its WebView
 * and by finishing on back. Store picture mode is judged by confirming its dialog, then checking
 * that the activity finishes, that exactly one notification is posted and that the success toast
 * is shown. MediaStoreStandIn is registered under the media store authority so that saving the
 * picture has a provider to call.
 */
package in.ubee.api.ads;

import static in.ubee.api.ads.AdsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.WebView;

import in.ubee.android.R;

import backend.ubee.UbeeBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** AdActivity as the system starts it, in the modes that show a web page and store a picture. */
@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {
    private UbeeBackend backend;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // AdsTestSupport.start returns the backend whose URLs serve the landing page and the
        // image.
        backend = AdsTestSupport.start("ad-tests");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void theWebPageModeFetchesThePageAndTheStorePictureModeSavesItWithANotification() throws Exception {
        String landing = backend.url(UbeeBackend.ADS + "/landing/fullscreen-1");
        assertTrue(AdActivity.startActivityToShowAdContentInWebView(host, landing));
        ActivityController<AdActivity> web = Robolectric.buildActivity(AdActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        WebView page = AdsTestSupport.webViewIn(web.get().getWindow().getDecorView());
        // The page arrives asynchronously and is loaded as data with a base URL, so the test waits
        // for that load before checking its HTML.
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Landing page of fullscreen-1"));
        web.get().onBackPressed();
        // A back press has to lead to finishing, which is awaited while the looper runs.
        waitFor(() -> web.get().isFinishing());

        // Saving the picture needs storage permission and a provider under MediaStore.AUTHORITY,
        // and both are in place before the launch.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create(MediaStore.AUTHORITY);
        assertTrue(AdActivity.startActivityToStorePicture(host, backend.url(UbeeBackend.ADS + "/images/fullscreen-1.png")));
        ActivityController<AdActivity> store = Robolectric.buildActivity(AdActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // Store mode first asks for confirmation. Pressing the positive button starts the download
        // and save, and idle runs the queued work before the finish and the notification are
        // checked.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AdsTestSupport.idle();
        assertTrue(store.get().isFinishing());
        NotificationManager notifications = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).size() == 1);
        assertEquals(host.getString(R.string.ub_store_image_toast_successful), ShadowToast.getTextOfLatestToast());
    }

    /** Plays the device's media store, which scans the saved file (MediaStore.scanFile). */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Returns the same content URI under EXTRA_STREAM for any method name, while the other
         * provider methods give empty answers.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports a successful start to the provider framework.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
