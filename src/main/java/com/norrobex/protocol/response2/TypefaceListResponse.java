/*
 * Parses a JSON reply whose typefaceList array becomes BannerInfo entries, and keeps the original
 * text for getJson. The byte constructor decodes with the platform default charset and delegates
 * to the string constructor, which stores the text first and then calls parseTypefaces.
 */
package com.norrobex.protocol.response2;

import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.data.BannerInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TypefaceListResponse implements ProtocolElement {
    private List<BannerInfo> typefaces = null;
    private String json = null;

    public TypefaceListResponse(String json) throws JSONException {
        // The text is stored before parsing, but a parse failure throws from the constructor, so
        // no object keeps it.
        this.json = json;
        try {
            JSONObject dslist = new JSONObject(this.json);
            if (dslist != null) {
                parseTypefaces(dslist);
            }
        } catch (Exception exc) {
            // Any Exception, including one from a BannerInfo constructor, is reported as a
            // JSONException with a fixed message.
            throw new JSONException("!!!!!DCDirList解释JSON数据异常!!!!!");
        }
    }

    public TypefaceListResponse(byte[] bytes) throws JSONException {
        this(new String(bytes));
    }

    @Override
    public int getType() {
        return 20029;
    }

    /**
     * Creates the list lazily and appends to it, so a second call adds to the entries already
     * there instead of replacing them; a missing or null typefaceList leaves typefaces null.
     */
    protected void parseTypefaces(JSONObject json) throws JSONException {
        if (json.isNull("typefaceList") == false) {
            JSONArray friendsJson = json.getJSONArray("typefaceList");
            if (typefaces == null) {
                typefaces = new ArrayList<BannerInfo>();
            }

            int size = friendsJson.length();
            for (int i = 0; i < size; i++) {
                JSONObject bjson = friendsJson.getJSONObject(i);
                BannerInfo band = new BannerInfo(bjson);
                typefaces.add(band);
            }
        }
    }

    public List<BannerInfo> getTypefaces() {
        return typefaces;
    }

    public String getJson() {
        return json;
    }

}
