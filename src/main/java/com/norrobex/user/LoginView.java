/*
 * A login screen view that collects an account and password, offers a drop-down of saved accounts,
 * and starts third-party logins through the Facebook SDK and QQ. All logins are ProtocolRequests
 * to AppConfig.urlProvider's login URL. Results come back through the DataListener methods, which
 * post LoginResultTask, HideProgressTask or ShowNetErrorTask to the UI thread. The saved accounts
 * come from AppConfig.accountList, which is requested on construction when absent and shown
 * through UserIdListAdapter. Package helpers such as the Facebook and QQ listeners use its
 * package-private fields (activity, progressView, openId, facebook) to drive the same progress
 * view and login requests.
 */
package com.norrobex.user;

import android.app.Activity;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.Facebook;
import com.norrobex.AppConfig;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.net.ProtocolRequest;
import com.norrobex.net.RequestManager;
import com.norrobex.overseas.R;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.data.LoginInfo;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.stat.StatReporter;
import com.norrobex.util.ScreenUtil;
import com.norrobex.util.SystemUtil;
import com.norrobex.view.TopView;
import com.jb.login.QqLogin;
import com.tencent.tauth.IUiListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import jb.activity.mbook.settings.AccountSettings;

public class LoginView extends RelativeLayout implements View.OnClickListener, DataListener {
    private LayoutInflater layoutflater;
    private Button okButton;
    private Button phoneOkButton;
    private Button registerButton = null;
    public TopView topView;
    /**
     * Shared busy indicator. It is shown before login requests by this view and its helpers, and
     * hidden by the error and cancel paths.
     */
    View progressView;
    EditText passwordEdit;
    EditText userIdEdit;
    private View userLoginInButton = null;
    private LinearLayout phoneLoginLayout = null;
    UserLoginActivity activity = null;
    /**
     * Set true once initViews has looked up the progress view.
     */
    boolean ready = false;
    private LinearLayout qqLoginLayout = null;
    private ListView userIdList = null;
    private String userId;
    private String password;
    /**
     * Whether the password field currently shows plain text. It starts false and is flipped by the
     * pwd_show clicks.
     */
    private boolean passwordVisible;
    private ImageView pwdShowIcon;
    private ImageView userIdShowIcon;
    private RelativeLayout userIdListContainer = null;
    UserIdListAdapter userIdAdapter = null;
    private LinearLayout facebookLayout;
    /**
     * QQ openid written by QqOpenIdRunnable, then used as the account number of the third-party
     * login.
     */
    String openId;
    public Facebook facebook;
    private TextView forgetPasswordText;
    int loginAttempts;
    public IUiListener qqAuthListener;

    String savedAccount;

    class UserIdItemHolder {
        ImageView divider;
        TextView title;

        UserIdItemHolder() {
        }
    }

    /**
     * Feeds the saved-account drop-down and also handles clicks on its rows. refreshUserIdList
     * replaces items with AppConfig's own list by assignment.
     */
    class UserIdListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        ArrayList<LoginInfo> items = null;

        public UserIdListAdapter() {
            this.items = new ArrayList<>();
        }

        /**
         * Chooses the label by login class. Class 1 uses ggNum. Class 2 uses the mobile number
         * when it is non-empty. Every other case falls back to ggNum. A non-empty nickname goes in
         * front with the label in parentheses. A nickname longer than 10 characters is cut to 9
         * plus "...", so "abcdefghijk" with ggNum 12345 shows as "abcdefghi...(12345)".
         */
        public String getDisplayName(LoginInfo li) {
            String accountDisplayName = li.getGgNum();
            String phoneDisplayName = li.getMobile();
            String nick = li.getNickname();
            if (1 == li.getLoginClass() && accountDisplayName != null && !accountDisplayName.equals("")) {
                phoneDisplayName = accountDisplayName;
            } else if (2 != li.getLoginClass() || phoneDisplayName == null || phoneDisplayName.equals("")) {
                phoneDisplayName = accountDisplayName;
            }
            if (nick != null && nick.length() > 0) {
                if (nick.length() > 10) {
                    nick = new StringBuilder(String.valueOf(nick.substring(0, 9))).append("...").toString();
                }
                phoneDisplayName = new StringBuilder(String.valueOf(nick)).append("(").append(phoneDisplayName).append(")").toString();
            }
            return phoneDisplayName;
        }

