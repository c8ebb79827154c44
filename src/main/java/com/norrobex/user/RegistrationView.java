/*
 * Registration form with a user name, a password, a repeated password and a small arithmetic
 * question. Each field is checked when it loses focus, through the four focus listener classes.
 * Submit runs the same checks again in order, and only then asks the activity for a registration
 * request, with this view as its DataListener. Callbacks post RegisterResultTask and
 * HideRegisterLoadingTask to the UI thread. The last valid name and password are held in fields
 * that the validators fill in.
 */
package com.norrobex.user;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.overseas.R;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.stat.StatReporter;
import com.norrobex.util.SystemUtil;
import com.norrobex.util.ToastUtil;
import com.norrobex.view.LoadingView;
import com.norrobex.view.TopView;

import java.io.UnsupportedEncodingException;
import java.util.Random;

public class RegistrationView extends RelativeLayout implements View.OnClickListener, DataListener {

	UserLoginActivity activity = null;
	private LayoutInflater inflater = null;
	private EditText nameEdit;
	private EditText password1Edit;
	private EditText password2Edit;
	private EditText codeEdit;
	private TextView codeText;
	private View changeCodesView;
	private Button submitButton;
	private TextView nameTip;
	private TextView passwordTip;
	private TextView codeTip;
	private Random random = new Random();
	/**
	 * num1, num2 and operator hold the current question. generateCode sets them and validateCode
	 * checks the answer against them.
	 */
	private int num1;
	private int num2;
	LoadingView loadingView = null;
	public TopView topView = null;
	private View pwdShowLayout ;
	private ImageView pwdShowIcon;
	private Operator operator;
	private static enum Operator {
		Addition, subtraction
	}

	public RegistrationView(UserLoginActivity activity) {
		super(activity);
		this.activity = activity;
		// initViews must run before generateCode, because generateCode writes to codeText.
		initViews();
		generateCode();
	}

