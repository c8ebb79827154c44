/*
 * Sends a signed POST to collect one coupon and routes the answer: handleData posts
 * CollectCouponTask to the UI thread, and errors post NetErrorToast. There is one shared instance,
 * and couponId and activity hold the values from the latest collect call, which the posted tasks
 * read when they run. Listener registration and notification come from CouponCallbacks.
 */
package jb.activity.mbook.business.bookcoupons;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norrobex.bookshelf.CloudSyncManager;
import com.norrobex.data.BookDao;
import com.norrobex.data.BookRecord;
import com.norrobex.net.ApiRequest;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.data.BookInfo;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response.TextNode;
import com.norrobex.stat.StatReporter;

import jb.activity.mbook.settings.AccountSettings;

import java.util.List;

public class CouponManager extends CouponCallbacks implements DataListener {
    private static CouponManager instance;
    int couponId;
    Activity activity;

    private CouponManager() {
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static CouponManager getInstance() {
        if (instance == null) {
            instance = new CouponManager();
        }
        return instance;
    }

    /**
     * A null context sends nothing. A context that is not an Activity leaves the previously stored
     * activity in place. The posted data is the signature of the id, for example sign("7") for
     * coupon 7.
     */
    public void collect(Context context, int couponsId) {
        if (context != null) {
            this.couponId = couponsId;
            if (context instanceof Activity) {
                this.activity = (Activity) context;
            }
            ApiRequest request = new ApiRequest();
            request.setParseMode(ProtocolType.PROTOCOL_JSON_PARSRE);
            request.setMethod(ApiRequest.HttpMethod.POST);
            request.setContentType("application/json;charset=utf-8");
            request.setPath("/v1/coupons/collection/" + couponsId + "?");
            request.putPostParam("data", sign(couponsId + ""));
            request.setWeakListener(this);
            request.execute();
        }
    }

    public void openCoupon(Context context, String couponsId, String errorCode) {
        if (context != null && !TextUtils.isEmpty(couponsId)) {
            // Saves the error code under the user-specific key from buildCacheKey; an empty id
            // saves nothing.
            AccountSettings.save(context, buildCacheKey(couponsId), errorCode);
        }
    }

    /**
     * For each book in the result, adds it through BookDao when it has no record, or sets its flag
     * to 6 when its flag differs; a record already at 6 is left alone. Cloud upload is then
     * enabled, a sync starts when an activity is stored, and the event is counted. A result with
     * no books does none of this.
     */
    protected void handleCollectResult(CouponResult response) {
        if (response != null) {
            List<BookInfo> books = response.getBooks();
            if (books != null && books.size() > 0) {
                for (BookInfo book : books) {
                    BookRecord record = BookDao.getInstance().findBook(book.getBookId());
                    if (record == null) {
                        BookDao.getInstance().addBook(book.getBookId(), book.getBookName(), book.getCoverUrl());
                    } else if (record.flag != 6) {
                        BookDao.getInstance().updateFlag(record.sourceId, 6);
                    }
                }
                CloudSyncManager.getInstance().setUploadEnabled(true);
                if (this.activity != null) {
                    CloudSyncManager.getInstance().startSync(this.activity, false);
                }
                StatReporter.countEvent("intro_add_to_bs");
            }
        }
    }

    @Override
    public boolean isRecycle() {
        return false;
    }

    @Override
    public void error(BaseRequest request) {
        notNetConnection(request);
    }

    @Override
    public void finish(BaseRequest request) {
    }

    @Override
    public void handleData(BaseRequest request, ProtocolElement element) {
        // Only a TextNode response is handled; any other element is dropped and no listener is
        // told.
        if (element != null && (element instanceof TextNode)) {
            postToUi(new CollectCouponTask(this, element));
        }
    }

    @Override
    public void notNetConnection(BaseRequest request) {
        postToUi(new NetErrorToast(this));
    }

    /**
     * Uses the stored activity's UI thread when there is one, else a Handler on the main Looper,
     * so posted tasks run on the main thread either way.
     */
    private void postToUi(Runnable task) {
        if (this.activity != null) {
            this.activity.runOnUiThread(task);
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
