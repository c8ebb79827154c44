/*
 * Builds and drives the account page: a header with avatar, name and balances, a three-row grid of
 * function cells, and rows for grade, experience, notes and server-supplied links. initItems fills
 * itemData and initFunctionGrid then builds nine cell holders in items, index-aligned with
 * itemData, so the set… helpers and onClick can find a cell by its position in itemData. onResume
 * calls refreshAccount, which asks UserInfoManager for fresh user info. Updated info arrives in
 * onInfoChange, is stored in accountInfo and is posted to the UI thread, and refreshAccountView
 * paints the views from it, with a logged-out look when it is null. Network callbacks store the
 * account list in AppConfig, hand other responses to the UI thread, and close the progress dialog
 * opened by requestWithProgress.
 */
package com.norrobex.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.BaseActivity;
import com.norrobex.PageNavigator;
import com.norrobex.appcenter.AppCenterActivity;
import com.norrobex.consumerecord.BookConsumeRecordActivity;
import com.norrobex.data.BookDao;
import com.norrobex.fragment.BaseFragment;
import com.norrobex.fragment.BookFragmentActivity;
import com.norrobex.monthly.PersonalMonthlyListActivity;
import com.norrobex.msgcenter.BookMsgCenterActivity;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.net.RequestManager;
import com.norrobex.notes.ReadingNoteActivity;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.AccountLinkItem;
import com.norrobex.protocol.data.UserInfo;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.AccountListResponse;
import com.norrobex.readExperience.ReadExperienceActivity;
import com.norrobex.recharge.RechargeActivity;
import com.norrobex.rechargerecord.BookRechargeRecordActivity;
import com.norrobex.setting2.LocalSettingStore;
import com.norrobex.setting2.UserInfoStore;
import com.norrobex.sign.SignActivity;
import com.norrobex.stat.StatReporter;
import com.norrobex.user.EditUserInfoActivity;
import com.norrobex.user.FindPWActivity;
import com.norrobex.user.UserGradeActivity;
import com.norrobex.user.UserLoginActivity;
import com.norrobex.util.AnimationUtil;
import com.norrobex.util.ImageLoader;
import com.norrobex.util.ScreenUtil;
import com.norrobex.util.ToastUtil;
import com.norrobex.util.UrlParams;
import com.norrobex.view.TopView;
import com.norrobex.view.dialog.DialogActionListener;
import com.norrobex.view.dialog.ModifyPasswordDialog;
import com.norrobex.view.dialog.TipDialog;

import java.util.ArrayList;
import java.util.Calendar;

import jb.activity.mbook.settings.AccountSettings;
import jb.activity.mbook.business.bookcoupons.BookCouponsRecordActivity;
import jb.activity.mbook.business.image.ImageHelper;
import jb.activity.mbook.business.setting.skin.SkinResources;

/**
 * Acts as click listener for views and dialogs, as user-info listener and as network data
 * listener, so the callbacks below share accountInfo and the views built in createView.
 */
public class AccountFragment extends BaseFragment implements View.OnClickListener,InfoListener,DataListener,ImageLoader.ImageLoadCallback, DialogActionListener{
	private TopView topBar = null;
	/**
	 * Null until user info has arrived; refreshAccountView and most click branches choose between
	 * the profile pages and the login page on this.
	 */
	public UserInfo accountInfo = null;
	private TextView usernameView;
	private TextView chargeBalanceView;//账户余额
	private TextView giftBalanceView;//赠送余额
	private View lineView;
	private TextView refreshButton;//刷新按钮
	
	/**
	 * One holder per grid cell, nine in all; holder i shows itemData entry i only when i is below
	 * itemData.size().
	 */
	private ArrayList<FunctionItemHolder> items  = null;
	/**
	 * The order of this list, not the type values, decides which grid cell shows which function.
	 */
	private ArrayList<FunctionItem> itemData = null;
	private ImageView headIcon = null;
	/**
	 * Balance seen on the previous refreshAccountView call; a later call that sees a different
	 * value may show the -2090 tip.
	 */
	private int lastLevel = 0;
	/**
	 * True only until the first refreshAccountView call, so the very first balance is recorded
	 * without being compared.
	 */
	private boolean firstLoad = true;
	/**
	 * While true, the next refreshAccount without a user id shows the not-logged-in toast and
	 * clears this, so the toast appears once per fragment instance.
	 */
	private boolean unloginTipShown = true;
	
	private ColorStateList defaultTextColor = null;
	/**
	 * Type codes matched against FunctionItem.type in onClick and in the set… helpers; only the
	 * types that initItems adds to itemData ever reach the grid.
	 */
	private final int typeRecharge = 1;
	private final int typeConsume = 2;
	private final int typeApp = 3;
	private final int typeCancelRenew = 5;
	private final int typeModifyPw = 6;
	private final int typeFindPw = 7;
	private final int typeMsgCenter = 9;
	private final int typeMonthly = 10;
	private final int typeLogout = 11;
	private final int typeExchange = 13;
	private final int typeCharge = 14;
	private final int typeSign = 15;
	private final int typeCoupons = 16;
	
    boolean pending = false;
	/**
	 * The same object as the BaseActivity passed to the constructor; used for string lookups and
	 * for runOnUiThread in the listener callbacks.
	 */
	Context activity;
	
