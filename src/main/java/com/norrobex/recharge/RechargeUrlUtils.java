/*
 * Builds the query strings appended to recharge page URLs, and tests whether a URL belongs to the
 * pay server. buildUrl joins the order ids with app, device, user and config values, and derives
 * p_easyrecharge from the active network's extra info through getNetworkType. buildUrlWithShowType
 * extends buildUrl's output, and appendInstalledAppFlags adds flags for installed payment apps.
 * buildOrderUrl is a shorter variant that takes amount and version from its caller. Every value
 * except p_url is appended as-is, without URL encoding, and a null value appears as the text null.
 */
package com.norrobex.recharge;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.norrobex.AppConfig;

import java.util.List;

import jb.activity.mbook.NorroBexApplication;
import jb.activity.mbook.business.setting.skin.SkinResources;

public class RechargeUrlUtils {

	/**
	 * Returns 1 for cmwap; 0 for 3gnet, 3gwap or missing extra info; and 2 for any other name or
	 * when the lookup throws, for example when getActiveNetworkInfo returns null because no
	 * network is up. The name match ignores case.
	 */
	private static int getNetworkType(Context context) {
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			String extrainfo = manager.getActiveNetworkInfo().getExtraInfo();
			if (extrainfo == null) {
				return 0;
			}
			extrainfo = extrainfo.toLowerCase();
			if (extrainfo.equals("cmwap")) {
				return 1;
			} else if (extrainfo.equals("3gnet")) {
				return 0;
			} else if (extrainfo.equals("3gwap")) {
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 2;
	}

	public static String buildUrl(String url, String orderId, String topupOrderId, Context context) {
		if (url == null) {
			return null;
		}
		int networkType = getNetworkType(context);
		// Codes 1 and 2 merge into 1, so p_easyrecharge below is 1 for cmwap, for unrecognized
		// names and for failed lookups, and 0 otherwise.
		if (networkType == 2 || networkType == 1) {
			networkType = 1;
		}

		StringBuffer sb = new StringBuffer(url);
		if (-1 == url.indexOf('?')) {
			sb.append('?');
		} else {
			sb.append('&');
		}
		sb.append("p_softid");
		sb.append('=');
		sb.append("12");

		sb.append('&');
		sb.append("p_orderid");
		sb.append('=');
		sb.append(orderId);
		
		sb.append('&');
		sb.append("p_orderid_topup");
		sb.append('=');
		sb.append(topupOrderId);

		sb.append('&');
		sb.append("p_amt");
		sb.append('=');
		sb.append(1);
		
		sb.append('&');
		sb.append("p_ordername");
		sb.append('=');
		sb.append("norrobex");
		
		sb.append('&');
		sb.append("p_userid");
		sb.append('=');
		sb.append(AppConfig.getUserId());

		sb.append('&');
		sb.append("p_easyrecharge");
		sb.append('=');
		if (networkType == 1)
			sb.append(1);
		else
			sb.append(0);
		
		sb.append('&');
		sb.append("p_url");
		sb.append('=');
		sb.append(Uri.encode(url, ":/"));
		
		sb.append('&');
		sb.append("version");
		sb.append('=');
		sb.append(AppConfig.versionName);
		
		sb.append('&');
		sb.append("versioncode");
		sb.append('=');
		sb.append(AppConfig.versionCode);
		
		sb.append('&');
		sb.append("vps");
		sb.append('=');
		sb.append(AppConfig.vps);
		
		// 渠道号
		sb.append('&');
		sb.append("channel");
		sb.append('=');
		sb.append(AppConfig.channel);
		
		// 采用哪个app
		sb.append('&');
		sb.append("prdtype");
		sb.append('=');
		sb.append(AppConfig.getProductType());
		
		sb.append("&netOp=");
		sb.append(AppConfig.netOperator);
		
		if(AppConfig.offlineLine){
			sb.append('&');
			sb.append("line");
			sb.append('=');
			sb.append("off");
		}
		if(AppConfig.getProductType().equals("abroad")){
			sb.append('&');
			sb.append("isAbroad");
			sb.append('=');
			sb.append("on");
		}
		// Each Alipay value is added only when the feature flag is on and that value is non-null.
		if(AppConfig.alipayEnabled){
			if(AppConfig.alipayUserId != null){
				sb.append("&alipay_UserId=");
				sb.append(AppConfig.alipayUserId);
			}
			if(AppConfig.alipayAuthCode != null){
				sb.append("&alipay_authCode=");
				sb.append(AppConfig.alipayAuthCode);
			}
		}
		// The imsi parameter carries pageTurnMode and is skipped when that is null or empty.
		if (AppConfig.pageTurnMode != null && AppConfig.pageTurnMode.length() != 0) {
			sb.append("&imsi="+AppConfig.pageTurnMode);
		}
		
		sb.append("&mac=");
		sb.append(AppConfig.macAddress);
		
		sb.append("&mlocale=");
		sb.append(NorroBexApplication.getLanguage());
		
		sb.append("&titlecolor=").append(SkinResources.getToolbarColorHex(context));//标题栏颜色
		//检测是否安装了相应的应用
		appendInstalledAppFlags(sb, context);
		
		return sb.toString();
	}
	
	/**
	 * Appends showtype and showtext after everything buildUrl produced, so they come last in the
	 * query; showText is not encoded.
	 */
	public static String buildUrlWithShowType(String url, String orderId, String topupOrderId, Context context, int showType, String showText) {
		StringBuffer sb = new StringBuffer(buildUrl(url, orderId, topupOrderId, context));
		sb.append('&');
		sb.append("showtype");
		sb.append('=');
		sb.append(showType);
		sb.append('&');
		sb.append("showtext");
		sb.append('=');
		sb.append(showText);
		
		return sb.toString();
	}
	
	/**
	 * Unlike buildUrl, this takes amount and version from the caller and adds no network, device
	 * or installed-app fields. It always appends alipay_uid, which becomes the text null when
	 * unset.
	 */
	public static String buildOrderUrl(String url, String orderId, String orderAmount, String version) {
		if (url == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(url);
		if (-1 == url.indexOf('?')) {
			sb.append('?');
		} else {
			sb.append('&');
		}
		sb.append("p_softid");
		sb.append('=');
		sb.append("12");

		sb.append('&');
		sb.append("p_orderid");
		sb.append('=');
		sb.append(orderId);

		sb.append('&');
		sb.append("p_amt");
		sb.append('=');
		sb.append(1);
		
		sb.append('&');
		sb.append("p_ordername");
		sb.append('=');
		sb.append("norrobex");
		
		sb.append('&');
		sb.append("p_userid");
		sb.append('=');
		sb.append(AppConfig.getUserId());
		
		sb.append('&');
		sb.append("orderAmount");
		sb.append('=');
		sb.append(orderAmount);
		
		sb.append('&');
		sb.append("version");
		sb.append('=');
		sb.append(version);
		
		sb.append('&');
		sb.append("p_url");
		sb.append('=');
		sb.append(Uri.encode(url, ":/"));
		
		sb.append('&');
		sb.append("vps");
		sb.append('=');
		sb.append(AppConfig.vps);
		
		sb.append('&');
		sb.append("channel");
		sb.append('=');
		sb.append(AppConfig.channel);
		
		sb.append('&');
		sb.append("versioncode");
		sb.append('=');
		sb.append(AppConfig.versionCode);
		
		sb.append('&');
		sb.append("alipay_uid");
		sb.append('=');
		sb.append(AppConfig.alipayUserId);
		
		return sb.toString();
	}
	
	/**
	 * Scans every installed package and appends hasAlipay=1 for each matching Alipay package and
	 * haswechat=1 for com.tencent.mm. An app that is not found adds nothing, and when both Alipay
	 * packages are installed hasAlipay appears twice.
	 */
	public static void appendInstalledAppFlags(StringBuffer sb, Context context) {
		PackageManager manager = context.getPackageManager();
		List<PackageInfo> appList = manager.getInstalledPackages(0); 
		  
	    for(int index = 0; index < appList.size(); index++) {
	    	PackageInfo info = appList.get(index);
	    	if (info.packageName.equalsIgnoreCase("com.eg.android.AlipayGphone") || info.packageName.equalsIgnoreCase("com.alipay.android.app")) {
	    		sb.append('&');
				sb.append("hasAlipay");
				sb.append('=');
				sb.append("1");
	    	} else if (info.packageName.equalsIgnoreCase("com.tencent.mm")) {
	    		sb.append('&');
				sb.append("haswechat");
				sb.append('=');
				sb.append("1");
	    	}
	    }
	}
	
	/**
	 * True only when url starts with the pay config base URL; a null url, or one that contains the
	 * base URL only later, gives false.
	 */
	public static boolean isOwnUrl(String url) {
		if (url != null && url.indexOf(AppConfig.payConfig.getBaseUrl()) == 0) {
			return true;
			
		}
		return false;
	}
	
}
