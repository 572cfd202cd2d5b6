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

/**
 * Routes a tapped feed item to the store, a browser, the web player or the video player according
 * to its type.
 */
public class FeedClickRouter
{

    public FeedClickRouter()
    {
    }

    /**
     * Shows the parental lock dialog when a lock value is stored and a dialog can be shown;
     * otherwise proceeds at once.
     */
    private static void checkParentalLock(Context context, ParentalLockListener parentallocklistener)
    {
        if(PreferenceStore.getString(context, "PARENTAL_LOCK_ACTIVE_KEY") != null && DialogView.canShow(context))
        {
            // Lock dialog takes half the screen in each dimension
            float af[] = new float[2];
            // Dialog size is half the screen on each axis, e.g. a 1080 by 1920 screen gives 540 by
            // 960.
            af[0] = 0.5F * ScreenUtils.getScreenSize(context, true);
            af[1] = 0.5F * ScreenUtils.getScreenSize(context, false);
            int ai[] = new int[2];
            ai[0] = (int)af[0];
            ai[1] = (int)af[1];
            DialogView dialogview = new DialogView(context, true, ai);
            dialogview.setResultListener(new LockDialogResultHandler(parentallocklistener));
            dialogview.show();
        } else
        {
            parentallocklistener.onProceed();
        }
    }

