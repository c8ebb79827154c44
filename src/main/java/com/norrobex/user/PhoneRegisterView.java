/*
 * Screen for entering the SMS verification code and a password after phone registration.
 * Construction inflates the layout, starts a one-second countdown timer for the resend button and
 * registers an SMS listener. When a code is matched, it is filled into the code field on the UI
 * thread. Network callbacks and timer ticks only post helper Runnables through runOnUiThread.
 * onLoginResult stores the returned account in AppConfig, saves it, broadcasts the user id change,
 * requests the monthly book list and returns to the account screen.
 */
package com.norrobex.user;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.jb.login.SmsRequestFactory;
import com.evrotia.sms.SmsCallback;
import com.evrotia.sms.SmsCodeMonitor;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

public class PhoneRegisterView extends LinearLayout implements DataListener,
		SmsCallback {
	private LayoutInflater inflater = null;
	PhoneRegisterActivity activity;
	EditText phoneCodeEdit = null;
	EditText pwdCodeEdit = null;
	Button okButton = null;
	Button sendButton = null;
	ImageView pwdShowView = null;
	private TextView numText = null;
	/**
	 * Shared SMS monitor singleton; releaseLogin and loadAccountInfo stop its listening before it
	 * is left or restarted.
	 */
	private SmsCodeMonitor loginManager;
	/**
	 * 定时器 倒计时
	 */
	private Timer timer = null;
	private CountdownTask countdownTask = null;
	/**
	 * Seconds left before a resend, starting at 60. CountdownTask.run reads it on the timer
	 * thread, and resetCountdown restores it.
	 */
	int countdown = 60;
	String phone;
	boolean passwordVisible = false;
	Drawable showDrawable = null;
	Drawable hideDrawable = null;
	LoadingView loadingView;
	int inputType = -1;
	/**
	 * Patterns from the server config: userKey extracts the code from an SMS, and accountKey is
	 * passed to the monitor when listening starts.
	 */
	private String accountKey = "";
	private String userKey = "";

	/**
	 * initView runs before loadAccountInfo, so the views exist before the SMS listener is started.
	 */
	public PhoneRegisterView(PhoneRegisterActivity _activity, String phone) {
		super(_activity);
		this.activity = _activity;
		this.phone = phone;
		initView();
		loadAccountInfo();
	}

	/**
	 * 校验密码合法性[6 - 30]
	 */
	final boolean isValidPassword(String pwd) {
		// Letters and digits only, 6 to 30 of them: "abc123" passes, while "abc12" and "abc 123"
		// fail.
		return pwd.matches("[A-Za-z0-9]{6,30}");
	}

	/**
	 * 登录帐号校验[6－30]
	 */
	final boolean isValidAccount(String loginName) {
		return loginName.matches("[A-Za-z0-9]{6,30}");
	}

	private void initView() {
		this.setBackgroundColor(this.getResources().getColor(
				R.color.sys_view_bg));
		inflater = LayoutInflater.from(activity);
		this.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		this.setOrientation(LinearLayout.VERTICAL);
		View view = inflater.inflate(R.layout.mb_phone_register_code_layout,
				this);
		loadingView = (LoadingView) view.findViewById(R.id.progressbarview);
		phoneCodeEdit = (EditText) view.findViewById(R.id.phonecode_edit);
		pwdCodeEdit = (EditText) view.findViewById(R.id.pwdcode_edit);
		okButton = (Button) view.findViewById(R.id.ok_button);
		sendButton = (Button) view.findViewById(R.id.button_send);
		pwdShowView = (ImageView) view.findViewById(R.id.pwd_show);
		TopView topView = (TopView) view.findViewById(R.id.topview);
		topView.setBackTitleRes(R.string.phoneregistercodeview_1);
		topView.getLeftLayout().setOnClickListener(new PhoneRegisterViewBackListener(this));
		numText = (TextView) view.findViewById(R.id.text_num);
		numText.setText(phone);
		hideDrawable = activity.getResources().getDrawable(
				R.drawable.mb_yanzhen_button_un);
		showDrawable = activity.getResources().getDrawable(
				R.drawable.mb_button_sel);
		// The countdown starts as soon as the view is built, with the send button drawn in the
		// hideDrawable style.
		startTimer();
		sendButton.setBackgroundDrawable(hideDrawable);
		okButton.setOnClickListener(new OkClickListener(this));
		sendButton.setOnClickListener(new SendClickListener(this));
		phoneCodeEdit.setOnFocusChangeListener(new PhoneCodeFocusListener(this));
		pwdCodeEdit.setOnFocusChangeListener(new RegisterPasswordFocusListener(this));
		pwdCodeEdit.addTextChangedListener(new PasswordTextWatcher(this));

		pwdShowView.setOnClickListener(new PasswordShowClickListener(this));
		// passwordVisible is false at this point, so the field starts masked.
		if (passwordVisible) {
			pwdShowView.setImageResource(R.drawable.mb_pwd_show);
			pwdCodeEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			pwdShowView.setImageResource(R.drawable.mb_pwd_hide);
			pwdCodeEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}

	/**
	 * Counts GBK bytes, because decoding them as ISO-8859-1 yields one char per byte. ASCII
	 * letters count 1 and common Chinese characters count 2, so 25 Chinese characters (50) pass
	 * and 26 (52) fail. An empty name gives 0 and fails.
	 */
	final boolean isValidLength(String username) {
		int len = 0;
		try {
			len = new String(username.getBytes("GBK"), "ISO8859_1").length();
			if (len > 0 && len <= 50)
				return true;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Creates the timer only while none exists; the first tick comes after one second, then one
	 * per second.
	 */
	final void startTimer() {
		if (timer == null) {
			timer = new Timer();
			countdownTask = new CountdownTask();
			timer.scheduleAtFixedRate(countdownTask, 1000, 1000);
		}
	}

	/**
	 * Clearing the field lets startTimer create a new timer later.
	 */
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	final void releaseLogin() {
		if (loginManager != null) {
			loginManager.stopListening(activity);
		}
	}

	/**
	 * 取出短信验证码匹配所需的关键字,动态注册短信监听服务
	 */
	private void loadAccountInfo() {
		// 动态注册短信监听服务
		userKey = AppConfig.serverConfig.getSmsCodePattern();
		accountKey = AppConfig.serverConfig.getSmsTextPattern();
		// accountKeyType 1 and 2 pick alternative text patterns; any other value keeps the
		// default.
		if(AppConfig.accountKeyType == 1){
			accountKey = AppConfig.serverConfig.getSmsTextPatternB();
		}else if(AppConfig.accountKeyType == 2){
			accountKey = AppConfig.serverConfig.getSmsTextPatternC();
		}
		// Stops a previous registration before starting again, so reset can call this repeatedly.
		if (loginManager != null) {
			loginManager.stopListening(activity);
		}

		loginManager = SmsCodeMonitor.getInstance();
		loginManager.startListening(activity, "", accountKey, this);
	}

	@SuppressWarnings("deprecation")
	public ProtocolRequest buildRequest(String account, String key, String api) {
		return SmsRequestFactory.smsCodeCheckRequest(account, this.getResources().getString(R.string.coldloginview_2), key, api);
	}

	/**
	 * Clears the code and restarts SMS listening, which onCodeReceived stops after a match.
	 */
	public void reset() {
		phoneCodeEdit.setText("");
		loadAccountInfo();
	}

	@Override
	public void onFailure(int errorCode, String errorTip, String action) {
	}

	public void setPhone(String phone) {
		this.phone = phone;
		numText.setText(this.phone);
	}

	@Override
	public boolean shouldListen() {
		return true;
	}

	/**
	 * Only restores the counter; it does not restart a cancelled timer.
	 */
	public void resetCountdown() {
		countdown = 60;
	}

	class CountdownTask extends TimerTask {
		final PhoneRegisterView owner = PhoneRegisterView.this;

		public CountdownTask() {
		}

		/**
		 * Runs on the Timer thread. While countdown is at least 0, each tick posts a display task;
		 * once it drops below 0, the tick posts the reset task and cancels the timer.
		 */
		public void run() {
			if (countdown >= 0) {
				activity.runOnUiThread(new RegisterCountdownTickTask(this));
			} else {
				activity.runOnUiThread(new RegisterCountdownResetTask(this));
				stopTimer();
			}
		}
	}

	@Override
	public void onCodeReceived(String sender, final String content) {
		// A null or empty extraction is ignored and listening continues; the first non-empty code
		// is filled in and the monitor is stopped.
		final String validateCode = StringUtil.extractCode(content, userKey);
		if (validateCode != null && validateCode.length() > 0) {
			activity.runOnUiThread(new FillCodeTask(this, validateCode));
			releaseLogin();
		}

	}

	@Override
	public void error(BaseRequest request) {

	}

	@Override
	public void finish(BaseRequest request) {
		activity.runOnUiThread(new RegisterFinishTask(this));

	}

	@SuppressWarnings("unused")
	@Override
	public void handleData(BaseRequest request, ProtocolElement response) {
		activity.runOnUiThread(new RegisterResponseTask(this, response));
	}
	void onLoginResult(AccountResponse accountResponse) {
		// Read before setUserId, so the broadcast can carry the previous id as "oldggnum".
		String oldUserId = AppConfig.getUserId();
		AppConfig.setUserId(accountResponse.getUserInfo().getUserId());
		AppConfig.userPhone = accountResponse.getUserInfo().getMobile();
		AppConfig.userName = accountResponse.getUserInfo().getUserName();
		AppConfig.password = accountResponse.getPass();
		// lastPhone keeps its old value when the response has no phone or an empty one.
		if(AppConfig.userPhone != null && !AppConfig.userPhone.equals("")){
			AppConfig.lastPhone =  AppConfig.userPhone;
		}
		// Saved after all AppConfig fields are updated, so the stored record matches them.
		UserInfoStore.getInstance().saveUserInfo();
		// 发送广播：用户ID改变
		Intent accountIntent = new Intent();
		accountIntent.setAction("action_ggnum_chg");
		accountIntent.putExtra("oldggnum", oldUserId);
		activity.sendBroadcast(accountIntent);
		// 登录成功后请求包月书单
		BaseRequest dispensing = new BaseRequest(4486);
		dispensing.setParseMode( ProtocolType.MONTHLY_BOOKLIST);
		dispensing.setListener(new MonthlyBookListListener(this), true);
		dispensing.execute();

		activity.BackToAccount();
	}
		@Override
	public boolean isRecycle() {
		return false;
	}

	@Override
	public void notNetConnection(BaseRequest request) {

	}

}
