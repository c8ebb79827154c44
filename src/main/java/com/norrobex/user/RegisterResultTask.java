/*
 * Handles registration-related answers on the UI thread. A registration answer whose message
 * contains "100" starts the follow-up info request, logs the user in and shows a success toast.
 * Any other registration message is shown as a toast, and a user-exists check is passed to the
 * view's error display. An action answer with funId 4479 and flag 1 stores the returned token and
 * goes back to the account page.
 */
package com.norrobex.user;

import android.view.View;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.PageNavigator;
import com.norrobex.overseas.R;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.messages.AccountResponse;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.ActionResponse;
import com.norrobex.setting2.UserInfoStore;
import com.norrobex.util.ToastUtil;

/**
 * 注册结果的相应处理
 * 
 */
class RegisterResultTask implements Runnable {
	final RegistrationView owner;
	private final ProtocolElement element;

	RegisterResultTask(RegistrationView owner, ProtocolElement element) {
		this.owner = owner;
		this.element = element;
	}

	@Override
	public void run() {
		if (element != null && element instanceof AccountResponse) {
			AccountResponse regResponse = (AccountResponse) element;
			// The answer's host decides the case. Registration results and user-exists checks are
			// handled, and other hosts are ignored.
			if (regResponse.getHost() == ProtocolType.REG_PARSER) {
				String msg = regResponse.getMsg();
				// "100" may appear anywhere in the message for the registration to count as a
				// success.
				if (-1 != msg.indexOf("100")) {
					// 注册成功
					owner.activity
							.postGGinfoRequest(regResponse,
									regResponse.getUserInfo().getUserName(), 4,
									owner).execute();
					owner.activity.loginSuccess(
							regResponse, true);
					Toast.makeText(
							owner.activity,
							R.string.login_success,
							Toast.LENGTH_SHORT).show();
				} else {
					// 注册失败
					msg = msg.substring(4);
					// The toast shows the failure message from index 4 onward.
					ToastUtil.showToast(owner.activity, msg,
							Toast.LENGTH_SHORT);
				}
			} else if (regResponse.getHost() == ProtocolType.CHECK_USER_EXISTS) {
				// The user-exists check leaves the choice of what to show to showRegisterError.
				owner.showRegisterError(regResponse.getMsg());
			}
		} else if(element != null && element instanceof ActionResponse) {
			ActionResponse response = (ActionResponse)element;
			int funid = response.getFunId();
			int flag = response.getFlag();
			String msg= response.getMessage();
			// For action answers the loading indicator is hidden here directly, before the funId
			// is checked.
			owner.loadingView.setVisibility(View.GONE);
			if(funid == 4479) {
				if( 1 ==flag ) {
					// The token is kept in AppConfig.token and also stored in UserInfoStore. The
					// view's context must then be a PageNavigator for the cast on the next line.
					AppConfig.token = response.getToken();
					UserInfoStore.getInstance().setGgToken(AppConfig.token);
					((PageNavigator)owner.getContext()).BackToAccount();	
				}
				else {
					// Any flag other than 1 shows the server message as a toast.
					Toast.makeText(owner.activity, msg, Toast.LENGTH_SHORT).show();
				}
			}
			
			
		}

	}
}
