/*
 * Shows a bundled HTML terms page in a WebView. The boolean extra "is_pay" picks pay.html with the
 * pay_term title, otherwise law.html with the sstar_term title.
 */
package com.fenbenex.infinitefinance.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.jaeger.library.StatusBarUtil;
import com.fenbenex.infinitefinance.R;

public class LawActivity extends BaseActivity {

	private WebView mWeb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_law);
		StatusBarUtil.setColor(LawActivity.this, getResources().getColor(R.color.color_e62222), 0);
		String url;
		// A missing extra counts as false, so the general terms page is the default.
		boolean isPay = getIntent().getBooleanExtra("is_pay", false);
		if (isPay) {
			url = "file:///android_asset/pay.html";
            getSupportActionBar().setTitle(R.string.pay_term);
		} else {
			url = "file:///android_asset/law.html";
            getSupportActionBar().setTitle(R.string.sstar_term);
		}

		// mWeb is assigned only in bindViews, so this call relies on bindViews having run by this
		// point.
		mWeb.loadUrl(url);

	}

	@Override
	public void bindViews() {
		mWeb = (WebView) findViewById(R.id.webview);
	}

}
