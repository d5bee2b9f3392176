/*
 * Reads the "title" and "url" extras and sets up a WebView with JavaScript and DOM storage. It
 * registers JsBridgeUtil under JsBridgeUtil.NAME and loads the url with a bearer token header when
 * the user is logged in. setHeader chooses a plain header or one with a share button. onClick
 * either shares the page or closes the screen, and onActivityResult reloads the page after a
 * successful login. The WebView is destroyed before the activity itself.
 */
package com.selravan.gxzy.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selravan.gxzy.R;
import com.selravan.gxzy.main.BaseActivity;
import com.selravan.gxzy.model.UserModel;
import com.selravan.gxzy.util.JsBridgeUtil;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tortarex.umengshare.main.ShareUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows extra "url" with extra "title" in the header (the page's own title when empty). With
 * "share_desc" or "share_pic" the header gets a share button. Pages call WebApiAction through
 * JsBridgeUtil; after its login returns OK the page is loaded again with the new token.
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private String title;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        setHeader(title);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Setting a client keeps link navigation inside this WebView instead of handing it to an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // A title from the intent always wins; the page's own title is used only when the
                // extra is empty.
                if (TextUtils.isEmpty(title)) {
                    setHeader(pageTitle);
                }
            }
        });
        webView.addJavascriptInterface(new JsBridgeUtil(this, webView), JsBridgeUtil.NAME);
        load(url);
    }

    private void setHeader(String text) {
        // The share variant is chosen when either extra is present at all, even as an empty
        // string.
        if (getIntent().getStringExtra("share_desc") == null && getIntent().getStringExtra("share_pic") == null) {
            setNormalHeader(text, null);
        } else {
            setNormalHeaderWithShare(text, this);
        }
    }

    // The page learns who is logged in from the Authorization header.
    private void load(String pageUrl) {
        Map<String, String> headers = new HashMap<>();
        String token = UserModel.sharedInstance(this).getToken();
        if (!TextUtils.isEmpty(token)) {
            // Logged out (empty or null token): the request goes without the header.
            headers.put("Authorization", "Bearer " + token);
        }
        // The headers go only with this request; pages reached by links inside the WebView are
        // loaded without them.
        webView.loadUrl(pageUrl, headers);
    }

    @Override
    public void onClick(View v) {
        // Every other view that reports to this listener closes the page.
        if (v.getId() != R.id.header_right_layout) {
            finish();
            return;
        }
        // Same fallbacks as VideoDetailActivity.doShare.
        String desc = getIntent().getStringExtra("share_desc");
        String pic = getIntent().getStringExtra("share_pic");
        // The cast makes the conditional's type Object, so it can carry either the logo resource
        // id or the picture URL string. An empty description falls back to the page url.
        new ShareUtils(this).shareWeb(url, TextUtils.isEmpty(title) ? webView.getTitle() : title,
                TextUtils.isEmpty(desc) ? url : desc, TextUtils.isEmpty(pic) ? (Object) R.mipmap.share_logo : pic).doShare();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // WebApiAction.login starts BindActivity with request code 1.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Reloads where the user currently is, so the new token reaches that page. It falls
            // back to the starting url when nothing has loaded yet.
            load(webView.getUrl() == null ? url : webView.getUrl());
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, while the activity still holds it.
        webView.destroy();
        super.onDestroy();
    }
}
