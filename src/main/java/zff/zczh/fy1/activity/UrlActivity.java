/*
 * Shows a web page with a title bar, taking both the title and the address from the "title" and
 * "url" extras, for example the agreement page opened from Register1Activity. The loading
 * indicator is shown before the first load and hidden when a page finishes. The back button only
 * finishes the screen.
 */
package zff.zczh.fy1.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import zff.zczh.R;
import app.main.BaseActivity;

public class UrlActivity extends BaseActivity {
	Context context;

	// 控件
	ImageView backButton;
	TextView titleText;
	WebView webView;

	// 字段
	String title;
	String url;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_url);
		initViews();
		initData();
		bindListeners();
	}

	/**
	 * 初始化界面控件
	 */
	public void initViews() {
		backButton = (ImageView) findViewById(R.id.imageView);
		titleText = (TextView) findViewById(R.id.textView);
		webView = (WebView) findViewById(R.id.webView);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		context = this;
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		titleText.setText(title);

		showLoading();
		WebSettings settings = webView.getSettings();
		// setMixedContentMode exists only from API 21, hence the version guard. Older devices keep
		// the WebView default.
		if (Build.VERSION.SDK_INT >= 21) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// onPageFinished hides the loading indicator shown above. It runs for each page that
		// finishes, including pages reached by following links.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url){
				super.onPageFinished(view,url);
				hideLoading();
			}
		});
		webView.loadUrl(url);
	}

	/**
	 * 为界面控件绑定监听器
	 */
	public void bindListeners() {
		/** 返回按钮的监听器 */
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