	/**
	 * 构造方法
	 */
	public AccountFragment(BaseActivity activity,ViewGroup container) {
		// The view must exist before it is added to the container. this.activity is only assigned
		// afterwards, so view setup relies on hostActivity instead of that field.
		super(activity,container);
		this.rootView = createView(activity);		
		this.activity = activity;
		container.addView(this.rootView);
		// Registering last means user-info callbacks can only arrive once the views exist;
		// onInfoChange posts to the UI thread, so the callback thread does not matter.
		UserInfoManager.getInstance().addListener(this);
	}
	/**
	 * Builds one row for a server-supplied link: the title is shown in a fixed blue, and the link
	 * value is kept as the text view's tag for TagClickListener.
	 */
	private LinearLayout createLinkItem(AccountLinkItem accountLinkitem){
    	Context context = this.hostActivity;
    	LinearLayout linear = new LinearLayout(context);
    	LinearLayout.LayoutParams lineLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
    	lineLP.gravity = Gravity.LEFT;
    	linear.setLayoutParams(lineLP);
    	ImageView img = new ImageView(context);
    	img.setBackgroundResource(R.drawable.mb_book_dir_hand);
    	TextView text = new TextView(context);
    	text.setText(accountLinkitem.getTitle());
    	text.setTextColor(0xff00a0e9);
    	text.setSingleLine();
    	text.setBackgroundResource(R.drawable.mb_link_selector);
    	text.setTag(accountLinkitem.getLink());
    	String size = accountLinkitem.getTextSize();
    	// A null or empty size leaves the platform default text size in place.
    	if(size != null && !size.equals("")){
    		// Fallback used only when parsing fails. "16" gives 16 sp, while "16.5" fails
    		// Integer.parseInt and keeps 20 times the density, for example 40 at a density of 2.
    		float sizef = 20 * ScreenUtil.density;
    		try {
				sizef = Integer.parseInt(size);
			} catch (Exception e) {
			}
    		text.setTextSize(sizef);
    	}
    	text.setOnClickListener(new TagClickListener(this));
    	LinearLayout.LayoutParams imgLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
    	imgLP.setMargins(0, 0, 6, 0);
    	img.setLayoutParams(imgLP);
        img.setPadding(0, 0, 4, 0);
        text.setPadding(3, 0, 3, 0);
        linear.addView(text);
        linear.setPadding(0, 5, 0, 10);
        return linear;
    }
    /**
     * Shows progress dialog 69905 before the request starts; finish closes that same id when any
     * request finishes, so the two calls form a pair.
     */
    private void requestWithProgress(Activity activity, String url) {
    	activity.showDialog(69905);
    	BaseRequest reqData = new BaseRequest(url);
		reqData.setWeakListener(this);
		reqData.execute();
    }
    
	/**
	 * Always inflates nine cells, three per row group, whatever the size of itemData. Cells at
	 * positions of itemData.size() or beyond get no title, icon, tag or listener; with the eight
	 * items from initItems, the last cell of group3 stays empty.
	 */
	private void initFunctionGrid(LayoutInflater inflater, View contentView){
		items = new ArrayList<FunctionItemHolder>();
		LinearLayout group1 = (LinearLayout)contentView.findViewById(R.id.group1);
		LinearLayout group2 = (LinearLayout)contentView.findViewById(R.id.group2);
		LinearLayout group3 = (LinearLayout)contentView.findViewById(R.id.group3);
		View v = null;
		RelativeLayout fitem = null;
		ImageView iconView = null;
		ImageView pointView = null;
		ImageView cornerView = null;
		TextView textView = null;
		TextView badgeText = null;
		TextView countView = null;
		// One params object is shared by all nine cells; weight 1 splits each row into three equal
		// widths.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		int fcount = itemData.size();
		
		for (int i = 0; i < 9; i++) {
			v = (RelativeLayout)inflater.inflate(R.layout.mb_book_account_funitem, null);
			fitem = (RelativeLayout)v.findViewById(R.id.itemfun1);
			RelativeLayout itemLayout =  (RelativeLayout)v.findViewById(R.id.item1);
			iconView = (ImageView)v.findViewById(R.id.funicon1);
			pointView = (ImageView)v.findViewById(R.id.funpoint1);
			cornerView = (ImageView)v.findViewById(R.id.funjiao1);
			textView = (TextView)v.findViewById(R.id.funtext1);
			badgeText = (TextView)v.findViewById(R.id.textnum1);
			countView = (TextView)v.findViewById(R.id.funNum);
			FunctionItemHolder holder = new FunctionItemHolder();
			holder.container = fitem;
			holder.iconView = iconView;
			holder.pointView = pointView;
			holder.cornerView = cornerView;
			holder.titleView = textView;
			holder.badgeText = badgeText;
			holder.countView = countView;
			items.add(holder);
			// Cells 0–2 fill group1, 3–5 fill group2 and 6–8 fill group3; itemData entries past
			// index 8 would get no cell.
			if (i < 3) {
				group1.addView(v);
			} else if (i < 6) {
				group2.addView(v);
			} else {
				group3.addView(v);
			}
			//group1,group2,group3按比例排列
			v.setLayoutParams(params);
			if (i < fcount) {
				// Index 2, 5 or 8 is the right-hand column, so it drops the 1-pixel right padding
				// that the other columns keep as a gap toward their neighbour.
				if (i % 3 == 2) {
					itemLayout.setPadding(0, 0, 0, 1);
				} else {
					itemLayout.setPadding(0, 0, 1, 1);
				}
				FunctionItem funcitem = itemData.get(i);
				
				holder.iconView.setBackgroundDrawable(funcitem.icon);
				textView.setText(funcitem.title);
				// position plus the holder as tag is how onClick(View) finds the FunctionItem
				// behind a tapped cell.
				holder.position = i;
				holder.container.setOnClickListener(this);
				holder.container.setTag(holder);
				holder.container.setVisibility(View.VISIBLE);
			}
			
			
		}	

	}

