/*
 * Shows a bottom dialog where the user enters a phone number, requests an SMS code and submits it
 * to bind the number to the current user. Pressing send checks the number and sends the send-code
 * request with this dialog as weak listener. An ApiResult reply goes to BindPhoneResultTask, which
 * on success starts the SMS code monitor and the 60-step countdown. A code taken from an incoming
 * SMS is filled into the code box, and OK sends the bind request, whose reply goes to a separate
 * BindPhoneSmsCallback. Every view change from network, timer or SMS callbacks is posted through
 * activity.runOnUiThread.
 */
package com.norrobex.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.net.ProtocolRequest;
import com.norrobex.overseas.R;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.messages.ApiResult;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response.TextNode;
import com.norrobex.util.ScreenUtil;
import com.norrobex.util.StringUtil;
import com.norrobex.util.SystemUtil;
import com.norrobex.util.ToastUtil;
import com.evrotia.sms.SmsCallback;
import com.evrotia.sms.SmsCodeMonitor;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as DataListener for the send-code and tip requests, and as SmsCallback for the code
 * monitor.
 */
public class BindPhoneDialog extends Dialog implements View.OnClickListener,DataListener,SmsCallback{
	
	/**
	 * Set by startSmsVerify and not cleared afterwards, so dismiss and onCodeReceived both call
	 * stopListening on the last monitor used.
	 */
	private SmsCodeMonitor authHelper;
	
	/**
	 * 确定按钮
	 */
	private Button okButton = null;
	/**
	 * 取消按钮
	 */
	private Button cancelButton = null;
	/**
	 * 发送按钮
	 */
	Button sendButton = null;
	/**
	 * 输入手机号
	 */
	private EditText phoneInput = null;
	/**
	 * 输入验证码
	 */
	EditText codeInput = null;
	
	/** 倒计时 */
	volatile int countdown = 60;
	
	/** 定时器 */
	private Timer timer = null;
	/**
	 * Exists only while a timer exists, because startCountdown creates both together and only when
	 * timer is null.
	 */
	private CountdownTask timerTask = null;
	/**
	 * Cast from the constructor's context and used for runOnUiThread, toasts, strings and the SMS
	 * monitor; the helper tasks reach it through this package-private field.
	 */
	Activity activity;
	/**发送验证码的手机号*/
	private String phone = "";
	/**是否绑定成功**/
	Boolean bindSuccess = false;
	/**通信目的地地址**/
	private String verifyUrl = "";
	/**解码时所需的密钥**/
	private String decryptKey = "";
	/***关闭按钮**/
	private ImageView closeView;
	/**绑定手机成功的提示信息*/
	TextView tipView;
	
	
	/**
	 * The context must be an Activity because it is cast here; the whole view is built and the tip
	 * lookup is sent during construction, before show().
	 */
	public BindPhoneDialog(Context context) {
		super(context, R.style.dialog_tran);
		activity = (Activity)context;
		initView();
	}
	
	/**
	 * Appends the mobile number and two fixed identifiers to the configured SMS URL, joining with
	 * '?' or '&' depending on whether a query already exists; e.g. base .../sms_send with mobile M
	 * gives .../sms_send?FT_USER_MOBILE=M&FT_USER_SMSFID=3&FT_USER_FRID=1201.
	 */
	private ProtocolRequest buildSendCodeRequest(String mobile){
		 String  url = AppConfig.serverConfig.getSmsUrl();
		 StringBuffer sb = new StringBuffer(url);
			if (-1 == url.indexOf('?'))
				sb.append('?');
			else 
				sb.append('&');
			sb.append("FT_USER_MOBILE="+mobile) //手机号 
				.append("&FT_USER_SMSFID="+3)    //服务标识
				.append("&FT_USER_FRID="+1201);  //平台标识
			return new ProtocolRequest(sb.toString(),ProtocolType.SMS_DOWN_PARSER);
	}
	
	private ProtocolRequest buildBindRequest(String code){
		// The bind page sits beside the SMS send page (smsApi/sms_send) on the configured server.
		String smsUrl = AppConfig.serverConfig.getSmsUrl();
		// Keeps everything up to and including the last '/', so a/b/sms_send becomes a/b/sms_bind;
		// with no slash, lastIndexOf gives -1 and the result is just sms_bind.
		String url = smsUrl.substring(0, smsUrl.lastIndexOf('/') + 1) + "sms_bind";
		StringBuffer sb = new StringBuffer(url);
		if(-1 == url.indexOf('?'))
			sb.append('?');
		else
			sb.append('&');
		// Uses the stored phone, the number the code was sent to, not whatever is in the input
		// now.
		sb.append("FT_USER_ID=" + AppConfig.getUserId())
		  .append("&FT_USER_MOBILE="+phone)
		  .append("&FT_USER_CHECKCODE="+code);//验证码
		return new ProtocolRequest(sb.toString(),ProtocolType.SMS_DOWN_PARSER);
	}
	
