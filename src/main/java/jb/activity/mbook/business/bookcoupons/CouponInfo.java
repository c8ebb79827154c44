/*
 * Holds one coupon parsed from an element of the coupons list response: its id, name, type,
 * validity times, discount, face value and the books it covers. CouponsAdapter reads it to draw
 * the coupon's group row and its book labels.
 */
package jb.activity.mbook.business.bookcoupons;

import com.norrobex.protocol.data.BookInfo;
import com.norrobex.protocol.response2.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponInfo {
    private int couponsId;
    private String name;
    private String type;
    private String efficientTime;
    private String expireTime;
    private int discount;
    private int parValue;
    private List<BookInfo> books;

    public CouponInfo() {
    }

    public CouponInfo(JSONObject jsonObject) throws JSONException {
        this.couponsId = JsonHelper.optInt("couponsId", jsonObject);
        this.name = JsonHelper.optString("name", jsonObject);
        this.type = JsonHelper.optString("type", jsonObject);
        this.efficientTime = JsonHelper.optString("efficientTime", jsonObject);
        this.expireTime = JsonHelper.optString("expireTime", jsonObject);
        this.discount = JsonHelper.optInt("discount", jsonObject);
        // The face value is read only for type PAR; for any other type parValue stays 0.
        if ("PAR".equals(this.type)) {
            this.parValue = JsonHelper.optInt("parValue", jsonObject);
        }
        JSONArray booksArray = JsonHelper.optJsonArray("couponsBooks", jsonObject);
        // books is still null at this point, so a coupon built from JSON always has a list, empty
        // when couponsBooks is absent; the no-argument constructor leaves it null.
        if (this.books == null) {
            this.books = new ArrayList<>();
        }
        if (booksArray != null) {
            for (int i = 0; i < booksArray.length(); i++) {
                // A non-object element throws JSONException out of the constructor, and fillList
                // then drops the whole coupon. Each book keeps only its id and name.
                JSONObject book = booksArray.getJSONObject(i);
                int bookId = JsonHelper.optInt("bookId", book);
                String bookName = JsonHelper.optString("bookName", book);
                BookInfo bookInfo = new BookInfo();
                bookInfo.setBookId(bookId);
                bookInfo.setBookName(bookName);
                this.books.add(bookInfo);
            }
        }
    }

    public int getDiscount() {
        return this.discount;
    }

    public List<BookInfo> getBooks() {
        return this.books;
    }

    public String getName() {
        return this.name;
    }

    public String getType() {
        return this.type;
    }

    public String getEfficientTime() {
        return this.efficientTime;
    }

    public String getExpireTime() {
        return this.expireTime;
    }

    public int getParValue() {
        return this.parValue;
    }
}