	/**
	 * Static so it can be called with just a navigator; onClick reaches it when the phone-bind row
	 * is tapped.
	 */
	public static void onBindPhoneClick(final PageNavigator navigator) {
		Activity activity = navigator.getContextActivity();

		// Acts only when the stored phone number is set. A non-empty product name goes to the
		// bind page; otherwise a tip dialog with the input layout is shown.
		if (AppConfig.phoneNum != null) {
			if (AppConfig.productName != null && !AppConfig.productName.equals("")) {
				UrlParams.startPhoneBind(navigator);
			} else {
				View contentView = LayoutInflater.from(activity).inflate(R.layout.mb_accounttip_inputpwd_layout, null);
				// Dialog type -2022 carries the inflated password-input layout, and its buttons go
				// to a LogoutDialogListener instead of this fragment.
				navigator.showTipDialog(new LogoutDialogListener(navigator), 
						-2022,
						contentView, 
						0, R.string.phonebind, R.string.sure, R.string.cancel, null,null);
			}
		}
	}
	
	@Override
	protected Dialog createDialog(int id) {
		Dialog dialog = null;
		// 1118486 and 1118487 are the ids passed to showDialog in onClick for the modify-password
		// and logout functions; every other id goes to the base class.
		if (id == 1118486){
			dialog = new ModifyPasswordDialog(this.hostActivity);
		} else if (id == 1118487){
			// Passes this as listener with type -2042, so its buttons reach
			// onClick(DialogInterface, …), where eventType 1 opens the login page.
			dialog = new TipDialog(this.hostActivity,//
					this,//
					-2042,//
					null,//
					hostActivity.getString(R.string.sure_logout2),//
					hostActivity.getString(R.string.question_logout2),//
					hostActivity.getString(R.string.sure),//
					hostActivity.getString(R.string.cancel),//
					"",//
					"");
		}else{
			dialog = super.createDialog(id);
		}
		return dialog;
	}
	
	/**
	 * 创建视图
	 */
	@SuppressLint("InflateParams") 
	@Override
	protected View createView(Activity activity) {
		// initItems must run before initFunctionGrid, because the grid reads itemData for titles,
		// icons and count.
		super.createView(activity);
		LayoutInflater inflater = LayoutInflater.from(activity);
		View contentView = inflater.inflate(R.layout.mb_book_account, null,false);
		topBar = (TopView)contentView.findViewById(R.id.topview);
		topBar.setCenterTitleRes(R.string.mb_tab_bottom_view_5);
		topBar.setLeftTitle(R.string.mb_tab_bottom_view_0);
		topBar.setLeftTitleVisibility(View.VISIBLE);
		topBar.setCenterTitleVisibility(View.VISIBLE);
		// The left title takes the back button's place on this tab; its layout click goes to
		// main.toBS in onClick.
		topBar.setBackIconVisibility(View.GONE);
		topBar.setBackTitleVisibility(View.GONE);
		topBar.setActivity(this.hostActivity);
		topBar.getLeftLayout().setOnClickListener(this);
		contentView.findViewById(R.id.topitem).setOnClickListener(this);
		initItems();
		initFunctionGrid(inflater, contentView);
		headIcon = (ImageView)contentView.findViewById(R.id.pensonicon2);
		headIcon.setOnClickListener(this);
		contentView.findViewById(R.id.ly_grade).setOnClickListener(this);
		contentView.findViewById(R.id.ly_experience).setOnClickListener(this);
		contentView.findViewById(R.id.ly_note).setOnClickListener(this);	
        usernameView = (TextView)(contentView.findViewById(R.id.username));
        chargeBalanceView = (TextView)(contentView.findViewById(R.id.chargebalance));
        giftBalanceView = (TextView)(contentView.findViewById(R.id.giftbalance));
        lineView = (contentView.findViewById(R.id.line));
        
        usernameView.setOnClickListener(this);

        //初始化刷新按钮
        refreshButton=(TextView)contentView.findViewById(R.id.refreshAccountBtn);
        refreshButton.setOnClickListener(new RefreshClickHandler(this));
        // Runs after initFunctionGrid has set the click listener, so the renew cell really ends up
        // unclickable, and the coupon count starts hidden until user info arrives.
        setCancelRenewEnabled(false);
        setCouponCount(0);
		return contentView;
	}
	
	@Override
	public void applySkin() {
		// Needs the views from createView; the constructor builds them before any skin can be
		// applied.
		super.applySkin();

		topBar.setBackground(SkinResources
				.getToolbarBgDrawable(topBar.getContext()),
				SkinResources.getSearchIconDrawable(topBar.getContext()));
		
		View titleView = this.rootView.findViewById(R.id.account_llyt_titlebg);
		titleView.setBackgroundDrawable(SkinResources
				.getAccountBgDrawable(this.rootView.getContext()));

		ImageView point = (ImageView) this.rootView
				.findViewById(R.id.level_point);
		point.setImageDrawable(SkinResources.getDotDrawable(this.rootView
				.getContext()));
		
		refreshButton.setTextColor(SkinResources
				.getRefreshTextColorList(this.activity));
	}

	@Override
	public void onResume() {
		// Each resume requests fresh user info and redraws the avatar from the info cached so far.
		super.onResume();
		refreshAccount();
		loadHeadIcon();
	}