	/**
	 * Hidden tips use INVISIBLE, not GONE, so the form layout does not shift. The text is always
	 * replaced, even when the tip is hidden.
	 */
	private void showTip(TextView tip, boolean show, String text) {
		if (tip != null) {
			if (show)
				tip.setVisibility(View.VISIBLE);
			else
				tip.setVisibility(View.INVISIBLE);
			// The added leading "*" is colored opaque red over the span from 0 to 1.
			SpannableString sp = new SpannableString("*" + text);
			sp.setSpan(new ForegroundColorSpan(0xffff0000), 0, 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tip.setText(sp);
		}
	}
	
	//是否全为数字
	private boolean isAllDigits(String str){
		return str.matches("\\d+");
	}
	
	
	//添加非法字符验证
	private boolean isValidName(String str){
		// Only 5 to 16 ASCII letters or digits pass, so "user01" passes, while "ab" and "user_1"
		// fail.
		return str.matches("[A-Za-z0-9]{5,16}");
	}
	
	// 名字验证
	private String name = "";
	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * initViews attaches it.
	 */
	private View.OnFocusChangeListener nameFocusListener = new NameFocusListener(
			this);

	/**
	 * name is cleared first and set again only when every check passes. After a failed check it is
	 * therefore "".
	 */
	final boolean validateName() {
		name = "";
		String input = "";
		if (nameEdit.getText() != null)
			input = nameEdit.getText().toString().trim();
		int len = input.length();
		if (input.equals("")) {
			showTip(nameTip, true, activity
					.getString(R.string.registrationview_10));
			return false;
		} else if(isAllDigits(input) || !isValidName(input)){
			showTip(nameTip, true, activity
					.getString(R.string.registrationview_11));
			return false;
		} else if (len < 5 || len > 16) {
			showTip(nameTip, true, activity
					.getString(R.string.registrationview_12));
			return false;
		}
		name = input;
		showTip(nameTip, false, "");
		return true;
	}

	/**
	 * Counts the input's GBK bytes by decoding them as ISO8859_1, which gives one character per
	 * byte. For example, "abc123" gives 6. It returns false for 0 bytes, for more than 50, and
	 * when the encoding is not supported.
	 */
	private boolean isValidGbkLength(String gbkStr) {
		int sj_len;
		try {
			String he = new String(gbkStr.getBytes("GBK"), "ISO8859_1");
			sj_len = he.length();
			if (sj_len <= 0 || sj_len > 50) { // 非法长度 或者为 0
				return false;
			} else {
				return true;
			}
		} catch (UnsupportedEncodingException exp) {
			exp.printStackTrace();
		}
		return false;// 转换错误
	}

	private boolean isValidPassword(String str){
		return str.matches("[A-Za-z0-9]{6,30}");
	}
	
	// 密码验证
	private String password = "";
	private View.OnFocusChangeListener passwordFocusListener = new Password1FocusListener(
			this);

	/**
	 * The checks run in order: empty, byte length, then 6 to 30 ASCII letters or digits. The first
	 * failure sets the tip and leaves password as "".
	 */
	final boolean validatePassword() {
		password = "";
		String input = "";
		if (password1Edit.getText() != null)
			input = password1Edit.getText().toString().trim();
		int len = input.length();
		if (input.equals("")) {
			showTip(passwordTip, true, activity
					.getString(R.string.registrationview_13));
			return false;
		}
		
		if(!isValidGbkLength(input)){
			showTip(passwordTip, true, activity
					.getString(R.string.registrationview_14));
			return false;
		}

		// "abc12" fails here because it has only 5 characters, and "abc123" passes.
		if ( len > 30 || len < 6 || !isValidPassword(input)) {
			showTip(passwordTip, true, activity
					.getString(R.string.error_password));
			return false;
		}
		password = input;
		showTip(passwordTip, false, "");
		return true;
	}

	// 密码确认验证
	private View.OnFocusChangeListener password2FocusListener = new Password2FocusListener(
			this);

	/**
	 * Both fields are compared after trimming. An empty first password returns false without
	 * changing the tip.
	 */
	final boolean validatePasswordConfirm() {
		String password1 = "";
		if (password1Edit.getText() != null)
			password1 = password1Edit.getText().toString().trim();
		String password2 = "";
		if (password2Edit.getText() != null)
			password2 = password2Edit.getText().toString().trim();
		if (password1.equals("")) {
			return false;
		} else if (!password1.equals(password2)) {
			showTip(passwordTip, true, activity
					.getString(R.string.change_pw_re_error));
			return false;
		} else {
			showTip(passwordTip, false, "");
			return true;
		}
	}

	// 验证码验证
	private View.OnFocusChangeListener codeFocusListener = new CodeFocusListener(
			this);

	/**
	 * An empty answer shows the tip. Otherwise the number is checked against the current question.
	 */
	final boolean validateCode() {
		String answer = "";
		if (codeEdit.getText() != null)
			answer = codeEdit.getText().toString().trim();
		if (answer.equals("")) {
			showTip(codeTip, true, activity
					.getString(R.string.registrationview_15));
			return false;
		}
		int result = Integer.valueOf(answer);
		if (operator == Operator.Addition) {
			if (num1 + num2 != result) {
				// A wrong answer hides the tip and returns false, and the submit path then shows
				// its own toast.
				showTip(codeTip, false, "");
				return false;
			}
		} else if (operator == Operator.subtraction) {
			if (num1 - num2 != result) {
				showTip(codeTip, false, "");
				return false;
			}
		}
		showTip(codeTip, false, "");
		return true;
	}

	/**
	 * Both numbers are drawn from 0 to 9. An even num1 gives an addition question and an odd num1
	 * gives a subtraction question.
	 */
	private void generateCode() {
		num1 = random.nextInt(10);
		num2 = random.nextInt(10);
		operator = num1 % 2 == 0 ? Operator.Addition : Operator.subtraction;
		// Subtraction swaps the numbers so the answer is never negative. For example, 3 and 7
		// become "7-3=?", with answer 4.
		if (operator == Operator.subtraction && num1 < num2) {
			int temp = num1;
			num1 = num2;
			num2 = temp;
		}
		codeText.setText(String.valueOf(num1)
				+ (operator == Operator.Addition ? "+" : "-") + String.valueOf(num2) + "=?");
	}

	// 提交注册
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		// On submit, the name is checked first, then the password and its confirmation, then the
		// question. A failed name check relies on its tip and shows no toast.
		if (vid == R.id.submit) {
			if (validateName()) {
				// The && skips the match check when the password itself is invalid.
				if (validatePassword() && validatePasswordConfirm()) {
					if (!validateCode()) {
						ToastUtil.showToast(activity,
								R.string.registrationview_18,
								Toast.LENGTH_SHORT);
						return;
					}
					loadingView.setVisibility(View.VISIBLE);
					// The request gets an empty third argument, and its results come back through
					// this view's DataListener methods.
					activity.getRegisterRequest(name,password, "", this);
					StatReporter.countEvent("userlogin_registration");
				} else {
					ToastUtil.showToast(activity,
							R.string.registrationview_17, Toast.LENGTH_SHORT);
				}
			}
		} else if (vid == R.id.change_codes) {
			generateCode();
		} else if (v == topView.getLeftLayout()) {
			SystemUtil.hideKeyboard(activity);
			activity.setContentViewType(UserLoginActivity.LoginViewType.USERLOGIN);
		} else if (v == pwdShowLayout) {
			// Any transformation other than HideReturnsTransformationMethod counts as hidden, so
			// the first tap shows both password fields in plain text.
			if (!(password1Edit.getTransformationMethod() instanceof HideReturnsTransformationMethod)) {
				pwdShowIcon.setImageResource(R.drawable.mb_pwd_show);
				password1Edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				// After each switch, the cursor is put back at the end of the text.
				password1Edit.setSelection(password1Edit.getText().toString().length());
				password2Edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				password2Edit.setSelection(password2Edit.getText().toString().length());
			} else {
				pwdShowIcon.setImageResource(R.drawable.mb_pwd_hide);
				password1Edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				password1Edit.setSelection(password1Edit.getText().toString().length());
				password2Edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				password2Edit.setSelection(password2Edit.getText().toString().length());
			}
		}
	}

