package com.norrobex.protocol;

public class ResponseCodes {
	
	/**
	 * 登录页面错误码SDK需要特殊处理
	 * 4009         您还没有登录，请登录后操作
		4010 		您的登录信息已过期，请重新登录
		4021 		您的登录信息已在另一客户端登录
	 * @param errorCode
	 * @return
	 */
	public static final boolean isErrorCode(int errorCode){
		boolean is = false;
		// Only these three login-state codes give true.
		if(4009==errorCode || 4010==errorCode || 4021==errorCode){
			is = true;
		}
		return is;
	}
	
}
