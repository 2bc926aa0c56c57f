/*
 * Shows the guide screen that comes before ID card capture, with guide text chosen by the stored
 * card side and a user agreement checkbox. The begin button starts detection only while it is
 * activated, and the checkbox, its tap area and the "protocol_status" intent extra keep that
 * state. Tapping begin with the agreement accepted opens IDCardDetectActivity and closes this
 * screen. The back key and the go-back bar instead report USER_CANCEL to IDCardManager. The
 * accelerometer listener is created in initViews and unregistered in onDestroy.
 */
package com.megvii.faceidiol.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.megvii.faceidiol.sdk.R;
import com.megvii.faceidiol.sdk.bo.ResultCode;
import com.megvii.faceidiol.sdk.core.AccelerometerListener;
import com.megvii.faceidiol.sdk.core.SharedPrefs;
import com.megvii.faceidiol.sdk.core.StatusBarUtil;
import com.megvii.faceidiol.sdk.core.ToastHelper;
import com.megvii.faceidiol.sdk.core.ViewUtil;
import com.megvii.faceidiol.sdk.manager.IDCardManager;
import com.megvii.faceidiol.sdk.manager.IDCardResult;

public class LoadingActivity extends Activity implements View.OnClickListener {

	private RelativeLayout backLayout;

	private String bizToken;

	private Button beginButton;
	private CheckBox agreementCheckBox;
	private LinearLayout checkboxArea;
	private TextView guideText;
	private TextView agreementText;
	private AccelerometerListener accelerometerListener;

	private String pendingText = "";

	/**
	 * Starts from the "protocol_status" intent extra, which defaults to false, and sets both the
	 * checkbox and the begin button's activated state.
	 */
	private boolean protocolAccepted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置导航栏的颜色
		StatusBarUtil.setStatusBarColor(this,
				getResources().getColor(R.color.idcard_cn_title_bar_bg_color));

		this.setContentView(R.layout.idcard_cn_flash);

