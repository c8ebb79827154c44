/*
 * Holds integer status codes and the reason and message strings a server reply may carry. The
 * positive codes cover success and local input checks, the negative codes cover server errors, and
 * the -1000 range covers network failures. getErrorCode maps a reason string, sometimes paired
 * with a message, to one negative code. getErrorType sorts a code into a password, account,
 * verification-code or other category. getErrorMessage returns one fixed text for any code.
 */
package com.sytadex.go.account.net;

import android.content.Context;

import com.sytadex.go.account.util.Logger;

public class HttpErrorDefine {
    /**
     * 常规状态值定义
     */
    public static final int SUCCESS = 100;

    /**
     * 验证码发送成功
     */
    public static final int VERCODE_SUCCESS = 110;
    public static final int BINDINGPHONE_SUCCESS = 120;

    /**
     * 邮箱或手机格式非法
     */
    public static final int ERROR_ACCOUNT_FORMAT = 105;
    /**
     * 邮箱格式非法
     */
    public static final int ERROR_EMAIL = 104;
    /**
     * 手机号码长度非法
     */
    public static final int ERROR_PHONE_LENGTH = 103;

    /**
     * 昵称长度不满足
     */
    public static final int ERROR_NICKNAME_LENGTH = 106;
    /**
     * 重复购买
     */
    public static final int REMOTE_ERROR_ALREADY_PURCHASE = 107;
    /**
     * 密码长度非法
     */
    public static final int ERROR_PASSWORD_LENGTH = 101;
    /**
     * 密码强度非法
     */
    public static final int ERROR_PASSWORD_WEAKNESS = 102;

    /**
     * These category values are what getErrorType returns; -1 is the result for any code that its
     * switch does not list.
     */
    public static final int OTHER_ERRORTYPE = -1;

    /**
     * 邮箱或手机格式非法
     */
    public static final int ACCOUNT_ERRORTYPE = 1;

    /**
     * 密码长度或强度非法
     */
    public static final int PASSSWORD_ERRORTYPE = 2;

    /**
     * 验证码
     */
    public static final int CODE_ERRORTYPE = 3;

    /**
     * 远程错误定义
     */
    /**
     * 无错误
     */
    public static final int REMOTE_ERROR_NON = 1;
    /**
     * BaseResponseHandler reads a result object that has no status field as 0 through optInt,
     * which is the same value as this constant.
     */
    public static final int REMOTE_ERROR_RELOGIN_SUCCESS = 0;
    /**
     * 服务器处理错误
     */
    public static final int REMOTE_ERROR_SERVICE_HANDLE = -1;
    /**
     * 无登陆错误
     */
    public static final int REMOTE_ERROR_NO_LOGIN = -2;
    /**
     * 账号余额不足
     */
    public static final int REMOTE_ERROR_INSUFFICIENT_ACCOUNT_BALANCE = -3;
    /**
     * 账号被冻结
     */
    public static final int REMOTE_ERROR_ACCOUNT_FROZEN = -4;
    /**
     * 支付冻结
     */
    public static final int REMOTE_ERROR_PAY_FREEZE = -5;
    /**
     * 未知错误
     */
    public static final int REMOTE_ERROR_UNKNOWN = -6;
    /**
     * Md5校验失败
     */
    public static final int REMOTE_ERROR_ACCOUNT_MD5_NOT_COMPARE = -7;
    /**
     * 账号已存在
     */
    public static final int REMOTE_ERROR_ACCOUNT_ALREADY_EXIT = -7;
    /**
    * 账号错误
    */
    public static final int REMOTE_ERROR_USERNAME = -8;

    /**
     * 密码错误
     */
    public static final int REMOTE_ERROR_PASSWORD = -9;

    /**
     * 邮箱错误
     */
    public static final int REMOTE_ERROR_EMAIL = -10;

    /**
     * 手机错误
     */
    public static final int REMOTE_ERROR_MOBILE = -11;

