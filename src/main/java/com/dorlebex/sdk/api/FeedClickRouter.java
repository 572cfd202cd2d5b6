/*
 * Routes a tap on a feed item to an action chosen by its content type. handleFeedClick is the
 * entry point and drops clicks that follow the last handled one too closely, tracked in the shared
 * static lastClickTime. Play store items, promoted apps and promoted external URLs first go
 * through checkParentalLock, which shows a lock dialog or calls onProceed at once. Most open
 * helpers log a click event with EventTracker, then start an intent, a WebPlayerDialog or a
 * VideoPlayer.
 */
package com.dorlebex.sdk.api;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.dorlebex.events.EventTracker;
import com.dorlebex.sdk.api.dialogs.DialogView;
import com.dorlebex.sdk.api.general.enums.FeedItemType;
import com.dorlebex.sdk.api.general.utils.Logger;
import com.dorlebex.sdk.api.general.utils.PreferenceStore;
import com.dorlebex.sdk.api.general.utils.ScreenUtils;
import com.dorlebex.sdk.api.players.VideoPlayer;
import com.dorlebex.sdk.api.players.web_player.WebPlayerDialog;
import com.dorlebex.sdk.api.players.web_player.WebPlayerMode;
import com.dorlebex.sdk.api.structure.FeedItem;

import java.util.List;

public class FeedClickRouter
{

    public FeedClickRouter()
    {
    }

    /**
     * The dialog appears only when some PARENTAL_LOCK_ACTIVE_KEY value is stored and
     * DialogView.canShow returns true; in any other case onProceed runs at once on the caller's
     * thread.
     */
    private static void checkParentalLock(Context context, ParentalLockListener parentallocklistener)
    {
        if(PreferenceStore.getString(context, "PARENTAL_LOCK_ACTIVE_KEY") != null && DialogView.canShow(context))
        {
            // Lock dialog takes half the screen in each dimension
            float af[] = new float[2];
            // For example, screen sizes of 1080 and 1921 give 540.0 and 960.5, and the int casts
            // below truncate them to 540 and 960.
            af[0] = 0.5F * ScreenUtils.getScreenSize(context, true);
            af[1] = 0.5F * ScreenUtils.getScreenSize(context, false);
            int ai[] = new int[2];
            ai[0] = (int)af[0];
            ai[1] = (int)af[1];
            DialogView dialogview = new DialogView(context, true, ai);
            // The caller's listener is wrapped in LockDialogResultHandler, so on this path the
            // dialog's result decides what happens next.
            dialogview.setResultListener(new LockDialogResultHandler(parentallocklistener));
            dialogview.show();
        } else
        {
            parentallocklistener.onProceed();
        }
    }

    /**
     * Logs a Google Play App click, then views the store details URI built from the item id alone;
     * the item's own URL is not consulted.
     */
    protected static void openMarketLink(Context context, FeedItem feeditem, String zone, String placement, int position, boolean trackEvents)
    {
        EventTracker.getInstance(context).logEvent(context, zone, placement, "Feed Click", "Google Play App", feeditem.getId(), position, trackEvents);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((new StringBuilder()).append("market://details?id=").append(feeditem.getId()).toString()));
        // A new task is needed when the context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // CLEAR_TASK works only together with NEW_TASK and clears any existing task for the
        // started activity first.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * zone, placement and position feed the event log, fullscreen goes to the web and video
     * players, and trackEvents to EventTracker; types without a case only refresh lastClickTime.
     */
    public static void handleFeedClick(Context context, FeedItem feeditem, String zone, String placement, int position, boolean fullscreen, boolean trackEvents)
    {
        // Ignore clicks that come within 1.6 seconds of the last handled one
        if(System.currentTimeMillis() - lastClickTime > 1600L)
        {
                switch(feeditem.getContentType())
                {
                    case GOOGLE_PLAY_APPLICATION:
                        checkParentalLock(context, new GooglePlayLockListener(context, feeditem, zone, placement, position, trackEvents));
                        break;
                    case PROMOTED_PLAY_APPLICATION:
                        if(context != null && feeditem != null)
                        {
                            checkParentalLock(context, new PromotedAppLockListener(context, feeditem, zone, placement, position, fullscreen, trackEvents));
                        }
                        break;
                    case WEB_GAME_URL:
                        openOnlineGame(context, feeditem, zone, placement, position, fullscreen, trackEvents);
                        break;
                    case WEBSITE_URL:
                        // openWebBrowser logs nothing itself, so this is the only event for a
                        // website click, and it always passes false for trackEvents.
                        EventTracker.getInstance(context).logEvent(context, zone, placement, "Feed Click", "URL", feeditem.getId(), position, false);
                        openWebBrowser(context, feeditem, zone, placement, position, fullscreen, trackEvents);
                        break;
                    case STREAMING_VIDEO:
                    case YOTUBE_VIDEO:
                        openVideoPlayer(context, feeditem, zone, placement, position, fullscreen, trackEvents);
                        break;
                    case EXTERNAL_BROWSER_URL:
                        // Only promoted external URLs wait for the parental lock; others open at
                        // once.
                        if(feeditem.isPromoted())
                            checkParentalLock(context, new ExternalUrlLockListener(context, feeditem, zone, placement, position, trackEvents));
                        else
                            openExternalUrl(context, feeditem, zone, placement, position, trackEvents);
                        break;
                    default:
                        break;
                }
            // Set for every click that passes the check. Example: handled at 1000 ms, a click at
            // 2600 is dropped because 1600 is not above 1600, and one at 2601 runs.
            lastClickTime = System.currentTimeMillis();
        }
    }

