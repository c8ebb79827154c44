/*
 * Pairs a book id with a menu id read from the JSON keys "bookid" and "menuid". Both ids stay 0
 * when the object is null.
 */
package com.norrobex.protocol.data;

import org.json.JSONObject;

import com.norrobex.protocol.response2.JsonHelper;

public class BookMenu {
    private int bookId;
    private int menuId;

    public BookMenu(JSONObject obj) {
        if (obj != null) {
            bookId = JsonHelper.optInt("bookid", obj);
            menuId = JsonHelper.optInt("menuid", obj);
        }
    }

    public int getBookId() {
        return bookId;
    }

    public int getMenuId() {
        return menuId;
    }
}
