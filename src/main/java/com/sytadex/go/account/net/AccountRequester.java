/*
 * Builds the account module's network calls. Each public method creates a new RequestTask, usually
 * for the app's own package, may fill its header through configureRequest, packs its arguments
 * into a JSONObject and passes it to request or requestWithDataKey with an integer code and a
 * response handler. Results are not returned. The handler, given this owner, the caller's listener
 * and sometimes a request id or data object, delivers them. One shared instance, created from the
 * first Context given to getInstance, holds the only state, and releaseInstance drops it so the
 * next getInstance builds a new one.
 */
package com.sytadex.go.account.net;

import android.content.Context;

import com.sytadex.go.account.AccountCallback;
import com.sytadex.go.account.constant.AccountConstants;
import com.sytadex.go.account.data.PayOrder;
import com.sytadex.go.account.data.ScoreInfo;
import com.sytadex.go.account.util.ImageUtils;
import com.sytadex.go.account.util.JsonUtils;

import org.json.JSONObject;

/**
 * Builds the GO Account network requests and hands them to {@link RequestTask}
 */
public class AccountRequester {
	/**
	 * Set once in the constructor and used to build every task here. Because the instance is
	 * shared, the Context from the first getInstance call is kept until the singleton is released.
	 */
	Context context;

	/**
	 * Read and written only inside the two synchronized static methods, so creating and releasing
	 * the instance cannot interleave.
	 */
	private static AccountRequester instance;

	/** 获取单例. */
	public synchronized static AccountRequester getInstance(Context context) {
		// The context argument counts only on the first call, or on the first call after
		// releaseInstance. Later calls return the existing instance and ignore it.
		if (instance == null) {
			instance = new AccountRequester(context);
		}
		return instance;
	}

	/** 释放单例. */
	public synchronized static void releaseInstance() {
		// Runs the per-instance cleanup before clearing the reference, so the next getInstance
		// constructs a fresh requester with whatever Context it receives.
		instance.release();

		instance = null;
	}

	private AccountRequester(Context context) {
		this.context = context;
	}

	/** 设置请求头. */
	private void configureRequest(RequestTask task, int type, String clientId,
			String clientSecret, int version, String refreshToken, long userId) {
		// A new header is built for each task and nothing is cached, so each request carries
		// exactly these values. Calls without a logged-in user pass a null refresh token and -1 as
		// the user id.
		RequestHeader header = new RequestHeader();
		header.setRefreshToken(refreshToken);
		header.setClientId(clientId);
		header.setClientSecret(clientSecret);
		header.setVersion(version);
		header.setType(type);
		header.setUserId(userId);
		task.setHeader(header);
	}

	/**
	 * Called by releaseInstance just before the shared reference is cleared; the body is empty.
	 */
	private void release() {
	}

	/**
	 * 请求主模块数据
	 * 
	 * @param listener
	 *            请求数据的监听
	 */
	public void fetchUserStatus(long userId, String refreshToken,
			NetRequestListener listener) {
		// No body is sent (data is null), so the user id and refresh token travel only in the
		// header. ModuleCallback reports the reply with code 8 and request id 0.
		RequestTask task = new RequestTask(context, context.getPackageName());
		configureRequest(task, 1, "YOUR_CLIENT_ID",
				"YOUR_CLIENT_SECRET", AccountConstants.VERSION, refreshToken, userId);

		task.request(8, null, new ModuleCallback(this, listener), 1);
	}

	/**
	 * 通过传递参数获取服务器返回数据
	 * 
	 * @param listener
	 *            请求数据的监听
	 */
	public void requestWithParams(long requestId, String path,
			String params, NetRequestListener listener) {
		RequestTask task = new RequestTask(context, context.getPackageName());
		configureRequest(task, 1, "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET",
				AccountConstants.VERSION, null, -1);

		// The body starts empty and is filled by task.putParam from path and params.
		JSONObject jsonObject = new JSONObject();
		task.putParam(jsonObject, path, params);

		// The handler is given requestId along with the listener, so the reply reaches the
		// listener tagged with the id the caller chose.
		task.request(1, jsonObject, new RequestIdResponseForwarder(this, listener,
						requestId), 2);
	}