	/**
	 * The note count is read from the local database on every call. A non-empty user id counts as
	 * logged in, and the request uses the stored login token.
	 */
	public void refreshAccount() {
		((TextView) this.rootView.findViewById(R.id.note_count))
				.setText(String.valueOf(BookDao.getInstance().getNoteCount()));

		if (AppConfig.getUserId() != null && AppConfig.getUserId().length() > 0) {
			UserInfoManager.getInstance().requestUserInfo(false,
					AccountSettings.getLoginToken(this.hostActivity));
			LocalSettingStore.getInstance().getString("msgisread", "");
			setMsgDotVisible(AppConfig.hasNewMessage);
		} else {
			if (this.unloginTipShown) {
				this.unloginTipShown = false;
				ToastUtil.showShortToast(this.activity,
						R.string.unlogin_tips);
			}
		}
		// The account list is fetched only when an IMEI is known and AppConfig has none yet.
		// handleData stores the result there, so later resumes skip the request, and a failed
		// request is retried on the next resume.
		if (AppConfig.imei != null) {
			if (AppConfig.accountList == null) {
				requestAccountInfo();
			}
		}
	}
	
	public void requestAccountInfo() {
		// Function 4477 answers with an AccountListResponse, which handleData recognises by type
		// and stores instead of posting to the UI.
		BaseRequest reqData = new BaseRequest(4477);	
		String mac = AppConfig.macAddress;
		// A missing MAC address is sent as an empty "mac" parameter rather than being left out.
		if (mac == null) {
			mac = "";
		}
		reqData.putQueryParam("mac", mac);
		reqData.putQueryParam("imei", AppConfig.imei);
		reqData.setCacheToFile(true);
    	reqData.setWeakListener(this);
    	RequestManager.getInstance().execute(reqData);
	}
    
	/**
	 * Does nothing while accountInfo is null, leaving whatever image the avatar already shows;
	 * otherwise mb_head_default is passed as the fallback drawable.
	 */
	protected void loadHeadIcon(){
		if(null != accountInfo){
			ImageHelper.display(headIcon,
					accountInfo.getImgSrc(), R.drawable.mb_head_default);
		}
	}
    
	/**
	 * 初始化数据
	 */
	private void initItems() {
		// Twelve items are built but only eight are added. The add order gives the grid: charge,
		// coupons, message centre, monthly, consume record, recharge record, sign-in, cancel
		// renew, in cells 0 to 7.
		Context context = this.hostActivity;
		itemData = new ArrayList<FunctionItem>();
		FunctionItem item1 =null;
		FunctionItem item2 = null;
		FunctionItem item3 = null;
		FunctionItem item4 = null;
		FunctionItem item5 = null;
		FunctionItem item6 = null;
		FunctionItem item7 = null;
		FunctionItem item8 = null;
		item1 = new FunctionItem(context,typeRecharge,R.string.recharge_record,R.drawable.mb_personicon_chongzhijilu);
		item2 = new FunctionItem(context,typeConsume,R.string.consume_record,R.drawable.mb_personicon_xiaofeijilu);
		item3 = new FunctionItem(context,typeApp,R.string.personitem3,R.drawable.mb_personicon_yingyongtuijian);
		item4 = new FunctionItem(context,typeCancelRenew,R.string.personitem5,R.drawable.mb_personicon_quxiaoxuding);
		item5 = new FunctionItem(context,typeModifyPw,R.string.personitem6,R.drawable.mb_personicon_xiugaimima);
		item6 = new FunctionItem(context,typeFindPw,R.string.personitem7,R.drawable.mb_personicon_mimabaohu);
		item7 = new FunctionItem(context,typeMsgCenter,R.string.msg_center,R.drawable.mb_personicon_xiaoxizhongxin);
		item8 = new FunctionItem(context,typeMonthly,R.string.personitem10,R.drawable.mb_personicon_wodebaoyue);
		FunctionItem item9 = new FunctionItem(context,typeLogout,R.string.personitem11,R.drawable.mb_personicon_qiehuanzhanghu);
		FunctionItem item10 = new FunctionItem(context,typeCharge,R.string.personitem14,R.drawable.mb_personicon_chongzhi);
		FunctionItem item11 = new FunctionItem(context,typeSign,R.string.personitem15,R.drawable.mb_personicon_qiandao);
		FunctionItem item12 = new FunctionItem(context,typeCoupons,R.string.personitem16,R.drawable.mb_personicon_shujuan);
		itemData.add(item10);
		itemData.add(item12);
		itemData.add(item7);
		itemData.add(item8);
		itemData.add(item2);
		itemData.add(item1);
		itemData.add(item11);
		itemData.add(item4);
	}
	
	/**
	 * Resolves its title string and icon drawable once, at construction, from the given context;
	 * extra is left at 0 here.
	 */
	class FunctionItem {
		Drawable icon = null;
		String title = null;
		int type = 0;
		int extra = 0;
		
		public FunctionItem (Context context,int t,int tid,int iconid){
			title = context.getString(tid);
			icon = context.getResources().getDrawable(iconid);
			type = t;
		}
	}

	@Override
	public void finish(BaseRequest request) {
		// Function 4023 is the cancel-renew request sent from onClick, so user info is fetched
		// again and the next refreshAccountView can update the renew cell from getIsAuto.
		int id = UrlParams.parseInt(request.getParam("funid"), 0);
		if (id == 4023) {
			UserInfoManager.getInstance().requestUserInfo(false,
					AccountSettings.getLoginToken(this.hostActivity));
		}

		// Assumes the host is a BookFragmentActivity. closeDialog(69905) also runs for requests
		// that opened no progress dialog, such as the 4477 account-list request.
		BookFragmentActivity main = (BookFragmentActivity) this.hostActivity;
		
		if (main != null) {
			main.closeDialog(69905);
		}
		
    }

	@Override
	public int getRequestId() {
		return 4012;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returning false leaves every key event to the dialog's default handling.
		return false;
	}

