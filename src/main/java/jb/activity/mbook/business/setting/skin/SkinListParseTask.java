/*
 * Runnable that turns a JSON array response into the activity's skin list, one SkinInfo per
 * element, then refreshes the adapter and calls onSkinListLoaded.
 */
package jb.activity.mbook.business.setting.skin;

import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response.TextNode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SkinListParseTask implements Runnable
{
    private final ProtocolElement response;

    final SkinSettingActivity activity;

    SkinListParseTask(SkinSettingActivity activity, ProtocolElement response)
    {
        this.activity = activity;
        this.response = response;
    }

    public void run()
    {
        // This cast assumes a TextNode; any other response type throws ClassCastException.
        TextNode text = (TextNode)response;
        try
        {
            JSONArray array = new JSONArray(text.getText());
            // The list is cleared only after the array parses, so invalid JSON keeps the old list.
            // A bad element partway through leaves a partial list.
            activity.skins.clear();
            for (int i = 0; i < array.length(); i++)
            {
                JSONObject obj = array.getJSONObject(i);
                SkinInfo info = new SkinInfo(obj);
                activity.skins.add(info);
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        // This runs even after a JSONException, so the adapter and onSkinListLoaded always get the
        // current list.
        activity.skinAdapter.setSkins(activity.skins);
        activity.skinAdapter.notifyDataSetChanged();
        activity.onSkinListLoaded();
    }
}
