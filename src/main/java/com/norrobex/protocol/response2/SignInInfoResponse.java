/*
 * Holds the outcome of a sign-in request and turns it into a per-day calendar map. The constructor
 * copies the scalar fields from the JSON and may build a recommended BookInfo from a string field
 * that itself contains JSON. It then fills signedDays and resignableDays through parseIntList and
 * calls buildDayStates, which needs those lists and currentDay to be set first. Any exception
 * during this, not only a JSONException, becomes a new JSONException with a fixed message, and
 * getMonthOfDate derives the calendar month from dateStr on demand.
 */
package com.norrobex.protocol.response2;

import com.norrobex.protocol.data.BookInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到结束后，产生的数据
 *
 */
public class SignInInfoResponse extends JsonHelper {
    /**
     * Values for the state field; STATE_NONE is its default until the payload supplies a value.
     */
    public static int STATE_NORMAL = 1;
    public static int STATE_NONE = 0;
    public static int STATE_EXPIRED = 2;

    /**
     * Values stored in dayStates; they share the numbers 0, 1 and 2 with the group above, so a
     * value from one group must not be compared with the other.
     */
    public static int STATE_UNSET = 0;
    public static int STATE_SIGNED = 1;
    public static int STATE_RESIGNABLE = 2;
    public static int STATE_TODAY = 3;

    /**
     * Maps a day number to one of the STATE_UNSET..STATE_TODAY values; it is null until
     * buildDayStates runs at the end of the constructor.
     */
    private Map<Integer, Integer> dayStates;
    private boolean shown = false;
    private String dateStr = "";
    private int currentDay = 0;
    private int times = 0;
    private ArrayList<Integer> signedDays = new ArrayList<Integer>();
    private ArrayList<Integer> resignableDays = new ArrayList<Integer>();
    private int backDay = 0;
    private int state = STATE_NONE;
    private int continueDay = 0;
    private int total = 0;

    private String reward = "";
    private String resignTip = "";
    private String bannerUrl = "";
    private String bannerLocal = "";
    private String tips = "";

    private int toRecharge = 0;// 是否有充值礼包
    private BookInfo recBook = null;// 推荐书籍
    private int bindPhone = 0;// 是否绑定手机

    public static String DATE_PATTERN = "yyyy-MM-dd";
    /**
     * getMonthOfDate does not use this shared instance; it creates its own formatter from
     * DATE_PATTERN on each call, so no SimpleDateFormat, which is not thread-safe, is shared
     * there.
     */
    public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(DATE_PATTERN);

    @SneakyThrows
    public SignInInfoResponse(byte[] bytes) {
        String raw = new String(bytes);
        JSONObject json = null;
        try {
            json = new JSONObject(raw);
            if (json != null) {
                int show = JsonHelper.optInt("show", json);
                // Only the exact value 1 marks the result as shown; any other value leaves shown
                // false.
                if (show == 1) {
                    shown = true;
                }

                dateStr = JsonHelper.optString("datestr", json);
                currentDay = JsonHelper.optInt("currentday", json);
                times = JsonHelper.optInt("times", json);
                continueDay = JsonHelper.optInt("continueday", json);
                total = JsonHelper.optInt("total", json);
                backDay = JsonHelper.optInt("backday", json);

                state = JsonHelper.optInt("state", json);
                reward = JsonHelper.optString("reward", json);
                resignTip = JsonHelper.optString("resigntip", json);

                bannerUrl = JsonHelper.optString("bannerurl", json);
                bannerLocal = JsonHelper.optString("bannerlocal", json);
                tips = JsonHelper.optString("tips", json);

                bindPhone = JsonHelper.optInt("bindphone", json);
                toRecharge = JsonHelper.optInt("torecharge", json);
                // recBook arrives as a JSON string, not as an object; an empty value means no
                // recommendation, and text that is not valid JSON makes the whole constructor
                // fail.
                String tmp = JsonHelper.optString("recBook", json);
                if (tmp != null && !"".equals(tmp)) {
                    recBook = new BookInfo(new JSONObject(tmp));
                }

                parseIntList(signedDays, "signed", json);
                parseIntList(resignableDays, "resignable", json);

                buildDayStates();

            }
        } catch (Exception exc) {
            // Catches every Exception, so a failing BookInfo constructor is reported the same way
            // as malformed JSON, with the original exception not attached.
            throw new JSONException("!!!!!DCDirList解释JSON数据异常!!!!!");
        }
    }

    /**
     * Replaces the contents of list with the integers in the named array. An absent key leaves the
     * list as it was, which is empty right after construction. A value that is not an array, or an
     * element that is not an integer, is only printed; in the second case the list keeps the
     * values read before the bad element.
     */
    private void parseIntList(ArrayList<Integer> list, String name, JSONObject json) {
        if (json.has(name) == false) {
            return;
        }

        try {
            JSONArray jay = json.getJSONArray(name);
            list.clear();

            int len = jay.length();
            for (int i = 0; i < len; i++) {
                int value = jay.getInt(i);
                list.add(value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Later entries override earlier ones: today, then signed days, then resignable days.
    private void buildDayStates() {
        dayStates = new HashMap<Integer, Integer>();

        // Example: currentDay 12, signed [10, 12] and resignable [12, 15] give {10: STATE_SIGNED,
        // 12: STATE_RESIGNABLE, 15: STATE_RESIGNABLE}; day 12 ends as STATE_RESIGNABLE because
        // that loop runs last.
        dayStates.put(currentDay, STATE_TODAY);
        if (signedDays != null && signedDays.size() > 0) {
            for (Integer day : signedDays) {
                dayStates.put(day, STATE_SIGNED);
            }
        }

        if (resignableDays != null && resignableDays.size() > 0) {
            for (Integer day : resignableDays) {
                dayStates.put(day, STATE_RESIGNABLE);
            }
        }
    }

    public String getResignTip() {
        return resignTip;
    }

    public String getReward() {
        return reward;
    }

    public int getContinueDay() {
        return continueDay;
    }

    public int getTotal() {
        return total;
    }

    public String getTips() {
        return tips;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getBannerLocal() {
        return bannerLocal;
    }

    public Map<Integer, Integer> getDayStates() {
        return dayStates;
    }

    public String getDateStr() {
        return dateStr;
    }

    /**
     * Month (1-12) of dateStr, or 0 if it is empty or cannot be parsed.
     */
    public int getMonthOfDate() {
        // An empty or null dateStr returns 0 without attempting to parse.
        if (dateStr == null || dateStr.equals("")) {
            return 0;
        }

        SimpleDateFormat fmt = new SimpleDateFormat(DATE_PATTERN);
        try {
            Date date = fmt.parse(dateStr);
            // Date.getMonth is zero-based, so a March date yields 2 and the method returns 3.
            return date.getMonth() + 1;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return 0;
    }

    public int getState() {
        return state;
    }

    public int getToRecharge() {
        return toRecharge;
    }

    public BookInfo getRecBook() {
        return recBook;
    }

    public int getBindPhone() {
        return bindPhone;
    }
}
