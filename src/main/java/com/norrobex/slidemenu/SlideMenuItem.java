/*
 * Data holder for one slide menu entry, filled either from a JSON object string or through
 * setters. Besides the display fields, it carries the adapter's view holder for the row built for
 * it. Its new flag mirrors whether that row's dot is shown, and its visible flag routes it to the
 * adapter's shared free view.
 */
package com.norrobex.slidemenu;

import com.norrobex.protocol.response2.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SlideMenuItem {
    /**
     * Starts empty rather than null, so the adapter's update-time check treats it as absent.
     */
    private String updateTime = "";
    private String url;
    private String title;
    private String imageUrl;
    private int position;
    private boolean isNewFlag = false;
    /**
     * Lets the adapter reuse the row it inflated for this item on later getView calls.
     */
    private BookShelfSlideMenuAdapter.ItemViewHolder viewHolder = null;
    private boolean visible = false;

    /**
     * A null or empty string leaves title, url and imageUrl null and updateTime empty. A string
     * that is not valid JSON has the same effect, because the JSONObject constructor throws before
     * any field is read.
     */
    public SlideMenuItem(String json) {
        if (json != null && !json.equals("")) {
            try {
                JSONObject obj = new JSONObject(json);
                this.title = JsonHelper.optString("title", obj);
                this.imageUrl = JsonHelper.optString("imgsrc", obj);
                this.updateTime = JsonHelper.optString("updatetime", obj);
                this.url = JsonHelper.optString("url", obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public SlideMenuItem() {
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setViewHolder(BookShelfSlideMenuAdapter.ItemViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNew(boolean isNewFlag) {
        this.isNewFlag = isNewFlag;
    }

    public boolean isNew() {
        return this.isNewFlag;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return this.title;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUrl() {
        return this.url;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public BookShelfSlideMenuAdapter.ItemViewHolder getViewHolder() {
        return this.viewHolder;
    }
}
