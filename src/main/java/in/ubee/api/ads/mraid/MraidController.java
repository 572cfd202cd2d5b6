/*
 * Wraps one MraidWebView and links it, in both directions, to MRAID ad script and to a
 * host-supplied MraidListener. Content enters through executeCommand or through loadUrl, which
 * fetches the page text and loads it on the main thread. The web view client sends page-loaded
 * events, load errors and every navigation back to the controller through a weak reference. A
 * navigation with the "mraid" scheme becomes an MraidAction plus query properties. That pair is
 * dispatched to the listener and then acknowledged with nativeCallComplete, or answered with
 * fireErrorEvent first if it fails. Native state goes the other way as calls on
 * window.mraidbridge, and after destroy() the loads, bridge calls and addToParentWithParams do
 * nothing and return false.
 */
package in.ubee.api.ads.mraid;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import in.ubee.api.ads.AdError;
import in.ubee.api.ads.AdType;
import in.ubee.api.ads.core.AdWebViewClient;
import in.ubee.api.ads.views.AdWebView;
import in.ubee.api.exception.MraidException;
import in.ubee.api.models.Advertisement;
import in.ubee.api.models.MraidCommand;
import in.ubee.api.models.ScreenSize;
import in.ubee.private_.ClosePosition;
import in.ubee.private_.LogTags;
import in.ubee.private_.MraidAction;
import in.ubee.private_.MraidFeature;
import in.ubee.private_.MraidState;
import in.ubee.private_.OrientationProperties;
import in.ubee.private_.PlacementType;
import in.ubee.private_.QueryParser;
import in.ubee.private_.RequestFactory;
import in.ubee.private_.ResultCallback;
import in.ubee.private_.ScreenMetrics;
import in.ubee.private_.SdkRequirements;
import in.ubee.private_.ThreadUtils;
import in.ubee.private_.ValueConverter;
import in.ubee.private_.ViewUtils;
import in.ubee.resources.exception.UbeeException;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressWarnings("unused")
public class MraidController {

    private static final String LOG_TAG = LogTags.tag(MraidController.class);

    /**
     * Callbacks that handleCommand dispatches to, each with an empty default body, so a subclass
     * overrides only the commands it supports. A callback that throws MraidException rejects the
     * command: handleUrl catches it and sends the exception message to the script through
     * fireErrorEvent before completing the call.
     */
    abstract static class MraidListener {


        void onReady(MraidController controller) {
        }


        void onError(MraidController controller, AdError error) {
        }


        /**
         * Receives the four integers exactly as converted from the command's query. The close
         * position falls back to TOP_RIGHT and offscreenAllowed falls back to true when the script
         * omits them.
         */
        void onResize(
                int width, int height,
                int offsetX, int offsetY,
                @NonNull ClosePosition closePosition,
                boolean offscreenAllowed
        ) throws MraidException {
        }


        void onExpand(String url, boolean shouldUseCustomClose) throws MraidException {
        }


        void onClose() {
        }


        void onUseCustomClose(boolean shouldUseCustomClose) {
        }


        void onSetOrientation(OrientationProperties orientationProperties) throws MraidException {
        }


        /**
         * Called both for an explicit open command and for any non-mraid link the user touched. An
         * exception from the second path is caught in handleUrl and dropped without an error
         * event, because no action has been parsed.
         */
        void onOpen(String url) throws MraidException {
        }


        void onPlayVideo(String url) throws MraidException {
        }


        void onStorePicture(String url) throws MraidException {
        }


        void onCalendarEvent(Map<String, Object> calendarEventProperties) throws MraidException {
        }
    }


    /**
     * When null, ready and error notifications are dropped, and every mraid command makes
     * handleCommand throw, so the script gets an error event for each call.
     */
    @Nullable
    protected MraidListener listener;


    /**
     * Set to null by destroy() and never recreated, so the methods below check it before use.
     */
    protected MraidWebView webView;


    @UiThread
    public MraidController(@NonNull Context context) {
        // A MutableContextWrapper lets the base context be replaced later through setBaseContext
        // without rebuilding the web view.
        this.webView = new MraidWebView(new MutableContextWrapper(context));
        // The client keeps this controller only through a WeakReference, so the web view does not
        // keep the controller reachable on its own.
        this.webView.setAdWebViewClient(new MraidWebViewClient(this));
    }


