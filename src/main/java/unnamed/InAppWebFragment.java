package unnamed;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prinevan.R;
import com.prinevan.activity.ActivityJv;

public class InAppWebFragment extends RequestFragment {

    private static final String logTag = InAppWebFragment.class.getSimpleName();

    private WebView webView;
    
    /**
     * Retaining the instance keeps the fragment across configuration changes, so its fields
     * outlive the activity until onDestroyView runs.
     */
    public InAppWebFragment() {
        setRetainInstance(true);
    }
    
    @SuppressLint("NewApi")
    private void setupWebView() {
        // Does nothing while detached. The view is found through the activity rather than the
        // fragment's root view, which relies on the inflated layout already being attached, as it
        // is by onActivityCreated.
        if (this.getActivity() != null) {
            webView = (WebView) this.getActivity().findViewById(R.id.Webview_inapp_WebView);
            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.getSettings().setJavaScriptEnabled(true);
            // Picks the plugin API by platform level: setPluginState from FROYO on,
            // setPluginsEnabled before it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            } else {
                webView.getSettings().setPluginsEnabled(true);
            }
            
            webView.setWebViewClient(new InAppWebViewClient());
            
            String url = getUrl();
            // With no URL extra the WebView is left blank instead of loading anything.
            if (url != null && !TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
        }
        
    }
    
    private String getUrl() {
        String url = null;
        if (this.getActivity() != null) {
            // The extra's key is itself a string resource, so the launching code must put the URL
            // under that same resource text.
            String intentId = (String) getText(R.string.intent_extra_webview_in_app_url);
            url = this.getActivity().getIntent().getStringExtra(intentId);
        }
        
        return url;
    }
    
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The null check makes setup run once per view; the field goes back to null only when the
        // view is destroyed.
        if (webView ==  null) {
            setupWebView();
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.webview_inapp, container, false);
        if (webView != null) {
            webView.restoreState(savedInstanceState);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // la WebView part avec la vue : celle de la prochaine vue sera configurée à son tour
        webView = null;
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Page history is saved only while a WebView is held.
        if (webView != null) {
            webView.saveState(outState);
        }
    }

    @Override
    protected void onDataReceived(final PendingRequest result) {
        // Ignore
    }

    @Override
    protected void onStartLoad(final boolean firstLoad) {
        // Ignore
    }
    
    class InAppWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("www")) {
                view.loadUrl(url);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    ((ActivityJv) getActivity()).onActivityNotFound();
                }
            }

            // Returning true tells the WebView that the URL was handled here, so it does not load
            // the URL a second time itself.
            return true;
        }
    }
}
