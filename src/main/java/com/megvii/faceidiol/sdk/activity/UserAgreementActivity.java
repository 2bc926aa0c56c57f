/*
 * Shows the user agreement page in a WebView. The screen can be closed with the go-back bar, or
 * with the slide gesture added by SlidingLayout, and it keeps the same status bar colour as the
 * guide screen.
 */
package com.megvii.faceidiol.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.megvii.faceidiol.sdk.R;
import com.megvii.faceidiol.sdk.core.StatusBarUtil;
import com.megvii.faceidiol.sdk.view.SlidingLayout;

public class UserAgreementActivity extends Activity {

	private WebView webView;
	private RelativeLayout backLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil.setStatusBarColor(this,
				getResources().getColor(R.color.idcard_cn_title_bar_bg_color));
		setContentView(R.layout.idcard_cn_user_agreement);

		SlidingLayout slidingLayout = new SlidingLayout(this);
		// Attaches the sliding gesture layout to this activity after setContentView, so that it
		// wraps the content that is already inflated.
		slidingLayout.attachTo(this);

		backLayout = findViewById(R.id.rl_megvii_idcard_cn_goback);
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		webView = findViewById(R.id.web_idcard_cn_agreement);
		webView.loadUrl("https://docs.example/agreement.html");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