	/**
	 * 刷新token
	 * 
	 * @param listener
	 */
	public void refreshOpenToken(long requestId, String clientId,
			String clientSecret, String openId, String petName, int userType,
			String openToken, String token, String goId, String aid,
			NetRequestListener listener) {
		RequestTask task = new RequestTask(context, context.getPackageName());
		// The header uses the fixed client id and secret strings, while the body carries the
		// clientId and clientSecret arguments, so the two pairs can differ.
		configureRequest(task, 1, "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET",
				AccountConstants.VERSION, null, -1);

		JSONObject jsonData = new JSONObject();
		// The body's refresh_token is the token argument; openToken is sent separately under
		// open_token.
		JsonUtils.put(jsonData, "refresh_token", token);
		JsonUtils.put(jsonData, "client_id", clientId);
		JsonUtils.put(jsonData, "client_secret", clientSecret);
		JsonUtils.put(jsonData, "grant_type", "refresh_token");
		JsonUtils.put(jsonData, "openid", openId);
		JsonUtils.put(jsonData, "user_type", userType);
		// bind is fixed at 0 here, while bindPhone, sendPhoneCode and requestPhoneCode send 1.
		JsonUtils.put(jsonData, "bind", 0);
		JsonUtils.put(jsonData, "petname", petName);
		JsonUtils.put(jsonData, "open_token", openToken);
		JsonUtils.put(jsonData, "goid", goId);
		JsonUtils.put(jsonData, "aid", aid);

		task.request(28, jsonData, new ResultRelay28(this, listener,
						requestId), 2);
	}

	/**
	 * 刷新token
	 * 
	 * @param refreshToken
	 * @param listener
	 */
	public void refreshTokenWithPetname(long requestId, String refreshToken,
			String clientId, String clientSecret, String petName, long aid,
			NetRequestListener listener) {
		// Unlike refreshOpenToken, the header gets the same refreshToken that the body sends. aid
		// is not put in the body; it is handed to TimedResponseForwarder with the request id.
		RequestTask task = new RequestTask(context, context.getPackageName());

		JSONObject jsonData = new JSONObject();
		JsonUtils.put(jsonData, "refresh_token", refreshToken);
		JsonUtils.put(jsonData, "client_id", clientId);
		JsonUtils.put(jsonData, "client_secret", clientSecret);
		JsonUtils.put(jsonData, "grant_type", "refresh_token");
		JsonUtils.put(jsonData, "petname", petName);
		// The header is set after the body is built. The order has no effect because jsonData
		// reaches the task only in the request call below.
		configureRequest(task, 1, "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET",
				AccountConstants.VERSION, refreshToken, -1);

		task.request(29, jsonData, new TimedResponseForwarder(this,
						listener, requestId, aid), 2);
	}

	/**
	 * 重置密码
	 * 
	 * @param requestId
	 *            请求
	 * @param refreshToken
	 * @param clientId
	 *            客户端id
	 * @param clientSecret
	 * @param password
	 *            原密码
	 * @param newPassword
	 *            新的密码
	 * @param whichType
	 *            登录类型
	 * @param aid
	 * @param listener
	 */
	public void changePassword(long requestId, String refreshToken,
			String clientId, String clientSecret, String password,
			String newPassword, int whichType, long aid,
			NetRequestListener listener) {
		// The old password and newPassword go in one body, and whichType is sent as login_type. As
		// in refreshTokenWithPetname, aid goes only to the response handler, here
		// TimedResponseRetryForwarder.
		RequestTask task = new RequestTask(context, context.getPackageName());

		JSONObject jsonData = new JSONObject();
		JsonUtils.put(jsonData, "refresh_token", refreshToken);
		JsonUtils.put(jsonData, "client_id", clientId);
		JsonUtils.put(jsonData, "client_secret", clientSecret);
		JsonUtils.put(jsonData, "grant_type", "refresh_token");
		JsonUtils.put(jsonData, "password", password);
		JsonUtils.put(jsonData, "new_password", newPassword);
		JsonUtils.put(jsonData, "login_type", whichType);
		configureRequest(task, 1, "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET",
				AccountConstants.VERSION, refreshToken, -1);

		task.request(6, jsonData, new TimedResponseRetryForwarder(
						this, listener, requestId, aid), 2);
	}