    /**
     * 邮箱或手机空
     */
    public static final int REMOTE_ERROR_ACCOUNT_EMPTY = -12;
    /**
     * 服务器端异常
     */
    public static final int REMOTE_ERROR_SERVICE_ERROR = -13;
    /**
     * Token登录错误
     */
    public static final int REMOTE_ERROR_TOKEN = -14;
    /**
     * 邮箱已经绑定
     */
    public static final int REMOTE_ERROR_EMAIL_ALREADY_BIND = -15;
    /**
     * 邮箱绑定过
     */
    public static final int REMOTE_ERROR_EMAIL_BIND = -16;
    /**
     * 验证码错误
     */
    public static final int REMOTE_ERROR_VERCODE_ERRO = -17;

    /**
     * 验证码过期
     */
    public static final int REMOTE_ERROR_VERCODE_EXPRIE = -18;

    /**
     * 账号不存在
     */
    public static final int REMOTE_ERROR_ACCOUNT_NOT_EXIST = -19;

    /**
     * getErrorCode returns this for the new_password reason, and getErrorType counts it as a
     * password error.
     */
    public static final int REMOTE_ERROR_ACCOUNT_NEW_PASSWORD = -20;

    /**
     * Both of these constants equal -21, so a status of -21 matches either name and cannot tell
     * the two cases apart.
     */
    public static final int REMOTE_ERROR_ACCOUNT_UPDATE_PASSWORD_FROZEN = -21;
    public static final int REMOTE_ERROR_ACCOUNT_REGISTER_DUPLICATE = -21;

    public static final int REMOTE_ERROR_ACCOUNT_PURCHASE_FROZEN = -22;
    /**
     *  返回前台重新登陆注册
     */
    public static final int REMOTE_ERROR_REGISTER_TO_LOGIN = -23;
    /**
         * 登录的时候账号不存在
     */
    public static final int REMOTE_ERROR_DEFAULT_LOGIN = -24;

    /**
     * 对应的手机已经绑定过账号
     */
    public static final int REMOTE_ERROR_PHONE_ALREADY_BINDED = -25;


    /**
     * 非法的昵称
     */
    public static final int REMOTE_ERROR_PETNAME_INVALID = -26;

    /**
     * 本地消息定义，超时
     */
    public static final int ERROR_NO_NETWORK_TIMEOUT = -1001;
    /**
     * 无网络链接
     */
    public static final int ERROR_NO_NETWORK = -1000;
    /**
     * 网络访问异常，一般是UnknownHost，服务器显示不正常
     */
    public static final int ERROR_NO_NETWORK_ACCESS_EXCEPTION = -1002;

    /**
     * 服务器返回错误字段定义
     */
    public static final String ERROR_MSG_ACCOUNT_EMPTY = "email mobile";
    public static final String ERROR_MSG_ACCOUNT_LOGIN_ERROR = "login_error";
    /**
     * The login, token-login and purchase-password reasons all match this same frozen message.
     * Only the update-password reason uses its own message text.
     */
    public static final String ERROR_MSG_ACCOUNT_LOGIN_ERROR_FROZEN = "login after one hour";
    public static final String ERROR_MSG_ACCOUNT_LOGIN_TOKEN_ERROR = "login_error_refresh_token";
    public static final String ERROR_MSG_ACCOUNT_UPDATE_PASSWORD_ERRO = "update_password_error";
    public static final String ERROR_MSG_ACCOUNT_UPDATE_PASSWORD_ERRO_FROZEN = "update password after one hour";
    public static final String ERROR_MSG_ACCOUNT_PURCHASE_PASSWORD_ERRO = "login_error_password_token";
    public static final String ERROR_MSG_ACCOUNT_NEW_PASSWORD_ERRO = "new_password";
    public static final String ERROR_MSG_ACCOUNT_ILLEGAL = "illegal";
    public static final String ERROR_MSG_USER_NOT_EXIST = "user is not find";
    public static final String ERROR_MSG_USERNAME = "username";
    public static final String ERROR_MSG_PASSWORD = "password";
    /**
     * 刷新TOKEN过期
     */
    public static final String ERROR_MSG_TOKEN = "token";
    public static final String ERROR_MSG_SERVICE_ERROR = "service error";
    /**
     * 对应的手机号码已经绑定
     */
    public static final String ERROR_MSG_PHONE_REGISTER_ERRO_MOBILE = "mobile";

