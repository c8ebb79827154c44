/*
 * Keeps one shared account session for the app: it loads the cached account from the local store,
 * holds it in memory as AccountData, and sends network requests through the requester. Requests
 * that need follow-up pass this object as the listener, so results reach handleRequestResult
 * first, which updates memory and the store, broadcasts login or info-changed intents, and
 * notifies observers before handing the same result to the superclass registry. Token updates come
 * back through onTokenChanged. A receiver registered at construction and released in onDestory
 * listens for connectivity and account actions. Several getters block the caller until a callback
 * wakes them.
 */
package com.sytadex.go.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sytadex.go.account.constant.AccountConstants;
import com.sytadex.go.account.util.DeviceUtils;
import com.sytadex.go.account.util.JsonUtils;
import com.sytadex.go.account.util.Logger;
import com.sytadex.go.account.data.AccountData;
import com.sytadex.go.account.data.ScoreInfo;
import com.sytadex.go.account.data.AccountToken;
import com.sytadex.go.account.net.AccountRequester;
import com.sytadex.go.account.net.NetRequestListener;
import com.sytadex.go.account.net.RequestListenerRegistry;
import com.sytadex.go.account.purchase.IGoldChangedObserver;
import com.sytadex.go.account.purchase.PurchaseController;
import com.sytadex.go.account.token.TokenChangeListener;
import com.sytadex.go.account.token.TokenManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * account 管理入口类
 *
 */
public class AccountControl extends RequestListenerRegistry implements TokenChangeListener {
	/**
	 * PKG包字段
	 */
	public static final String TAG_PKG = "pkg";
	
	public static final String RESULT = "result";
	/**
	 * 是否从充值页面读取
	 */
	public static final String FROM_READ = "from_read";
	/**
	 * Created lazily by getInstance and cleared by onDestory; the static helpers reLogIn and
	 * tokenInvalid act only through this field and do nothing while it is null.
	 */
	private static AccountControl instance; 
	
	/**
	 * Client credentials sent with most requests and also written into the JSON bodies built by
	 * login and checkPassWord.
	 */
	private static final String CLIENT_ID = "YOUR_CLIENT_ID";
	private static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
	
	/**
	 * Created in registerConnectivityReceiver; releaseResources unregisters it when the singleton
	 * is destroyed.
	 */
	private BroadcastReceiver connectivityReceiver;
	public static final int LOGIN_EMAIL = 2;
	public static final int LOGIN_PHONE = 3;

	Context context;
	/**
	 * Persistent copy of the account; most update methods write both accountData and this store so
	 * the two stay in step.
	 */
	AccountManager localStore;
	/**
	 * In-memory account read by nearly every getter; replaced wholesale by applyAccountJson and
	 * reInitAccount.
	 */
	AccountData accountData;
	private AccountRequester netApi;
	TokenManager tokenManager ;
	/**
	 * Observer lists are guarded by synchronizing on the list itself, and notifications walk a
	 * clone so callbacks may change the list.
	 */
	private ArrayList<IGoldChangedObserver> goldObservers;
	private ArrayList<AccountChangeObserver> accountObservers;
	private PurchaseController purchaseManager;
	
	/**
	 * Construction order matters: the account data, requester and token manager must exist before
	 * isLogin and refreshTokenAndSync run, because both read them.
	 */
	private AccountControl(Context context) {
		// Holding the application context keeps this long-lived singleton from keeping an activity
		// alive.
		this.context =context.getApplicationContext(); 
		this.localStore = AccountManager.getInstance();
		this.accountData=localStore.getAccountInfo();
		this.netApi = AccountRequester.getInstance(this.context);
		this.tokenManager = new TokenManager(this.context);
		// Registering here lets token refreshes flow back into accountData through onTokenChanged.
		tokenManager.addListener(this); 
		// A cached login that is still valid starts a token refresh and an account sync at once,
		// without waiting for any caller.
		if(this.isLogin())
			this.refreshTokenAndSync(); 
		this.goldObservers=new ArrayList<IGoldChangedObserver>();
		this.accountObservers=new ArrayList<AccountChangeObserver>();
		this.registerConnectivityReceiver();
		purchaseManager = new PurchaseController(this.context);
	}
	
	/**
	 * Each step has its own try so a failure in one, such as unregisterReceiver throwing for a
	 * receiver that is no longer registered, does not stop the other.
	 */
	private void releaseResources() {
		try {
			this.unRegisterAllGoldObserver(); 
		} catch (Exception e) {

		}
		try{
			this.context.unregisterReceiver(this.connectivityReceiver);
		} catch (Exception e) {

		}
	}
	
	/**
	 * 添加当前账号信息到历史记录
	 * @param petName
	 */
	private void saveDisplayAccount(String  petName) {
		// Feeds the name history that getHistoryAccount and getLoginAccountHistory read back for
		// the login page.
		this.localStore.addPetName(petName);
	}
	/**
	 * 解析并更新账号信息到本地
	 * @param jsonObject
	 */
	private void applyAccountJson(JSONObject jsonObject) {
		// parseAccountInfo receives the current object and its return value replaces the field, so
		// a null JSON leaves the account untouched.
		if(jsonObject != null)
			accountData = this.localStore.parseAccountInfo(jsonObject,accountData);
	}
	/**
	 * 注册网络连接广播接收器
	 */
	private void registerConnectivityReceiver() {
		// The receiver gets this instance so it can call back into it.
		connectivityReceiver = new AccountBroadcastReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// These custom actions are the same ones this class broadcasts in handleRequestResult,
		// tokenInvalid and logout, so the receiver also hears this instance's own broadcasts.
		intentFilter.addAction("com.sytadex.account.action.LOGIN");
		intentFilter.addAction("com.sytadex.account.TOKEN_INVALID");
		intentFilter.addAction("com.sytadex.account.action.LOGOUT");
		this.context.registerReceiver(connectivityReceiver, intentFilter);
		
	}
	/**
	 * 更新token 同步用户信息
	 */
	private void refreshTokenAndSync() {
		// The token refresh is started before the sync, and the sync request carries whatever
		// access token accountData holds at that moment.
		this.tokenManager.startRefresh();
		this.syncAccountInfo();
	}

