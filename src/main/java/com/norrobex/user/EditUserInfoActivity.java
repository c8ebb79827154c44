/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, level, bound phone and
 * password actions. onCreate registers with UserInfoManager. Each non-null UserInfo it delivers is
 * stored, and a RefreshProfileTask is run on the UI thread; the views are filled from that stored
 * userInfo. Choosing a different sex sends request 4489 with the nickname on screen, and its
 * replies are posted through the main-thread handler. Clicks either open dialogs built by
 * createDialog or start the avatar, grade, password-recovery and login screens.
 */
package com.norrobex.user;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.norrobex.BaseActivity;
import com.norrobex.account.InfoListener;
import com.norrobex.account.UserInfoManager;
import com.norrobex.gzip.StringIntList;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.net.RequestManager;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.UserInfo;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.stat.StatReporter;
import com.norrobex.view.CircularImage;
import com.norrobex.view.TopView;
import com.norrobex.view.dialog.BindPhoneDialog;
import com.norrobex.view.dialog.ModifyNicknameDialog;
import com.norrobex.view.dialog.ModifyPasswordDialog;
import com.norrobex.view.dialog.TipDialog;
import jb.activity.mbook.business.image.ImageHelper;
import jb.activity.mbook.business.setting.skin.SkinResources;
import jb.activity.mbook.settings.AccountSettings;
import jb.activity.mbook.helper.ActivityHelper;

/**
 * One instance serves as its own click, spinner, user-info and network listener, so UI events and
 * request results meet in the same object.
 */
