/*
 * create stores the URL in the fragment's arguments under "url", and onCreateView reads it back to
 * load the first page unless saved web view state restores one. onCreateView sets up the action
 * bar, a JavaScript-enabled UbeeWebView and the routing of its URLs. The lifecycle callbacks then
 * pause, resume, save and destroy that one web view. Each callback checks for null, because
 * onCreateView can fail and onDestroy clears the field.
 */
package in.ubee.private_;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.ActivityNotFoundException;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import in.ubee.android.R;
import in.ubee.api.views.UbeeWebView;

/**
 * Makes the in-app browser that shows an ad's web content: a web view under an action bar with
 * the SDK's logo. Web links stay in it, other links go to the app that opens them, and back goes
 * through the page history before it closes the screen.
 */
public final class WebViewFragmentFactory {

    private WebViewFragmentFactory() {}

    public static AdFragment create(String url) {
        Bundle arguments = new Bundle();
        // The fragment framework keeps arguments when it recreates the fragment, so the URL
        // survives a configuration change.
        arguments.putString("url", url);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class WebViewFragment extends AdFragment {
        private static final String TAG = LogTags.tag(WebViewFragment.class);

        private UbeeWebView webView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            try {
                // Everything here runs inside one catch of Throwable; on failure handleException
                // gets the error and no view is returned.
                ActionBar actionBar = getActivity().getActionBar();
                if (actionBar != null) {
                    actionBar.setLogo(R.drawable.ub_logo_webview_actionbar);
                    actionBar.setDisplayUseLogoEnabled(true);
                    actionBar.setDisplayShowTitleEnabled(false);
                }
                webView = new UbeeWebView(getActivity());
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning false lets the web view load web URLs itself; any other URL is
                        // opened through an intent, and returning true keeps the web view from
                        // trying it.
                        if (SdkRequirements.isWebUrl(url)) {
                            return false;
                        }
                        try {
                            view.getContext().startActivity(IntentFactory.viewUrlIntent(view.getContext(), url));
                        } catch (ActivityNotFoundException e) {
                            Logger.info("No activity found to handle the url " + url);
                        }
                        return true;
                    }
                });
                // restoreState returns null when the bundle holds no web view state, and only then
                // is the URL loaded, so a recreated screen keeps its page and history.
                if (savedInstanceState == null || webView.restoreState(savedInstanceState) == null) {
                    webView.loadUrl(getArguments().getString("url"));
                }
                return webView;
            } catch (Throwable t) {
                handleException(TAG, t);
            }
            return null;
        }

        @Override
        public boolean onBackPressed() {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            return super.onBackPressed();
        }

        @Override
        public void onResume() {
            super.onResume();
            if (webView != null) {
                webView.onResume();
            }
        }

        @Override
        public void onPause() {
            if (webView != null) {
                webView.onPause();
            }
            super.onPause();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            if (webView != null) {
                webView.saveState(outState);
            }
            super.onSaveInstanceState(outState);
        }

        @Override
        public void onDestroy() {
            if (webView != null) {
                webView.destroy();
                // Cleared so that onBackPressed and the other callbacks skip the destroyed view.
                webView = null;
            }
            super.onDestroy();
        }
    }
}
