/*
 * Builds the phone number entry screen and also serves as the DataListener for the SMS request
 * that it starts. Tapping OK runs PhoneSubmitListener, which checks the number, sends the request
 * and shows the loading indicator. Network callbacks do not touch views themselves. They post
 * tasks with runOnUiThread, so a finished request hides the loading indicator and a received
 * answer is handled by PhoneRegisterResultTask. Those tasks reach into this layout's
 * package-visible activity, phoneEdit and loadingView fields.
 */
package com.norrobex.user;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.overseas.R;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.view.LoadingView;
import com.norrobex.view.TopView;

public class PhoneRegisterLayout extends LinearLayout implements DataListener {

	PhoneRegisterActivity activity = null;
	private LayoutInflater inflater = null;
	EditText phoneEdit = null;
	private Button okButton = null;
	LoadingView loadingView = null;

	public PhoneRegisterLayout(PhoneRegisterActivity activity) {
		super(activity);
		this.activity = activity;
		initViews();
	}

	private void initViews() {
		setBackgroundColor(this.getResources().getColor(R.color.sys_view_bg));
		inflater = LayoutInflater.from(activity);
		// The layout fills its parent in both directions, and its children are stacked vertically.
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.setOrientation(LinearLayout.VERTICAL);
		View view = inflater.inflate(R.layout.mb_phone_register_layout, this);
		phoneEdit = (EditText) view.findViewById(R.id.phone_edit);
		okButton = (Button) view.findViewById(R.id.ok_button);
		loadingView = (LoadingView)view.findViewById(R.id.progressbarview);
		TopView topView = (TopView) view.findViewById(R.id.topview);
		topView.setBackTitleRes(R.string.userphone_register);
		// The back area of the top bar and the OK button get their own listener classes, each
		// holding this layout.
		topView.getLeftLayout().setOnClickListener(new PhoneRegisterBackListener(this));
		okButton.setOnClickListener(new PhoneSubmitListener(this));

	}

	/**
	 * No action is taken on error, and nothing here hides the loading indicator; that is left to
	 * finish.
	 */
	@Override
	public void error(BaseRequest request) {
	}

	@Override
	public void finish(BaseRequest request) {
		// Hiding the loading indicator is posted to the UI thread, because this callback may
		// arrive on another thread.
		activity.runOnUiThread(new PhoneHideLoadingTask(this));
	}

	@Override
	public void handleData(BaseRequest request, ProtocolElement element) {
		// The answer element is passed on unchanged to a task that runs on the UI thread.
		activity.runOnUiThread(new PhoneRegisterResultTask(this, element));
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	@Override
	public void notNetConnection(BaseRequest request) {
	}
}