	/**
	 * 用邮箱或者手机号、密码和验证码发起请求
	 * 
	 * @param requestId
	 *            请求
	 * @param value
	 *            邮箱/手机号
	 * @param password
	 *            密码
	 * @param code
	 *            验证码
	 * @param clientId
	 * @param clientSecret
	 * @param listener
	 */
	public void verifyLoginCode(long requestId, String value,
			String password, String code, String clientId, String clientSecret,
			NetRequestListener listener) {
		// configureRequest is not called, so no header is set on this task. login_type is fixed at
		// 3, whereas changePassword takes it from the caller.
		RequestTask task = new RequestTask(context, context.getPackageName());

		JSONObject jsonData = new JSONObject();
		JsonUtils.put(jsonData, "client_id", clientId);
		JsonUtils.put(jsonData, "client_secret", clientSecret);
		JsonUtils.put(jsonData, "grant_type", "refresh_token");
		JsonUtils.put(jsonData, "value", value);
		JsonUtils.put(jsonData, "password", password);
		JsonUtils.put(jsonData, "code", code);
		JsonUtils.put(jsonData, "login_type", 3);

		task.request(18, jsonData, new ResultRelay18(this, listener,
						requestId), 0);
	}

	/**
	 * 绑定手机号
	 * 
	 * @param requestId
	 *            请求
	 * @param clientId
	 * @param clientSecret
	 * @param phone
	 *            带86或者不带86
	 * @param code
	 *            验证码
	 * @param uPwd
	 *            密码
	 * @param userName
	 *            用户名
	 * @param refreshToken
	 */
	public void bindPhone(long requestId, String clientId,
			String clientSecret, String phone, String code, String uPwd,
			String userName, String refreshToken, NetRequestListener listener) {
		// Example: "+86 12345" passes startsWith, indexOf returns 0 so prefixEnd is 3, and
		// substring(3).trim() gives "12345". A number without the leading "+86", such as
		// "8612345", is sent unchanged. phone must not be null.
		if (phone.startsWith("+86")) {
			int prefixEnd = phone.indexOf("+86") + 3;
			phone = phone.substring(prefixEnd).trim();// 去掉+86和空的部分
		}
		RequestTask task = new RequestTask(context, context.getPackageName());

		JSONObject jsonObject = new JSONObject();
		JsonUtils.put(jsonObject, "refresh_token", refreshToken);
		JsonUtils.put(jsonObject, "client_id", clientId);
		JsonUtils.put(jsonObject, "client_secret", clientSecret);
		JsonUtils.put(jsonObject, "grant_type", "refresh_token");
		JsonUtils.put(jsonObject, "phone", phone);
		// type 0 and bind 1 match what sendPhoneCode and requestPhoneCode send. user_type is fixed
		// at 3, and no header is set on this task.
		JsonUtils.put(jsonObject, "type", 0);
		JsonUtils.put(jsonObject, "bind", 1);
		JsonUtils.put(jsonObject, "code", code);
		JsonUtils.put(jsonObject, "password", uPwd);
		JsonUtils.put(jsonObject, "username", userName);
		JsonUtils.put(jsonObject, "user_type", 3);
		task.request(30, jsonObject, new ResultRelay30(this, listener,
						requestId), 0);
	}

	/**
	 * 绑定手机
	 * 
	 * @param requestId
	 *            请求
	 * @param clientId
	 * @param clientSecret
	 * @param phone
	 *            带86或者不带86
	 * @param code
	 * @param listener
	 */
	public void sendPhoneCode(long requestId, String clientId,
			String clientSecret, String phone, String code,
			String refreshToken, boolean isReBindPhone,
			NetRequestListener listener) {
		// Same "+86" stripping as bindPhone, done before the body is built so the phone field
		// holds the bare number.
		if (phone.startsWith("+86")) {
			int prefixEnd = phone.indexOf("+86") + 3;
			phone = phone.substring(prefixEnd).trim();// 去掉+86和空的部分
		}
		RequestTask task = new RequestTask(context, context.getPackageName());
		configureRequest(task, 1, "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET",
				AccountConstants.VERSION, null, -1);

		JSONObject jsonObject = new JSONObject();
		// When rebinding, the caller's refreshToken is not sent; null is passed for refresh_token
		// instead.
		if (isReBindPhone) {
			JsonUtils.put(jsonObject, "refresh_token", null);
		} else {
			JsonUtils.put(jsonObject, "refresh_token", refreshToken);
		}
		JsonUtils.put(jsonObject, "client_id", clientId);
		JsonUtils.put(jsonObject, "client_secret", clientSecret);
		JsonUtils.put(jsonObject, "grant_type", "refresh_token");
		JsonUtils.put(jsonObject, "phone", phone);
		JsonUtils.put(jsonObject, "type", 0);
		JsonUtils.put(jsonObject, "bind", 1);
		JsonUtils.put(jsonObject, "code", code);// 验证码

		// PhoneBindCallback reports the reply with code 25 and this requestId.
		task.request(25, jsonObject, new PhoneBindCallback(this,
						listener, requestId), 0);
	}

