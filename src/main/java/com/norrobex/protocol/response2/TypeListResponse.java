/*
 * Parses a paged JSON category reply that carries three collections. typelist becomes an ordered
 * Category list used for images, while midlist and largelist become maps from id to UnreadGroup
 * and to Channel. The constructor reads href and the paging counters, fills types through
 * parseTypes, and builds each map only when its array is present. getImage and getKind expose the
 * ordered list to image loaders, and getMidType and getLargeType look up the maps by id.
 */
package com.norrobex.protocol.response2;

import com.norrobex.protocol.response.ElementWithImage;
import com.norrobex.protocol.elements.kinds.ImageElement;
import com.norrobex.protocol.data.Category;
import com.norrobex.protocol.data.Channel;
import com.norrobex.protocol.data.UnreadGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TypeListResponse implements ElementWithImage {
    private int total;
    private int totalPage;
    private int currentPage;
    private String href;
    private List<Category> types;
    /**
     * Null when midlist was not present, not an empty map; the same holds for largeTypes and
     * largelist.
     */
    private Map<Integer, UnreadGroup> midTypes;
    private Map<Integer, Channel> largeTypes;

    @SneakyThrows
    public TypeListResponse(byte[] bytes) {
        String raw = new String(bytes);
        JSONObject json = null;
        try {
            json = new JSONObject(raw);
            if (json != null) {
                href = JsonHelper.optString("href", json);
                total = JsonHelper.optInt("total", json);
                totalPage = JsonHelper.optInt("totalpage", json);
                currentPage = JsonHelper.optInt("currentpage", json);
                parseTypes(json);

                // A null array leaves midTypes null, and getMidType then returns null for every
                // id.
                JSONArray jay = JsonHelper.optJsonArray("midlist", json);
                if (jay != null) {
                    midTypes = new HashMap<Integer, UnreadGroup>();
                    int len = jay.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject bjson = jay.getJSONObject(i);
                        UnreadGroup type = new UnreadGroup(bjson);
                        // Entries are keyed by their own id; if two entries share an id, the later
                        // one replaces the earlier, so the map can hold fewer entries than the
                        // array.
                        midTypes.put(type.getId(), type);
                    }
                }

                JSONArray jblist = JsonHelper.optJsonArray("largelist", json);
                if (jblist != null) {
                    largeTypes = new HashMap<Integer, Channel>();
                    int len = jblist.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject bjson = jblist.getJSONObject(i);
                        Channel type = new Channel(bjson);
                        // The same keying rule applies as for midTypes: a repeated id keeps only
                        // the last Channel.
                        largeTypes.put(type.getId(), type);
                    }
                }

            }
        } catch (JSONException exc) {
            throw new JSONException("!!!!!DCTypeList解释JSON数据异常!!!!!");
        }
    }

    @Override
    public int getType() {
        return 20001;
    }

    @Override
    public ImageElement getImage(int order) {
        // order follows the typelist order and is valid for 0..getKind()-1; getAttr supplies the
        // image for that category.
        return types.get(order).getAttr();
    }

    public void setTypes(List<Category> types) {
        this.types = types;
    }

    @SneakyThrows
    public void parseTypes(JSONObject json) {
        if (json.isNull("typelist") == false) {
            JSONArray typesJson = json.getJSONArray("typelist");
            List<Category> types = new ArrayList<Category>();
            int size = typesJson.length();
            for (int i = 0; i < size; i++) {
                JSONObject bjson = typesJson.getJSONObject(i);
                Category type = new Category(bjson);
                types.add(type);
            }
            setTypes(types);
        }
    }

    @Override
    public int getKind() {
        return (types != null) ? types.size() : 0;
    }

    public UnreadGroup getMidType(int id) {
        // A response without midlist and a present map that lacks the id both give null, so
        // callers cannot tell the two cases apart.
        return (midTypes == null) ? null : midTypes.get(id);
    }

    public Channel getLargeType(int id) {
        // Same lookup rule as getMidType, applied to the largelist map.
        return (largeTypes == null) ? null : largeTypes.get(id);
    }

    public Map<Integer, UnreadGroup> getMidTypes() {
        return midTypes;
    }

    public Map<Integer, Channel> getLargeTypes() {
        return largeTypes;
    }

    public List<Category> getTypes() {
        return types;
    }

}