    public void setListener(@Nullable MraidListener listener) {
        this.listener = listener;
    }




    @UiThread
    public boolean executeCommand(MraidCommand command) {
        boolean execute = false;
        if (webView != null) {
            execute = webView.loadAd(command);
        }
        return execute;
    }


    @SuppressWarnings("UnusedReturnValue")
    public boolean loadUrl(String url) {
        boolean loaded = false;
        if (webView != null) {
            RequestFactory.requestText(webView.getContext(), url, null, new ResultCallback<String>() {

                @Override
                public void onSuccess(final String result) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the main thread because the web view may only be touched
                            // there. If destroy() ran before the response arrived, webView is null
                            // here and the page is dropped.
                            if (webView != null) {
                                webView.loadContent(result, true);
                            }
                        }
                    });
                }


                @Override
                public void onError(final UbeeException exception) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(
                                        MraidController.this,
                                        AdError.fromThrowable(exception)
                                );
                            }
                        }
                    });
                }
            });
            loaded = true;
        }
        return loaded;
    }


    /**
     * Invoked by the web view client's onPageLoaded, which is what turns a finished page into the
     * listener's onReady.
     */
    protected void notifyLoaded() {
        if (listener != null) {
            listener.onReady(this);
        }
    }


    protected void notifyError(AdError error) {
        if (listener != null) {
            listener.onError(this, error);
        }
    }


    protected void handleUrl(String url, boolean fromTouch) {
        MraidAction command = null;
        try {
            // A malformed URL throws URISyntaxException here. Since command is still null at that
            // point, the catch below reports nothing to the script.
            URI uri = new URI(url);
            if (isMraidUri(uri)) {
                // Handle the MRAID command carried by the URI
                command = commandOf(uri);
                handleCommand(command, QueryParser.parseQuery(uri), fromTouch);
                // If everything occurred ok, then I'll complete the native call
                completeNativeCall(command);
            }
            else {
                // Any other link is only opened when it came from a touch event
                if (this.listener != null && fromTouch) {
                    this.listener.onOpen(url);
                }
            }
        } catch (Exception e) {
            // Only failures after the action was parsed reach the script. Errors from URI parsing,
            // commandOf or onOpen are swallowed here.
            if (command != null) {
                // Report the failure back to the script and complete the call
                fireError(command, e.getMessage());
                completeNativeCall(command);
            }
        }
    }




    public MraidWebView getWebView() {
        return webView;
    }




    @UiThread
    public boolean addToParent(@Nullable ViewGroup hostingParent) {
        return addToParentWithSize(hostingParent, false);
    }




    @UiThread
    public boolean addToParentWithSize(@Nullable ViewGroup hostingParent, boolean applyAdSize) {
        final ViewGroup.LayoutParams params;
        if (applyAdSize) {
            params = createLayoutParams(
                    hostingParent,
                    webView.getContext(),
                    webView.getAd()
            );
        }
        else {
            params = createDefaultLayoutParams(hostingParent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return addToParentWithParams(hostingParent, params);
    }




    @UiThread
    public boolean addToParentWithParams(
            @Nullable ViewGroup hostingParent,
            @Nullable ViewGroup.LayoutParams params
    ) {
        boolean isAdded = false;
        // Refuses when the web view already has a parent or the SDK version is unsupported. To
        // move a view that is already attached, use attachToParentWithParams instead.
        if (webView != null && hostingParent != null && params != null && !isAttached() && SdkRequirements.isSdkVersionSupported()) {
            hostingParent.addView(webView, params);
            isAdded = true;
        }
        return isAdded;
    }




    @UiThread
    public boolean attachToParent(@Nullable ViewGroup hostingParent) {
        return attachToParentWithSize(hostingParent, false);
    }




    @UiThread
    public boolean attachToParentWithSize(@Nullable ViewGroup hostingParent, boolean applyAdSize) {
        ViewGroup.LayoutParams params = null;
        if (applyAdSize) {
            params = createLayoutParams(hostingParent, webView.getContext(), webView.getAd());
        }
        else {
            params = createDefaultLayoutParams(hostingParent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return attachToParentWithParams(hostingParent, params);
    }




    @UiThread
    public boolean attachToParentWithParams(
            @Nullable ViewGroup hostingParent,
            @Nullable ViewGroup.LayoutParams params
    ) {
        boolean attached = false;
        if (SdkRequirements.isSdkVersionSupported()) {
            if (ViewUtils.removeFromParent(webView)) {
                attached = addToParentWithParams(hostingParent, params);
            }
        }
        return attached;
    }




    @UiThread
    public boolean isAttachable() {
        boolean isAttachable = false;
        if (SdkRequirements.isSdkVersionSupported()) {
            if (ViewUtils.removeFromParent(webView)) {
                isAttachable = true;
            }
        }
        return isAttachable;
    }




    public boolean isAttached() {
        return webView != null && webView.getParent() != null;
    }




    /**
     * Uses the ad type's width and height in pixels for the current context, centered. If the ad
     * is null both sizes become WRAP_CONTENT, still centered.
     */
    private static ViewGroup.LayoutParams createLayoutParams(
            @Nullable ViewGroup parent,
            Context context,
            @Nullable Advertisement ad
    ) {
        ViewGroup.LayoutParams params;
        if (ad != null) {
            AdType adType = ad.getAdType();
            params = createLayoutParamsWithGravity(
                    parent,
                    adType.getWidthPx(context),
                    adType.getHeightPx(context),
                    Gravity.CENTER
            );
        }
        else {
            params = createLayoutParamsWithGravity(
                    parent,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER
            );
        }
        return params;
    }




    private static ViewGroup.LayoutParams createDefaultLayoutParams(
            @Nullable ViewGroup parent,
            int w, int h
    ) {
        return createLayoutParamsWithGravity(parent, w, h, Gravity.NO_GRAVITY);
    }




    /**
     * Chooses the LayoutParams subclass that matches the parent so addView receives a compatible
     * type. Gravity is applied only for a FrameLayout. LinearLayout, RelativeLayout, any other
     * parent and a null parent, for which every instanceof test is false, get plain params without
     * it.
     */
    private static ViewGroup.LayoutParams createLayoutParamsWithGravity(
            @Nullable ViewGroup parent,
            int w, int h, int gravity
    ) {
        return parent instanceof FrameLayout
                ? new FrameLayout.LayoutParams(w, h, gravity)
                : parent instanceof LinearLayout
                ? new LinearLayout.LayoutParams(w, h)
                : parent instanceof RelativeLayout
                ? new RelativeLayout.LayoutParams(w, h)
                : new ViewGroup.LayoutParams(w, h);
    }

    public void resume() {
        if (webView != null) {
            webView.onResume();
        }
    }




    public void pause() {
        if (webView != null) {
            webView.onPause();
        }
    }




    /**
     * Permanent: no method recreates the web view. Afterwards loads, bridge calls and isAttached
     * all report false.
     */
    public void destroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }


    public void setPlacementType(PlacementType placementType) {
        callBridge("setPlacementType", placementType);
    }


    public void setState(MraidState state) {
        callBridge("setState", state);
    }



    /**
     * Makes one setSupports bridge call per map entry. Values must be non-null, because each is
     * unboxed to a boolean when passed to setSupported.
     */
    public void setSupportedFeatures(HashMap<MraidFeature, Boolean> supports) {
        MraidFeature feature;
        for (Iterator<MraidFeature> iter = supports.keySet().iterator(); iter.hasNext(); ) {
            feature = iter.next();
            setSupported(feature, supports.get(feature));
        }
    }




    public void setSupported(MraidFeature feature, boolean enabled) {
        callBridge("setSupports", feature, enabled);
    }


    public void setViewable(boolean viewable) {
        callBridge("setViewable", viewable);
    }






    /**
     * Sends five bridge calls in this order. Rects are sent as [left, top, width, height] and
     * sizes as [width, height], and both the current position and the size-change event come from
     * the resize rect. For example, a resize rect (0,0)-(320,50) gives setCurrentPosition('[0, 0,
     * 320, 50]') and notifySizeChangeEvent('[320, 50]').
     */
    public void updateScreenMetrics(@NonNull ScreenMetrics metrics) {
        callBridge("setScreenSize", rectToArray(metrics.getScreenRect()));
        callBridge("setMaxSize", sizeToArray(ScreenSize.fromRect(metrics.getMaxRectPx())));
        callBridge("setCurrentPosition", rectToArray(metrics.getResizeRectPx()));
        callBridge("setDefaultPosition", rectToArray(metrics.getDefaultRectPx()));
        callBridge("notifySizeChangeEvent", sizeToArray(ScreenSize.fromRect(metrics.getResizeRectPx())));
    }


    public void fireReady() {
        callBridge("fireReadyEvent");
    }




    /**
     * The action is sent quoted through its toString(), and the message is quoted with backslashes
     * and single quotes escaped.
     */
    public void fireError(@NonNull MraidAction action, @NonNull String message) {
        callBridge("fireErrorEvent", action, message);
    }




    /**
     * Sent after every parsed command, whether it succeeded or failed.
     */
    protected void completeNativeCall(@NonNull MraidAction fromAction) {
        callBridge("nativeCallComplete", fromAction);
    }




    /**
     * Builds and evaluates one JavaScript statement. setViewable(true) becomes
     * "window.mraidbridge.setViewable(true);" and fireReady() becomes
     * "window.mraidbridge.fireReadyEvent();". Returns false without evaluating anything once the
     * web view is gone.
     */
    private boolean callBridge(String methodName, Object... args) {
        boolean called = false;
        if (webView != null) {
            String argumentString = joinArguments(args);
            String jsCommand = String.format("%s.%s(%s);", "window.mraidbridge", methodName, argumentString);
            webView.evaluateScript(jsCommand);
            called = true;
        }
        return called;
    }




    @SuppressWarnings("unchecked")
    protected void handleCommand(
            MraidAction action, @NonNull Map<String, Object> properties, boolean fromTouchEvent
    ) throws MraidException {
        if (listener != null) {
            // Commands that require a user click only run when the call came from a touch event
            if (!action.isAllowed() || fromTouchEvent) {
                switch (action) {
                    case CLOSE:
                        listener.onClose();
                        break;
                    case EXPAND:
                        String url = ValueConverter.toSafeString(properties.get("url"));
                        boolean shouldUseCustomClose = ValueConverter.asBoolean(properties.get("shouldUseCustomClose"), false);
                        listener.onExpand(url, shouldUseCustomClose);
                        break;
                    case RESIZE:
                        // A missing or unrecognised customClosePosition falls back to TOP_RIGHT.
                        ClosePosition position = ClosePosition.fromString(
                                ValueConverter.toSafeString(properties.get("customClosePosition")),
                                ClosePosition.TOP_RIGHT
                        );
                        boolean offscreenAllowed = ValueConverter.asBoolean(properties.get("allowOffscreen"), true);

                        Integer width = ValueConverter.asInteger(properties.get("width"));
                        Integer height = ValueConverter.asInteger(properties.get("height"));
                        Integer offsetX = ValueConverter.asInteger(properties.get("offsetX"));
                        Integer offsetY = ValueConverter.asInteger(properties.get("offsetY"));
                        // All four values are required. If any converts to null, nothing is
                        // resized and the exception below reaches the script as an error event.
                        if (width != null && height != null && offsetX != null && offsetY != null) {
                            listener.onResize(width, height, offsetX, offsetY, position, offscreenAllowed);
                        }
                        else {
                            // Some parameter is missing
                            throw new MraidException("Missing required parameters for (" + action + ")");
                        }
                        break;
                    case SET_ORIENTATION_PROPERTIES:
                        // The whole properties map is handed to OrientationProperties.fromMap,
                        // which picks out the keys it needs.
                        OrientationProperties orientationProperties = OrientationProperties.fromMap(properties);

                        listener.onSetOrientation(orientationProperties);
                        break;

                    case USE_CUSTOM_CLOSE:
                        boolean useCustomClose = ValueConverter.asBoolean(properties.get("shouldUseCustomClose"), false);
                        listener.onUseCustomClose(useCustomClose);
                        break;
                    case OPEN:
                        String openUrl = ValueConverter.toSafeString(properties.get("url"));
                        listener.onOpen(openUrl);
                        break;
                    case PLAY_VIDEO:
                        String videoUrl = ValueConverter.toSafeString(properties.get("uri"));
                        listener.onPlayVideo(videoUrl);
                        break;
                    case STORE_PICTURE:
                        String pictureUrl = ValueConverter.toSafeString(properties.get("uri"));
                        listener.onStorePicture(pictureUrl);
                        break;
                    case CREATE_CALENDAR_EVENT:
                        // The raw properties map is passed on unchanged, so every query key
                        // reaches the listener.
                        listener.onCalendarEvent(properties);
                        break;
                    // Rejected as an error, so the script receives fireErrorEvent followed by
                    // nativeCallComplete.
                    case UNSPECIFIED:
                        throw new MraidException("Unspecified MRAID Javascript command");
                    // Any other action needs no listener call but is still acknowledged with
                    // nativeCallComplete by handleUrl.
                    default:
                    // NO handling required
                }
            }
            else {
                // User tried to execute a command that requires user action, BUT there was not a touch event
                throw new MraidException("Cannot execute this command (" + action + ") unless the user clicks");
            }
        }
        else {
            // No listener was set to handle the command
            throw new MraidException("There is no listener to attend the MRAID command.");
        }
    }




    @NonNull
    private static String joinArguments(@Nullable Object... args) {
        String result;
        if (args == null) {
            result = "";
        }
        else {
            StringBuilder buffer = new StringBuilder();
            for (int i = 0; i < args.length; i++) {
                buffer.append(toJsArgument(args[i]));
                // Determine if I have to add a ',' to separate the arguments
                // (if it's not the last one)
                if (i + 1 < args.length) {
                    buffer.append(',');
                }
            }
            result = buffer.toString();
        }
        return result;
    }




    /**
     * Numbers and booleans are written bare. Everything else is quoted: enums by their toString(),
     * arrays as their elements' list, e.g. '[0, 0, 320, 50]', which mraid.js reads as JSON. A null
     * element is appended by StringBuilder as the text null, which JavaScript reads as null.
     */
    @Nullable
    private static String toJsArgument(@Nullable Object argument) {
        // Quotes and backslashes are escaped so the value stays inside the JS string literal
        return argument == null
                ? null
                : isSimpleType(argument)
                ? argument.toString()
                : '\'' + (argument instanceof Object[] ? Arrays.toString((Object[]) argument) : argument.toString()).replace("\\", "\\\\").replace("'", "\\'") + '\'';
    }




    /**
     * Compares exact classes, so only Long, Double, Float, Integer and Boolean values are written
     * bare. Short, Byte and other Number types are quoted as strings.
     */
    private static boolean isSimpleType(@NonNull Object argument) {
        Class argClass = argument.getClass();
        return argClass.isPrimitive()
                || argClass == Long.class
                || argClass == Double.class
                || argClass == Float.class
                || argClass == Integer.class
                || argClass == Boolean.class;
    }




    @NonNull
    private static Object[] rectToArray(Rect rectangle) {
        return new Integer[]{
                rectangle.left,
                rectangle.top,
                rectangle.width(),
                rectangle.height()
        };
    }




    @NonNull
    private static Object[] sizeToArray(ScreenSize size) {
        // Each dimension is cast to int and boxed, so toJsArgument prints the pair as a list, for
        // example '[320, 50]'.
        return new Integer[]{ (int) size.width, (int) size.height };
    }




    @NonNull
    private static MraidAction commandOf(URI uri) {
        return MraidAction.fromString(uri.getHost());
    }




    private static boolean isMraidUri(URI uri) {
        return "mraid".equals(uri.getScheme());
    }




    /**
     * Holds the controller weakly. Once the controller is collected, every callback below becomes
     * a no-op.
     */
    static class MraidWebViewClient extends AdWebViewClient {

        private WeakReference<MraidController> controllerRef;

        protected MraidWebViewClient(MraidController controller) {
            this.controllerRef = new WeakReference<>(controller);
        }


        @Override
        public void onPageLoaded(@NonNull AdWebView view) {
            MraidController controller = controllerRef.get();
            if (controller != null) {
                controller.notifyLoaded();
            }
        }


        @Override
        public boolean shouldOverrideUrl(@NonNull AdWebView view, String url, boolean fromTouchEvent) {
            MraidController controller = controllerRef.get();
            if (controller != null) {
                controller.handleUrl(url, fromTouchEvent);
            }
            return true;
        }


        @Override
        public void onLoadError(@NonNull AdWebView view, @NonNull AdError error, String errorDescription, String failingUrl) {
            MraidController controller = controllerRef.get();
            if (controller != null) {
                controller.notifyError(error);
            }
        }
    }
}