	/**
	 * 
	 * 带参数的请求
	 * 
	 * @param requestId
	 *            请求
	 * @param object
	 *            请求参数
	 * @param listener
	 */
	public void requestWithJson(long requestId, String path, String name,
			JSONObject object, NetRequestListener listener) {
		// The caller's object is sent as the body without changes. path is not put in the request;
		// it goes only to ResultRelay2Tagged.
		RequestTask task = new RequestTask(context, context.getPackageName());
		configureRequest(task, 1, "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET",
				AccountConstants.VERSION, null, -1);

		task.request(2, object,
				new ResultRelay2Tagged(this, listener, requestId, path), 2);
	}

	/**
	 * 购买订单请求接口
	 * 
	 * @param order
	 *            购买订单
	 * @param refreshToken
	 * @param userId
	 *            用户id
	 * @param listener
	 *            请求监听
	 */
	public void payOrder(PayOrder order, String refreshToken,
			long userId, NetRequestListener listener) {
		// The order supplies its own package name, header type, client id and secret, and version,
		// instead of the fixed values most other calls use. Only the refresh token and user id
		// come from the arguments.
		RequestTask task = new RequestTask(context, order.getPackageName());
		configureRequest(task, order.getType(), order.getClientId(),
				order.getClientSecret(), order.getVersion(), refreshToken,
				userId);
		JSONObject data = order.toJson();

		// order.toJson() is handed over with the key "pay". The order itself goes to
		// ResultRelay10Order, so the handler still has it when the reply is delivered.
		task.requestWithDataKey(10, data, "pay", new ResultRelay10Order(this,
						listener, order), 1);
	}

	/**
	 * 提交积分信息
	 * 
	 * @param refreshToken
	 * @param userId
	 *            用户id
	 * @param score
	 *            积分信息
	 * @param listener
	 *            请求监听
	 */
	public void submitScore(String refreshToken, long userId,
			ScoreInfo score, NetRequestListener listener) {
		RequestTask task = new RequestTask(context, context.getPackageName());
		configureRequest(task, 1, "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET",
				AccountConstants.VERSION, refreshToken, userId);

		// Same pattern as payOrder with the key "score". ScoreResponseHandler keeps the ScoreInfo
		// that was submitted.
		task.requestWithDataKey(31, score.toJson(), "score",
				new ScoreResponseHandler(this, listener, score), 1);
	}

	/**
	 * 请求接口
	 * 
	 * @param refreshToken
	 * @param userId
	 *            用户id
	 * @param callback
	 *            请求监听
	 */
	public void queryCoinBalance(String refreshToken, long userId,
			NetRequestListener callback) {
		RequestTask task = new RequestTask(context, context.getPackageName());
		configureRequest(task, 1, "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET",
				AccountConstants.VERSION, refreshToken, userId);

		// No body is sent; the header alone carries the user id and token.
		task.request(16, null,
				new UserInfoResponseHandler(this, callback), 1);
	}

	/**
	 * 请求接口
	 * 
	 * @param refreshToken
	 * @param userId
	 *            用户id
	 * @param callback
	 *            请求回调
	 */
	public void fetchRecordWithCallback(String clientId, String clientSecret,
			int serial, int version, String refreshToken, long userId,
			AccountCallback callback) {
		RequestTask task = new RequestTask(context, context.getPackageName());
		// Here the caller chooses every header value, with serial used as the header type. The
		// reply goes to an AccountCallback through LoginResponseHandler, not to a
		// NetRequestListener.
		configureRequest(task, serial, clientId, clientSecret,
				version, refreshToken, userId);

		task.request(13, null, new LoginResponseHandler(this, callback),
				1);
	}

	/**
	 * 请求接口
	 * 
	 * @param refreshToken
	 * @param userId
	 *            用户id
	 * @param listener
	 *            请求监听
	 */
	public void queryCategory(String clientId, String clientSecret,
			int serial, int version, String refreshToken, long userId,
			NetRequestListener listener) {
		RequestTask task = new RequestTask(context, context.getPackageName());
		// Same caller-chosen header as fetchRecordWithCallback; no body is sent.
		configureRequest(task, serial, clientId, clientSecret,
				version, refreshToken, userId);

		task.request(24, null, new ProfileResponseHandler(this, listener),
				1);
	}

