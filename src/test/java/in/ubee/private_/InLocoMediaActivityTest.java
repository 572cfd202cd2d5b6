/*
 * Launches the permission screen from a plain activity, then starts InLocoMediaActivity with the
 * captured intent and checks that it hosts the PermissionFragment until back finishes it.
 */
package in.ubee.private_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import in.ubee.api.InLocoMediaActivity;
import in.ubee.api.ads.AdsTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** InLocoMediaActivity as the system starts it: it hosts the fragment its intent's handler makes, here the permission screen, until back closes it. */
@RunWith(RobolectricTestRunner.class)
public class InLocoMediaActivityTest {

    @Test
    public void hostsThePermissionScreenUntilBack() throws Exception {
        AdsTestSupport.start("ad-tests");
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionFragment.launch(app, Manifest.permission.ACCESS_FINE_LOCATION);
        // launch only records a start request here, so the intent is taken from the launching
        // activity's shadow.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(InLocoMediaActivity.class.getName(), intent.getComponent().getClassName());

        // setup() runs the lifecycle through resume, which attaches the fragment into
        // android.R.id.content.
        ActivityController<InLocoMediaActivity> screen = Robolectric.buildActivity(InLocoMediaActivity.class, intent).setup();
        PermissionFragment fragment = (PermissionFragment) screen.get().getFragmentManager().findFragmentById(android.R.id.content);


        // The requested permission reaches the fragment through its arguments.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, fragment.getArguments().getString("DSAHJKFGSLIKJFGKUJ"));
        assertFalse(screen.get().isFinishing());

        screen.get().onBackPressed();
        // Finishing after back may not happen at once, so it is polled.
        AdsTestSupport.waitFor(() -> screen.get().isFinishing());
    }
}