public class EditUserInfoActivity extends
		BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, InfoListener, DataListener {

	private EditUserInfoActivity activity = this;
	private Spinner sexSpinner = null;
	TextView userIdView = null, mobileView;
	private TextView ggNumView;
	private TopView topView;
	private StringIntList sexOptions = null;
	private ArrayAdapter<String> spinnerAdapter = null;
	/**
	 * Sex value currently shown, 0 to 2; onItemSelected submits only when a new selection differs
	 * from it.
	 */
	int sex = 0;
	private Button okButton = null, logoutButton;
	RelativeLayout phoneBindLayout = null;
	private CircularImage avatarView = null;
	private TextView levelView;
	private RelativeLayout changePwdLayout, forgetPwdLayout;
	/**
	 * Set only by onInfoChange; initViews reads it without a null check, so it must hold a value
	 * before the views are filled.
	 */
	UserInfo userInfo;
	
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted here run
	 * on the UI thread.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Holds the most recently opened dialog; each new one from onClick replaces the reference.
	 */
	Dialog dialog;
	
	/**
	 * Ids understood by createDialog; any other id falls through to the platform's onCreateDialog.
	 */
	public static final int DIALOG_MODIFY_PASSWORD = 1118486, DIALOG_LOGOUT = 1118487,
			DIALOG_MODIFY_NICKNAME = 1118488, DIALOG_BIND_PHONE = 1118489;
	
	/**
	 * Builds a new dialog on every call and caches nothing. The logout TipDialog takes this
	 * activity as its listener with id -2042, which onClick(DialogInterface, ...) checks for.
	 */
	private Dialog createDialog(int id){
		Dialog dialog;
		if(id == DIALOG_MODIFY_PASSWORD)
			dialog = new ModifyPasswordDialog(this);
		else if(id == DIALOG_LOGOUT)
			dialog = new TipDialog(this, this, -2042, null, getString(R.string.sure_logout2),
					getString(R.string.question_logout2), getString(R.string.sure), getString(R.string.cancel),
					"", "");
		else if(id == DIALOG_MODIFY_NICKNAME)
			dialog = new ModifyNicknameDialog(this, userInfo, this);
		else if(id == DIALOG_BIND_PHONE){
			BindPhoneDialog bindDialog = new BindPhoneDialog(this);
			dialog = bindDialog;
			// The dismiss listener is given both the activity and the bind dialog itself, so it
			// has both when the dialog closes.
			dialog.setOnDismissListener(new DialogDismissListener(this, bindDialog));
		}else
			dialog = super.onCreateDialog(id);
		return dialog;
	}

	@Override
	public void onToastMSG(int errid) {
	}

	// activity内容初始化
	final void initViews() {
		// Requires userInfo to be non-null, because getGg, getLevel and getPhone are read from it
		// directly.
		avatarView = (CircularImage) findViewById(R.id.pensonicon2);
		findViewById(R.id.ly_personicon).setOnClickListener(this);
		findViewById(R.id.ly_sex).setOnClickListener(this);
		sexSpinner = (Spinner) findViewById(R.id.spinner);
		sexSpinner.setOnItemSelectedListener(this);
		// The adapter must be installed before setSelection below; without it there are no
		// positions to select.
		setupSpinner(getSexOptions(), sexSpinner);
		okButton = (Button) findViewById(R.id.ok);
		okButton.setOnClickListener(this);
		phoneBindLayout = (RelativeLayout) findViewById(R.id.phonebind);
		userIdView = (TextView) findViewById(R.id.get_userid);
		ggNumView = (TextView)findViewById(R.id.gg_num);
		ggNumView.setText(userInfo.getGg());
		mobileView = (TextView) findViewById(R.id.get_user_mobile);
		
		findViewById(R.id.user_level).setOnClickListener(this);
		levelView = (TextView)findViewById(R.id.get_user_level);
		levelView.setText(userInfo.getLevel());
		
		changePwdLayout = (RelativeLayout)findViewById(R.id.user_change_pwd);
		changePwdLayout.setOnClickListener(this);
		forgetPwdLayout = (RelativeLayout)findViewById(R.id.user_forget_pwd);
		forgetPwdLayout.setOnClickListener(this);
		logoutButton = (Button)findViewById(R.id.logout);
		logoutButton.setOnClickListener(this);
		
		String phoneNum = userInfo.getPhone();
		String userId = userInfo.getNickname();
		// An empty phone means none is bound, so the placeholder is shown and a tap opens the bind
		// dialog. A bound number removes the click handler. getPhone must not return null here.
		if(!phoneNum.equals("")){
			mobileView.setText(phoneNum);
			phoneBindLayout.setOnClickListener(null);
		} else {
			mobileView.setText(R.string.edituserinfoactivity_1);
			phoneBindLayout.setOnClickListener(this);
		}
		// For login type 1 the nickname comes from AccountSettings instead of the profile, and
		// onClick will not open the nickname dialog for that login type.
		if(AccountSettings.getLoginType(activity) == 1)
		{
			userId = AccountSettings.getLoginNickname(activity);
		}
		// A null or empty nickname shows the placeholder text, which submitUserInfo later turns
		// back into an empty string.
		if (userId == null || userId.equals("")) {
			userIdView.setText(R.string.edituserinfoactivity_2);
			findViewById(R.id.set_userid).setOnClickListener(this);
		} else {
			userIdView.setText(userId);
			findViewById(R.id.set_userid).setOnClickListener(this);
		}
		// sex is assigned before setSelection, so when the Spinner reports the selection,
		// onItemSelected sees an equal value and does not resubmit. A value outside 0 to 2 leaves
		// both the field and the spinner unchanged.
		int bsex = userInfo.getSex();
		if (0 == bsex) {
			sex = 0;
			sexSpinner.setSelection(0);
		} else if (1 == bsex) {
			sex = 1;
			sexSpinner.setSelection(1);
		} else if (2 == bsex) {
			sex = 2;
			sexSpinner.setSelection(2);
		}
		loadAvatar();
	}

	/**
	 * Built once on first use. Positions 0, 1 and 2 map to values 0, 1 and 2, which are the same
	 * indexes initViews passes to setSelection.
	 */
	private StringIntList getSexOptions() {
		if (sexOptions == null) {
			sexOptions = new StringIntList();
			sexOptions.add(getString(R.string.edituserinfoactivity_3), 0);
			sexOptions.add(getString(R.string.edituserinfoactivity_4), 1);
			sexOptions.add(getString(R.string.edituserinfoactivity_5), 2);
		}
		return sexOptions;
	}

	/**
	 * srcName stays null when userInfo is null, and mb_head_default is handed to ImageHelper along
	 * with it.
	 */
	private void loadAvatar() { 
		String srcName = null;
		if(userInfo != null){
			srcName = userInfo.getImgSrc();
		}
		ImageHelper.display(avatarView, srcName, R.drawable.mb_head_default);
	}

	/**
	 * Nickname and sex are always sent together, so changing sex also resends the nickname
	 * currently on screen.
	 */
	private void submitUserInfo() {
		// 设置昵称
		BaseRequest request = new BaseRequest(4489);
		String nickName = userIdView.getText().toString().trim();
		// The placeholder shown for a missing nickname is not a real name, so it is sent as an
		// empty string.
		if(nickName.equals(getString(R.string.edituserinfoactivity_2)))
		{
			nickName = "";
		}
		request.putQueryParam("nickname", nickName);
		request.putIntParam("sex", this.sex);
		request.setWeakListener(this);
		RequestManager.getInstance().execute(request);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {
		// The position is translated through the option list. For example, picking position 2
		// gives sex 2; if the field already holds 2, nothing is sent.
		int sex = getSexOptions().getInt(position);
		if (this.sex != sex) {
			this.sex = sex;
			submitUserInfo();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	protected void setupSpinner(StringIntList options, Spinner spinner) {
		// Labels are copied in list order, so adapter position i matches StringIntList index i,
		// which onItemSelected relies on.
		String[] optionArr = new String[options.getStrings().size()];
		for (int i = 0; i < optionArr.length; i++) {
			optionArr[i] = options.getString(i);
		}
		this.spinnerAdapter = new ArrayAdapter<String>(
				this, R.layout.mb_myspinner, optionArr);
		this.spinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(spinnerAdapter);
	}
	
	@Override
	protected void applySkinChanged() {
		super.applySkinChanged();
		// topView is assigned in onCreate before applySkinChanged is called there.
		topView.setBackground(SkinResources.getToolbarBgDrawable(activity),
				SkinResources.getSearchIconDrawable(activity));
		findViewById(R.id.logout).setBackgroundDrawable(SkinResources.getDeleteDialogOkButtonDrawable(activity));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mb_edit_userinfo_layout);
		topView = (TopView) findViewById(R.id.topview);
		ActivityHelper.initTopView(activity, topView);
		topView.setBackTitleRes(R.string.my_account);
		topView.setActivity(activity);
		topView.setRightVisibility(View.GONE);

		// 初始化内容
		UserInfoManager.getInstance().addListener(this);

		applySkinChanged();
	}
	
	@Override
	public void onDestroy() {
		// This matches the addListener call in onCreate, so the manager stops calling onInfoChange
		// on this activity once it is destroyed.
		UserInfoManager.getInstance().removeListener(this);
		super.onDestroy();
	}

	@Override
	public void onInfoChange(Object info) {
		// A null info still clears the stored userInfo but triggers no refresh. The refresh goes
		// through runOnUiThread because it touches views.
		userInfo = (UserInfo)info;
		if(userInfo != null)
			runOnUiThread(new RefreshProfileTask(this));
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id, int mode, String data) {
		// Only the logout tip's confirmation (id -2042, mode 1) opens the login screen and closes
		// this one. Every click, including cancel, then cancels the dialog.
		if(id == -2042 && mode == 1){
			Intent intent = new Intent(getBaseContext(), UserLoginActivity.class);
			startActivity(intent);
			finish();
		}
		dialog.cancel();
	}

	@Override
	public int getFunid() {
		// This is the same id as the request built in submitUserInfo.
		return 4489;
	}

	@Override
	public void handleData(BaseRequest request, ProtocolElement ele) {
		// Null replies are dropped; non-null ones are handled on the UI thread through handler.
		if(ele != null)
			handler.post(new ProfileResultTask(this, ele));
	}

	@Override
	public void notNetConnection(BaseRequest request) {
		handler.post(new NoNetTipTask(this));
	}

	@Override
	public void finish(BaseRequest request) {
	}

	@Override
	public void error(BaseRequest request) { 
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ly_personicon:
			Intent intent = new Intent(getBaseContext(), UserAvatarActivity.class);
			// CLEAR_TOP reuses an avatar screen already in the task and closes the activities
			// above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.user_level:
			// The grade screen opens only after profile data has arrived.
			if(userInfo != null)
			{
				Intent gradeIntent = new Intent(getBaseContext(),UserGradeActivity.class);
				startActivity(gradeIntent);
			}
			break;
		case R.id.set_userid:
			// Nickname editing is blocked for login type 1, whose nickname comes from
			// AccountSettings.
			if(AccountSettings.getLoginType(activity) != 1)
			{
				dialog = createDialog(DIALOG_MODIFY_NICKNAME);
				dialog.show();
			}
			break;
		case R.id.ly_sex:
			// A tap on the whole row is forwarded to the spinner, so its dropdown opens.
			this.sexSpinner.performClick();
			break;
		case R.id.phonebind:
			dialog = createDialog(DIALOG_BIND_PHONE);
			dialog.show();
			break;
		case R.id.user_change_pwd:
			dialog = createDialog(DIALOG_MODIFY_PASSWORD);
			dialog.show();
			StatReporter.countEvent("account_modify_pw");
			break;
		case R.id.user_forget_pwd:
			Intent pwdIntent = new Intent(getBaseContext(), FindPWActivity.class);
			startActivity(pwdIntent);
			StatReporter.countEvent("account_find_pw");
			break;
		case R.id.logout:
			dialog = createDialog(DIALOG_LOGOUT);
			dialog.show();
			StatReporter.countEvent("account_logout");
			break;
		}
	}
}