	private void initView() {
		View layout = LayoutInflater.
			from(getContext()).inflate(R.layout.mb_bind_phone_dialog, null);
		LinearLayout bglayout =(LinearLayout) layout.findViewById(R.id.bglayout);
		
		Configuration mConfiguration = getContext().getResources().getConfiguration(); //获取设置的配置信息
	    int ori = mConfiguration.orientation; //获取屏幕方向	
	    // In landscape the card takes the full screen width and is centred inside its FrameLayout
	    // parent; portrait keeps the layout's own parameters.
	    if(ori == Configuration.ORIENTATION_LANDSCAPE){//横屏
	    	int w = (int)ScreenUtil.screenWidth;//获取窗口宽度
	        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(w,FrameLayout.LayoutParams.WRAP_CONTENT);
	        flp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
	        bglayout.setLayoutParams(flp);
	    }
	    
		// The window sits at the bottom of the screen and closes on a tap outside it.
		getWindow().setGravity(Gravity.BOTTOM);
		setCanceledOnTouchOutside(true);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		
		
		// These lookups depend on setContentView above and must stay below it.
		okButton = (Button)findViewById(R.id.button_ok);
		okButton.setOnClickListener(this);
		cancelButton = (Button)findViewById(R.id.button_cancel);
		cancelButton.setOnClickListener(this);
		sendButton = (Button)findViewById(R.id.button_send);
		sendButton.setOnClickListener(this);
		phoneInput = (EditText)findViewById(R.id.input_phone);
		codeInput = (EditText)findViewById(R.id.input_code);
		closeView = (ImageView)findViewById(R.id.close);
		closeView.setOnClickListener(this);
		tipView = (TextView)findViewById(R.id.giveCornTip);
		// Fetches the SysConfigInfo entry msgWhenBindMobileSuccess with function id 100 and JSON
		// parsing; BindPhoneNetErrorTask ignores failures of id 100, so a failed lookup just
		// leaves the tip view as laid out.
		BaseRequest request = new BaseRequest(100);
		request.putQueryParam("tname","SysConfigInfo");
		request.putQueryParam("sysConfigInfoKey","msgWhenBindMobileSuccess");
		request.setParseMode(ProtocolType.PROTOCOL_JSON_PARSRE);
		request.setWeakListener(this);
		request.execute();
	}
	
	/**
	 * Synchronized with stopCountdown, which runs on the timer thread while this runs on the UI
	 * thread. A call while a timer exists does nothing; each new start resets countdown to 60,
	 * with the first tick one second later.
	 */
	final synchronized void startCountdown() 
	{
		if (timer == null) {
			countdown = 60;
			timer = new Timer();
			timerTask = new CountdownTask();
			timer.scheduleAtFixedRate(timerTask, 1000, 1000);
		}
	}
	
	/**
	 * 针对短信验证，选择合适的通信目的地和密钥
	 */
	final void startSmsVerify(){
		// The code pattern is kept for onCodeReceived to pull the code out of an SMS. The text
		// pattern depends on AppConfig.smsRouteType: 1 and 2 pick the B and C variants, and any
		// other value keeps the default.
		decryptKey = AppConfig.serverConfig.getSmsCodePattern();
		verifyUrl = AppConfig.serverConfig.getSmsTextPattern();
		if(AppConfig.smsRouteType == 1){
			verifyUrl = AppConfig.serverConfig.getSmsTextPatternB();
		}else if(AppConfig.smsRouteType == 2){
			verifyUrl = AppConfig.serverConfig.getSmsTextPatternC();
		}
		// A repeated send stops the earlier listening before starting again.
		if(authHelper != null){
			authHelper.stopListening(activity);
		}
		authHelper = SmsCodeMonitor.getInstance();
		authHelper.startListening(activity, "", verifyUrl, this);
	}
	
	private synchronized void stopCountdown() 
	{
		// Cancelling and nulling the timer lets a later startCountdown create a fresh one.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	private void releaseAuthHelper(){
		if(authHelper != null){
			authHelper.stopListening(activity);
		}
	}
	
	public String getPhone() {
		return phone;
	}

