/*
 * Password-reset screen that verifies a phone number by SMS code. On construction it inflates its
 * layout, wires the back, OK and send buttons, starts a 60-step countdown and begins listening for
 * incoming SMS; a received message yielding a code fills the code field. Submitting sends an SMS
 * check request with this view as its DataListener, and handleData stops SMS listening and hands
 * the reply to LoginResponseTask, which calls onLoginSuccess on success. Background callbacks
 * touch views only through tasks posted with runOnUiThread, which read this view's package-visible
 * fields.
 */
package com.norrobex.user;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norrobex.AppConfig;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.net.ProtocolRequest;
import com.norrobex.overseas.R;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.messages.AccountResponse;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.setting2.UserInfoStore;
import com.norrobex.util.StringUtil;
import com.norrobex.view.LoadingView;
import com.norrobex.view.TopView;
import com.evrotia.sms.SmsCallback;
import com.evrotia.sms.SmsCodeMonitor;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

public class FindPwView extends LinearLayout implements DataListener, SmsCallback {
	String mobile;
	FindPWActivity activity;
	LoadingView loadingView;
	public TopView topView;
	EditText codeEdit = null;
	EditText newPwdEdit = null;
	EditText rePwdEdit = null;
	Button okButton = null;
	Button sendButton = null;
	Drawable selectedDrawable = null;
	Drawable normalDrawable = null;
	/**
	 * Ticks left; set back to 60 each time a countdown starts, and the timer is cancelled once it
	 * drops below 0.
	 */
	int countdown = 60;
	/**
	 * Non-null while a countdown runs; startCountdown uses it as the running flag.
	 */
	private Timer timer = null;
	private CountdownTask countdownTask = null;
	/**
	 * Text pattern handed to the SMS monitor, chosen by AppConfig.loginType in initLoginManager.
	 */
	private String loginKey = "";
	/**
	 * Pattern used by StringUtil.extractCode to pull the code out of a received message.
	 */
	private String publicKey = "";
	private SmsCodeMonitor loginManager;
	
	@Override
	public void onCodeReceived(String sourceNumber, String message) {
		// Listening stops only when a non-empty code is found, so messages without a code keep the
		// monitor running.
		final String code = StringUtil.extractCode(message, publicKey);
		if (null != code && code.length() > 0) {
			activity.runOnUiThread(new SetPhoneTask(this, code));
			releaseLoginManager();
		}
	}
	
	@Override
	public void onFailure(int errorCode, String extraMessage, String localizedMessage) {
		
	}
	
	@Override
	public boolean shouldListen() {
		return true;
	}
	
	public FindPwView(FindPWActivity context, String mobile) {
		super(context);
		this.activity = context;
		this.mobile = mobile;
		initViews();
		initLoginManager();
	}
	
	/**
	 * Called from LoginResponseTask on the UI thread after a successful check.
	 */
	void onLoginSuccess(AccountResponse response) {
		// Read before setUserId so the broadcast below can carry the previous id.
		String prevAccount = AppConfig.getUserId();
		AppConfig.setUserId(response.getUserInfo().getUserId());
		AppConfig.mobile = response.getUserInfo().getMobile();
		AppConfig.sessionId = response.getUserInfo().getSessionId();
		AppConfig.password = response.getPass();
		// savedUserId becomes the mobile only when one is present; otherwise it keeps its old
		// value.
		if (AppConfig.mobile != null && !AppConfig.mobile.equals("")) {
			AppConfig.savedUserId = AppConfig.mobile;
		}
		UserInfoStore.getInstance().saveUserInfo();
		final Intent intent = new Intent(); 
	    intent.setAction("action_ggnum_chg");  
	    intent.putExtra("oldggnum", prevAccount);
	    activity.sendBroadcast(intent);
	    
		// Sends request 4486, whose comma-separated id list GgListResponseListener stores in
		// AppConfig.idList, and returns to the account page without waiting for the reply.
		final BaseRequest req = new BaseRequest(4486);
		req.setParseMode(ProtocolType.MONTHLY_BOOKLIST);
		req.setListener(new GgListResponseListener(this), true);
		req.execute();
		activity.BackToAccount();
	}
	
	@Override
	public void error(BaseRequest request) {
		
	}
	
	@Override
	public void finish(BaseRequest request) {
		activity.runOnUiThread(new HideLoadingTask(this));
	}
	
	@Override
	public void handleData(BaseRequest request, ProtocolElement response) {
		// SMS listening stops as soon as any reply arrives, before the reply is processed.
		releaseLoginManager();
		activity.runOnUiThread(new LoginResponseTask(this, response));
	}
	
	@Override
	public boolean isRecycle() {
		return false;
	}
	
	@Override
	public void notNetConnection(BaseRequest request) {
		
	}
	