	/**
	 * 请求用户动作统计接口
	 * 
	 * @param refreshToken
	 * @param actionId
	 *            动作id
	 * @param type
	 *            动作类型
	 * @param userId
	 *            用户id
	 * @param listener
	 *            请求监听
	 */
	public void reportUserAction(String clientId, String clientSecret,
			int serial, int version, String refreshToken, String actionId, int type,
			long userId, NetRequestListener listener) {
		RequestTask task = new RequestTask(context, context.getPackageName());
		configureRequest(task, serial, clientId, clientSecret,
				version, refreshToken, userId);

		JSONObject object = new JSONObject();
		// userId is sent twice: in the header through configureRequest and in the body as userid.
		JsonUtils.put(object, "userid", userId);
		JsonUtils.put(object, "pid", actionId);
		JsonUtils.put(object, "type", type);

		task.request(27, object, new ResultCodeResponseHandler(this,
						listener), 1);
	}

	/**
	 * Two refresh tokens are involved: rToken goes in the body and refreshToken in the header,
	 * while cid and cSecret fill both. The body is handed over with the key "data".
	 */
	public void refreshTokenAuth(String rToken, String cid, String cSecret,
			int serial, int version, String refreshToken, long userId, NetRequestListener listener) {
		RequestTask task = new RequestTask(context, context.getPackageName());
		configureRequest(task, serial, cid, cSecret,
				version, refreshToken, userId);

		JSONObject object = new JSONObject();
		JsonUtils.put(object, "refresh_token", rToken);
		JsonUtils.put(object, "client_id", cid);
		JsonUtils.put(object, "client_secret", cSecret);
		JsonUtils.put(object, "grant_type", "refresh_token");

		task.requestWithDataKey(50, object, "data", new OutdatedCoinResponseHandler(this,
						listener), 1);
	}

	/**
	 * Builds a nested body. The image bytes become a string through ImageUtils.encode and are
	 * placed, with opType and imageType, in an inner object stored under icon beside the token
	 * fields. As in refreshTokenAuth, rToken is the body token and refreshToken the header token.
	 */
	public void uploadIcon(String rToken, String cid, String cSecret,
			int serial, int version, String refreshToken, long userId,
			byte[] data, String opType, String imageType, NetRequestListener listener) {
		RequestTask task = new RequestTask(context, context.getPackageName());
		configureRequest(task, serial, cid, cSecret,
				version, refreshToken, userId);

		JSONObject object = new JSONObject();
		JSONObject subObj = new JSONObject();
		String icon = ImageUtils.encode(data);
		JsonUtils.put(subObj, "icon", icon);
		JsonUtils.put(subObj, "op_type", opType);
		JsonUtils.put(subObj, "image_type", imageType);
		JsonUtils.put(object, "refresh_token", rToken);
		JsonUtils.put(object, "client_id", cid);
		JsonUtils.put(object, "client_secret", cSecret);
		JsonUtils.put(object, "grant_type", "refresh_token");
		JsonUtils.put(object, "icon", subObj);

		task.requestWithDataKey(40, object, "data", new PortraitUrlResponseHandler(
						this, listener), 1);
	}

	/**
	 * The same refreshToken, clientId and clientSecret fill both the header and the body.
	 */
	public void queryFriendList(String refreshToken, String clientId,
			String clientSecret, long userId, NetRequestListener listener) {
		RequestTask task = new RequestTask(context, context.getPackageName());
		configureRequest(task, 1, clientId, clientSecret,
				AccountConstants.VERSION, refreshToken, userId);

		JSONObject object = new JSONObject();
		JsonUtils.put(object, "refresh_token", refreshToken);
		JsonUtils.put(object, "client_id", clientId);
		JsonUtils.put(object, "client_secret", clientSecret);
		JsonUtils.put(object, "grant_type", "refresh_token");

		task.request(5, object,
				new ServerResponseForwarder(this, listener), 2);
	}

