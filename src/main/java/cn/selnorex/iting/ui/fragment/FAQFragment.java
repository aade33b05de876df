/*
 * Shows a help web page in a WebView and lets the back key step through its history.
 * loadWebViewUrl sets up the client and settings before loading the page. onKeyDown goes back in
 * the WebView until its history is empty, then closes the activity.
 */
package cn.selnorex.iting.ui.fragment;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;

import org.xutils.view.annotation.ViewInject;

public class FAQFragment extends AppBaseFragment {
    @Override
    public int getLayoutRes() {
        return R.layout.fragment_fiq;
    }

    @ViewInject(R.id.wv_faq)
    private WebView mWvFaq;

    @Override
    public void initView() {
        showBackIcon();
        setTitle(R.string.fiq, false);
        loadWebViewUrl();
    }

    private void loadWebViewUrl() {
        // Returning false keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWvFaq.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        WebSettings webSettings = mWvFaq.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAppCacheEnabled(true);
        // Cached content is used whenever it exists, even if stale; the network is used only on a
        // cache miss.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDisplayZoomControls(true);
        webSettings.setDefaultFontSize(12);
        mWvFaq.loadUrl("https://www.wearables.example/pages/how-to-use-smart-wearables");
    }

    /**
     * Returns true for the back key whether it navigated back or finished the activity, so the key
     * counts as handled; every other key returns false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWvFaq.canGoBack()){
                mWvFaq.goBack();
            }else{
                finishActivity();
            }
            return true;
        }
        return false;
    }

    @Override
    public void clickView(View view) {

    }
}
