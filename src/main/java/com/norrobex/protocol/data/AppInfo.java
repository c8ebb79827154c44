/*
 * Holds one app entry read from a JSON object, together with the raw JSON text. All parsing
 * happens once in the constructor through JsonHelper lookups, and the getters only read the stored
 * values. If obj is null, every field keeps its default and json stays "". If a JSONException is
 * thrown, the fields set before the failing lookup keep their values and the later ones keep their
 * defaults.
 */
package com.norrobex.protocol.data;

import org.json.JSONException;
import org.json.JSONObject;

import com.norrobex.protocol.elements.kinds.ImageElement;
import com.norrobex.protocol.response2.JsonHelper;

/**
 * @描述: 描述: 应用中心App应用信息
 */
public class AppInfo {

    /**
     * Starts as "" rather than null, so getJson returns an empty string when obj is null.
     */
    private String json = "";
    private String title;//名称
    private String version;//版本
    private String time;//更新时间
    private String size;//大小
    private String href;//版本说明链接
    private ImageElement detail;//介绍封面
    private String info;//介绍
    private String url;//下载链接
    private int grains;//所需金豆数
    private int sent;//是否赠送
    private String packageName;

    public AppInfo(JSONObject obj) {
        if (obj != null) {
            try {
                json = obj.toString();
                title = JsonHelper.optString("title", obj);
                version = JsonHelper.optString("ver", obj);
                time = JsonHelper.optString("time", obj);
                size = JsonHelper.optString("size", obj);
                href = JsonHelper.optString("href", obj);
                if (!href.trim().startsWith("http://") && !href.trim().startsWith("https://")) {
                    href = "http://" + href;
                }
                // The cover image is parsed from the whole object, not from a single key.
                detail = JsonHelper.parseSubObject(obj);
                info = JsonHelper.optString("info", obj);
                url = JsonHelper.optString("url", obj);
                grains = JsonHelper.optInt("grains", obj);
                sent = JsonHelper.optInt("sent", obj);
                packageName = JsonHelper.optString("packagename", obj);
            } catch (JSONException e) {
                // A failure here is printed and then swallowed, so the object is still built with
                // whatever fields were set before the failure.
                e.printStackTrace();
            }
        }
    }

    public String getJson() {
        return json;
    }

    public String getTitle() {
        return title;
    }

    public String getVersion() {
        return version;
    }

    public String getTime() {
        return time;
    }

    public String getSize() {
        return size;
    }

    public String getHref() {
        return href;
    }

    public ImageElement getDetail() {
        return detail;
    }

    public String getInfo() {
        return info;
    }

    public String getUrl() {
        return url;
    }

    public int getGrains() {
        return grains;
    }

    public int getSent() {
        return sent;
    }

    public String getPackageName() {
        return packageName;
    }
}
