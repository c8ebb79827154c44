/*
 * Holds per-book ad display state and decides when an interstitial ad may be created. The
 * constructor reads app and banner ids from the manifest meta-data and posts a config request
 * whose answer ConfigResponseHandler writes back into advertiserSwitches, bookFree and the static
 * showFrequency and maxShowTimes, then reports through callback. createInterstitialAd restores the
 * state string that AdviewDependencyActivity saved with buildKey, clears it once the stored day
 * has passed, and hands out a loader only while the show cap is not reached. The state string is
 * six fields joined by the separator.
 */
package jb.activity.mbook.business.adview;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.norrobex.AppConfig;
import com.norrobex.net.ApiRequest;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.util.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import jb.activity.mbook.business.adview.ads.AdviewLoader;
import jb.activity.mbook.settings.AccountSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class AdviewConfig {

    private String appId = null;
    private String bannerId = null;
    private Activity context;
    private String bookId = null;
    private int adType = 272;
    private boolean enabled = false;
    private int showTimes = 0;
    private String todayDate = null;
    private String sequence = "00000000";
    /**
     * Stays null until a config response carrying an advertisersConfig array arrives; keyed by
     * advertiser name, valued by its turnOn flag.
     */
    HashMap<String, Boolean> advertiserSwitches;

    /**
     * Static, so every instance shares these limits, and each config response overwrites them for
     * all books.
     */
    static int showFrequency = 30;
    static int maxShowTimes = 5;
    /**
     * No field written by buildKey may contain this character, because loadCachedState splits on
     * it and restoreState reads fields by position.
     */
    private static char separator = '_';
    private SimpleDateFormat dateFormat;

    boolean bookFree = false;

    /**
     * With a null context nothing is read or requested, and the object keeps its field defaults.
     */
    public AdviewConfig(Activity context, String bookId, String advPos) {
        if (context != null) {
            this.context = context;
            //获取AppId信息
            readMetaData(context);
            //请求广告配置
            try {
                requestConfig(bookId, advPos);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: buildKey("AD-OUPENG", 272, true, 3, null, null) gives "AD-OUPENG_272_true_3_"
     * followed by today's date, then "_00000000", in the six positions restoreState reads back.
     */
    public static String buildKey(String tag, int adType, boolean enabled, int showTimes, String today, String sequence) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(TextUtils.isEmpty(tag) ? "" : tag).append(separator)
                .append(adType).append(separator)
                .append(enabled).append(separator)
                .append(showTimes).append(separator);

        if (TextUtils.isEmpty(today)) {
            // Same pattern as dateFormat, so a date filled in here compares equal in checkExpiry
            // on the same day.
            SimpleDateFormat labelFormat = new SimpleDateFormat("yyyy&&MM&&dd.Z", Locale.getDefault());
            Date todayDate = new Date();
            today = labelFormat.format(todayDate);
        }
        buffer.append(today).append(separator);
        if (TextUtils.isEmpty(sequence)) sequence = "00000000";
        buffer.append(sequence);

        return buffer.toString();
    }

    /**
     * Puts the per-book fields back to their initial values; appId, bannerId, context and the
     * static limits are left alone.
     */
    private void reset() {
        bookId = null;
        adType = 272;
        enabled = false;
        showTimes = 0;
        todayDate = null;
        sequence = "00000000";
    }

    /**
     * 读取广告配置信息
     */
    private void readMetaData(Activity context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle != null) {
                appId = bundle.getString("TC_ADVIEW_APPID");
                bannerId = bundle.getString("TC_ADVIEW_BANNER_ID");
            }

            dateFormat = new SimpleDateFormat("yyyy&&MM&&dd.Z", Locale.getDefault());
            Date today = new Date();
            // Seeds todayDate with the current day so checkExpiry has a value to compare before
            // any cached state is restored.
            todayDate = dateFormat.format(today);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The body starts from a fixed advertisers list, then adds bookId and, only when non-empty,
     * advPos; the reply is handled in ConfigResponseHandler.handleData.
     */
    private void requestConfig(String bookId, String advPos) throws JSONException {
        LogUtil.log("Adview", "渠道号: " + AppConfig.channel);
        ApiRequest request = new ApiRequest();
        request.setContentType("application/json;charset=utf-8");
        request.setPath("/v1/adv/advertiser/config?");
        request.setParseMode(ProtocolType.PROTOCOL_JSON_PARSRE);
        JSONObject jsonParam = new JSONObject("{\"advertisers\":[\"AD_360\",\"AD_GDT\",\"AD_OUPENG\"]}");
        jsonParam.put("bookId", bookId);
        if(!TextUtils.isEmpty(advPos)) {
            jsonParam.put("advPos", advPos);
        }
        request.putJsonParam("data", jsonParam);
        request.setListener(new ConfigResponseHandler(this), true);
        request.execute();
    }

    /**
     * Example with showFrequency 30: showCount 0, 30 or 60 go on to the checks, while 31 returns
     * null at once.
     */
    public AdviewLoader createInterstitialAd(String bookId, int showCount, AdviewLoader.AdviewResponseListener listener) {
        AdviewLoader adview = null;
        if(showCount % showFrequency == 0) {
            restoreState(loadCachedState(bookId));
            checkExpiry(bookId, todayDate);
            // The increment is not written back to AccountSettings here; the stored count changes
            // when AdviewDependencyActivity saves a new key.
            if(adType == 272 && showTimes < AdviewConfig.maxShowTimes) {
                showTimes++;
                adview = new AdviewLoader();
                adview.setAdType("INTERSTITIAL");
                adview.setResponseListener(listener);
                // The tag is the new count, so the first ad of a day is tagged 1.
                adview.setRequestTag(showTimes);
            }
        }

        return adview;
    }

    /**
     * An empty array keeps the current fields; a too-short array throws inside the try, leaving
     * the fields assigned before the missing index changed.
     */
    private void restoreState(String[] cups) {
        if (cups != null && cups.length > 0) {
            try {
                this.bookId = cups[0];
                this.adType = Integer.valueOf(cups[1]);
                this.enabled = Boolean.valueOf(cups[2]);
                this.showTimes = Integer.valueOf(cups[3]);
                this.todayDate = cups[4];
                this.sequence = cups[5];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Never returns null: a missing context, an empty bookId or nothing cached all give an empty
     * array.
     */
    private String[] loadCachedState(String bookId) {
        String[] backups = null;
        if (context != null && !TextUtils.isEmpty(bookId)) {
            String cached = AccountSettings.getAdState(context, bookId);
            if (!TextUtils.isEmpty(cached)) {
                backups = cached.split(String
                        .valueOf(separator));
            }
        }
        if (backups == null) {
            backups = new String[0];
        }
        return backups;
    }

    /**
     * A stored day that differs from today and parses to an earlier instant clears the saved state
     * and resets fields; an unparseable stored day does the same.
     */
    private void checkExpiry(String bookId, String today) {
        Date now = new Date();
        String current = dateFormat.format(now);
        if (!today.equals(current)) {
            try {
                Date last = dateFormat.parse(today);
                //是否过期
                if (last.before(now)) {
                    AccountSettings.removeAdState(this.context, bookId);
                    reset();
                }
            } catch (ParseException e) {
                e.printStackTrace();
                AccountSettings.removeAdState(context, bookId);
                reset();
            }
        }
    }

    /**
     * Banner loaders skip the frequency and cap checks that interstitials go through.
     */
    public AdviewLoader createBannerAd(AdviewLoader.AdviewResultListener listener) {
        AdviewLoader adView = new AdviewLoader();
        adView.setAdType("BANNER");
        adView.setResultListener(listener);
        return  adView;
    }

    /**
     * Read by ConfigResponseHandler once the response is handled, so it must be set before then or
     * that response goes unreported.
     */
    ConfigCallback callback;

    public void setCallback(ConfigCallback callback) {
        this.callback = callback;
    }

    public interface ConfigCallback {
        void callBack(HashMap<String, Boolean> swithes, boolean isbookFree);
    }
}
