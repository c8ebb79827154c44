/*
 * Screen for starting password recovery by phone. It validates the typed number, asks for
 * confirmation when the number differs from the stored user phone, and then sends an SMS request
 * and shows a loading view. The view registers itself as the request's weak listener. Each network
 * callback posts a small Runnable through runOnUiThread, which shows a toast, hides the loading
 * view or passes the reply to FindPWResponseTask. When the CALL_PHONE permission is held, the view
 * can also dial the number in R.string.norrobex_phone.
 */
package com.norrobex.user;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.net.ProtocolRequest;
import com.norrobex.net.RequestManager;
import com.norrobex.overseas.R;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.util.StringUtil;
import com.norrobex.util.SystemUtil;
import com.norrobex.view.LoadingView;
import com.norrobex.view.TopView;

public class FindPwPhoneView extends LinearLayout implements android.view.View.OnClickListener, DataListener {

    FindPWActivity activity;
    EditText phoneEdit;
    private Button codeButton;
    LoadingView loadingView;
    public TopView topView;
    private Button callButton;
    /**
     * Chooses the layout in inflateLayout; the constructor sets it to 1 before inflating, so that
     * branch is taken.
     */
    private int mode;
    private Resources resources;

    public FindPwPhoneView(FindPWActivity activity) {
        super(activity);
        this.activity = activity;
        mode = 1;
        resources = activity.getResources();
        inflateLayout();
    }

    @SuppressWarnings("deprecation")
    private void inflateLayout() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = null;
        // Only the mode 1 layout has the call button wired; in the other branch callButton stays
        // null.
        if (mode == 1) {
            view = inflater.inflate(R.layout.mb_get_pw2_view, this);
            topView = (TopView) view.findViewById(R.id.topView);
            callButton = (Button) view.findViewById(R.id.call_tel_button);
            callButton.setOnClickListener(this);
            codeButton = (Button) view.findViewById(R.id.get_code_button);
            codeButton.setOnClickListener(this);
            phoneEdit = (EditText) view.findViewById(R.id.get_pw_phone);
            loadingView = (LoadingView) view.findViewById(R.id.progressbarview);
            setupTopView(view);
        } else {
            view = inflater.inflate(R.layout.mb_get_pw_view, this);
            codeButton = (Button) view.findViewById(R.id.get_code_button);
            topView = (TopView) view.findViewById(R.id.topView);
            codeButton.setOnClickListener(this);
            phoneEdit = (EditText) view.findViewById(R.id.get_pw_phone);
            loadingView = (LoadingView) view.findViewById(R.id.progressbarview);
            setupTopView(view);
        }
    }

    private void setupTopView(View view) {
        topView.setBackTitleRes(R.string.personitem7);
        // 8 is the value of View.GONE, so the right side of the top bar is hidden.
        topView.setRightVisibility(8);
        topView.getLeftLayout().setOnClickListener(this);
    }

    @SuppressWarnings("deprecation")
    public ProtocolRequest buildSmsRequest(String mobile, int smsFid, String userType) {
        String smsUrl = AppConfig.serverConfig.getSmsUrl();
        StringBuffer url = new StringBuffer(smsUrl);
        if (-1 == smsUrl.indexOf('?'))
            url.append('?');
        else
            url.append('&');
        url = url.append((new StringBuilder("FT_USER_MOBILE=")).append(mobile).toString()).append((new StringBuilder("&FT_USER_SMSFID=")).append(smsFid).toString()).append("&FT_USER_FRID=1201").append((new StringBuilder("&FT_USER_TYPE=")).append(userType).toString());
        ProtocolRequest request = new ProtocolRequest(url.toString(), ProtocolType.SMS_DOWN_PARSER);
        // Weak registration routes the error, finish, handleData and notNetConnection callbacks
        // back to this view.
        request.setWeakListener(this);
        return request;
    }

    /**
     * Each callback below only posts to runOnUiThread, so all widget changes happen on the UI
     * thread.
     */
    public void error(BaseRequest request) {
        activity.runOnUiThread(new FindPWErrorToastTask(this));
    }

    public void finish(BaseRequest request) {
        activity.runOnUiThread(new HideFindPwPhoneLoadingTask(this));
    }

    public void handleData(BaseRequest request, ProtocolElement protocolObj) {
        activity.runOnUiThread(new FindPWResponseTask(this, protocolObj));
    }

    public boolean isRecycle() {
        return false;
    }

    public void notNetConnection(BaseRequest request) {
        activity.runOnUiThread(new FindPWNetErrorTask(this));
    }

    @SuppressWarnings("deprecation")
    public void onClick(View view) {
        int viewId = view.getId();
        // The back layout is matched by reference before the id checks.
        if (view == topView.getLeftLayout()) {
            activity.goBack();
        } else if (viewId == R.id.get_code_button) {
            SystemUtil.hideKeyboard(activity);
            String phone = phoneEdit.getText().toString().trim();
            int length = phone.length();
            // Accepts only a numeric string of exactly 11 characters; a ten-digit entry falls
            // through to the toast below.
            if (StringUtil.isNumeric(phone) && length == 11) {
                // A number that differs from AppConfig.userPhone goes through the confirmation
                // dialog first. This includes the case where that field is null, since
                // equals(null) is false. The dialog's listener sends the same request.
                if (!phone.equals(AppConfig.userPhone)) {
                    activity.showTipDialog(new FindPWDialogListener(this, phone), 0, null, activity.getString(R.string.find_tips), activity.getString(R.string.tip_title), activity.getString(R.string.allow), activity.getString(R.string.cancel), "", "");
                } else {
                    ProtocolRequest request = buildSmsRequest(phone, 5, "find");
                    RequestManager.getInstance().execute(request);
                    // The finish callback hides it again.
                    loadingView.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(activity, activity.getString(R.string.getpwview_1), Toast.LENGTH_SHORT).show();
            }
        } else if (viewId == R.id.call_tel_button) {
            // Without the CALL_PHONE permission, a tip dialog with id -2090 is shown instead of
            // dialing.
            if (SystemUtil.hasPermission("android.permission.CALL_PHONE", activity)) {
                // The action string assembles to android.intent.action.CALL, and the tel: URI uses
                // the number from norrobex_phone.
                Intent intent = new Intent((new StringBuilder("android.intent.action.")).append("CALL").toString(), Uri.parse((new StringBuilder("tel:")).append(activity.getString(R.string.norrobex_phone)).toString()));
                activity.startActivity(intent);
            } else {
                String tip = getResources().getString(R.string.getpwview_2);
                activity.showTipDialog(-2090, null, tip, activity.getString(R.string.tip_title), activity.getString(R.string.sure), activity.getString(R.string.cancel), "", "");
            }
        }
    }
}