    protected static void openPromotedApp(Context context, FeedItem feeditem, String zone, String placement, int position, boolean fullscreen, boolean trackEvents)
    {
        if(feeditem != null && feeditem.getUrl() != null && (feeditem.getUrl().contains("market://") || feeditem.getUrl().contains("play.google.com")))
            try
            {
                String storeUrl = (new StringBuilder()).append("market://details?id=").append(feeditem.getId()).toString();
                // split reads the id as a regular expression, so its dots match any character. A
                // URL of prefix, id, suffix yields urlParts[1] as the suffix to append; a URL
                // ending in the id yields one part and no suffix.
                String urlParts[] = feeditem.getUrl().split(feeditem.getId());
                if(urlParts != null && urlParts.length > 1)
                    storeUrl = (new StringBuilder()).append(storeUrl).append(urlParts[1]).toString();
                Intent intent = (new Intent(Intent.ACTION_VIEW)).setData(Uri.parse(storeUrl));
                // An empty list means no installed activity can view the market URI, so the web
                // player is used instead.
                List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
                if(list != null && !list.isEmpty())
                {
                    EventTracker.getInstance(context).logEvent(context, zone, placement, feeditem.getPromotionCategory(), feeditem.getPromotionAction(), feeditem.getId(), position, trackEvents);
                    context.startActivity(intent);
                } else
                {
                    EventTracker.getInstance(context).logEvent(context, zone, placement, feeditem.getPromotionCategory(), feeditem.getPromotionAction(), feeditem.getId(), position, trackEvents);
                    openWebBrowser(context, feeditem, zone, placement, position, fullscreen, trackEvents);
                }
            }
            catch(Exception exception)
            {
                Logger.logError(TAG, (new StringBuilder()).append("Error when trying to open google play for promoted app: \n").append(exception.getMessage()).toString());
            }
        else
        {
            EventTracker.getInstance(context).logEvent(context, zone, placement, feeditem.getPromotionCategory(), feeditem.getPromotionAction(), feeditem.getId(), position, trackEvents);
            openWebBrowser(context, feeditem, zone, placement, position, fullscreen, trackEvents);
        }
    }

    /**
     * Opens the item's URL with any app that handles ACTION_VIEW; promoted items are logged under
     * their promotion category and action, others as an External Url feed click.
     */
    static void openExternalUrl(Context context, FeedItem feeditem, String zone, String placement, int position, boolean trackEvents)
    {
        if(feeditem.isPromoted())
            EventTracker.getInstance(context).logEvent(context, zone, placement, feeditem.getPromotionCategory(), feeditem.getPromotionAction(), feeditem.getId(), position, trackEvents);
        else
            EventTracker.getInstance(context).logEvent(context, zone, placement, "Feed Click", "External Url", feeditem.getId(), position, trackEvents);
        // A URL with no handling app is logged and otherwise ignored.
        try
        {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(feeditem.getUrl())));
        }
        catch(ActivityNotFoundException exception)
        {
            Logger.logError(TAG, (new StringBuilder()).append("No app found to open external url: \n").append(exception.getMessage()).toString());
        }
    }

    protected static void openOnlineGame(Context context, FeedItem feeditem, String zone, String placement, int position, boolean fullscreen, boolean trackEvents)
    {
        EventTracker.getInstance(context).logEvent(context, zone, placement, "Feed Click", "Online Game", feeditem.getId(), position, trackEvents);
        WebPlayerDialog webplayerdialog = new WebPlayerDialog(context, feeditem, zone, placement, WebPlayerMode.ONLINE_GAME, fullscreen);
        webplayerdialog.openDialog();
    }

    /**
     * Logs no event, so callers log before calling it. Promoted Play apps get EXTERNAL_LINK mode;
     * every other item, or a null one, gets WEB_BROWSER.
     */
    protected static void openWebBrowser(Context context, FeedItem feeditem, String zone, String placement, int position, boolean fullscreen, boolean trackEvents)
    {
        WebPlayerMode webplayermode = WebPlayerMode.WEB_BROWSER;
        if(feeditem != null && feeditem.getContentType() == FeedItemType.PROMOTED_PLAY_APPLICATION)
            webplayermode = WebPlayerMode.EXTERNAL_LINK;
        WebPlayerDialog webplayerdialog = new WebPlayerDialog(context, feeditem, zone, placement, webplayermode, fullscreen);
        webplayerdialog.openDialog();
    }

    /**
     * A null context, item or URL does nothing; otherwise playback starts and the click is logged
     * as Youtube whatever the video type.
     */
    protected static void openVideoPlayer(Context context, FeedItem feeditem, String zone, String placement, int position, boolean fullscreen, boolean trackEvents)
    {
        if(context != null && feeditem != null && feeditem.getUrl() != null)
        {
            VideoPlayer videoplayer = new VideoPlayer(context, zone, placement, fullscreen);
            videoplayer.play(feeditem);
            EventTracker.getInstance(context).logEvent(context, zone, placement, "Feed Click", "Youtube", feeditem.getId(), position, trackEvents);
        }
    }

    public static final String TAG;
    /**
     * Static, so the debounce in handleFeedClick spans all calls in the process; it is 0 until the
     * first handled click, so the first click always passes.
     */
    public static long lastClickTime = 0L;

    static 
    {
        TAG = FeedClickRouter.class.getSimpleName();
    }

    /**
     * Callback handed to checkParentalLock: onProceed runs when no lock dialog is shown, and
     * onResult takes a boolean outcome.
     */
    interface ParentalLockListener
    {

        public abstract void onProceed();

        public abstract void onResult(boolean flag);
    }

}
