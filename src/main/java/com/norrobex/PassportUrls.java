package com.norrobex;

/**
 * The passport login address the user last signed in through; saved and restored with the user's
 * login info (UserInfoStore). Empty until a login address is stored.
 */
public class PassportUrls {

	public static String loginUrl = "";
}
