/*
 * Hosts an ad fragment inside a plain activity. On create it starts the SDK and, only when the SDK
 * feature is enabled, applies an optional theme from the intent, then reuses a fragment found by
 * tag or builds one from the handler carried in the intent and adds it to the content view. Back
 * presses go to that fragment first. Any throwable is reported and ends the activity.
 */
package in.ubee.api;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Bundle;

import in.ubee.private_.ActivityHandler;
import in.ubee.private_.BaseFragment;
import in.ubee.private_.ErrorReporter;
import in.ubee.private_.LogTags;

public class InLocoMediaActivity extends Activity {
    private static final String fragmentTag = LogTags.tag(InLocoMediaActivity.class);

    private BaseFragment adFragment;

    @TargetApi(11)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            AdsSdk.start(this, Config.Feature.SDK);

            if (Config.Feature.SDK.isEnabled()) {
                int themeId = getIntent().getIntExtra("LGCINJ98GOLCS71L5S9W", 0);
                // Zero means no theme extra was sent, so the default theme stays.
                if (themeId != 0) {
                    setTheme(themeId);
                }

                // Reusing the tagged fragment keeps a recreated activity from adding a second
                // copy.
                adFragment = (BaseFragment) getFragmentManager().findFragmentByTag(fragmentTag);

                if (adFragment == null) {
                    adFragment = ((ActivityHandler) getIntent().getSerializableExtra("Y2Y500DEYHIFAYWWFDWC")).handle(this, getIntent().getExtras());
                    getFragmentManager().beginTransaction().add(android.R.id.content, adFragment, fragmentTag).commit();
                }
            }
        } catch (Throwable t) {
            reportErrorAndFinish(t);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            boolean handled = false;
            // The fragment is null when the SDK feature is disabled, so back then behaves as
            // usual.
            if (adFragment != null) {
                handled = adFragment.consumesBackPress();
            }
            if (!handled) {
                super.onBackPressed();
            }
        } catch (Throwable t) {
            reportErrorAndFinish(t);
        }
    }

    private void reportErrorAndFinish(Throwable t) {
        ErrorReporter.reportError(fragmentTag, t, Config.Feature.ADS, true);
        finish();
    }
}
