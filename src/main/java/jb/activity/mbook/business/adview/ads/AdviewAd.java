/*
 * Parses one ad object from a JSON reply into a serializable value holder. The constructor reads
 * the slot id, the three fields nested under material_meta, and the impression and click tracking
 * URL arrays, and the getters hand those fields out as read. AdviewResult in AdviewLoader builds
 * one of these for each entry of its ads array.
 */
package jb.activity.mbook.business.adview.ads;

import java.io.Serializable;
import java.util.Arrays;

import com.norrobex.protocol.response2.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdviewAd implements Serializable {
	private String adslotId;
	private String materialType;
	private String media;
	private String clickUrl; // material_meta@clk_url
	private String[] imprTrack;
	private String[] clkTrack;
	
	public AdviewAd() {
	}
	
	/**
	 * A null object, a missing material_meta or a missing tracking array leaves the matching
	 * fields null rather than empty. Each array element is read with getString, and its
	 * JSONException is not caught here, so it ends the whole parse.
	 */
	public AdviewAd(JSONObject jsonObj) throws JSONException {
		if (jsonObj != null) {
			adslotId = JsonHelper.optString("adslot_id", jsonObj);
			JSONObject materialMetaObj = jsonObj.optJSONObject("material_meta");
			if (materialMetaObj != null) {
				materialType = JsonHelper.optString("material_type", materialMetaObj);
				media = JsonHelper.optString("media", materialMetaObj);
				
				clickUrl = JsonHelper.optString("clk_url", materialMetaObj);
			}
			
			JSONArray impressionTrackArray = JsonHelper.optJsonArray("impr_track", jsonObj);
			if (impressionTrackArray != null) {
				imprTrack = new String[impressionTrackArray.length()];
				for (int i = 0; i < impressionTrackArray.length(); i++) {
					imprTrack[i] = impressionTrackArray.getString(i);
				}
			}
			
			JSONArray clickTrackArray = JsonHelper.optJsonArray("clk_track", jsonObj);
			if (clickTrackArray != null) {
				clkTrack = new String[clickTrackArray.length()];
				for (int i = 0; i < clickTrackArray.length(); i++) {
					clkTrack[i] = clickTrackArray.getString(i);
				}
			}
		}
	}

	public String getMaterialType() {
		return materialType;
	}

	public String getMedia() {
		return media;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	/**
	 * Returns the stored array itself, or null when impr_track was absent from the reply.
	 */
	public String[] getImprTrack() {
		return imprTrack;
	}

	public String[] getClkTrack() {
		return clkTrack;
	}

	@Override
	public String toString() {
		return "OupengAdviewModel [adslot_id=" + adslotId + ", material_type=" + materialType
				+ ", media=" + media + ", clk_url=" + clickUrl + ", impr_track="
				+ Arrays.toString(imprTrack) + ", clk_track=" + Arrays.toString(clkTrack) + "]";
	}
	
}