	/**
	 * 判断账户类型
	 * 
	 * @param clientId
	 * @param clientSecret
	 * @param account
	 * @param listener
	 */
	public void checkAccountType(String clientId, String clientSecret,
			String account, NetRequestListener listener) {
		RequestTask task = new RequestTask(context, context.getPackageName());

		JSONObject object = new JSONObject();
		JsonUtils.put(object, "client_id", clientId);
		JsonUtils.put(object, "client_secret", clientSecret);
		// The type is chosen locally: if JsonUtils.isEmail accepts the account string, "email" is
		// sent, otherwise "moblie". No header is set on this task.
		boolean isEmailAccount = JsonUtils.isEmail(account);
		String accountType = isEmailAccount ? "email" : "moblie";
		JsonUtils.put(object, "type", accountType);
		JsonUtils.put(object, "grant_type", "refresh_token");
		JsonUtils.put(object, "value", account);

		task.request(7, object, new PlainResponseForwarder(this,
						listener), 1);
	}

	/**
	 * 手机号请求
	 * 
	 * @param clientId
	 * @param clientSecret
	 * @param goId
	 * @param phone
	 *            带86或者不带86
	 * @param type
	 * @param bind
	 * @param listener
	 */
	public void bindMobile(String clientId, String clientSecret,
			String goId, String phone, int type, int bind,
			NetRequestListener listener) {
		// Same "+86" stripping as bindPhone. Unlike the other phone calls, type and bind come from
		// the caller, and no header is set.
		if (phone.startsWith("+86")) {
			int prefixEnd = phone.indexOf("+86") + 3;
			phone = phone.substring(prefixEnd).trim();// 去掉+86和空的部分
		}

		RequestTask task = new RequestTask(context, context.getPackageName());

		JSONObject object = new JSONObject();
		JsonUtils.put(object, "client_id", clientId);
		JsonUtils.put(object, "client_secret", clientSecret);
		JsonUtils.put(object, "grant_type", "refresh_token");
		JsonUtils.put(object, "phone", phone);
		JsonUtils.put(object, "bind", bind);
		JsonUtils.put(object, "type", type);

		task.request(15, object, new ResultRelay15Untimed(this,
						listener), 0);
	}

	/**
	 * Asks for one page of results for userId between startTime and endTime. pageNo is sent as
	 * given, so the caller moves through pages, and the task uses the caller's packageName rather
	 * than the app's.
	 */
	public void queryPagedRecords(String packageName, String startTime, String endTime, String refreshToken, long userId,
			int pageNo, NetRequestListener listener) {
		RequestTask task = new RequestTask(context, packageName);

		JSONObject object = new JSONObject();
		JsonUtils.put(object, "userid", userId);
		JsonUtils.put(object, "pagenum", pageNo);
		// Page size is fixed at 15 and cannot be changed by the caller.
		JsonUtils.put(object, "size", 15);
		JsonUtils.put(object, "starttime", startTime);
		JsonUtils.put(object, "endtime", endTime);
		configureRequest(task, 1, "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET",
				AccountConstants.VERSION, refreshToken, userId);

		task.request(12, object, new ResultRelay12Page(this, listener),
				1);
	}

	/**
	 * Sends the same type 0 and bind 1 as sendPhoneCode, but with no refresh token and no header.
	 * PhoneCodeCallback reports the reply with code 4 and request id 0.
	 */
	public void requestPhoneCode(String clientId, String clientSecret,
			String phoneNum, String code, NetRequestListener listener) {
		if (phoneNum.startsWith("+86")) {
			int prefixEnd = phoneNum.indexOf("+86") + 3;
			phoneNum = phoneNum.substring(prefixEnd).trim();// 去掉+86和空的部分
		}

		RequestTask task = new RequestTask(context, context.getPackageName());

		JSONObject object = new JSONObject();
		JsonUtils.put(object, "client_id", clientId);
		JsonUtils.put(object, "client_secret", clientSecret);
		JsonUtils.put(object, "grant_type", "refresh_token");
		JsonUtils.put(object, "phone", phoneNum);
		JsonUtils.put(object, "type", 0);
		JsonUtils.put(object, "bind", 1);
		JsonUtils.put(object, "code", code);

		task.request(4, object, new PhoneCodeCallback(this, listener),
				0);
	}

	/**
	 * Header-only request; the handler is given no request id.
	 */
	public void queryNotifications(long userId, String refreshToken, NetRequestListener listener) {
		RequestTask task = new RequestTask(context, context.getPackageName());
		configureRequest(task, 1, "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET",
				AccountConstants.VERSION, refreshToken, userId);

		task.request(23, null, new ResultRelay23Untimed(this, listener),
				1);
	}