	/**
	 * Runs on the Timer thread once a second and only posts UI work. It reads countdown here while
	 * CountdownTickTask decrements it on the UI thread, which is why that field is volatile.
	 */
	class CountdownTask extends TimerTask 
	{
		/**
		 * Gives the posted tick and end tasks access to the outer dialog.
		 */
		final BindPhoneDialog dialog = BindPhoneDialog.this;

		public CountdownTask() {
		}

		@Override
		public void run() {
			// While countdown is 60 down to 0, each tick shows the remaining seconds. Once the UI
			// thread has taken it below 0, the end task restores the send button and the timer is
			// cancelled from inside its own task.
			if (countdown >= 0) {
				activity.runOnUiThread(new CountdownTickTask(this));
			}
			else {
				activity.runOnUiThread(new CountdownEndTask(this));
				stopCountdown();
			}
		}
	}

	@Override
	public void onFailure(int status, String msg, String method) {
	}

	@Override
	public boolean shouldListen() {
		return true;
	}
	
	public Boolean isBindSuccess(){
		return bindSuccess;
	}

	@Override
	public void onCodeReceived(String mobile, String msg) {
		// If no code can be extracted, the monitor keeps listening for another SMS. A found code
		// only fills the input, and the user still presses OK to bind.
		String code = StringUtil.extractCode(msg, decryptKey);
		if(code != null && code.length() > 0){
			activity.runOnUiThread(new BindPhoneFillCodeTask(this,code));
			releaseAuthHelper();
		}
	}
	
	/**
	 * 关闭Dialog，并隐藏输入法、停止短信监听
	 */
	@Override
	public void dismiss(){
		// Hides the keyboard and stops the SMS listener before super.dismiss, so closing through
		// OK success, cancel or the close icon releases the monitor.
		SystemUtil.hideKeyboard(getContext(), getCurrentFocus());
		releaseAuthHelper();
		super.dismiss();
	}

	@Override
	public void error(BaseRequest request) {
		// Network errors and a missing connection take the same path.
		notNetConnection(request);
	}

	@Override
	public void finish(BaseRequest request) {
	}

	@Override
	public void handleData(BaseRequest request, ProtocolElement p) {
		// An ApiResult is treated as the send-code outcome and a TextNode as the tip text; any
		// other element is ignored. Both are posted to the UI thread because the tasks touch
		// views.
		if(p == null) return;
		if(p instanceof ApiResult){
			final ApiResult auth = (ApiResult)p;
			activity.runOnUiThread(new BindPhoneResultTask(this,auth));
		}else if(p instanceof TextNode){
			final TextNode textNode = (TextNode)p;
			activity.runOnUiThread(new BindPhoneTipTask(this,textNode));
		}
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	@Override
	public void notNetConnection(BaseRequest request) {
		activity.runOnUiThread(new BindPhoneNetErrorTask(this,request));
	}

	@Override
	public void onClick(View v) {
		if(v == sendButton){
			String phoneNumber = phoneInput.getText().toString().trim();
			// Only a number that passes StringUtil.isPhoneNumber is sent.
			if(StringUtil.isPhoneNumber(phoneNumber)){
				
				// Stays disabled until the reply. On failure, BindPhoneResultTask or
				// BindPhoneNetErrorTask re-enables it; on success the countdown keeps it disabled
				// until the end task runs.
				sendButton.setClickable(false);	
				
				// Stored for buildBindRequest and for the OK check below.
				phone = phoneNumber;
				ProtocolRequest request = buildSendCodeRequest(phoneNumber);
				request.setWeakListener(this);
				request.execute();
			}else{
				ToastUtil.showLongToast(activity, activity.getString(R.string.bindphonedialog_1));
			}
		}else if(v == okButton){
			//点击确定后的操作
			String code = codeInput.getText().toString().trim();
			// Checks the stored phone, so OK shows the number prompt until a code has been
			// requested for a valid number.
			if(!StringUtil.isPhoneNumber(phone)){
				ToastUtil.showLongToast(activity, activity.getString(R.string.bindphonedialog_1));
			}else if(!StringUtil.isCheckCode(code)){
				ToastUtil.showLongToast(activity, activity.getString(R.string.bindphonedialog_2));
			}else{
				ProtocolRequest request = buildBindRequest(code);
				// A separate listener keeps the bind reply from being handled as a send-code
				// reply. Held strongly: nothing else refers to it.
				request.setListener(new BindPhoneSmsCallback(this), true);
				request.execute();
			}
		}else if(v == cancelButton || v==closeView){
			//点击取消后的操作
			dismiss();
		}
	}
}