        /**
         * Makes the same class-based choice as getDisplayName but adds no nickname, so only the
         * raw account or mobile number is put into the edit box.
         */
        public String getFillText(LoginInfo li) {
            String accountDisplayName = li.getGgNum();
            String phoneDisplayName = li.getMobile();
            if (1 == li.getLoginClass() && accountDisplayName != null && !accountDisplayName.equals("")) {
                return accountDisplayName;
            }
            if (2 != li.getLoginClass() || phoneDisplayName == null || phoneDisplayName.equals("")) {
                return accountDisplayName;
            }
            return phoneDisplayName;
        }

        @Override
        public int getCount() {
            if (this.items != null) {
                return this.items.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Positions outside the list, or a null list, give null instead of throwing.
            if (this.items == null || position >= this.items.size() || position < 0) {
                return null;
            }
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UserIdItemHolder holder;
            LoginInfo li = (LoginInfo) getItem(position);
            // A recycled row is reused only when it carries a holder tag. Otherwise a new row is
            // inflated and its views are cached in a fresh holder.
            if (convertView == null || convertView.getTag() == null) {
                holder = new UserIdItemHolder();
                convertView = LoginView.this.layoutflater.inflate(R.layout.mb_useridlist_item_layout, null);
                holder.title = (TextView) convertView.findViewById(R.id.textview1);
                holder.divider = (ImageView) convertView.findViewById(R.id.devideline);
                convertView.setTag(holder);
            } else {
                holder = (UserIdItemHolder) convertView.getTag();
            }
            holder.title.setText(getDisplayName(li));
            return convertView;
        }

        @Override // android.widget.AdapterView.OnItemClickListener
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LoginInfo li = (LoginInfo) getItem(position);
            // Clicks that resolve to no item, or arrive before the id box exists, are ignored.
            if (LoginView.this.userIdEdit != null && li != null) {
                String fillText = getFillText(li);
                LoginView.this.userIdEdit.setText(fillText);
                // Moves the cursor to the end of the filled text before the drop-down closes.
                LoginView.this.userIdEdit.setSelection(fillText.length());
                LoginView.this.hideUserIdList();
            }
        }
    }

    Facebook.DialogListener facebookListener;

    /**
     * Listener fields are set before initViews runs, and activity is set before it too, because
     * initViews builds its inflater from this.activity. The Facebook object is created last, so it
     * is still null while initViews and requestDeviceInfo run.
     */
    public LoginView(UserLoginActivity uc) {
        super(uc);
        this.savedAccount = null;
        this.activity = null;
        this.openId = null;
        this.phoneLoginLayout = null;
        this.facebook = null;
        this.qqLoginLayout = null;
        this.forgetPasswordText = null;
        this.pwdShowIcon = null;
        this.userIdShowIcon = null;
        this.qqAuthListener = new QqAuthListener(this);
        this.loginAttempts = 0;
        this.facebookLayout = null;
        this.facebookListener = new FacebookDialogListener(this);
        this.activity = uc;
        initViews();
        requestDeviceInfo();
        this.facebook = new Facebook(this.activity.getString(R.string.facebook_app_id));
    }

    /**
     * Requests the device's saved accounts, keyed by mac and imei, only while
     * AppConfig.accountList is null. The response is cached to file and delivered to
     * LoginDataListener. A null mac is sent as an empty value.
     */
    private void requestDeviceInfo() {
        if (AppConfig.accountList == null) {
            BaseRequest requestLoginInfos = new BaseRequest(4477);
            requestLoginInfos.putQueryParam("mac", AppConfig.macAddress == null ? "" : AppConfig.macAddress);
            requestLoginInfos.putQueryParam("imei", AppConfig.imei);
            requestLoginInfos.setCacheToFile(true);
            requestLoginInfos.setListener(new LoginDataListener(this), true);
            RequestManager.getInstance().execute(requestLoginInfos);
        }
    }

    /**
     * Builds the login used by third-party flows: the QQ openid, or "facebook" followed by the
     * Facebook id. It sends fixed user-type, source and register values. The base URL gets '?' if
     * indexOf(63) finds nothing and '&' otherwise, so an existing query is extended rather than
     * replaced. The login URL must be non-null. This view is already set as the weak listener, so
     * callers only call execute().
     */
    public ProtocolRequest buildNumberLoginRequest(String number) {
        String wwwBookURL = AppConfig.urlProvider.getLoginUrl();
        StringBuffer url = new StringBuffer(wwwBookURL);
        if (-1 == wwwBookURL.indexOf(63)) {
            url.append('?');
        } else {
            url.append('&');
        }
        ProtocolRequest loginRequest = new ProtocolRequest(url.append("FT_USER_FRID=1201").append("&FT_USER_TYPE=5").append("&FT_USER_SID=1").append("&FT_USER_NUM=").append(number).append("&FT_USER_PASS=").append(URLEncoder.encode("123456")).append("&FT_USER_REG=").append("1").toString(), ProtocolType.LOGIN_PARSER);
        loginRequest.setWeakListener(this);
        return loginRequest;
    }

    /**
     * Records the account in AppConfig.lastAccount, then URL-encodes the account and password into
     * the login URL, joined the same way as in buildNumberLoginRequest. No listener is attached
     * here, so the caller must set one before execute(), as onClick does.
     */
    public ProtocolRequest buildLoginRequest(String account, String pwd) {
        AppConfig.lastAccount = account;
        String wwwBookURL = AppConfig.urlProvider.getLoginUrl();
        StringBuffer temp = new StringBuffer(wwwBookURL);
        if (-1 == wwwBookURL.indexOf(63)) {
            temp.append('?');
        } else {
            temp.append('&');
        }
        return new ProtocolRequest(temp.append("FT_USER_NUM=").append(URLEncoder.encode(account)).append("&FT_USER_PASS=").append(URLEncoder.encode(pwd)).append("&FT_USER_SID=1").toString(), ProtocolType.LOGIN_PARSER);
    }

    /**
     * Inflates the layout into this view and routes every clickable part to onClick. The password
     * starts masked and the drop-down starts hidden. userIdAdapter must be created before the
     * final refreshUserIdList call, which reads its items.
     */
    public void initViews() {
        this.layoutflater = LayoutInflater.from(this.activity);
        View rl = this.layoutflater.inflate(R.layout.mb_user_login_view, this);
        this.topView = (TopView) findViewById(R.id.topView);
        this.topView.setBackTitleRes(R.string.userloginview2_1);
        this.userLoginInButton = rl.findViewById(R.id.userlogin_in);
        this.userLoginInButton.setOnClickListener(this);
        this.userIdEdit = (EditText) rl.findViewById(R.id.userid_edit);
        this.passwordEdit = (EditText) rl.findViewById(R.id.pwd_edit);
        this.progressView = rl.findViewById(R.id.progressbarview);
        this.progressView.setVisibility(View.GONE);
        this.ready = true;
        this.forgetPasswordText = (TextView) rl.findViewById(R.id.forget_password);
        this.forgetPasswordText.setOnClickListener(this);
        this.okButton = (Button) rl.findViewById(R.id.ok);
        this.okButton.setOnClickListener(this);
        this.phoneOkButton = (Button) rl.findViewById(R.id.phoneok);
        this.phoneOkButton.setOnClickListener(this);
        this.phoneLoginLayout = (LinearLayout) rl.findViewById(R.id.phonelogin);
        this.phoneLoginLayout.setOnClickListener(this);
        this.registerButton = (Button) rl.findViewById(R.id.registration);
        this.registerButton.setOnClickListener(this);
        this.qqLoginLayout = (LinearLayout) rl.findViewById(R.id.qqlogin);
        this.qqLoginLayout.setOnClickListener(this);
        rl.findViewById(R.id.userid_show_ly).setOnClickListener(this);
        rl.findViewById(R.id.pwd_show_ly).setOnClickListener(this);
        this.topView.getLeftLayout().setOnClickListener(this);
        this.facebookLayout = (LinearLayout) rl.findViewById(R.id.facebook);
        this.facebookLayout.setOnClickListener(this);
        this.pwdShowIcon = (ImageView) rl.findViewById(R.id.pwd_show);
        this.pwdShowIcon.setOnClickListener(this);
        this.passwordVisible = false;
        this.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        String lastAccount = AppConfig.lastAccount;
        this.userIdEdit.setOnFocusChangeListener(new UserIdFocusListener(this));
        this.passwordEdit.setOnFocusChangeListener(new PasswordFocusListener(this));
        this.userIdEdit.addTextChangedListener(new SearchTextWatcher(this));
        this.userIdShowIcon = (ImageView) rl.findViewById(R.id.userid_show);
        this.userIdShowIcon.setOnClickListener(this);
        this.userIdAdapter = new UserIdListAdapter();
        this.userIdList = (ListView) rl.findViewById(R.id.useridlist);
        this.userIdList.setDividerHeight(0);
        this.userIdList.setAdapter(this.userIdAdapter);
        this.userIdList.setOnItemClickListener(this.userIdAdapter);
        this.userIdListContainer = (RelativeLayout) rl.findViewById(R.id.listviewout);
        this.userIdListContainer.setVisibility(View.GONE);
        refreshUserIdList();
    }

    public void setFacebookVisibility(int vis) {
        this.facebookLayout.setVisibility(vis);
    }

    public void hideUserIdList() {
        this.userIdShowIcon.setImageResource(R.drawable.mb_userlist_hide);
        this.userIdList.setVisibility(View.GONE);
        this.userIdListContainer.setVisibility(View.GONE);
    }

    public void setPhoneOkVisibility(int vis) {
        this.phoneOkButton.setVisibility(vis);
    }

    /**
     * With more than 5 saved accounts, the list height is fixed at 228.5dp so it scrolls instead
     * of growing. With 5 or fewer, the current height is kept, including one capped earlier. The
     * keyboard is hidden only when the id box lacks focus, so typing in it is not interrupted.
     */
    public void showUserIdList() {
        if (this.userIdAdapter.getCount() > 5) {
            ViewGroup.LayoutParams lp = this.userIdList.getLayoutParams();
            int llp = ScreenUtil.dipToPx(this.activity, 228.5f);
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, llp);
            } else {
                lp.height = llp;
            }
            this.userIdList.setLayoutParams(lp);
        }
        this.userIdShowIcon.setImageResource(R.drawable.mb_userlist_show);
        this.userIdList.setVisibility(View.VISIBLE);
        this.userIdListContainer.setVisibility(View.VISIBLE);
        if (!this.userIdEdit.isFocused()) {
            SystemUtil.hideKeyboard((Activity) getContext());
        }
    }

    public void setQqLoginVisibility(int vis) {
        this.qqLoginLayout.setVisibility(vis);
    }

    /**
     * Points the adapter at AppConfig's account list, then shows the drop-down. A null
     * accountList, a null list or an empty list hides it. An empty list is therefore shown and
     * then hidden within the same call.
     */
    public void refreshUserIdList() {
        if (AppConfig.accountList == null) {
            hideUserIdList();
            return;
        }
        List<LoginInfo> items = AppConfig.accountList.getAccountList();
        if (items != null && this.userIdAdapter != null) {
            this.userIdAdapter.items = (ArrayList) items;
            this.userIdAdapter.notifyDataSetChanged();
            showUserIdList();
        }
        if (items == null || this.userIdAdapter.items == null || this.userIdAdapter.items.size() == 0) {
            hideUserIdList();
        }
    }

    public void setRegisterVisibility(int vis) {
        this.registerButton.setVisibility(vis);
    }

    @Override
    public void error(BaseRequest request) {
        ((Activity) getContext()).runOnUiThread(new HideProgressTask(this));
    }

    @Override
    public void finish(BaseRequest request) {
    }

    @Override
    public void handleData(BaseRequest request, ProtocolElement response) {
        // Each response is handled, together with its request, by a LoginResultTask on the UI
        // thread.
        this.activity.runOnUiThread(new LoginResultTask(this, response, request));
    }

    @Override
    public boolean isRecycle() {
        return false;
    }

    @Override
    public void notNetConnection(BaseRequest request) {
        ((Activity) getContext()).runOnUiThread(new ShowNetErrorTask(this));
    }

    /**
     * Dispatches on the clicked view. Every branch that does not return ends at hideUserIdList
     * below. Only a missing login URL and opening a closed drop-down leave the list as it is.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.forget_password || viewId == R.id.phonelogin) {
            this.activity.startActivity(new Intent(this.activity, FindPWActivity.class));
        } else if (viewId == R.id.ok) {
            this.userId = this.userIdEdit.getText().toString().trim();
            this.password = this.passwordEdit.getText().toString();
            // The id is trimmed but the password is not, so a password made only of spaces still
            // counts as filled in.
            if (this.userId.equals("") || this.password.equals("")) {
                Toast.makeText(this.activity, this.activity.getString(R.string.userloginview2_2), Toast.LENGTH_SHORT).show();
            } else {
                this.progressView.setVisibility(View.VISIBLE);
                SystemUtil.hideKeyboard((Activity) getContext());
                // With no login URL, the progress view is hidden again and nothing is sent.
                if (AppConfig.urlProvider.getLoginUrl() == null) {
                    this.progressView.setVisibility(View.GONE);
                    return;
                }
                AccountSettings.saveLoginType(getContext(), 0);
                ProtocolRequest accountLoginReq = buildLoginRequest(this.userId, this.password);
                accountLoginReq.setWeakListener(this);
                accountLoginReq.execute();
                AppConfig.lastAccount = this.userId;
            }
        } else if (view == this.topView.getLeftLayout()) {
            ((Activity) getContext()).finish();
        } else if (viewId == R.id.pwd_show || viewId == R.id.pwd_show_ly) {
            // Toggles the field between masked and plain text. The cursor is placed at the end
            // after each switch, and each direction is counted as its own StatReporter event.
            if (this.passwordVisible) {
                this.pwdShowIcon.setImageResource(R.drawable.mb_pwd_hide);
                this.passwordVisible = false;
                this.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                this.passwordEdit.setSelection(this.passwordEdit.getText().toString().length());
                StatReporter.countEvent("login_pw_not_show");
            } else {
                this.pwdShowIcon.setImageResource(R.drawable.mb_pwd_show);
                this.passwordVisible = true;
                this.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                this.passwordEdit.setSelection(this.passwordEdit.getText().toString().length());
                StatReporter.countEvent("login_pw_show");
            }
        } else if (viewId == R.id.qqlogin) {
            // The QQ result comes back through qqAuthListener.
            QqLogin.getInstance().login(this.activity, this.qqAuthListener);
        } else if (viewId == R.id.phoneok) {
            getContext().startActivity(new Intent(getContext(), PhoneRegisterActivity.class));
        } else if (viewId == R.id.userid_show || viewId == R.id.userid_show_ly) {
            // When the list is already open, control falls through to hideUserIdList, so the arrow
            // acts as a toggle.
            if (this.userIdListContainer.getVisibility() != View.VISIBLE) {
                showUserIdList();
                return;
            }
        } else if (viewId == R.id.facebook) {
            AccountSettings.saveLoginType(getContext(), 0);
            SystemUtil.hideKeyboard(this.activity);
            // The dialog's outcome is delivered to facebookListener.
            this.facebook.authorize(this.activity, this.facebookListener);
            StatReporter.countEvent("userlogin_facebook_login");
        } else if (viewId == R.id.registration) {
            SystemUtil.hideKeyboard(this.activity);
            this.activity.setContentViewType(UserLoginActivity.LoginViewType.REGISTRATION);
        }
        hideUserIdList();
    }

    /**
     * Returning true consumes every touch that reaches this view, so it is not passed on to its
     * parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
