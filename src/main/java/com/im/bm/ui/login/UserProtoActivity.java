/*
 * Shows the user agreement page in a WebView, with a navigation-bar title and a back icon.
 * initView builds the page address from App.LONG_LINK_HOST, port 8081 and a fixed static page
 * path, then loads it with JavaScript enabled.
 */
package com.im.bm.ui.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.framework.mvp.core.RequiresPresenter;
import com.im.bm.R;
import com.im.bm.app.App;
import com.im.bm.ui.BaseNavigationBarActivity;

@RequiresPresenter(UserProtoPresenter.class)
public class UserProtoActivity extends BaseNavigationBarActivity<UserProtoPresenter> {

    @BindView(R.id.web_view)
    WebView webView;

    @Override
    protected View onCreateView(Bundle savedInstanceState) {
        // Inflated with a null parent, so the root layout params in the layout file are not
        // applied at inflation time.
        return getLayoutInflater().inflate(R.layout.activity_user_proto, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.user_proto_activity);
        setLeftDrawable(R.drawable.ic_back_black);
    }

    @Override
    public void initView() {
        super.initView();
        webView.getSettings().setJavaScriptEnabled(true); // 设置允许执行JS脚本
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        String url ="http://"+App.LONG_LINK_HOST+":8081/staticPage/userAgreement";
        webView.loadUrl(url);// 记载网页
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