	/**
	 * Counts GBK bytes: ISO-8859-1 decoding maps each byte to one char, so an ASCII letter counts
	 * 1 and a Chinese character 2; valid totals are 1 to 50.
	 */
	final boolean isValidLength(String s) {
		try {
			final String GBK = "GBK";
			final String ISO_8859_1 = "ISO8859_1";
			int length = new String(s.getBytes(GBK), ISO_8859_1).length();
			if (length > 0 && length <= 50) {
				return true;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	private void initViews() {
		setBackgroundColor(getResources().getColor(R.color.sys_view_bg));
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setOrientation(LinearLayout.VERTICAL);
		View root = LayoutInflater.from(activity).inflate(R.layout.mb_get_pw_code_layout, this);
		loadingView = (LoadingView) root.findViewById(R.id.progressbarview);
		topView = (TopView) root.findViewById(R.id.topview);
		topView.getLeftLayout().setOnClickListener(new BackClickListener(this));
		okButton = (Button) root.findViewById(R.id.ok_button);
		sendButton = (Button) root.findViewById(R.id.button_send);
		codeEdit = (EditText) root.findViewById(R.id.phonecode_edit);
		newPwdEdit = (EditText) root.findViewById(R.id.new_pwd_edit);
		rePwdEdit = (EditText) root.findViewById(R.id.new_repwd_edit);
		normalDrawable = activity.getResources().getDrawable(R.drawable.mb_yanzhen_button_un);
		selectedDrawable = activity.getResources().getDrawable(R.drawable.mb_button_sel);
		sendButton.setBackgroundDrawable(normalDrawable);
		okButton.setOnClickListener(new SubmitPasswordListener(this));
		sendButton.setOnClickListener(new ResendCodeListener(this));
		startCountdown();
	}
	
	final boolean isValidPassword(String pw) {
		// Six to thirty ASCII letters or digits; matches requires the whole string to fit, so
		// "abc123" passes and "abc_123" fails.
		return pw.matches("[A-Za-z0-9]{6,30}");
	}
	
	final void startCountdown() {
		// A running countdown is not restarted, so repeated send taps don't stack timers.
		if (timer == null) {
			countdown = 60;
			timer = new Timer();
			countdownTask = new CountdownTask();
			// First tick after one second, then every second; TimerTask runs on the timer's own
			// thread, which is why CountdownTask posts its UI work with runOnUiThread.
			timer.scheduleAtFixedRate(countdownTask, 1000, 1000);
		}
	}
	
	private void stopCountdown() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	final void releaseLoginManager() {
		if (loginManager != null) {
			loginManager.stopListening(activity);
		}
	}
	
	private void initLoginManager() {
		publicKey = AppConfig.loginConfig.getSmsCodePattern();
		loginKey = AppConfig.loginConfig.getSmsTextPattern();
		// loginType 1 and 2 pick alternate text patterns; any other value keeps the default one
		// read above.
		if (AppConfig.loginType == 1) {
			loginKey = AppConfig.loginConfig.getSmsTextPatternB();
		} else if (AppConfig.loginType == 2) {
			loginKey = AppConfig.loginConfig.getSmsTextPatternC();
		}
		// A previous registration is stopped before the singleton monitor is started again, as
		// happens when reset calls this.
		if (loginManager != null) {
			loginManager.stopListening(activity);
		}
		loginManager = SmsCodeMonitor.getInstance();
		loginManager.startListening(activity, "", loginKey, this);
	}
	
	class CountdownTask extends TimerTask {
		final FindPwView owner = FindPwView.this;
		
		public CountdownTask() {
		}

		@Override
		public void run() {
			// Ticks while countdown is 0 or more; the first negative value resets the send button
			// and cancels the timer.
			if (countdown >= 0) {
				activity.runOnUiThread(new CountdownTickTask(this));
			} else {
				activity.runOnUiThread(new ResetButtonTask(this));
				stopCountdown();
			}
		}
		
	}
	
	public ProtocolRequest buildCodeCheckRequest(final String mobile, final int smsFid, final int frid, final String name, final String password,
			final String checkCode) {
		final String baseUrl = AppConfig.loginConfig.getSmsCheckUrl();
		StringBuffer builder = new StringBuffer(baseUrl);
		// A '?' starts the query when the configured base URL has none; otherwise '&' joins the
		// new parameters to its existing query.
		if (-1 == baseUrl.indexOf('?')) {
			builder.append('?');
		} else {
			builder.append('&');
		}
		builder.append("FT_USER_MOBILE=" + mobile);
		builder.append("&FT_USER_SMSFID=" + smsFid);
		builder.append("&FT_USER_FRID=" + frid);
		builder.append("&FT_USER_NAME=" + name);
		// The password parameter is left out entirely when null or empty.
		if (password != null && !password.equals("")) {
			builder.append("&FT_USER_PASS=" + password);
		}
		builder.append("&FT_USER_CHECKCODE=" + checkCode);
		return new ProtocolRequest(builder.toString(), ProtocolType.SMS_CODE_CHECK);
	}
	
	public ProtocolRequest buildSmsRequest(final String mobile, final String password, final String checkCode) {
		// Uses a fixed smsFid of 5 and frid of 1201, with the user name taken from a string
		// resource.
		return buildCodeCheckRequest(mobile, 5, 1201, getResources().getString(R.string.coldloginview_2), password,
				checkCode);
	}
	
	public void reset() {
		// Clears the code field and registers SMS listening again with freshly read patterns.
		codeEdit.setText("");
		initLoginManager();
	}
	
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
