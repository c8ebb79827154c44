package jb.activity.mbook.business.selecter.dialog;

import org.json.JSONException;
import org.json.JSONObject;

import com.norrobex.protocol.response2.JsonHelper;

/**
 * One selectable option, read from a JSON object with "id" and "name".
 */
public class SelectionItem {
    private int itemId;
    private String itemName;

    /**
     * Instantiates a new selection item.
     */
    public SelectionItem() {
    }

    /**
     * Instantiates a new selection item.
     *
     * @param obj the obj
     */
    public SelectionItem(JSONObject obj) {
        // A null object leaves id 0 and name null. A JSONException is printed and not rethrown, so
        // a field read before the failure keeps its value.
        if (obj != null) {
            try {
                itemId = JsonHelper.optInt("id", obj);
                itemName = JsonHelper.optString("name", obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gets the item id.
     *
     * @return the itemId
     */
    public int getItemId() {
        return itemId;
    }

    /**
     * Sets the item id.
     *
     * @param itemId the itemId to set
     */
    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    /**
     * Sets the item name.
     *
     * @param itemName the new item name
     */
    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    /**
     * Gets the item name.
     *
     * @return the itemName
     */
    public String getItemName() {
        return itemName;
    }
}
