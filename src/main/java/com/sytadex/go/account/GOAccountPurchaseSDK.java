/*
 * Static entry points that host apps call to open account screens. Each navigation method builds
 * an Intent with an action string and extras and starts it with FLAG_ACTIVITY_NEW_TASK, so the
 * given Context does not need to be an Activity. gotoAccount and gotoRecharge first refresh
 * AccountControl and send the user to login unless a binding exists and the account is logged in.
 * The account getters reload AccountManager's cache before reading, so they see the latest saved
 * data.
 */
package com.sytadex.go.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sytadex.go.account.data.AccountData;
import com.sytadex.go.account.util.DeviceUtils;

public class GOAccountPurchaseSDK {
    public static final String CHANNEL = "channel";
    public static final String CLIENT_PID = "cid";
    public static final String EXIT = "exit";
    public static final String FROM_READ = "from_read";
    public static final int GOACCOUNY_PAY_JIFEN = 1;
    public static final int GOACCOUNY_PAY_TYPE = 0;
    public static final String PAY_APPKEY = "key";
    public static final String PAY_PACKAGE = "pkg";
    public static final String PAY_SKEY = "skey";
    public static final String PRODUCT_NAME = "name";
    public static final String PRODUCT_PAYTYPE = "paytype";
    public static final String PRODUCT_PRICE = "price";
    public static final String PRODUCT_TYPE = "type";
    public static final String PRODUT_ID = "id";
    public static final String RESULT = "result";
    public static final String SIGN_FIRST_ENTRANCE = "sign_first_entrance";

    /**
     * Packs the product details, app keys, target package and channel into a bundle for the
     * purchase dialog; the "cid" entry always carries GOACCOUNY_PAY_JIFEN, which is 1.
     */
    public static void startPurchase(Context context, int paytype, int price, String id, String name, int type, int channel, String packname) {
        Bundle bundle = new Bundle();
        bundle.putInt(PRODUCT_PAYTYPE, paytype);
        bundle.putInt(PRODUCT_PRICE, price);
        bundle.putString(PRODUT_ID, id);
        bundle.putString(PRODUCT_NAME, name);
        bundle.putString(PAY_APPKEY, "YOUR_APP_KEY");
        bundle.putString(PAY_SKEY, "YOUR_SECRET_KEY");
        bundle.putString(PAY_PACKAGE, packname);
        bundle.putInt(PRODUCT_TYPE, type);
        bundle.putInt(CLIENT_PID, GOACCOUNY_PAY_JIFEN);
        bundle.putInt(CHANNEL, channel);
        Intent intent = new Intent();
        intent.setAction("com.sytadex.go.account.purchase.PurchaseDialog");
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void gotoLogin(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.sytadex.go.account.login.LoginActivity");
        intent.putExtra("go_account_entrance_type", GOACCOUNY_PAY_JIFEN);
        intent.putExtra(FROM_READ, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void gotoAccount(Context context, int flag, String data) {
        AccountControl accountControl = AccountControl.getInstance(context);
        // Re-initialising first makes the binding and login checks below read current state rather
        // than values from an earlier call.
        accountControl.reInitAccount();
        // Falls through to the login check only when at least one of the three binding checks
        // succeeds; with no binding the user goes to login.
        if (!accountControl.isAccountBind() && !accountControl.isAccountBindOpenType()) {
            if (!accountControl.isAccountRegisterBind()) {
                gotoLogin(context);
                return;
            }
        }
        if (accountControl.isLogin()) {
            Log.w("TAG", "正常登录");
            Intent intent = new Intent();
            intent.putExtra("entrance", flag);
            intent.putExtra("uid", data);
            intent.putExtra(FROM_READ, true);
            intent.setAction("com.sytadex.go.account.mainentrance.MainEntranceActivity");
            intent.putExtra(SIGN_FIRST_ENTRANCE, GOACCOUNY_PAY_JIFEN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        gotoLogin(context);
    }

    public static void gotoRecharge(Context context, int type) {
        AccountControl accountControl = AccountControl.getInstance(context);
        accountControl.reInitAccount();
        if (!accountControl.isAccountBind() && !accountControl.isAccountBindOpenType()) {
            if (!accountControl.isAccountRegisterBind()) {
                gotoLogin(context);
                return;
            }
        }
        if (!accountControl.isLogin()) {
            gotoLogin(context);
        } else if (accountControl.getRechargeUrl() != null) {
            accountControl.recharge(accountControl.getRechargeUrl(), type);
        } else {
            gotoLogin(context);
        }
    }

    public static void isLogin(Context context, LoginCallback callback) {
        // The outcome is delivered through callback rather than returned.
        new LoginChecker(context, callback).start();
    }

    public static void exitGOAccount(Context context) {
        if (context != null) {
            // The broadcast carries this app's package in the pkg extra; a null context sends
            // nothing.
            Intent exitIntent = new Intent("com.sytadex.account.EXIT_PROCESS");
            exitIntent.putExtra("pkg", context.getPackageName());
            context.sendBroadcast(exitIntent);
        }
    }

    public static long getAccountId() {
        AccountManager manager = AccountManager.getInstance();
        // Reloading here picks up changes that other code saved to the account cache; with a cache
        // but no user_id entry, the result is 0.
        manager.loadAccountInfo();
        return manager.getAccountInfo().getUserId();
    }

    public static AccountData getAccountInfo() {
        AccountManager manager = AccountManager.getInstance();
        manager.loadAccountInfo();
        return manager.getAccountInfo();
    }

    public static String getGoId(Context context) {
        return DeviceUtils.getGoId(context);
    }
}