    /**
     * id丢失
     */
    public static final String ERROR_MSG_PHONE_REGISTER_ERRO_ID = "ID";
    /**
     * 重新登陆
     */
    public static final String ERROR_MSG_PHONE_DEFAULT_PASSWORD_LOGIN = "illegal_moblie";

    /**
     * This string is compared against the message, not the reason. getErrorCode checks it only
     * after every reason branch has failed.
     */
    public static final String ERROR_MSG_USERNAME_PETNAME_INVALID = "invalid value";
    public static final String ERROR_MSG_PETNAME = "petname";

    /**
     * Sorts a code into a category by its number. Any code that shares a value with a listed label
     * lands in that label's category. For example, -9 gives 2, -17 gives 3, and -6 falls to the
     * default and gives -1.
     */
    public static int getErrorType(int errorCode) {
        int errorType = OTHER_ERRORTYPE;

        switch (errorCode) {
            case REMOTE_ERROR_ACCOUNT_NEW_PASSWORD:
            case REMOTE_ERROR_PASSWORD:
            case ERROR_PASSWORD_LENGTH:
            case ERROR_PASSWORD_WEAKNESS:
                errorType = PASSSWORD_ERRORTYPE;
                break;
            case ERROR_EMAIL:
            case ERROR_PHONE_LENGTH:
            case ERROR_ACCOUNT_FORMAT:
            // This label is -7, so a status of -7 meaning an MD5 mismatch is also grouped here as
            // an account error.
            case REMOTE_ERROR_ACCOUNT_ALREADY_EXIT:
            case REMOTE_ERROR_USERNAME:
            case REMOTE_ERROR_EMAIL:
            case REMOTE_ERROR_MOBILE:
            case REMOTE_ERROR_ACCOUNT_EMPTY:
            case REMOTE_ERROR_ACCOUNT_NOT_EXIST:
            case REMOTE_ERROR_EMAIL_BIND:
            case REMOTE_ERROR_EMAIL_ALREADY_BIND:
                errorType = ACCOUNT_ERRORTYPE;
                break;
            case REMOTE_ERROR_VERCODE_ERRO:
            case REMOTE_ERROR_VERCODE_EXPRIE:
                errorType = CODE_ERRORTYPE;
                break;
            default:
                errorType = OTHER_ERRORTYPE;
                break;

        }

        return errorType;

    }