	/**
	 * 发送带键值参数的请求
	 * 
	 * @param request
	 *            请求标识
	 * @param key
	 *            参数键的名字
	 * @param value
	 *            参数值
	 * @param listener
	 *            请求数据的监听
	 */
	public void postFormParams(long request, String key,
			String value, NetRequestListener listener) {
		// Same steps as requestWithParams (code 1, a single putParam entry, the fixed header),
		// except that the reply goes through ResultRelay1 with the request value.
		RequestTask task = new RequestTask(context, context.getPackageName());
		configureRequest(task, 1, "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET",
				AccountConstants.VERSION, null, -1);

		JSONObject jsonObject = new JSONObject();
		task.putParam(jsonObject, key, value);

		task.request(1, jsonObject, new ResultRelay1(this, listener,
						request), 2);
	}

	/**
	 * 发送不带请求头的请求
	 * 
	 * @param request
	 *            请求标识
	 * @param jsonObject
	 *            请求参数键值对JSONObject格式
	 * @param listener
	 *            请求数据的监听
	 */
	public void postJsonNotify(long request, String path, String key,
			JSONObject jsonObject, NetRequestListener listener) {
		// No header is set and jsonObject is sent as given. path goes only to ResultRelay20Tagged.
		RequestTask task = new RequestTask(context, context.getPackageName());

		task.request(20, jsonObject, new ResultRelay20Tagged(this,
						listener, request, path), 0);
	}

	/**
	 * 请求邮箱验证码
	 * 
	 * @param email
	 *            邮箱地址
	 * @param clientId
	 * @param clientSecret
	 */
	public void requestEmailCode(String email, String clientId,
			String clientSecret, NetRequestListener listener) {
		RequestTask task = new RequestTask(context, context.getPackageName());

		JSONObject object = new JSONObject();
		JsonUtils.put(object, "client_id", clientId);
		JsonUtils.put(object, "client_secret", clientSecret);
		JsonUtils.put(object, "grant_type", "refresh_token");
		JsonUtils.put(object, "email", email);
		// type is 1 here, as in verifyPhoneCode, while the calls that send a phone code use 0.
		JsonUtils.put(object, "type", 1);

		task.request(21, object, new DataResponseForwarder(this,
						listener), 0);
	}

	/**
	 * 校验手机验证码
	 * 
	 * @param clientId
	 * @param clientSecret
	 * @param phoneNum
	 *            带86或者不带86
	 * @param code
	 *            验证码
	 */
	public void verifyPhoneCode(String clientId, String clientSecret,
			String phoneNum, String code, NetRequestListener listener) {
		// Same "+86" stripping as bindPhone; phoneNum must not be null.
		if (phoneNum.startsWith("+86")) {
			int prefixEnd = phoneNum.indexOf("+86") + 3;
			phoneNum = phoneNum.substring(prefixEnd).trim();// 去掉+86和空的部分
		}

		RequestTask task = new RequestTask(context, context.getPackageName());

		JSONObject jsonObject = new JSONObject();
		JsonUtils.put(jsonObject, "client_id", clientId);
		JsonUtils.put(jsonObject, "client_secret", clientSecret);
		JsonUtils.put(jsonObject, "grant_type", "refresh_token");
		JsonUtils.put(jsonObject, "phone", phoneNum);
		JsonUtils.put(jsonObject, "code", code);
		JsonUtils.put(jsonObject, "type", 1);

		task.request(22, jsonObject, new ResultRelay22Untimed(this,
						listener), 0);
	}

	/**
	 * 提交验证码
	 * 
	 * @param clientId
	 * @param clientSecret
	 * @param code
	 * @param listener
	 */
	public void submitAuthCode(String clientId, String clientSecret,
			String code, NetRequestListener listener) {
		// Uses code 28, the same as refreshOpenToken, but the body holds only the client id,
		// secret and code, and ResultRelay28Untimed receives no request id.
		RequestTask task = new RequestTask(context, context.getPackageName());
		configureRequest(task, 1, "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET",
				AccountConstants.VERSION, null, -1);

		JSONObject object = new JSONObject();
		JsonUtils.put(object, "client_id", clientId);
		JsonUtils.put(object, "client_secret", clientSecret);
		JsonUtils.put(object, "code", code);

		task.request(28, object, new ResultRelay28Untimed(this,
						listener), 2);
	}
}
