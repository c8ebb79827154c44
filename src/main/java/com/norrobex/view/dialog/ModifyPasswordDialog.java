/*
 * Bottom dialog for changing the password. OK runs its checks in a fixed order: old password not
 * empty, length and non-empty fields, format, then a match with the confirmation. Only after all
 * of these pass, and a network is present, does it send a CHANGE_PW request to the pass-change
 * URL. The dialog is its own DataListener. handleData posts each AccountResponse as a
 * PasswordResultTask on the UI thread, and that task reads newPwdEdit and activity. show resets
 * the fields and hides the old-password row for one stored password value.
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
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.net.NetworkUtil;
import com.norrobex.net.ProtocolRequest;
import com.norrobex.net.RequestManager;
import com.norrobex.overseas.R;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.messages.AccountResponse;
import com.norrobex.util.ScreenUtil;
import com.norrobex.util.SystemUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ModifyPasswordDialog extends Dialog implements
		View.OnClickListener, DataListener {

	private Button okButton = null;
	private Button cancelButton = null;
	/**
	 * Package-private, so PasswordResultTask can read it for strings.
	 */
	Activity activity = null;
	private EditText oldPwdEdit, newPwdCheckEdit;
	/**
	 * Package-private, so PasswordResultTask can read the new password from it after the server
	 * answers.
	 */
	EditText newPwdEdit;

	public ModifyPasswordDialog(Context context) {
		super(context, R.style.dialog_tran);
		this.activity = (Activity) context;
		initView();
	}

	/**
	 * Counts GBK bytes: the bytes are turned back into a string one char per byte, so the length
	 * equals the byte count. "abc123" gives 6, and a CJK character adds 2. Lengths 1 to 50 pass;
	 * an empty string or an encoding error returns false.
	 */
	public static boolean isLengthValid(String content) {
		int length;
		try {
			byte[] gbkBytes = content.getBytes("GBK");
			String usNameStr = new String(gbkBytes, "ISO8859_1");
			length = usNameStr.length();
			if (length <= 0 || length > 50) {
				return false;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * matches needs the whole string to fit, so only 6 to 30 ASCII letters and digits pass:
	 * "abc123" passes, while "abc12" (five chars) and "abc_123" (underscore) fail.
	 */
	public static boolean isPasswordFormatValid(String content) {
		boolean result = true;
		String format = "[A-Za-z0-9]{6,30}";
		result = content.matches(format);
		return result;

	}

	public void initView() {
		View ll = LayoutInflater.from(getContext())
				.inflate(R.layout.mb_modify_password_dialog, null);
		LinearLayout bgLayout = (LinearLayout) ll.findViewById(R.id.bglayout);
		Configuration con = getContext().getResources().getConfiguration();
		if (con.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			int ww = (int) ScreenUtil.dialogWidth;
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ww,
					LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			bgLayout.setLayoutParams(lp);
		}

		getWindow().setGravity(Gravity.BOTTOM);
		setCanceledOnTouchOutside(true);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(ll);
		LayoutParams params = this.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		okButton = (Button) findViewById(R.id.button_ok);
		cancelButton = (Button) findViewById(R.id.button_cancel);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		oldPwdEdit = (EditText) findViewById(R.id.oldpwd_edit);
		newPwdEdit = (EditText) findViewById(R.id.newpwd_edit);
		newPwdCheckEdit = (EditText) findViewById(R.id.newpwd_editcheck);
	}

	@Override
	public void dismiss() {

		SystemUtil.hideKeyboard(getContext(), getCurrentFocus());
		super.dismiss();

	}

	@Override
	public void onClick(View view) {
		if (view == okButton) {
			String oldPwd = oldPwdEdit.getText().toString().trim();
			String newPwd = newPwdEdit.getText().toString().trim();
			String newPwdCheck = newPwdCheckEdit.getText().toString().trim();

			//修改密码的时候旧密码不能为空
			if (oldPwd.equals("")) {
				Toast.makeText(getContext(), getContext().getString(R.string.modifynicknamedialog_2),
						Toast.LENGTH_SHORT).show();
				return;
			}

			//验证密码长度
			if (!isLengthValid(newPwd) || newPwd.equals("")
					|| newPwdCheck.equals("")) {
				Toast.makeText(getContext(), getContext().getString(R.string.phoneregistercodeview_2),
						Toast.LENGTH_SHORT).show();
				return;
			}

			//验证密码格式是否正确
			if (!isPasswordFormatValid(newPwd)) {
				Toast.makeText(getContext(),
						getContext().getString(R.string.phoneregistercodeview_4),
						Toast.LENGTH_SHORT).show();
				return;
			}

			// Reached only with both new fields non-empty, since the length check already returned
			// on empty ones; a mismatch stops here.
			if (!newPwd.equals(newPwdCheck) && !newPwdCheck.equals("")) {
				Toast.makeText(getContext(), R.string.modifynicknamedialog_3,
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (newPwd.equals(newPwdCheck) && !newPwdCheck.equals("")) {
				SystemUtil.hideKeyboard(activity);

				/** 判断网络还是否通 ** */
				int netType = NetworkUtil.getNetworkType(activity);
				if (netType == -1) {
					Toast.makeText(getContext(), R.string.net_error_tip,
							Toast.LENGTH_SHORT).show();
				} else {
					// A URL without '?' gets '?' before the parameters, and one that already has a
					// query gets '&'. For example, base?a=1 becomes base?a=1&FT_USER_GGID=...
					String url = AppConfig.urlProvider.getPassChangeUrl();
					StringBuffer sb = new StringBuffer(url);
					if (-1 == url.indexOf('?')) {
						sb.append('?');
					} else {
						sb.append('&');
					}
					sb.append("FT_USER_GGID=" + AppConfig.getUserId())
							.append("&FT_USER_OLDPASS=")
							.append(URLEncoder.encode(oldPwd))
							.append("&FT_USER_NEWPASS=")
							.append(URLEncoder.encode(newPwd));
					ProtocolRequest request = new ProtocolRequest(
							sb.toString(), ProtocolType.CHANGE_PW);
					// The response comes back through handleData below, which sends it to the UI
					// thread.
					request.setWeakListener(this);
					RequestManager.getInstance().execute(request);
				}
			}

		} else if (view == cancelButton) {
			// Removes any focus-change listeners before closing, so none fire while the dialog is
			// torn down.
			if (oldPwdEdit != null) {
				oldPwdEdit.setOnFocusChangeListener(null);
			}

			if (newPwdEdit != null) {
				newPwdEdit.setOnFocusChangeListener(null);
			}

			if (newPwdCheckEdit != null) {
				newPwdCheckEdit.setOnFocusChangeListener(null);
			}
			SystemUtil.hideKeyboard(activity);
			dismiss();
		}
	}

	@Override
	public void show() {
		super.show();
		// When the stored password is the literal "norrobex", the old field is filled with it and
		// its row and divider are hidden, so the user only types the new password.
		if (AppConfig.password.equals("norrobex")) {
			oldPwdEdit.setText("norrobex");
			LinearLayout view1 = (LinearLayout) findViewById(R.id.oldpwd);
			ImageView view2 = (ImageView) findViewById(R.id.oldpwd_edit_line);
			view1.setVisibility(View.GONE);
			view2.setVisibility(View.GONE);
		} else {
			oldPwdEdit.setText("");
			LinearLayout view1 = (LinearLayout) findViewById(R.id.oldpwd);
			ImageView view2 = (ImageView) findViewById(R.id.oldpwd_edit_line);
			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.VISIBLE);
		}
		// The new-password fields are cleared on every show, so nothing from an earlier attempt is
		// kept.
		newPwdEdit.setText("");
		newPwdCheckEdit.setText("");
		newPwdEdit.clearFocus();
		newPwdCheckEdit.clearFocus();
	}

	/**
	 * Error, finish and notNetConnection do nothing, so a failed request leaves the dialog open
	 * with no message.
	 */
	@Override
	public void error(BaseRequest request) {

	}

	@Override
	public void finish(BaseRequest request) {

	}

	@Override
	public void handleData(BaseRequest request, ProtocolElement element) {
		if (null != element) {
			if (element instanceof AccountResponse) {
				// runOnUiThread is needed because the task shows toasts and dismisses the dialog;
				// only a non-null AccountResponse is handled.
				activity.runOnUiThread(new PasswordResultTask(this, element));
			}
		}
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	@Override
	public void notNetConnection(BaseRequest request) {

	}

}