	/**
	 * 发送账号信息已经改变的广播
	 */
	private void sendAccountInfoChanged() {
		// Sent after a successful login-type result and after a successful type 25 result in
		// handleRequestResult.
		Intent intent = new Intent("com.sytadex.account.INFO_CHANGED");
		this.context.sendBroadcast(intent);
	}
	
	
	/**
	 * 获取实例
	 * 
	 * @param context
	 * @return
	 */
	public static AccountControl getInstance(Context context) {
		// Whatever context later calls pass, they get the first instance back until onDestory
		// clears it.
		if (null == instance) {
			instance = new AccountControl(context.getApplicationContext());
		}
		return instance;
	}
	
	/**
	 * Builds a separate object that is never stored in instance, so reLogIn and tokenInvalid never
	 * see it, and each call creates its own token manager, purchase controller and registered
	 * receiver.
	 */
	public static AccountControl getInstanceNew(Context context) {
		return new AccountControl(context.getApplicationContext());
	}


	/**
	 * 释放资源
	 */
	public synchronized static void onDestory() {
		// The shared token and requester singletons are shut down first; clearing instance
		// afterwards makes the next getInstance build a fresh object.
		TokenManager.shutdown();
		AccountRequester.releaseInstance();

		if (instance != null) {
			instance.releaseResources();
			instance = null;
		}
	}

	/**
	 * 提示重登陆
	 * 
	 * @param errorCode 错误码
	 * @param registerJifen 为true时总是打开登录页
	 */
	public static void reLogIn(int errorCode, boolean registerJifen) {

		if (instance == null || instance.context == null){return;}
		
		// When a relogin is not forced and the token is a default one, it logs in silently with
		// the user id and a fixed password; passing instance as listener makes login skip listener
		// registration. Otherwise it opens the login screen and then logs out.
		if(!registerJifen && instance.isDefaultToken()) {
			instance.login(instance.getUserId()+"", "goaccount",instance );
		} else {
			Logger.log(null, "reLogIn," + instance.context.getPackageName());
			Intent intent = new Intent();
			// Implicit intent resolved by action; FLAG_ACTIVITY_NEW_TASK below is required because
			// it is started from the application context, not an activity.
			intent.setAction("com.sytadex.go.account.login.LoginActivity");
			if(instance.isAccountBind()){
				// A bound account pre-fills the login screen with the stored phone number.
				intent.putExtra("go_account_phoneNum", instance.getDisplayPhone());
			}
			intent.putExtra("relogin", true);
			intent.putExtra("errorCode", errorCode);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			instance.context.startActivity(intent);
			
			// logout only broadcasts the LOGOUT action, which this instance's own receiver also
			// listens for.
			instance.logout(false);
		}
	}

	

	/**
	 * token失效，刷新
	 */
	public static void tokenInvalid() {
		if (instance == null || instance.context == null) { return; }

		// Only broadcasts; the receiver registered in the constructor listens for this action.
		Intent intent = new Intent("com.sytadex.account.TOKEN_INVALID");
		instance.context.sendBroadcast(intent);
	}