		bizToken = SharedPrefs.getBizToken(this);

		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is created in initViews, which onCreate calls, so this depends on onCreate
		// having completed.
		accelerometerListener.unregisterListener();
	}

	private void initViews() {
		protocolAccepted = getIntent().getBooleanExtra("protocol_status", false);
		backLayout = findViewById(R.id.rl_megvii_idcard_cn_goback);
		backLayout.setOnClickListener(this);

		beginButton = findViewById(R.id.bt_idcard_cn_begin_detect);
		beginButton.setOnClickListener(this);
		accelerometerListener = new AccelerometerListener(this);

		// Uses the activated state rather than enabled, so the button still receives clicks and
		// onClick can show the "please agree" toast while it is inactive.
		beginButton.setActivated(protocolAccepted);

		View mainLayout = findViewById(R.id.rl_megvii_idcard_cn_root_view);
		mainLayout.setOnClickListener(this);

		agreementCheckBox = findViewById(R.id.cb_idcard_cn_user_agreement);
		agreementCheckBox.setChecked(protocolAccepted);
		checkboxArea = findViewById(R.id.linearlayout_idcard_cn_checkbox_hot_area);
		checkboxArea.setOnClickListener(this);

		agreementText = findViewById(R.id.tv_idcard_cn_user_agreement);

		guideText = findViewById(R.id.tv_megvii_idcard_cn_guide_text);

		// Card side 0 shows the double-side text, 1 the front-side text and 2 the back-side text.
		// Any other value keeps the text set in the layout.
		if (SharedPrefs.getCardSide(this) == 0) {
			guideText
					.setText(getString(R.string.idcard_cn_guide_text_double_side));
		} else if (SharedPrefs.getCardSide(this) == 1) {
			guideText
					.setText(getString(R.string.idcard_cn_guide_text_front_side));
		} else if (SharedPrefs.getCardSide(this) == 2) {
			guideText
					.setText(getString(R.string.idcard_cn_guide_text_back_side));
		}

		// Reuses the layout's own agreement text, so the link covers whatever that string holds
		// from index 8 onward.
		setAgreementLinks(agreementText, agreementText.getText().toString());

	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.bt_idcard_cn_begin_detect) {
			// Activation is the only gate for starting detection; the checkbox state itself is not
			// read here.
			if (beginButton.isActivated() == true) {
				startDetect();
			} else {
				new ToastHelper(LoadingActivity.this).showToast(getResources()
						.getString(R.string.idcard_cn_agree_toast_text), true);
			}

		} else if (i == R.id.rl_megvii_idcard_cn_goback) {
			cancelDetect();

		} else if (i == R.id.rl_megvii_idcard_cn_root_view) {
			ViewUtil.hideSoftInput(this);

		} else if (i == R.id.linearlayout_idcard_cn_checkbox_hot_area) {
			toggleAgreement();

		}
	}

	/**
	 * Flips the checkbox and the button's activated state together, so the two always match. If
	 * the checkbox is unchecked, both become true; if it is checked, both become false.
	 */
	private void toggleAgreement(){
		if (agreementCheckBox.isChecked() == false) {
			beginButton.setActivated(true);
			agreementCheckBox.setChecked(true);
		} else {
			beginButton.setActivated(false);
			agreementCheckBox.setChecked(false);
		}
	}

	/**
	 * Reports the cancel result to IDCardManager, and finishWithResult also closes the activity.
	 */
	private void cancelDetect() {
		finishWithResult(ResultCode.USER_CANCEL);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Consumes the back key so that a back press reports USER_CANCEL before closing, instead
		// of only finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelDetect();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void startDetect() {
        startActivity(new Intent(LoadingActivity.this, IDCardDetectActivity.class));

		//初始化颜色
		StatusBarUtil.setStatusBarColor(this,
				getResources().getColor(R.color.idcard_cn_title_bar_bg_color));
        // Applies the slide-left animation to the transition that the startActivity call above
        // begins.
        overridePendingTransition(R.anim.idcard_cn_mg_slide_in_left,
                R.anim.idcard_cn_mg_slide_out_left);

        finish();
	}

	/**
	 * Copies the code and message of the ResultCode into a new IDCardResult and passes it to
	 * IDCardManager's onDetectFinish, then closes the screen.
	 */
	private void finishWithResult(ResultCode retCode) {

		IDCardResult idcardResult = new IDCardResult();
		idcardResult.setResultCode(retCode.getCode());
		idcardResult.setResultMessage(retCode.getMessage());
		IDCardManager.getInstance().onDetectFinish(idcardResult);

		finish();
	}

	/**
	 * Turns the text from index 8 to the end into a link that opens UserAgreementActivity.
	 */
	public void setAgreementLinks(TextView textView, String text) {

		SpannableString spannableString = new SpannableString(text);

		final Intent protocolIntent = new Intent();
		protocolIntent.setClass(this, UserAgreementActivity.class);

		// 从第 8 个字符起到末尾作为协议链接
		spannableString.setSpan(new AgreementSpan(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TextView agtv = (TextView) view;
				// A transparent highlight keeps a coloured background from appearing behind the
				// link when it is tapped.
				agtv.setHighlightColor(LoadingActivity.this.getResources()
						.getColor(android.R.color.transparent));
				startActivity(protocolIntent);
			}
		}), 8, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spannableString);
		// Without LinkMovementMethod the TextView does not send touches to the ClickableSpan, and
		// the link would do nothing.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Draws the link blue with no underline and passes clicks on to the listener it was given.
	 */
	public class AgreementSpan extends ClickableSpan {
		private final View.OnClickListener listener;

		public AgreementSpan(View.OnClickListener listener) {
			this.listener = listener;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(LoadingActivity.this.getResources().getColor(R.color.idcard_cn_blue));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			listener.onClick(widget);
		}
	}

}