	/**
	 * Views of one grid cell plus its index into itemData; stored as the cell container's tag.
	 */
	class FunctionItemHolder {
		RelativeLayout container;
		ImageView iconView;
		ImageView pointView;
		ImageView cornerView;
		TextView titleView;
		TextView badgeText;
		TextView countView;
		int position;
	}

	@Override
	public void onCancel(DialogInterface dialog) {		
	}
	/**
	 * 对话框按钮监听
	 * @param dialogType 对话框类型
	 * @param eventType 事件类型
	 * @param message 相关信息
	 */
	@Override
	public void onClick(DialogInterface dialog, int dialogType, int eventType, String message) {
		// -2025 is the exchange confirmation built in onClick; eventType 1 sends function 4493
		// with a progress dialog.
		if (dialogType == -2025) {
			if (eventType == 1) {
				String url = UrlParams.buildFunUrl(4493);
				requestWithProgress(this.hostActivity, url);
			}
		} else if(dialogType == -2023){
			if(eventType==2){
				ModifyPasswordDialog mdd = new ModifyPasswordDialog(hostActivity);
				mdd.show();
			}
		} else if(dialogType == -2042){
			// 注销
			if(eventType==1){
				Intent intent = new Intent(hostActivity, UserLoginActivity.class);
				hostActivity.startActivity(intent);
			}
		}
		// Every dialog type, matched or not, is cancelled once its button has been handled.
		dialog.cancel();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Object tag = v.getTag();
		BookFragmentActivity main = (BookFragmentActivity) this.hostActivity;
		// The top bar's left area switches to the store tab; every other view goes through the two
		// checks below.
		if (v==this.topBar.getLeftLayout()) {
			main.toBS();
			StatReporter.countEvent("bc_BS");
		} else {
			// First check: grid cells, found by the holder tag and its type. The second check, by
			// view id, runs afterwards in all cases and covers the header rows.
			if(tag!=null&&tag instanceof FunctionItemHolder){
				FunctionItemHolder holder = (FunctionItemHolder)tag;
				// Guards against a holder whose position has no FunctionItem.
				if (holder.position < itemData.size()) {
					FunctionItem item = itemData.get(holder.position);
					if (item != null) {
						if(typeRecharge == item.type){
							Intent it = new Intent(hostActivity, BookRechargeRecordActivity.class);
							hostActivity.startActivity(it);
							StatReporter.countEvent("account_charge_list");
						}else if(typeConsume == item.type){
							Intent it = new Intent(hostActivity, BookConsumeRecordActivity.class);
							hostActivity.startActivity(it);
							StatReporter.countEvent("account_consume_list");
						}else if(typeApp == item.type){
							Intent it = new Intent(hostActivity, AppCenterActivity.class);
							hostActivity.startActivity(it);
							StatReporter.countEvent("account_app_cen");
						}else if(typeCancelRenew == item.type){
							String baseUrl = UrlParams.buildFunUrl(4023);
							// auto=2 is added to the 4023 URL; finish then refetches user info
							// because of that function id.
							String url = UrlParams.setParam(baseUrl, "auto", "2");
							requestWithProgress(main, url);
							StatReporter.countEvent("account_cancel_renew");
						}else if(typeModifyPw == item.type){
							hostActivity.showDialog(1118486);
							StatReporter.countEvent("account_modify_pw");
						}else if(typeFindPw == item.type){
							Intent it = new Intent(hostActivity, FindPWActivity.class);
							hostActivity.startActivity(it);
							StatReporter.countEvent("account_find_pw");
						}else if(typeMsgCenter == item.type){
							// Clearing both the dot and AppConfig.hasNewMessage keeps the next
							// refreshAccount from showing the dot again.
							holder.pointView.setVisibility(View.GONE);
							AppConfig.hasNewMessage = false;
							Intent it = new Intent(hostActivity, BookMsgCenterActivity.class);
							hostActivity.startActivity(it);
							StatReporter.countEvent("account_msg_cen");
						}else if(typeMonthly == item.type){
							//我的包月
							main.startActivity(new Intent(main,PersonalMonthlyListActivity.class));
							StatReporter.countEvent("account_my_baoyue");
						}else if(typeLogout == item.type){
							hostActivity.showDialog(1118487);
							StatReporter.countEvent("account_logout");
						}else if(typeExchange == item.type){
							if (accountInfo != null) {
								int score = accountInfo.getScore();
								
								String titTip = main.getString(R.string.bookaccountfragment_5);
								String tip;
								// With a score of 120 the message includes "120" between
								// bookaccountfragment_6 and _7; with 0 or less a fixed text
								// without a number is used.
								if (score > 0) {
									tip =main.getString(R.string.bookaccountfragment_6)+ score + main.getString(R.string.bookaccountfragment_7)+activity.getString(R.string.guli) + main.getString(R.string.bookaccountfragment_8);
								} else {
									tip = main.getString(R.string.bookaccountfragment_9)+activity.getString(R.string.guli) + main.getString(R.string.bookaccountfragment_10);
								}
								main.showTipDialog(this, -2025, null,//
										tip, //
										titTip, main.getString(R.string.sure_duihuan_action), main.getString(R.string.cancel), null, null);
								StatReporter.countEvent("account_chg_mon");
							}
						}else if(typeCharge == item.type){
							// Recharge needs user info; without it only a long toast appears.
							if (accountInfo != null) {
								Intent it = new Intent(hostActivity, RechargeActivity.class);
								hostActivity.startActivity(it);
								StatReporter.countEvent("account_charge");
							} else {
								Toast.makeText(hostActivity, hostActivity.getString(R.string.controller_1), Toast.LENGTH_LONG).show();
							}
						}else if(typeSign == item.type){
							Intent it = new Intent(hostActivity, SignActivity.class);
							hostActivity.startActivity(it);
							StatReporter.countEvent("account_sign");
						}else if(typeCoupons==item.type){
	                        Intent it = new Intent(hostActivity, BookCouponsRecordActivity.class);
							hostActivity.startActivity(it);
	                    }
					}
				}
			}
			// Header rows: the avatar, grade and experience rows open their pages only when
			// accountInfo is set and otherwise open the login page.
			if (R.id.phonebind == id) {
	            onBindPhoneClick((PageNavigator) main);
	            StatReporter.countEvent("account_bind_phone");
			} else if (R.id.pensonicon2 == id) {
				if (accountInfo != null) {
					Intent intent = new Intent(hostActivity,EditUserInfoActivity.class);
					hostActivity.startActivity(intent);
					StatReporter.countEvent("account_face");
				} else {
					Intent intent = new Intent(hostActivity, UserLoginActivity.class);
					hostActivity.startActivity(intent);
				}
			} else if (R.id.topitem == id) {
				if (accountInfo != null) {
					Intent intent = new Intent(hostActivity,EditUserInfoActivity.class);
					// CLEAR_TOP brings back an already-running instance of the target activity
					// instead of stacking a new one.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					hostActivity.startActivity(intent);
				} else {
					Intent intent = new Intent(hostActivity, UserLoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					hostActivity.startActivity(intent);
				}
			} else if (R.id.ly_grade == id) {
				if (accountInfo!=null) {
					Intent intent = new Intent(hostActivity, UserGradeActivity.class);
					hostActivity.startActivity(intent);
					StatReporter.countEvent("account_grade");
				} else {
					Intent intent = new Intent(hostActivity, UserLoginActivity.class);
					hostActivity.startActivity(intent);
					}
			}else if (R.id.ly_experience == id) {
				if (accountInfo!=null) {
					main.startActivity(new Intent(main,ReadExperienceActivity.class));
					StatReporter.countEvent("account_read_ex");
				} else {
					Intent intent = new Intent(hostActivity, UserLoginActivity.class);
					hostActivity.startActivity(intent);
					}
			}else if (R.id.ly_note == id) {
				StatReporter.countEvent("note_from_account");
				Intent intent = new Intent(hostActivity, ReadingNoteActivity.class);
				hostActivity.startActivity(intent);
			}else if(R.id.username == id){//account_nickname
				StatReporter.countEvent("account_nickname");
				Intent intent = new Intent(hostActivity, UserLoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
				hostActivity.startActivity(intent);
			}
		}
	
	}
	
	/**
	 * Paints the page from accountInfo, or the logged-out look when it is null. It is also where
	 * firstLoad is cleared and the password tip is considered.
	 */
	public void refreshAccountView() {
		if (null != accountInfo) {
			String phoneNum = accountInfo.getPhone();
			String name = accountInfo.getNickname();
			String gg = accountInfo.getGg();
			// The raw nickname is stored globally and in UserInfoStore before the display
			// fallbacks below change name.
			AppConfig.userGgId = name;
			UserInfoStore.getInstance().setNickname(name);
			TextView zongfenTextView = (TextView) this.rootView.findViewById(R.id.jinfenvalue);
			LinearLayout phoneBindLayout = (LinearLayout) this.rootView.findViewById(R.id.phonebind);
			TextView phoneBindInfoView = (TextView) this.rootView.findViewById(R.id.phonebindtext);
			TextView phoneNumView = (TextView) this.rootView.findViewById(R.id.phonenum);
			ImageView phoneBindIcon = (ImageView) this.rootView.findViewById(R.id.phonebindicon);
			LinearLayout link = (LinearLayout) this.rootView.findViewById(R.id.link);
			RelativeLayout linkPlace = (RelativeLayout) this.rootView.findViewById(R.id.link_place);
			refreshButton.setVisibility(View.VISIBLE);
			// For login type 1 the login nickname replaces the profile nickname. An empty name
			// then falls back to gg and then to the user id: nickname "" with gg "g1" displays
			// "g1".
			if (AccountSettings.getLoginType(this.hostActivity) == 1) {
				name = AccountSettings.getLoginNickname(this.hostActivity);
			}
			if (name == null || name.equals("")) {
				if (gg != null && !gg.equals("")) {
					name = gg;
				} else {
					name = AppConfig.getUserId();
				}
			}
			usernameView.setText(name);
			usernameView.setClickable(false);
			phoneNum = accountInfo.getPhone();
			phoneBindLayout.setVisibility(View.VISIBLE);
			String strPhone = this.hostActivity.getString(R.string.phonebind);
			// No phone number: the bind row is shown and clickable with the bind prompt. Otherwise
			// it turns INVISIBLE, keeping its space.
			if (phoneNum == null || phoneNum.length() == 0) {
				phoneBindLayout.setVisibility(View.VISIBLE);
				phoneBindLayout.setOnClickListener(this);
				phoneBindLayout.setBackgroundResource(R.drawable.mb_phonebind_bg);
				phoneBindInfoView.setText(strPhone);
				phoneBindIcon.setVisibility(View.VISIBLE);
				phoneNumView.setVisibility(View.GONE);
			} else {
				phoneBindLayout.setVisibility(View.INVISIBLE);
				phoneBindLayout.setBackgroundDrawable(null);
				phoneNumView.setVisibility(View.VISIBLE);
				// The number line is hidden when it ends with the display name; name "5678" with
				// phone "12345678" hides it, and any other name shows "label:number".
				if (name != null && phoneNum.endsWith(name)) {
					phoneNumView.setVisibility(View.INVISIBLE);
				} else {
					phoneNumView.setText(strPhone + ":" + phoneNum);
				}
			}
			
			// From the second call on, a change in getBalance against lastLevel shows tip -2090,
			// but only when the product name is "norrobex". lastLevel is updated every time.
			if (!firstLoad) {
				int hasLevel = accountInfo.getBalance();
				int currentLevel = lastLevel;
				if (hasLevel != currentLevel) {
					if (AppConfig.productName.equals("norrobex")) {
						BookFragmentActivity main = (BookFragmentActivity) this.hostActivity;
						main.showTipDialog(new PhoneBindDialogListener(this),
								-2090, null,
								activity.getString(R.string.bookaccountfragment_16),
								activity.getString(R.string.tip_title),
								activity.getString(R.string.bookaccountfragment_17),
								activity.getString(R.string.bookaccountfragment_18), "","");
					}
				}
			}
			lastLevel = accountInfo.getBalance();

			chargeBalanceView.setText(activity.getString(R.string.mb_account_chargeBalance)+accountInfo.getChargeBalance()+activity.getString(R.string.bookaccountfragment_19));
			giftBalanceView.setText(activity.getString(R.string.mb_account_giftBalance)+ accountInfo.getGiftBalance()+activity.getString(R.string.bookaccountfragment_19));
			
			chargeBalanceView
					.setVisibility(View.VISIBLE);
			giftBalanceView
					.setVisibility(View.VISIBLE);
			lineView
					.setVisibility(View.VISIBLE);
			int score = accountInfo.getScore();
			zongfenTextView.setText(score + "");
			// Enabling follows the score: a score above 0 makes the exchange cell clickable.
			setExchangeEnabled(score > 0);
			// The corner mark on the charge cell shows only when getRechargeTip is above 0.
			setRechargeBadgeVisible(accountInfo.getRechargeTip() > 0);
			((TextView)(this.rootView.findViewById(R.id.level_text)))
					.setText(accountInfo.getLevel());
			
			ImageView levelPoint = (ImageView)(this.rootView.findViewById(R.id.level_point));
			if(accountInfo.getLevelTip()>0){
				levelPoint.setVisibility(View.VISIBLE);
			}
			else{
				levelPoint.setVisibility(View.GONE);
			}	

			((TextView)(this.rootView.findViewById(R.id.experience_text)))
					.setText(accountInfo.getExperience());
			// Link rows are cleared and rebuilt on every refresh so they never pile up; null
			// entries are skipped, and an empty or missing list hides the placeholder.
			ArrayList<AccountLinkItem> listLink = (ArrayList<AccountLinkItem>) accountInfo.getLinks();
			if (listLink != null && listLink.size() > 0) {
				AccountLinkItem accountLinkitem;
				linkPlace.setVisibility(View.VISIBLE);
				link.removeAllViews();
				link.setVisibility(View.VISIBLE);
				for (int i = 0; i < listLink.size(); i++) {
					accountLinkitem = listLink.get(i);
	            	if(accountLinkitem!=null){
	            		link.addView(createLinkItem(accountLinkitem));
	            	}
				}
			}else{
				linkPlace.setVisibility(View.GONE);
			}
			loadHeadIcon();
		} else {
			// Logged-out look: a prompt in place of the name, the default icon, hidden balances
			// and no refresh button.
			usernameView.setText(usernameView.getResources().getString(R.string.bookaccountfragment_20));
			usernameView.setClickable(true);
            headIcon.setImageResource(R.drawable.mb_person_icon);
            chargeBalanceView.setVisibility(View.INVISIBLE);
            giftBalanceView.setVisibility(View.INVISIBLE);
            lineView.setVisibility(View.INVISIBLE);
            refreshButton.setVisibility(View.GONE);
		}
		// Also covers the logged-out case: the renew cell is disabled and the coupon count is
		// hidden. With info, a nonzero getIsAuto enables renew.
		setCancelRenewEnabled(accountInfo != null ? accountInfo.getIsAuto() != 0 : false);
		setCouponCount(accountInfo != null ? accountInfo.getUnusedCouponsNum():0);
		// Cleared on every call, null info included, so comparisons start on the next call even if
		// lastLevel is still 0.
		this.firstLoad = false;
		showModifyPwTip();
	}
	/**
	 * Shows the password reminder only when a user id, a product name and AppConfig.showPwTip are
	 * all present; clearing the flag stops it from showing again on later refreshes.
	 */
	public void showModifyPwTip() {
		String username = AppConfig.getUserId();
		String productName = AppConfig.productName;
		boolean showPwTip = AppConfig.showPwTip;

		if (username != null && productName != null
				&& !username.equals("") && !productName.equals("")
				&& showPwTip) {//显示修改密码提醒
			BookFragmentActivity main = (BookFragmentActivity) this.hostActivity;
			String title = main.getString(R.string.bookaccountfragment_1);
			String message = main.getString(R.string.bookaccountfragment_2) + main.getString(R.string.bookaccountfragment_3) + username + main.getString(R.string.bookaccountfragment_4) + productName;
			String cancel = main.getString(R.string.cancel);
			String confirm = main.getString(R.string.pop_modify);
			main.showTipDialog(this, -2023, null, message, title, cancel, confirm, null, null );
			// 保持已显示状态
			AppConfig.showPwTip = false;
		}
	}
	
	@Override
	public void handleData(BaseRequest req, ProtocolElement response) {
		if (response != null) {
			if (response instanceof AccountListResponse) {
				AppConfig.accountList = (AccountListResponse) response;
			} else {
				hostActivity.runOnUiThread(new ResponseRunnable(this, response, req));
			}
		}
	}

	@Override
	public void onInfoChange(Object info) {
		// accountInfo is assigned on the calling thread; only the view refresh is posted to the UI
		// thread.
		this.accountInfo = (UserInfo) info;
		((Activity) this.activity).runOnUiThread(new RefreshRunnable(this));
	}
	
	/**
	 * 在主线程显示提示
	 */
	@Override
	public void onToastMSG(int message) {
		((Activity) this.activity).runOnUiThread(new ShowToastRunnable(this, message));
	}

	@Override
	public void imageLoaded(Bitmap bitmap, String url) {
		if (bitmap == null)
			return;
		// 渐变显示图片
		AnimationUtil.fadeInImage(this.headIcon, bitmap);
	}
	
	@Override
	public void error(BaseRequest reqData) {
		// Skipped when there is no host activity; notNetConnection goes through this same path.
		if (this.hostActivity != null) {
			hostActivity.runOnUiThread(new NetErrorRunnable(this, reqData));
		}
	}

	@Override
	public boolean isRecycle() {
		return false;
	}
	
	@Override
	public Object getData(String key) {
		return null;
	}

	@Override
	public void notNetConnection(BaseRequest reqData) {
		error(reqData);
	}
	
	/**
	 * Walks itemData only as far as there are holders. Only the message-centre cell's dot follows
	 * visible; every other cell's dot is forced to GONE.
	 */
	private void setMsgDotVisible(boolean visible) {
		if ((this.itemData == null) || (this.itemData == null)) {
			return;
		}
		for (int i = 0; i < this.itemData.size(); i++) {
			if (i < this.items.size()) {
				FunctionItemHolder holder = this.items.get(i);
				
                if (this.itemData.get(i).type == this.typeMsgCenter) {
                    if (visible) {
                    	holder.pointView.setVisibility(View.VISIBLE);
                    }else{
                    	holder.pointView.setVisibility(View.GONE);
                    }
                } else {
                	holder.pointView.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Passes on a click only if more than 3000 ms have gone by since the last click it passed on,
	 * so clicks at t, t+1000 and t+3500 deliver the first and last. Each instance keeps its own
	 * time.
	 */
	public abstract class DebouncedClickListener implements View.OnClickListener{
        abstract void onDebouncedClick(View v);
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            Calendar calendar = Calendar.getInstance();
            long time = calendar.getTimeInMillis();
            if(time-lastClickTime>3000){
                lastClickTime = time;
                onDebouncedClick(v);
            }

        }
    }
	
	/**
	 * Finds the first cancel-renew entry in itemData and styles the holder at the same index,
	 * relying on items and itemData staying aligned. When disabled, the cell is unclickable and
	 * shows the unable icon and the zidongxudingstr text.
	 */
	private void setCancelRenewEnabled(boolean enabled) {
		for (int i = 0; i < this.itemData.size(); ++i) {
			FunctionItem curr = this.itemData.get(i);
			if (curr == null) {
				continue;
			}
			if (curr.type != this.typeCancelRenew) {
				continue;
			}
			FunctionItemHolder currHolder = this.items.get(i);
			if (enabled) {
				currHolder.container.setClickable(true);
				currHolder.iconView
				.setBackgroundResource(R.drawable.mb_personicon_quxiaoxuding);
				currHolder.titleView
				.setText(R.string.quxiaoxudingstr);
			} else {
				currHolder.container.setClickable(false);
				currHolder.iconView
				.setBackgroundResource(R.drawable.mb_personicon_quxiaoxuding_unable);
                currHolder.titleView
                        .setText(R.string.zidongxudingstr);
			}
			break;
		}
	}
	
	/**
	 * Same lookup as setCancelRenewEnabled, for the exchange type: switches clickability and the
	 * normal or unable icon.
	 */
	private void setExchangeEnabled(boolean enabled) {
		for (int i = 0; i < this.itemData.size(); ++i) {
			FunctionItem curr = this.itemData.get(i);
			if (curr == null) {
				continue;
			}
			if (curr.type != this.typeExchange) {
				continue;
			}
			FunctionItemHolder currHolder = this.items.get(i);
			if (enabled) {
				currHolder.container.setClickable(true);
				currHolder.iconView
				.setBackgroundResource(R.drawable.mb_personicon_duihuanguli);
			} else {
				currHolder.container.setClickable(false);
				currHolder.iconView
				.setBackgroundResource(R.drawable.mb_personicon_duihuanguli_unable);
			}
			break;
		}
	}
	
	/**
	 * A count of 3 shows "3" on the coupon cell; 0 or a negative count hides the number.
	 */
	private void setCouponCount(int count) {
        for (int i = 0; i < this.itemData.size(); ++i) {
            FunctionItem curr = this.itemData.get(i);
            if (curr == null) {
                continue;
            }
            if (curr.type != this.typeCoupons) {
				continue;
			}
			FunctionItemHolder currHolder = this.items.get(i);
			if (count > 0) {
				currHolder.countView.setVisibility(View.VISIBLE);
				currHolder.countView.setText(count+"");
			} else {
				currHolder.countView.setVisibility(View.GONE);
			}
			break;
		}
	}
	
	/**
	 * Shows or hides the corner mark on the charge cell, which initItems places in cell 0.
	 */
	private void setRechargeBadgeVisible(boolean visible) {
		for (int i = 0; i < this.itemData.size(); ++i) {
			FunctionItem curr = this.itemData.get(i);
			if (curr == null) {
				continue;
			}
			if (curr.type != this.typeCharge) {
				continue;
			}
			FunctionItemHolder currHolder = this.items.get(i);
			if (visible) {
				currHolder.cornerView.setVisibility(View.VISIBLE);
			} else {
				currHolder.cornerView.setVisibility(View.GONE);
			}
			break;
		}
	}
}