    /**
     * Logs the click, then opens the item's store page by package id in a new task.
     */
    protected static void openMarketLink(Context context, FeedItem feeditem, String s, String s1, int i, boolean flag)
    {
        EventTracker.getInstance(context).logEvent(context, s, s1, "Feed Click", "Google Play App", feeditem.getId(), i, flag);
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse((new StringBuilder()).append("market://details?id=").append(feeditem.getId()).toString()));
        // 0x10000000 is FLAG_ACTIVITY_NEW_TASK, needed when the context is not an activity; 32768
        // is FLAG_ACTIVITY_CLEAR_TASK.
        intent.addFlags(0x10000000);
        intent.addFlags(32768);
        context.startActivity(intent);
    }

    /**
     * Clicks within 1600 ms of the last handled click are dropped, which stops a double tap from
     * opening twice.
     */
    public static void handleFeedClick(Context context, FeedItem feeditem, String s, String s1, int i, boolean flag, boolean flag1)
    {
        // Ignore clicks that come within 1.6 seconds of the last handled one
        if(System.currentTimeMillis() - lastClickTime > 1600L)
        {
                // feeditem is dereferenced here, so the null check in the promoted case never sees
                // a null item.
                switch(feeditem.getContentType())
                {
                    case GOOGLE_PLAY_APPLICATION:
                        checkParentalLock(context, new GooglePlayLockListener(context, feeditem, s, s1, i, flag1));
                        break;
                    case PROMOTED_PLAY_APPLICATION:
                        if(context != null && feeditem != null)
                        {
                            checkParentalLock(context, new PromotedAppLockListener(context, feeditem, s, s1, i, flag, flag1));
                        }
                        break;
                    case WEB_GAME_URL:
                        openOnlineGame(context, feeditem, s, s1, i, flag, flag1);
                        break;
                    case WEBSITE_URL:
                        EventTracker.getInstance(context).logEvent(context, s, s1, "Feed Click", "URL", feeditem.getId(), i, false);
                        openWebBrowser(context, feeditem, s, s1, i, flag, flag1);
                        break;
                    case STREAMING_VIDEO:
                    case YOTUBE_VIDEO:
                        openVideoPlayer(context, feeditem, s, s1, i, flag, flag1);
                        break;
                    case EXTERNAL_BROWSER_URL:
                        // Only promoted external links go through the parental lock; plain ones
                        // open directly.
                        if(feeditem.isPromoted())
                            checkParentalLock(context, new ExternalUrlLockListener(context, feeditem, s, s1, i, flag1));
                        else
                            openExternalUrl(context, feeditem, s, s1, i, flag1);
                        break;
                    default:
                        break;
                }
            // The time is taken after routing, so the 1600 ms window starts when handling
            // finishes.
            lastClickTime = System.currentTimeMillis();
        }
    }

    protected static void openPromotedApp(Context context, FeedItem feeditem, String s, String s1, int i, boolean flag, boolean flag1)
    {
        // Store-style URLs open the store app; anything else, including a null URL, falls back to
        // the in-app browser.
        if(feeditem != null && feeditem.getUrl() != null && (feeditem.getUrl().contains("market://") || feeditem.getUrl().contains("play.google.com")))
            try
            {
                String s2 = (new StringBuilder()).append("market://details?id=").append(feeditem.getId()).toString();
                // Whatever follows the item id in the URL is appended to the store link, e.g.
                // "...?id=app&ref=x" keeps "&ref=x".
                String as[] = feeditem.getUrl().split(feeditem.getId());
                if(as != null && as.length > 1)
                    s2 = (new StringBuilder()).append(s2).append(as[1]).toString();
                Intent intent = (new Intent("android.intent.action.VIEW")).setData(Uri.parse(s2));
                List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
                // If no app can handle the store link, the same event is logged and the browser is
                // used instead.
                if(list != null && !list.isEmpty())
                {
                    EventTracker.getInstance(context).logEvent(context, s, s1, feeditem.getPromotionCategory(), feeditem.getPromotionAction(), feeditem.getId(), i, flag1);
                    context.startActivity(intent);
                } else
                {
                    EventTracker.getInstance(context).logEvent(context, s, s1, feeditem.getPromotionCategory(), feeditem.getPromotionAction(), feeditem.getId(), i, flag1);
                    openWebBrowser(context, feeditem, s, s1, i, flag, flag1);
                }
            }
            catch(Exception exception)
            {
                Logger.logError(TAG, (new StringBuilder()).append("Error when trying to open google play for promoted app: \n").append(exception.getMessage()).toString());
            }
        else
        {
            EventTracker.getInstance(context).logEvent(context, s, s1, feeditem.getPromotionCategory(), feeditem.getPromotionAction(), feeditem.getId(), i, flag1);
            openWebBrowser(context, feeditem, s, s1, i, flag, flag1);
        }
    }

    static void openExternalUrl(Context context, FeedItem feeditem, String s, String s1, int i, boolean flag)
    {
        if(feeditem.isPromoted())
            EventTracker.getInstance(context).logEvent(context, s, s1, feeditem.getPromotionCategory(), feeditem.getPromotionAction(), feeditem.getId(), i, flag);
        else
            EventTracker.getInstance(context).logEvent(context, s, s1, "Feed Click", "External Url", feeditem.getId(), i, flag);
        // A URL with no handling app is logged and otherwise ignored.
        try
        {
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(feeditem.getUrl())));
        }
        catch(ActivityNotFoundException exception)
        {
            Logger.logError(TAG, (new StringBuilder()).append("No app found to open external url: \n").append(exception.getMessage()).toString());
        }
    }

    protected static void openOnlineGame(Context context, FeedItem feeditem, String s, String s1, int i, boolean flag, boolean flag1)
    {
        EventTracker.getInstance(context).logEvent(context, s, s1, "Feed Click", "Online Game", feeditem.getId(), i, flag1);
        WebPlayerDialog webplayerdialog = new WebPlayerDialog(context, feeditem, s, s1, WebPlayerMode.ONLINE_GAME, flag);
        webplayerdialog.openDialog();
    }

    protected static void openWebBrowser(Context context, FeedItem feeditem, String s, String s1, int i, boolean flag, boolean flag1)
    {
        WebPlayerMode webplayermode = WebPlayerMode.WEB_BROWSER;
        // Promoted store items shown in the browser use external-link mode instead of the
        // web-browser mode.
        if(feeditem != null && feeditem.getContentType() == FeedItemType.PROMOTED_PLAY_APPLICATION)
            webplayermode = WebPlayerMode.EXTERNAL_LINK;
        WebPlayerDialog webplayerdialog = new WebPlayerDialog(context, feeditem, s, s1, webplayermode, flag);
        webplayerdialog.openDialog();
    }

    protected static void openVideoPlayer(Context context, FeedItem feeditem, String s, String s1, int i, boolean flag, boolean flag1)
    {
        // Nothing is played or logged when the context, item or URL is null.
        if(context != null && feeditem != null && feeditem.getUrl() != null)
        {
            VideoPlayer videoplayer = new VideoPlayer(context, s, s1, flag);
            videoplayer.play(feeditem);
            EventTracker.getInstance(context).logEvent(context, s, s1, "Feed Click", "Youtube", feeditem.getId(), i, flag1);
        }
    }

    public static final String TAG;
    /**
     * Shared across all callers, so the click throttle applies to every feed at once.
     */
    public static long lastClickTime = 0L;

    static 
    {
        TAG = FeedClickRouter.class.getSimpleName();
    }

    interface ParentalLockListener
    {

        public abstract void onProceed();

        public abstract void onResult(boolean flag);
    }

}
