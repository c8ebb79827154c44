/*
 * Parses a paged book list and exposes the books' images through ElementWithImage. The constructor
 * fills the paging fields, then calls parseBooks, which builds BookInfo objects from blist.
 * getKind reports how many books exist, and getImage(index) fetches the ImageElement of the book
 * at that position, so valid indexes run from 0 to getKind()-1. When blist is missing or null,
 * books stays null and getKind returns 0.
 */
package com.norrobex.protocol.response2;

import com.norrobex.protocol.data.BookInfo;
import com.norrobex.protocol.response.ElementWithImage;
import com.norrobex.protocol.elements.kinds.ImageElement;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookListResponse2 implements ElementWithImage {

    private String url;
    private int funId;
    private String title;
    private int total;
    private int totalPage;
    private int currentPage;
    
    private List<BookInfo> books;
    
    @SneakyThrows
    public BookListResponse2(byte[] data) {
        String json = new String(data);
        try {
            JSONObject obj = new JSONObject(json);
            if (obj != null) {
                
                this.url = JsonHelper.optString("href", obj);
                this.funId = JsonHelper.optInt("funid", obj);
                this.title = JsonHelper.optString("title", obj);
                this.total = JsonHelper.optInt("total", obj);
                this.totalPage = JsonHelper.optInt("totalpage", obj);
                this.currentPage = JsonHelper.optInt("currentpage", obj);
                
                parseBooks(obj);
            }
        }
        catch (JSONException e) {
            throw new JSONException("!!!!!DCBookList解释JSON数据异常!!!!!");
        }
    }
    
    @Override
    public int getType() {
        return 20002;
    }
    
    @Override
    public ImageElement getImage(int index) {
        // Needs books to be non-null. With no list parsed, this throws instead of returning null.
        return books.get(index).getImageElement();
    }
    
    public void setBooks(List<BookInfo> books) {
        this.books = books;
    }
    
    @SneakyThrows
    public void parseBooks(JSONObject obj) {
        // setBooks runs only after the loop finishes, so a failing element leaves the previous
        // value of books untouched.
        if (!obj.isNull("blist")) {
            JSONArray bookArray = obj.getJSONArray("blist");
            List<BookInfo> books = new ArrayList<BookInfo>();

            for (int i = 0, n = bookArray.length(); i < n; i++) {
                JSONObject bookJson = bookArray.getJSONObject(i);
                BookInfo info = new BookInfo(bookJson);
                books.add(info);
            }

            setBooks(books);
        }
    }

    @Override
    public int getKind() {
        // For example, a blist of 3 entries gives 3, and a missing blist gives 0.
        return (this.books != null) ? this.books.size() : 0;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public List<BookInfo> getBooks() {
        return books;
    }
    
}