	/**
	 * 更新用户信息
	 * 
	 * @param jsonObject
	 */
	public static void updateBaseAccountInfo(JSONObject jsonObject, AccountControl manager) {

		// Applies one server response to the token and many account fields in order; any
		// exception, including a NullPointerException from a null jsonObject, is printed and the
		// remaining updates are skipped.
		try {
			AccountToken tokenInfo = new AccountToken();
			tokenInfo.parse(jsonObject);
			manager.updataAccountData(jsonObject);

			// optLong gives 0 when user_id is missing; resetUserIdToken then writes 0 into
			// accountData, while updateUserId ignores 0 and leaves the stored id unchanged.
			long userId = jsonObject.optLong("user_id");
			manager.resetUserIdToken(userId, tokenInfo);
			manager.updateToken(tokenInfo);
			manager.updateUserId(userId);

			// updateNickName runs twice; petname is applied last, so it wins when non-empty, and
			// an empty value in either call is ignored.
			manager.updateNickName(jsonObject.optString("user_nick")); // 更新本地
			manager.updateOpenIdType(jsonObject.optInt("type"));
			manager.updateOpenidPetname(jsonObject
							.optString("openid_petname"));
			manager.updateBindPhoneStatus(jsonObject.optInt("isbindmobile"));
			manager.updateNickName(jsonObject.optString("petname"));
			manager.updateHasnewrecord(jsonObject.optInt("hasnewrecord"));
			// optInt yields 0 for a missing key, so a response without score resets the stored
			// score to 0.
			manager.updateJifen(jsonObject.optInt("score"));
			manager.updateUserName(jsonObject.optString("username"));
			// 更新签到积分和积分同步状态
			manager.updateSignInScore(jsonObject.optInt("todayscore"));
			manager.updateSyncScoreStatus(jsonObject.optInt("sync_score_status"));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * 查询账号是否已被注册
	 */
	public void checkAccount(String account,NetRequestListener listener){
		// The caller's listener goes straight to the requester, so the result never passes through
		// handleRequestResult.
		this.netApi.checkAccountType(CLIENT_ID, CLIENT_SECRET, account, listener);
	} 
	/**
	 *检查账号有效性
	 */
	public void checkAccountValid(){
		// This object is the listener, so the result is handled by handleRequestResult and then
		// passed to the superclass.
		this.netApi.queryNotifications(this.accountData.getUserId(), this.getAccessToken(), this);
	}
	/**
	 * 点击绑定时,通过手机号checkCode 获取数据
	 */
	public void checkBindCode(String account,String checkcode,boolean isBindOnely,NetRequestListener listener){
		// The current time serves as request id; the caller's listener is stored under it, while
		// the request itself reports to this object, whose handleRequestResult passes the same id
		// on to the superclass.
		long requestId =System.currentTimeMillis(); 
		this.addRequestListener(requestId, listener);
		this.netApi.sendPhoneCode(requestId,CLIENT_ID, CLIENT_SECRET, account, checkcode, this.getAccessToken(),isBindOnely,this); 
	}
	/**
	 * 第三方登陆接口
	 */
	public void checkBindOpenId(String openId,String opid_petname,int ob_type,String access_token,NetRequestListener listener){
		long requestId = System.currentTimeMillis();
		this.addRequestListener(requestId, listener);
		this.netApi.refreshOpenToken(requestId, CLIENT_ID, CLIENT_SECRET, 
				openId,opid_petname, ob_type, access_token,this.getAccessToken(), 
				DeviceUtils.getGoId(this.context), DeviceUtils.getDeviceId(this.context), this);
	}
	/**
	 * 第三方登陆请求，传入null token
	 */
	public void checkBindOpenIdReset(String openId, String opid_petname, int ob_type, String access_token,NetRequestListener listener){
		long requestId = System.currentTimeMillis();
		this.addRequestListener(requestId, listener);
		// Same as checkBindOpenId except that no current access token is sent.
		this.netApi.refreshOpenToken(requestId, CLIENT_ID, CLIENT_SECRET,
				openId,opid_petname, ob_type, access_token,null, 
				DeviceUtils.getGoId(this.context), DeviceUtils.getDeviceId(this.context), this);
	}
	
	/**
	 * 绑定微博
	 * @param access_token
	 * @param Listener
	 */
	public void checkBindOpenIdWeibo(String access_token, NetRequestListener Listener) {
		this.netApi.submitAuthCode(CLIENT_ID, CLIENT_SECRET, access_token, Listener);
	}
	
	/**
	 *  输入密码 检查密码是否写错
	 * 
	 */
	public void checkPassWord(String passWord, NetRequestListener listener) {
		// Builds a password-grant body whose username is the numeric user id, not a display name.
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "refresh_token", getRefreshToken());
		JsonUtils.put(json, "client_id", CLIENT_ID);
		JsonUtils.put(json, "client_secret", CLIENT_SECRET);
		JsonUtils.put(json, "grant_type", "password_token");
		JsonUtils.put(json, "username", getUserId());
		JsonUtils.put(json, "password", passWord);
		JsonUtils.put(json, "go_id", DeviceUtils.getGoId(this.context));
		long requestId =System.currentTimeMillis();
		this.addRequestListener(requestId, listener);
		this.netApi.postJsonNotify(requestId, getUserId()+"", passWord, json, this);
	}
	/**
	 * 验证手机验证码
	 * @param account
	 * @param verifyCodeNum
	 * @param listener
	 */	
	public void checkVerificationCode(String account,String verifyCodeNum,NetRequestListener listener){
		this.netApi.requestPhoneCode(CLIENT_ID, CLIENT_SECRET, account, verifyCodeNum, listener);
	}
	/**
	 * 找回密码时验证手机验证码
	 * @param phone
	 */
	public void checkVerificationCodeByFindPassword(String phone,String code,NetRequestListener listener){
		this.netApi.verifyPhoneCode(CLIENT_ID, CLIENT_SECRET, phone, code, listener);
	}
	/**
	 * 关闭计时器
	 */
	public void cleanTimer(){
		// Interrupting wakes the thread from sleep, so run ends without sending its final message;
		// nulling the field makes isTimerAlive report false.
		if(this.timer!=null){
			if(this.timer.isAlive()){
				this.timer.interrupt();
			}
			this.timer=null;
		}
	}
	/**
	 * 清除数据
	 */
	public void cleanUserData(){
		// Clears the in-memory account and the cached copy; the token manager and the name history
		// are not touched here.
		this.accountData.clear();
		this.localStore.clearAccountCache();
	}
	/**
	 * 移除所有账号Observer
	 */
	public void clearAccountObserver(){
		synchronized (this.accountObservers) {
			this.accountObservers.clear();
		}
	}
	/**
	 * 通过邮箱找回密码
	 */
	public void findPasswordByEmail(String email,NetRequestListener listener){
		this.netApi.requestEmailCode(email, CLIENT_ID, CLIENT_SECRET, listener);
	}
	/**
	 * 获取绑定帐号的token ,可能为空
	 */
	public String getAccessToken() {
		// Null whenever no token is held, which callers pass on to the requester as is.
		AccountToken token = this.accountData.getToken();
		return token !=null?token.getAccessToken():null;
	}
	public int getAccountBind(){
		return this.accountData.getPstatus();
	}
	public int getAccountBindOpenType(){
		return this.accountData.getOpenType();
	}
	/**
	 * 获取 账号数据
	 */
	public HashMap getAccountInfo(){
		// The map is built with the current login state, so the same data can yield different maps
		// before and after login.
		return this.accountData.toInfoMap(this.isLogin());
	}
	public int getBindJifenStatus(){
		return this.bindJifenStatus;
	}
	public void getBindVerificationCode(String phone,boolean isBind,NetRequestListener listener){
		// getVerificationCode is called with scope 0 and type 1 here, scope 1 and type 1 for a
		// forgotten password, and scope 0 and type 0 for unbinding.
		getVerificationCode(CLIENT_ID,CLIENT_SECRET, phone, 0, 1,isBind,listener);
	}
	public String getDisplaNickName() {
		return this.accountData.getNickName();
	} 
	public String getDisplaUserName(){
		return this.accountData.getUserName();
	}
	public String getDisplayBirthday(){
		return this.accountData.getBirthday();
	}
	public String getDisplayCity(){
		return this.accountData.getCity();
	}
	public int getDisplayConstallation(){
		return this.accountData.getConstellation();
	}
	/**
	 * 获取用户名字
	 */
	public String getDisplayName() {
		// The literal fallback is shown when the account is neither phone-bound, third-party nor
		// register-bound.
		if(this.isAccountBind()||this.isAccountBindOpenType()||this.isAccountRegisterBind()){
			return this.accountData.getDisplayName(false);
		}
		return "点击登录";
	}
	public String getDisplayOpenidPetName(){
		return this.accountData.getOpenidPetName();
	}
	public String getDisplayPhone() {
		return this.accountData.getPhone();
	}

	public void getForgetPassVerificationCode( String phone, NetRequestListener listener){
		getVerificationCode(CLIENT_ID, CLIENT_SECRET, phone, 1, 1,false, listener);
	}
	/**
	 * Blocks the calling thread with no timeout until the callback notifies waitObj; because the
	 * request is sent while holding the lock, a callback that notifies under the same lock can
	 * only do so once wait() has released it.
	 */
	public int getGOGold(){
			String token = null;
			AccountToken accountToken = this.accountData.getToken();
			if (accountToken != null) {
				token = accountToken.getAccessToken();
			}

			final Object waitObj = new Object();
			try {
				synchronized (waitObj) {
					this.netApi.queryCoinBalance(token, this.accountData.getUserId(),
							new CoinResultListener(this, waitObj));
					waitObj.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Returns whatever gold accountData holds after waking; after an interrupt this is the
			// cached value.
			return this.accountData.getGold();
	}
	public void getGoCoinValid(NetRequestListener listener){
		// The listener is registered before the checks, so when netApi, accountData or the token
		// is null nothing is sent and the listener is never called.
		this.addRequestListener(System.currentTimeMillis(), listener);
		if(this.netApi!=null&&this.accountData!=null&&this.accountData.getToken() !=null){
			this.netApi.refreshTokenAuth(this.accountData.getToken().getRefreshToken(), CLIENT_ID, CLIENT_SECRET,1,AccountConstants.CLIENT_INFO,this.getAccessToken(), 
			this.getUserId(), listener);
		}
	}
	public String getGoJifen(){
		return this.accountData.getScore()+"";
	}
	/**
	 * Same blocking pattern as getGOGold; the array is ordered score first, so a score of 120 and
	 * gold of 5 returns {120, 5}.
	 */
	public int[] getGoldAndScore() {
		String token = null;
		AccountToken accountToken = this.accountData.getToken();
		if (accountToken != null) {
			token = accountToken.getAccessToken();
		}

		Object waitObj = new Object();

		try {
			synchronized (waitObj) {
				this.netApi.queryCoinBalance(token, this.accountData.getUserId(), new GoldAndScoreCallback(this, waitObj));
				waitObj.wait();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return new int[] { this.accountData.getScore(), this.accountData.getGold() };
	} 
	/**
	 * 登陆页选中账号历史记录
	 * @return
	 */
	public ArrayList<String> getHistoryAccount() {
		// Returns the same list as getLoginAccountHistory.
		return this.localStore.getPetNames();
	}
	/**
	 * 获取登陆账号历史记录
	 * @return
	 */
	public ArrayList<String> getLoginAccountHistory(){
		return this.localStore.getPetNames();
	} 
	public String getMainEntranceBackground(){
		return this.accountData.getMainEntranceBackground();
	}
	public void getMainEntranceData(AccountCallback callback){
		this.netApi.fetchRecordWithCallback(CLIENT_ID, CLIENT_SECRET, 1,AccountConstants.CLIENT_INFO, this.getAccessToken(),this.accountData.getUserId(), callback); 
	}
	/**
	 * 获取在线登陆状态
	 * @return
	 */
	public boolean getOnlineLoginStatus() {
		// Same blocking pattern as getGOGold, returning the online-login flag that the callback
		// leaves in accountData.
		String token = null;
		AccountToken accountToken = this.accountData.getToken();
		if (accountToken != null) {
			token = accountToken.getAccessToken();
		}

		Object waitObj = new Object();

		try {
			synchronized (waitObj) {
				this.netApi.queryCoinBalance(token, this.accountData.getUserId(),
						new BooleanResultListener(this, waitObj));
				waitObj.wait();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return this.accountData.isOnlineLogin();
	}
	/**
	 * 获取订单交易记录
	 */
	public void getOrderList(String startTime,String endTime,int trade_type,NetRequestListener listener ){
		// The app's own package name is sent as the first argument to scope the order query.
		this.netApi.queryPagedRecords(this.context.getPackageName(), startTime, endTime, this.getAccessToken(), this.accountData.getUserId(), trade_type, listener); 
	}
	public String getRechargeUrl(){
		return this.accountData.getRechargeUrl();
	}
	/**
	 * 获取绑定帐号的refresh_token
	 * @return
	 */
	public String getRefreshToken(){
		// Unlike the other token readers, this one also tolerates a null accountData.
		if(this.accountData !=null){
			AccountToken token = this.accountData.getToken();
			if(token !=null){
				return token.getRefreshToken();
			}
		}
		return null;
	}
	public int getSignInScore(){
		return this.accountData.getSignInScore();
	}
	public void getUserFullInfo(NetRequestListener listener){
		this.netApi.queryCategory(CLIENT_ID, CLIENT_SECRET, 1, AccountConstants.CLIENT_INFO, this.getAccessToken(), this.accountData.getUserId(), listener); 
	} 
	public String getUserIcon(){
		return this.accountData.getUserIcon();
	}
	/**
	 * 获取用户Id 
	 * @return
	 */
	public long getUserId(){
		return this.accountData.getUserId();
	} 
	public void getVerificationCode(String appKey,String appSecret,String phone,int scope,int type,boolean isBind,NetRequestListener listener){
		// isBind sends a null token so that a phone can be bound before any login exists.
		if(isBind)//用来在没登陆之前就需要绑定
			this.netApi.bindMobile(appKey,appSecret,null, phone,scope,type,listener);
		else
			this.netApi.bindMobile(appKey,appSecret,this.getAccessToken(), phone,scope,type,listener);
	}
	public void getunBindVerificationCode(String phone,NetRequestListener listener){
		getVerificationCode(CLIENT_ID, CLIENT_SECRET, phone, 0, 0,false,listener);
	}
	@Override
	public void handleRequestResult(long requestId,int requestType, int resultCode, Object... params) {
		// Handles only result types 1, 2, 28, 8, 23 and 25; every result, handled or not, still
		// reaches the superclass at the end, after local state has been updated.
		switch (requestType) {
		// 返回账号信息和token的请求
		case 1:
		case 2:
		case 28:
			// Only a success code of 1 with a JSONObject first parameter counts as a login result.
			if(resultCode ==1 && params!=null && params.length>0 && (params[0] instanceof JSONObject)){
				try {
					this.loggedIn = true;
					if(!this.localStore.hasTokenValidInfo())
						this.localStore.deleteTokenValidInfo(); 
					// Bind status and display name are reset first, so values from the new
					// response, applied in finally, replace those of any earlier account.
					this.accountData.setPstatus(0);  
					this.accountData.setDisplayName((String)null); //清除displayname
					long userId =((JSONObject) params[0]).optLong("user_id");
					String petName = ((JSONObject) params[0]).optString("petname"); 
					// History is saved only for types 1 and 2, not 28; with an empty petname the
					// id is stored instead, so user_id 10086 is saved as "10086".
					if(requestType ==1 || requestType ==2){ 
						if(!petName.equals(""))
							this.saveDisplayAccount(petName);
						else
							this.saveDisplayAccount(userId+"");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// Runs even if the steps above throw, so the response is always applied and
					// saved.
					this.updataAccountData((JSONObject)params[0]);
				} 
				// Passed after parsing so the token manager gets the token from this response.
				this.tokenManager.setToken(this.accountData.getToken());
				Logger.log(null, "com.sytadex.account.action.LOGIN" + " " + this.context.getPackageName());
				Intent intent = new Intent("com.sytadex.account.action.LOGIN");
				intent.putExtra("user_id", ((JSONObject)params[0]).optString("user_id"));
				intent.putExtra(TAG_PKG, this.context.getPackageName());
				this.context.sendBroadcast(intent);
				//通知账号观察者更新界面信息
				this.sendAccountChangeEvent();
				this.sendAccountInfoChanged();
			}
			break; 
		case 8:
			if(resultCode ==1 && params!=null){
				// Reads pstatus from the nested user object, a missing value giving 0, and writes
				// memory and store only when it changed.
				int statusFlag = ((JSONObject)params[0]).optJSONObject("user").optInt("pstatus");
				if(statusFlag != this.accountData.getPstatus()){
					this.accountData.setPstatus(statusFlag); 
					this.localStore.setPstatus(statusFlag);
				}
			}
			break; 
		case 23:
			// Result code -2 triggers a relogin that is not forced, so a default token retries
			// silently.
			if(resultCode ==-2){
				this.reLogIn(resultCode, false);
			}
			break;
		case 25:
			// Success marks the account as phone-bound (status 1) and notifies both broadcast
			// listeners and gold observers.
			if(resultCode ==1){
			if(1 !=this.accountData.getPstatus()){
				this.accountData.setPstatus(1); 
				this.localStore.setPstatus(1);
			}
			this.sendAccountInfoChanged();
			this.sendGoldChangeEvent();
			} 
			break;
		}
		super.handleRequestResult(requestId, requestType, resultCode, params);
			 

	}
	public boolean isAccountBind(){
		// Only pstatus 1 counts as bound; any other value, including 0, is unbound.
		return this.accountData.getPstatus()==1?true:false;
	}
	/**
	 * 判断是否是第三方登陆
	 */
	public boolean isAccountBindOpenType() {
		// Open types 0, 99 and 7 count as not third-party; any other value, such as 3, counts as a
		// third-party login.
		return this.accountData.getOpenType() == 0 ||
			   this.accountData.getOpenType() == 99 || 
			   this.accountData.getOpenType() == 7
			   ?false:true;
		}
	public boolean isAccountHasnewrecord(){
		return this.accountData.getHasNewRecord()==1?true:false; 
	}
	
	public boolean isAccountRegisterBind(){
		return this.accountData.getOpenType() == 99; 
	}

	public boolean isDefaultToken(){
		AccountToken token = this.accountData.getToken();
		return token !=null?token.isDefaultToken():false;
	}
	public boolean isFirstLoginGoldStatus(){
		return this.accountData.getFirstLoginGoldStatus()==1?true:false; 
	}
	/**
	 * 判断是否首次登陆
	 */
	public boolean isFirstToken(){
		AccountToken token = this.accountData.getToken();
		return token!= null?token.isFirstToken():false; 
	} 
	/**
	 * 账号是否已经登陆
	 */
	public boolean isLogin() {
		// Requires one of the three bound states and also a stored valid-token record; either
		// alone is not enough.
		if(!this.isAccountBind()&&!this.isAccountBindOpenType()&&!this.isAccountRegisterBind())
			return false; 
		return localStore.hasTokenValidInfo();
	} 
	public boolean isNativeInfoExist(){
		return this.localStore.hasAccountCache();
	}
	/**
	 * At most one countdown runs at a time through this field; runTimer starts a new one only
	 * after the previous has finished.
	 */
	private CountdownThread timer=null;
	/**
	 * 是否正在计时
	 * @return
	 */
	public boolean isTimerAlive(){
		return timer==null?false:timer.isAlive();
	}
	public boolean isTokenInfoExist(){
		return this.localStore.hasTokenValidInfo();
	}
	/**
	 * 登陆接口
	 */
	public void login(String username,String pwd,NetRequestListener listener){
		// replace removes every "+86" and trim drops the leftover space, so "+86 12345678901"
		// becomes "12345678901".
		if(JsonUtils.isNotEmpty(username)){//去掉手机号前的+86
			if(username.startsWith("+86")){
				username =username.replace("+86", "").trim();
			}
		}
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "client_id", CLIENT_ID);
		JsonUtils.put(json, "client_secret", CLIENT_SECRET);
		JsonUtils.put(json, "grant_type", "refresh_token");
		JsonUtils.put(json, "username",username);
		JsonUtils.put(json, "password",pwd);
		JsonUtils.put(json, "go_id", DeviceUtils.getGoId(this.context));  
		// Request id 0 is used when this object is the listener, as in the silent relogin, so no
		// caller listener is registered.
		long requestId =0;
		if(listener !=this){
		 requestId = System.currentTimeMillis();
		this.addRequestListener(requestId, listener);}
		this.netApi.requestWithJson(requestId,username,pwd,json, this);
	}
	/**
	 * Starts true and is set true again on every successful login-type result.
	 */
	boolean loggedIn = true;//标志是否登录注册过
	/**
	 * 登出账号
	 */
	public void logout(boolean isClearLocalName){
		  // Only broadcasts LOGOUT with the current display name; nothing local is cleared in this
		  // method.
		  Intent intent = new Intent("com.sytadex.account.action.LOGOUT");
		  intent.putExtra("petname", this.accountData.getDisplayName(false));
		  this.context.sendBroadcast(intent); 
	}
	@Override
	public void onTokenChanged(AccountToken token) {
		// Null tokens are ignored so a failed refresh cannot wipe the held token.
		if(this.accountData!=null&&token!=null)
			this.accountData.setToken(token);
	}
	/**
	 * 发起充值请求
	 * @param productId
	 * @param productName
	 * @param amount
	 * @param orderTradeNo
	 * @param properties
	 * @param pmode_id
	 * @param type
	 * @param listener
	 */
	public void purchase(String productId, String productName,int amount, String 
			orderTradeNo, int properties, int pmode_id, int type, NetRequestListener listener){
		// Forwards to the purchase controller, adding the client credentials to the caller's order
		// details.
		purchaseManager.purchase(productId, productName, 1, 
				CLIENT_ID, CLIENT_SECRET, amount,
				orderTradeNo, properties, pmode_id, type, listener);
	}
	/**
	 * 查询订单
	 */
	public void queryPay(int id, String time, NetRequestListener listener){ 
		this.netApi.reportUserAction(CLIENT_ID, CLIENT_SECRET, 1, AccountConstants.CLIENT_INFO, getAccessToken(), time, id, getUserId(), listener);
	}
	public void reInitAccount(){
		// The store must reload before it is read, or the old in-memory account would be returned.
		this.localStore.loadAccountInfo();
		this.accountData = this.localStore.getAccountInfo();
	}
	public void recharge(String url,int channelId){
		Log.w("TAG", "地址："+url);
		this.recharge(url,null, channelId, false);
	}
	/**
	 * 充值接口
	 * @param url
	 * @param bundle
	 * @param pmoid
	 * @param fromPurchase
	 */
	public void recharge(String url,Bundle bundle,int pmoid,boolean fromPurchase){
		// Opens the recharge screen with the URL, the payment type and FROM_READ always set to
		// true.
		Intent intent = new Intent();
		intent.setAction("com.sytadex.go.account.login.Recharge");
		intent.putExtra("cn_recharge_url", url);
		intent.putExtra("from_purchase",fromPurchase);
		intent.putExtra("type",pmoid); 
		intent.putExtra(FROM_READ, true);
		
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.context.startActivity(intent);
		
	}
	public void refreshToken(){
		this.tokenManager.requestToken();
	}
	/**
	 *注册账号获取登陆校验数据
	 */
	public void registerAccount(NetRequestListener listener) {
		long requestId = System.currentTimeMillis();
		this.addRequestListener(requestId, listener);
		// Registration reuses the fixed password value that the silent relogin in reLogIn sends.
		this.netApi.requestWithParams(requestId, "", "goaccount", this);
	}
	/**
	 * 注册账号变换观察者
	 * @param observer
	 */
	public void registerAccountObserver(AccountChangeObserver observer){
		// Null observers are ignored; adding the same observer twice makes it notified twice.
		if(observer !=null){
			synchronized (this.accountObservers) {
				this.accountObservers.add(observer);
			} 
		}
	}
	/**
	 * 当点击注册时注册并绑定
	 * @param mobile
	 * @param password
	 * @param code
	 * @param requestId
	 * @param listener
	 */
	public void registerAndBindCode(String mobile,String password,String code,String requestId,NetRequestListener listener) {
		 // The string requestId is sent to the server as is, separate from the time-based id used
		 // to store the listener.
		 long requestIdLong =System.currentTimeMillis(); 
		 this.addRequestListener(requestIdLong, listener);
		 this.netApi.bindPhone(requestIdLong, CLIENT_ID, CLIENT_SECRET, mobile, password, code, requestId, this.getAccessToken(), this);
	}
	/**
	 * 添加金币变换观察者
	 */
	public void registerGoldObserver(IGoldChangedObserver observer){
		if(observer !=null){ 
			synchronized (this.goldObservers) {
				this.goldObservers.add(observer); 
			}
		}
	}
	/**
	 * 注册新账号
	 */
	public void registerNewAccount(String account,String password,NetRequestListener listener){
		long requestId = System.currentTimeMillis();
		this.addRequestListener(requestId, listener);
		this.netApi.postFormParams(requestId, password, account, this);
	}
	/**
	 * 更换头像
	 * @param buffer
	 * @param listener
	 */
	public void resetGoUserIcon(byte[] buffer,NetRequestListener listener){
		this.addRequestListener(System.currentTimeMillis(), listener);
		// Dereferences the token directly, so it needs a logged-in account; the listener is both
		// registered and passed to the requester.
		this.netApi.uploadIcon(this.accountData.getToken().getRefreshToken(), CLIENT_ID, CLIENT_SECRET, 1, AccountConstants.CLIENT_INFO, this.getAccessToken(), this.getUserId(), buffer, "add", "jpg", listener);
	}
	/**
	 * 更新用户昵称
	 * @param newName
	 * @param listener
	 */
	public void resetNickName(String newName,NetRequestListener listener){
		long requestId = System.currentTimeMillis();
		this.addRequestListener(requestId, listener);
		// Requires a held token; the result returns through handleRequestResult before reaching
		// the superclass.
		this.netApi.refreshTokenWithPetname(requestId, this.accountData.getToken().getRefreshToken(), CLIENT_ID, CLIENT_SECRET, newName, this.accountData.getUserId(),this);
	}
	/**
	 * 修改密码
	 * @param oldPassWord
	 * @param newPassWord
	 * @param listener
	 */
	public void resetPassWord(String oldPassWord, String newPassWord, NetRequestListener listener) {
		long requestId = System.currentTimeMillis();
		this.addRequestListener(requestId, listener);
		this.netApi.changePassword(requestId, this.accountData.getToken().getRefreshToken(),CLIENT_ID, CLIENT_SECRET, oldPassWord, newPassWord,3,this.accountData.getUserId(),this);
	}
	/**Reset The Password
	 *  */
	public void resetPassWord(String tel,String verifyCode,String password,NetRequestListener listener){
		long requestId = System.currentTimeMillis(); 
	    this.addRequestListener(requestId, listener);
		// Resets the password by phone and code, so it needs no held token.
		this.netApi.verifyLoginCode(requestId,tel,verifyCode,password,CLIENT_ID, CLIENT_SECRET, this);
	}
	public void resetTimeHandler(Handler handler){
		// Needs a timer started by runTimer; it switches which handler receives the remaining
		// countdown ticks.
		this.timer.setHandler(handler);
	}
	/**
	 * 重置userId 
	 * @param userId
	 * @param tokenInfo
	 */
	public void resetUserIdToken(long userId,AccountToken tokenInfo){
		// Changes memory only; updateBaseAccountInfo persists the id and token separately
		// afterwards.
		this.accountData.setUserId(userId);
		this.accountData.setToken(tokenInfo);
	}
	/**
	 * 开始倒计时
	 */
	public void runTimer(Handler handler){
		// A call while a countdown runs does nothing, and the running timer keeps its old handler.
		if(!isTimerAlive()){
			timer =new CountdownThread(handler);
			timer.start();
		}
	}
	/**
	 * 发送账号变换通知
	 */
	public void sendAccountChangeEvent(){
		// The clone is taken under the lock and callbacks run outside it, so an observer can
		// register or unregister during onAccountChanged without a
		// ConcurrentModificationException.
		ArrayList<AccountChangeObserver> accountList = null;
		synchronized (this.accountObservers) {
			accountList =(ArrayList<AccountChangeObserver>)this.accountObservers.clone();  
		 }
		if(accountList !=null)
			for(AccountChangeObserver observer:accountList){
					if(observer!=null){
							observer.onAccountChanged();
					} 
			}
	} 
	/**
	 * 发送金币变换通知
	 */
			
	public void sendGoldChangeEvent(){
		ArrayList<IGoldChangedObserver> goldList =null;
		synchronized (this.goldObservers) {
			// Same copy-then-notify pattern as sendAccountChangeEvent.
			goldList = (ArrayList<IGoldChangedObserver>)this.goldObservers.clone();
		}
		if(goldList !=null)
			for(IGoldChangedObserver observer:goldList){
					if(observer !=null){
						observer.onGoldChanged();
			 }
		}
	} 
	/**
	 * 更新用户昵称
	 * @param name
	 */
	public void setDisplayName(String name){
		this.accountData.setDisplayName(name);
	}
	/**
	 * 设置充值地址
	 * @param url
	 */
	public void setRechargeUrl(String url){
		// Written to both memory and store so the URL survives a restart.
		this.accountData.setRechargeUrl(url);
		this.localStore.setRechargeUrl(url);
	}
	/**
	 * 积分绑定状态
	 */
	private int bindJifenStatus = 0;
	public void setmIsBindJifen(int isBindJifen){
		this.bindJifenStatus = isBindJifen;
	}

	/**
	 * 同步账号信息
	 */
	public void syncAccountInfo() {
		// This object is the listener, so the response passes through handleRequestResult before
		// reaching the superclass.
		this.netApi.fetchUserStatus(this.accountData.getUserId(), this.getAccessToken(), this);
	}
	/**
	 * 同步金币
	 */
	public void syncGoGold(NetRequestListener listener){
		String token = null;
		AccountToken accountToken = this.accountData.getToken();
		if(accountToken!=null){
			token = accountToken.getAccessToken();
		}
		// The caller's listener goes straight to the requester; a null token is sent when none is
		// held.
		this.netApi.queryCoinBalance(token,this.accountData.getUserId(), listener);
	}
	/**
	 * 同步远程数据
	 */
	public void syncJifen(NetRequestListener listener,ScoreInfo info){
		String token = null;
		AccountToken accountToken = this.accountData.getToken();
		if(accountToken!=null){
			token = accountToken.getAccessToken();
		}
		this.netApi.submitScore(token,this.accountData.getUserId(), info, listener);
	}
	
	/**
	 * 点击升级更新
	 */
	public void syncUpgradeJifen(NetRequestListener listener){
		// An upgrade report with score 0 and type 2 is sent only when logged in; otherwise nothing
		// is sent and the listener is never called.
		ScoreInfo info = new ScoreInfo();
			info.setScore(0);
			info.setType(2);
		if(this.isLogin()){
			String token = null;
			AccountToken accountToken = this.accountData.getToken();
			if (accountToken != null) {
				token = accountToken.getAccessToken();
			}
			this.netApi.submitScore(token, this.accountData.getUserId(),info,listener);
	   }
	}

	  /**
	  * 移除账号变更监听器
	  * @param observer 变更监听者
	  */
			
	public void unRegisterAccountObserver(AccountChangeObserver observer){
		synchronized (this.accountObservers) {
				// remove takes out only the first match, so an observer added twice stays
				// registered once.
				if(this.accountObservers.contains(observer))
					this.accountObservers.remove(observer);
			}		
	}
	/**
	 * 移除所有金币观察者
	 */
			
	public void unRegisterAllGoldObserver(){
		synchronized (this.goldObservers) {
			this.goldObservers.clear();
		}		  
	}
	/**
	 * @param observer 金币观察者
	 */
			
	public void unRegisterGoldObserver(IGoldChangedObserver observer){
		synchronized (this.goldObservers) {
		    if(this.goldObservers.contains(observer))
			    this.goldObservers.remove(observer); 
		} 
     }
	/**
	 * 更新账号信息到本地
	 * @param jsonObject
	 */
	public void updataAccountData(JSONObject jsonObject){
		// Applies the JSON to memory first, then saves the raw JSON to the store; a null JSON
		// changes neither.
		if(jsonObject !=null){
			this.applyAccountJson(jsonObject);
			this.localStore.saveAccountInfo(jsonObject);
		}
	}
	/**
	 * 更新账号生日
	 * @param birthday
	 */
	public void updateAccountBirthday(String birthday){
		accountData.setBirthday(birthday);
		this.localStore.setBirthday(birthday);
	}
	/**
	 * 更新账号城市信息
	 * @param city
	 */
	public void updateAccountCity(String city){
		this.accountData.setCity(city);
		this.localStore.setCity(city);
	}
	/**
	 *更新账号星座信息
	 */
	public void updateAccountConstalltion(int constellation){
		this.accountData.setConstellation(constellation);
		this.localStore.setConstellation(constellation);
	}
	/**
	 * 更新账号性别
	 * @param sex
	 */
	public void updateAccountSex(int sex){
		this.accountData.setSex(sex);
		this.localStore.setSex(sex);
	}
	/**
	 * 更新账号绑定状态
	 * @param phoneStatus
	 */
	public void updateBindPhoneStatus(int phoneStatus) {
		// Memory and store are both updated, through setPstatusValue here rather than the
		// setPstatus used in handleRequestResult.
		this.accountData.setPstatus(phoneStatus);
		this.localStore.setPstatusValue(phoneStatus);

	}

	public void updateFirstLoginGoldStatus(int status){
		this.accountData.setFirstLoginGoldStatus(status);
		this.localStore.setFirstLogin(status);
	}
	/**
	 * 更新账号新消息
	 * @param hasNewMessage
	 */
	public void updateHasnewrecord(int hasNewMessage){
		this.accountData.setHasNewRecord(hasNewMessage);
		this.localStore.setHasNewRecord(hasNewMessage);
	}
	/**
	 * 更新账号头像
	 * @param url
	 */
	public void updateHeadIcon(String url){
		this.accountData.setUserIcon(url);
		this.localStore.setPortraitUrl(url);
	}
	/**
	 * 更新账号积分
	 * @param score
	 */
	public void updateJifen(int score){
		this.accountData.setScore(score);
		this.localStore.setScore(score);
	}
	/**
	 * 更新账号背景
	 * @param background
	 */
	public void updateMainentranceBackground(String background){
		this.accountData.setMainEntranceBackground(background);
		this.localStore.setBackground(background);
	}
	/**
	 * 更新用户昵称
	 * @param petName
	 */
	public void updateNickName(String petName) {
		// Null or empty names are ignored, so a response missing the field keeps the current name.
		if(petName!= null &&!"".equals(petName)){
			this.accountData.setDisplayName(petName);
			this.localStore.setPetName(petName);
		}
	}
	/**
	 * 更新用户账号信息
	 * @param account
	 * @param type
	 * @param pstatus
	 */
	public void updateOpenIdData(String account,int type,int pstatus){
		if(this.accountData !=null){
			// Only the display name depends on the check; type and status are always set, and the
			// store is updated even for an empty account.
			if(account!=null&&!"".equals(account))
				this.accountData.setDisplayName(account);
				this.accountData.setOpenType(type);
				this.accountData.setPstatus(pstatus);
				this.localStore.updatePetInfo(account, type, pstatus);
			}
	}

	/**
	 * 更新用户第三方平台登陆方式
	 * @param type
	 */
	public void updateOpenIdType(int type){
		this.accountData.setOpenType(type);
		this.localStore.setType(type);
	}
	/**
	 * 更新用户第三方平台名字
	 */
	public void updateOpenidPetname(String openIdPetName){
		if(openIdPetName!=null&&!"".equals(openIdPetName)){
			this.accountData.setOpenidPetName(openIdPetName);
			this.localStore.setOpenidPetName(openIdPetName);
		}
	}
	/**
	 * 更新用户绑定手机号
	 * @param phone
	 */
	public void updatePhoneNum(String phone){
		if(phone !=null&&!"".equals(phone)){
			this.accountData.setPhone(phone);
			this.localStore.setUserPhone(phone); 
		}
	}
	/**
	 * 更新签到积分
	 */
	public void updateSignInScore(int signInScore){
		this.accountData.setSignInScore(signInScore);
		this.localStore.setSignInScore(signInScore);
	}
	/**
	 * 更新积分同步状态
	 * @param syncStatus
	 */
	public void updateSyncScoreStatus(int syncStatus){
		this.accountData.setSyncScoreStatus(syncStatus);
		this.localStore.setSyncScoreStatus(syncStatus);
	}
	/**
	 * 更新用户token
	 * @param token
	 */
	public void updateToken(AccountToken token){
		this.tokenManager.saveToken(token);
	}
	/**
	 * 更新用户Id
	 * @param id
	 */
	public void updateUserId(long id){
		// An id of 0, as optLong returns for a missing field, leaves the stored id unchanged.
		if(id !=0)
			this.localStore.setUserId(id); 
	}
	/**
	 * 更新用户名称
	 * @param userName 用户名字
	 */
	public void updateUserName(String userName) {
		if(userName !=null&&!"".equals(userName)){
			this.accountData.setUserName(userName);
			this.localStore.setUsername(userName);
		}
	}
	/**
	 * Counts down on its own thread and sends a message with what 3 once a second carrying 60, 59
	 * and so on down to 1, then a what 1 message after the last sleep, about 60 seconds after
	 * starting.
	 */
	private class CountdownThread extends Thread{
		private int secondsLeft=60;
		private  Handler handler  ;
		
		public CountdownThread(Handler handler){
			this.handler =handler;
		}
		public void setHandler(Handler handler){
			this.handler =handler;
		}
		@Override
		public void run(){
			try {
				do{
					Message message =new Message();
					message.what =3;
					message.obj=secondsLeft;
					// The handler field is read on each tick, so a handler set through setHandler
					// receives the next message.
					handler.sendMessage(message);
					secondsLeft--;
					sleep(1000L);
				}while(secondsLeft!=0);
				Message message =new Message();
				message.what =1;
				handler.sendMessage(message);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
