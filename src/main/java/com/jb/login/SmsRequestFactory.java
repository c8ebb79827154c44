/*
 * Builds the request URLs for sending an SMS code and for checking it by appending URL-encoded
 * query parameters to base URLs from AppConfig. Each URL is wrapped in a ProtocolRequest tagged
 * with the parser type for its response.
 */
package com.jb.login;

import com.norrobex.AppConfig;
import com.norrobex.net.ProtocolRequest;
import com.norrobex.protocol.ProtocolType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SmsRequestFactory {
    public static ProtocolRequest smsDownRequest(String phoneNumber) {
        String requset = AppConfig.urlConfig.getSmsDownUrl();
        StringBuffer sb = new StringBuffer(requset);
        // Starts the query with '?' when the base has none and '&' otherwise, so "/sms" becomes
        // "/sms?FT_USER_MOBILE=..." while "/sms?a=1" becomes "/sms?a=1&FT_USER_MOBILE=...".
        if (-1 == requset.indexOf('?')) {
            sb.append('?');
        } else {
            sb.append('&');
        }
        // append returns the same buffer, so every parameter ends up in sb.toString().
        StringBuffer append = sb.append("FT_USER_MOBILE=" + encode(phoneNumber)).append("&FT_USER_SMSFID=3");
        append.append("&FT_USER_FRID=1201");

        return new ProtocolRequest(sb.toString(), ProtocolType.SMS_DOWN_PARSER);
    }

    public static ProtocolRequest smsCodeCheckRequest(String phoneNumber,
            String name, String password, String checkCode) {
        String requset = AppConfig.urlConfig.getSmsCheckUrl();
        StringBuffer sb = new StringBuffer(requset);
        if (-1 == requset.indexOf('?')) {
            sb.append('?');
        } else {
            sb.append('&');
        }
        StringBuffer append = sb.append("FT_USER_MOBILE=" + encode(phoneNumber));
        append.append("&FT_USER_SMSFID=3");
        append.append("&FT_USER_FRID=1201");
        append.append("&FT_USER_NAME=" + encode(name));
        // The password parameter is left out entirely when it is null or empty, rather than sent
        // with an empty value.
        if (password != null && !password.equals("")) {
            append.append("&FT_USER_PASS=" + encode(password));
        }
        append.append("&FT_USER_CHECKCODE=" + encode(checkCode));
        return new ProtocolRequest(sb.toString(), ProtocolType.SMS_CODE_CHECK);
    }

    private static String encode(String value) {
        // String.valueOf turns null into the text "null", which is then sent as that literal word.
        // Example: "a b+c" encodes to "a+b%2Bc". UTF-8 is a charset every Java platform must
        // support, so the fallback never runs in practice.
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
