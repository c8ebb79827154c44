package jb.activity.mbook.business.selecter.dialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.norrobex.protocol.response2.JsonHelper;

/**
 * A named group of options with an attribution value. Its items come from the "largelist" array.
 */
public class SelectionGroup {
    private int attribution = 0;
    private String name = "";
    private ArrayList<SelectionItem> items = new ArrayList<SelectionItem>();

    /**
     * Instantiates a new selection group.
     */
    public SelectionGroup() {
    }

    /**
     * Instantiates a new selection group.
     *
     * @param obj the obj
     * @throws JSONException the jSON exception
     */
    public SelectionGroup(JSONObject obj) throws JSONException {
        // A null object keeps the defaults: attribution 0, empty name and an empty item list.
        if (obj != null) {
            try {
                attribution = JsonHelper.optInt("attribution", obj);
                name = JsonHelper.optString("name", obj);
                parseItems(obj);
            } catch (JSONException e) {
                // Any failure while reading the fields or items is rethrown as a JSONException, so
                // the caller gets no group.
                throw new JSONException("!!!!!DCFeeList解释JSON数据异常!!!!!");
            }
        }
    }

    /**
     * Appends one SelectionItem per "largelist" entry. A missing or JSON-null key adds nothing. A
     * value that is not an array, or an entry that is not an object, throws.
     */
    private void parseItems(JSONObject obj) throws JSONException {
        if (!obj.isNull("largelist")) {
            JSONArray array = obj.getJSONArray("largelist");
            JSONObject itemObj;
            SelectionItem item;
            int length = array.length();
            for (int i = 0; i < length; i++) {
                itemObj = array.getJSONObject(i);
                item = new SelectionItem(itemObj);
                items.add(item);
            }
        }
    }

    /**
     * Gets the attribution.
     *
     * @return the attribution
     */
    public int getAttribution() {
        return attribution;
    }

    /**
     * Sets the attribution.
     *
     * @param attribution the attribution to set
     */
    public void setAttribution(int attribution) {
        this.attribution = attribution;
    }

    /**
     * Sets the name.
     *
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Adds the item.
     *
     * @param item the item
     */
    public void addItem(SelectionItem item) {
        // items is set at declaration and never reassigned, so this check always passes.
        if (items != null) {
            items.add(item);
        }
    }

    /**
     * Gets the name.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the items.
     *
     * @return the items
     */
    public ArrayList<SelectionItem> getItems() {
        // Returns the live list, so changes made by the caller change this group.
        return items;
    }
}
