/*
 * Keeps coupon listeners keyed by coupon id and passes collect results to them, and builds the
 * per-user cache key and the request signature that its subclass CouponManager uses. Listeners are
 * held through WeakReference, so registering does not keep a listener alive, and cleared entries
 * are skipped when notifying. CouponResult turns a collect response into an error code, a message
 * and an optional book list.
 */
package jb.activity.mbook.business.bookcoupons;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.SparseArray;

import com.norrobex.account.UserInfoManager;
import com.norrobex.protocol.data.BookInfo;
import com.norrobex.protocol.response2.JsonHelper;
import com.norrobex.util.SignUtil;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponCallbacks {

    /**
     * Maps a coupon id to its listeners; a list is created on the first addListener for an id, and
     * later calls only add or remove entries, never whole lists.
     */
    private SparseArray<List<WeakReference<OnCouponsListener>>> listenerMap = new SparseArray<>();
    /**
     * The result most recently passed to notifyListeners, stored even when no listener is
     * registered for its id.
     */
    private CouponResult lastResult;

    /**
     * Returns "coup" + the user's gg + "_" + cacheKey; for gg "42" and key "7" that is "coup42_7",
     * and an empty key gives "coup42_". Without user info or gg it returns an empty string.
     */
    public String buildCacheKey(String cacheKey) {
        UserInfoManager userInfoManager = UserInfoManager.getInstance();
        if (userInfoManager == null || userInfoManager.getUserInfo() == null || userInfoManager.getUserInfo().getGg() == null) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("coup").append(userInfoManager.getUserInfo().getGg()).append("_");
        if (!TextUtils.isEmpty(cacheKey)) {
            stringBuffer.append(cacheKey);
        }
        return stringBuffer.toString();
    }

    /**
     * A null listener is ignored, and so is one already registered for that id, compared by
     * identity, so adding the same listener twice still notifies it once.
     */
    public void addListener(int couponId, OnCouponsListener listener) {
        if (listener != null) {
            List<WeakReference<OnCouponsListener>> listeners = this.listenerMap.get(couponId);
            if (listeners != null) {
                for (WeakReference<OnCouponsListener> ref : listeners) {
                    if (ref.get() == listener) {
                        return;
                    }
                }
                listeners.add(new WeakReference<>(listener));
                this.listenerMap.put(couponId, listeners);
                return;
            }
            List<WeakReference<OnCouponsListener>> newListeners = new ArrayList<>();
            newListeners.add(new WeakReference<>(listener));
            this.listenerMap.put(couponId, newListeners);
        }
    }

    /**
     * A null response changes nothing; otherwise it becomes lastResult and handleCoupons is called
     * on each live listener for that id, in registration order.
     */
    public void notifyListeners(int couponId, CouponResult response) {
        if (this.listenerMap != null && response != null) {
            this.lastResult = response;
            List<WeakReference<OnCouponsListener>> listeners = this.listenerMap.get(couponId);
            if (listeners != null) {
                // Skips missing or cleared references. Walks a copy, as a listener may remove
                // itself while it is told.
                for (WeakReference<OnCouponsListener> ref : new ArrayList<>(listeners)) {
                    if (ref != null) {
                        OnCouponsListener onReceiveListener = ref.get();
                        if (onReceiveListener != null) {
                            onReceiveListener.handleCoupons(this.lastResult);
                        }
                    }
                }
            }
        }
    }

    /**
     * This hashes "android" + userId + couponsId + "NorroBexCoupons"; for example, user "42" and
     * coupon "7" hash "android427NorroBexCoupons". It returns "" for an empty id or user id, and
     * null if hashing throws.
     */
    @SuppressLint({"DefaultLocale"})
    public String sign(String couponsId) {
        String str = "";
        if (TextUtils.isEmpty(couponsId)) {
            return str;
        }
        UserInfoManager userInfoManager = UserInfoManager.getInstance();
        if (userInfoManager == null || userInfoManager.getUserInfo() == null || TextUtils.isEmpty(userInfoManager.getUserInfo().getGg())) {
            return str;
        }
        String e;
        String serialString = "android" + userInfoManager.getUserInfo().getGg() + couponsId + "NorroBexCoupons";
        try {
            e = SignUtil.md5(serialString, true);
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
            e = null;
        }
        return e;
    }

    /**
     * Removes each entry that refers to this listener by identity; entries whose referent has
     * already been collected stay in the list.
     */
    public void removeListener(int couponId, OnCouponsListener listener) {
        List<WeakReference<OnCouponsListener>> listeners = this.listenerMap.get(couponId);
        if (listeners != null && listener != null) {
            for (Iterator<WeakReference<OnCouponsListener>> iterator = listeners.iterator(); iterator.hasNext(); ) {
                WeakReference<OnCouponsListener> ref = iterator.next();
                if (ref != null && ref.get() == listener) {
                    iterator.remove();
                }
            }
        }
    }

    public interface OnCouponsListener {

        void handleCoupons(CouponResult couponResult);
    }

    public class CouponResult {
        List<BookInfo> books;
        String errorCode;
        String errorMsg;
        /**
         * resultCode is not read from the JSON; CollectCouponTask fills it with the coupon id.
         */
        int resultCode;

        /**
         * Reads error.errorCode, error.errorMsg and a data array of books with bookId, bookName
         * and bookCover. A JSONException, such as unparsable text or a missing error object, is
         * caught and leaves the fields unset, so errorCode stays null and CollectCouponTask takes
         * its failure branch.
         */
        public CouponResult(String data) {
            try {
                JSONObject obj = new JSONObject(data);
                JSONObject errorObj = obj.getJSONObject("error");
                this.errorCode = JsonHelper.optString("errorCode", errorObj);
                this.errorMsg = JsonHelper.optString("errorMsg", errorObj);
                JSONArray bookArr = JsonHelper.optJsonArray("data", obj);
                // books stays null unless data has at least one element; handleCollectResult
                // checks for null before walking it.
                if (bookArr != null && bookArr.length() > 0) {
                    this.books = new ArrayList<>();
                    for (int i = 0; i < bookArr.length(); i++) {
                        BookInfo book = new BookInfo();
                        JSONObject bookJsonObj = bookArr.getJSONObject(i);
                        book.setBookId(JsonHelper.optInt("bookId", bookJsonObj));
                        book.setBookName(JsonHelper.optString("bookName", bookJsonObj));
                        book.setCover(JsonHelper.optString("bookCover", bookJsonObj));
                        this.books.add(book);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public String getErrorMsg() {
            return this.errorMsg;
        }

        public String getErrorCode() {
            return this.errorCode;
        }

        public int getResultCode() {
            return this.resultCode;
        }

        public List<BookInfo> getBooks() {
            return this.books;
        }
    }
}