    /**
     * 服务器返回错误转义定义
     * 
     * @param reason
     * @param errorMsg
     * @return
     */
    public static int getErrorCode(String reason, String errorMsg) {
        // reason must not be null, because equalsIgnoreCase is called on it with no guard. Reasons
        // are compared without regard to case, in this order, and the first match wins.
        if (reason.equalsIgnoreCase(ERROR_MSG_ACCOUNT_EMPTY)) {
            return REMOTE_ERROR_ACCOUNT_EMPTY;
        } else if (reason.equalsIgnoreCase(ERROR_MSG_USERNAME)) {
            // This message check is case-sensitive, unlike the later ones. For example, username
            // with "user is not find" gives -19; any other message, or null, gives -8.
            if (errorMsg != null && errorMsg.equals(ERROR_MSG_USER_NOT_EXIST)) {
                return REMOTE_ERROR_ACCOUNT_NOT_EXIST;
            } else {
                return REMOTE_ERROR_USERNAME;
            }
        } else if (reason.equalsIgnoreCase(ERROR_MSG_PASSWORD)) {
            return REMOTE_ERROR_PASSWORD;
        } else if (reason.equalsIgnoreCase(ERROR_MSG_SERVICE_ERROR)) {
            return REMOTE_ERROR_SERVICE_ERROR;
        } else if (reason.equalsIgnoreCase(ERROR_MSG_TOKEN)) {
            return REMOTE_ERROR_TOKEN;
        } else if (reason.equalsIgnoreCase(ERROR_MSG_ACCOUNT_LOGIN_ERROR)) {
            // For login_error only the frozen message yields -4. Any other message, including
            // null, gives -6.
            if (errorMsg != null && errorMsg.equalsIgnoreCase(ERROR_MSG_ACCOUNT_LOGIN_ERROR_FROZEN)) {
                return REMOTE_ERROR_ACCOUNT_FROZEN;
            } else {
                return REMOTE_ERROR_UNKNOWN;
            }
        } else if (reason.equalsIgnoreCase(ERROR_MSG_ACCOUNT_NEW_PASSWORD_ERRO)) {
            return REMOTE_ERROR_ACCOUNT_NEW_PASSWORD;
        } else if (reason.equalsIgnoreCase(ERROR_MSG_ACCOUNT_LOGIN_TOKEN_ERROR)) {
            if (errorMsg != null && errorMsg.equalsIgnoreCase(ERROR_MSG_ACCOUNT_LOGIN_ERROR_FROZEN)) {
                return REMOTE_ERROR_ACCOUNT_FROZEN;
            } else {
                return REMOTE_ERROR_UNKNOWN;
            }
        } else if (reason.equalsIgnoreCase(ERROR_MSG_ACCOUNT_UPDATE_PASSWORD_ERRO)) {
            // The update-password reason needs its own frozen text, and a match returns -21.
            if (errorMsg != null && errorMsg.equalsIgnoreCase(ERROR_MSG_ACCOUNT_UPDATE_PASSWORD_ERRO_FROZEN)) {
                return REMOTE_ERROR_ACCOUNT_UPDATE_PASSWORD_FROZEN;
            } else {
                return REMOTE_ERROR_UNKNOWN;
            }
        } else if (reason.equalsIgnoreCase(ERROR_MSG_ACCOUNT_PURCHASE_PASSWORD_ERRO)) {
            if (errorMsg != null && errorMsg.equalsIgnoreCase(ERROR_MSG_ACCOUNT_LOGIN_ERROR_FROZEN)) {
                return REMOTE_ERROR_ACCOUNT_PURCHASE_FROZEN;
            } else {
                return REMOTE_ERROR_UNKNOWN;
            }
         }
        else if ((reason.equalsIgnoreCase(ERROR_MSG_PHONE_REGISTER_ERRO_ID))
                || (reason.equalsIgnoreCase(ERROR_MSG_PHONE_REGISTER_ERRO_MOBILE))) {
            // The ID and mobile reasons both return -23.
            return REMOTE_ERROR_REGISTER_TO_LOGIN;
        } else if (reason.equalsIgnoreCase(ERROR_MSG_PHONE_DEFAULT_PASSWORD_LOGIN)) {
            return REMOTE_ERROR_DEFAULT_LOGIN;
        }else if( errorMsg != null && errorMsg.equalsIgnoreCase(ERROR_MSG_USERNAME_PETNAME_INVALID)){//过滤非法字符错误返回
        	if( reason.equalsIgnoreCase(ERROR_MSG_PETNAME)){
        		return REMOTE_ERROR_PETNAME_INVALID;
        	}
        }
        
        return REMOTE_ERROR_UNKNOWN;
    }

    /**
     * Get error hint message
     * 
     * @param ctx
     * @param errorCode
     * @return
     */
    public static String getErrorMessage(Context ctx, int errorCode) {
    	// The same text comes back for every errorCode, and the code itself is only logged under
    	// the dev tag.
    	String errorMessage = "UNKNOW ERROR";
    	Logger.log("dev", "UNKNOW ERROR errorCode:" + errorCode);
        return errorMessage;
    }

}
