/*
 * Parses a JSON account-list reply into LoginInfo objects. The constructor decodes the bytes with
 * the platform default charset, reads type and funid, and then calls parseAccountList, which
 * builds one LoginInfo for each entry of accountlist. Any JSONException along the way is replaced
 * by a new JSONException with a fixed message, so callers only learn that the payload could not be
 * read.
 */
package com.norrobex.protocol.response2;

import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.data.LoginInfo;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountListResponse implements ProtocolElement {
    private int type;
    private int funId;
    private List<LoginInfo> accountList;

    @SneakyThrows
    public AccountListResponse(byte[] bytes) {
        String raw = new String(bytes);
        JSONObject json = null;
        try {
            json = new JSONObject(raw);
            this.type = JsonHelper.optInt("type", json);
            this.funId = JsonHelper.optInt("funid", json);
            parseAccountList(json);
        } catch (JSONException exc) {
            // The original JSONException is not attached as the cause of the new one.
            throw new JSONException("!!!!!DCBookList解释JSON数据异常!!!!!");
        }
    }

    @SneakyThrows
    private void parseAccountList(JSONObject json) {
        // isNull is true both for a missing key and for a JSON null, so in either case accountList
        // stays null rather than becoming an empty list.
        if (json.isNull("accountlist") == false) {
            JSONArray booksJson = json.getJSONArray("accountlist");
            accountList = new ArrayList<LoginInfo>();
            int size = booksJson.length();
            for (int i = 0; i < size; i++) {
                JSONObject bjson = booksJson.getJSONObject(i);
                LoginInfo book = new LoginInfo(bjson);
                accountList.add(book);
            }
        }
    }

    @Override
    public int getType() {
        // Returns a fixed code; the type value parsed from the payload does not affect it.
        return 20020;
    }

    public List<LoginInfo> getAccountList() {
        return accountList;
    }
}