	/**
	 * Clears both passwords and the answer but keeps the name, then hides the loading indicator
	 * and asks a new question.
	 */
	public void reset() {
		password1Edit.setText("");
		password2Edit.setText("");
		codeEdit.setText("");
		loadingView.setVisibility(View.GONE);
		generateCode();
	}

	public void initViews() {
		inflater = LayoutInflater.from(activity);

		View view = inflater.inflate(R.layout.mb_user_registration_view, this);
		topView = (TopView) view.findViewById(R.id.topview);
		topView.getLeftLayout().setOnClickListener(this);
		topView.setBackTitleRes(R.string.userlogin_phonelogin2);
		nameEdit = (EditText) view.findViewById(R.id.input_name);
		password1Edit = (EditText) view.findViewById(R.id.input_password_1);
		password2Edit = (EditText) view.findViewById(R.id.input_password_2);
		codeEdit = (EditText) view
				.findViewById(R.id.input_authentication_codes);
		codeText = (TextView) view.findViewById(R.id.code);
		changeCodesView = view.findViewById(R.id.change_codes);
		submitButton = (Button) view.findViewById(R.id.submit);
		nameTip = (TextView) view.findViewById(R.id.name_tip);
		passwordTip = (TextView) view.findViewById(R.id.password1_tip);
		codeTip = (TextView) view.findViewById(R.id.codes_tip);
		loadingView = (LoadingView)view.findViewById(R.id.progressbarview);
		pwdShowIcon = (ImageView)view.findViewById(R.id.pwd_show);
		pwdShowLayout = view.findViewById(R.id.pwd_show_ly);
		pwdShowLayout.setOnClickListener(this);// 显示或隐藏密码事件
		submitButton.setOnClickListener(this);
		changeCodesView.setOnClickListener(this);
		nameEdit.setOnFocusChangeListener(nameFocusListener);
		password1Edit.setOnFocusChangeListener(passwordFocusListener);
		password2Edit.setOnFocusChangeListener(password2FocusListener);
		codeEdit.setOnFocusChangeListener(codeFocusListener);
	}

	/**
	 * Touches on the form's background close the keyboard and are consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		SystemUtil.hideKeyboard(activity);
		return true;
	}

	@Override
	public void error(BaseRequest request) {
	}

	@Override
	public void finish(BaseRequest request) {
		// The loading indicator is hidden on the UI thread whenever a request finishes.
		activity.runOnUiThread(new HideRegisterLoadingTask(this));
	}

	@Override
	public void handleData(BaseRequest request, ProtocolElement element) {
		// Each answer element is handled on the UI thread by a new RegisterResultTask.
		activity.runOnUiThread(new RegisterResultTask(this, element));
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	@Override
	public void notNetConnection(BaseRequest request) {
	}

	//显示用户名已存在
	final void showRegisterError(String msg) {
		if (msg == null)
			return;
		// The tip and toast appear only when the message contains "100" but not "101". A null
		// message does nothing.
		if(-1 == msg.indexOf("101") && -1 != msg.indexOf("100")){
			if(msg.length()>4){
				msg = msg.substring(4);
			}
			showTip(nameTip, true, activity.getString(R.string.registrationview_19));
			ToastUtil.showToast(activity, R.string.registrationview_19,
					Toast.LENGTH_SHORT);
		}
	}
}
