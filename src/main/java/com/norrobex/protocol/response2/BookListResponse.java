/*
 * Turns a paged JSON book-list reply into BookInfo objects and exposes them as an image source.
 * The constructor reads the paging counters total, totalpage and currentpage, fills bookList
 * through parseBookList, and finally wraps the re-encoded raw text in a RecBlock. getImage and
 * getKind together let image-loading code walk the covers by index, while getRawBookList keeps the
 * whole payload for other consumers.
 */
package com.norrobex.protocol.response2;

import com.norrobex.protocol.response.ElementWithImage;
import com.norrobex.protocol.elements.kinds.ImageElement;
import com.norrobex.protocol.data.BookInfo;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookListResponse implements ElementWithImage {
    private int total;
    private int totalPage;
    private int currentPage;
    private RecBlock rawBookList;
    private List<BookInfo> bookList;

    @SneakyThrows
    public BookListResponse(byte[] bytes) {
        String raw = new String(bytes);
        JSONObject json = null;
        try {
            json = new JSONObject(raw);
            if (json != null) {
                total = JsonHelper.optInt("total", json);
                totalPage = JsonHelper.optInt("totalpage", json);
                currentPage = JsonHelper.optInt("currentpage", json);
                parseBookList(json);
                // This runs only after parseBookList has succeeded; raw.getBytes() re-encodes with
                // the platform default charset, the same one used to decode the bytes above.
                rawBookList = new RecBlock(raw.getBytes());
            }
        } catch (JSONException exc) {
            throw new JSONException("!!!!!DCRecListAndBookList解释JSON数据异常!!!!!");
        }
    }

    @Override
    public int getType() {
        return 20037;
    }

    @Override
    public ImageElement getImage(int order) {
        // order must lie in 0..getKind()-1; when blist was missing, bookList is null and this call
        // throws instead of returning null.
        return bookList.get(order).getImageElement();
    }

    public void setBookList(List<BookInfo> recs) {
        this.bookList = recs;
    }

    @SneakyThrows
    public void parseBookList(JSONObject json) {
        // A missing or null blist leaves bookList unset, so getBookList can return null while
        // getBookCount and getKind report 0.
        if (json.isNull("blist") == false) {
            JSONArray booksJson = json.getJSONArray("blist");
            // The list is built completely before setBookList runs, so a failing entry never
            // leaves a partial list in the field.
            List<BookInfo> books = new ArrayList<BookInfo>();
            int size = booksJson.length();
            for (int i = 0; i < size; i++) {
                JSONObject bjson = booksJson.getJSONObject(i);
                BookInfo book = new BookInfo(bjson);
                books.add(book);
            }
            setBookList(books);
        }
    }

    @Override
    public int getKind() {
        return bookList != null ? bookList.size() : 0;
    }

    public int getTotal() {
        return total;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public List<BookInfo> getBookList() {
        return bookList;
    }

    public int getBookCount() {
        return (bookList == null) ? 0 : bookList.size();
    }

    public RecBlock getRawBookList() {
        return rawBookList;
    }
}
