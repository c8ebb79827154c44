/*
 * Reads a level summary from JSON: the level id and name, the current, old, up and max scores, a
 * reward text, and an optional array of reward entries built as ChargeRecord objects. The scalars
 * all default to 0 or "" when absent. rewards stays null without a rewards array, so getRewards
 * can return null. The constructor fills the fields once, and afterwards the getters only read
 * them.
 */
package com.norrobex.protocol.response2;

import java.util.ArrayList;
import java.util.List;

import com.norrobex.protocol.data.ChargeRecord;
import com.norrobex.protocol.response.ProtocolElement;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LevelGuideResponse implements ProtocolElement {
    
    private String url;
    /**
     * Read from the "gg" key. No getter returns it here.
     */
    private String ggId;
    
    /**
     * Like url and ggId, it is kept but not returned by any getter below.
     */
    private int levelId;
    private int score;
    private int oldScore;
    private int upScore;
    private String levelName;
	private String rewardsDetail;

    private int maxScore;
    private List<ChargeRecord> rewards;
    
    @SneakyThrows
    public LevelGuideResponse(byte[] data) {
        String jsonstr = new String(data);

        try {
            JSONObject obj = new JSONObject(jsonstr);
            if (obj != null) {
                
                this.url = JsonHelper.optString("href", obj);
                this.ggId = JsonHelper.optString("gg", obj);
                
                this.levelId = JsonHelper.optInt("levelid", obj);
                this.score = JsonHelper.optInt("score", obj);
                this.oldScore = JsonHelper.optInt("oldscore", obj);
                this.upScore = JsonHelper.optInt("upscore", obj);
                this.maxScore = JsonHelper.optInt("maxscore", obj);
                
                this.levelName = JsonHelper.optString("levelname", obj);
                this.rewardsDetail = JsonHelper.optString("rewardsdetail", obj);
                // rewards is assigned before the loop and is the list being filled. If an element
                // fails, the exception aborts construction, so the partial list is never seen.
                if (!obj.isNull("rewards")) {
                    JSONArray rewardsJson = obj.getJSONArray("rewards");
                    this.rewards = new ArrayList<ChargeRecord>();
                    
                    for (int i = 0, n = rewardsJson.length(); i < n; i++) {
                        JSONObject objUp = rewardsJson.getJSONObject(i);
                        ChargeRecord info = new ChargeRecord(objUp);
                        this.rewards.add(info);
                    }
                }
            }
        }
        catch (JSONException e) {
            throw new JSONException("!!!!!DCLevelGuide解释JSON数据异常!!!!!");
        }
    }
    
    @Override
    public int getType() {
        return 20035;
    }

    
    public int getScore() {
        return score;
    }

    
    public int getUpScore() {
        return upScore;
    }

    
    public String getLevelName() {
        return levelName;
    }

    
    public String getRewardsDetail() {
        return rewardsDetail;
    }

    
    public int getMaxScore() {
        return maxScore;
    }
    
    public List<ChargeRecord> getRewards() {
        return rewards;
    }

    
    public int getOldScore() {
        return oldScore;
    }

}
