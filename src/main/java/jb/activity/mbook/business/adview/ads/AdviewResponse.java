/*
 * Parses the ad-list reply into tracking URL arrays and a list of display items, each with an
 * image, a link and a text. AdviewLoadCallback builds it from the response body, and AdviewAdapter
 * reads getItems to fill its rows. An absent array leaves the matching field null rather than
 * empty.
 */
package jb.activity.mbook.business.adview.ads;

import java.io.Serializable;
import java.util.ArrayList;

import com.norrobex.protocol.response2.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdviewResponse implements Serializable {
	
	private String[] impressionTrack;
	private String[] clickTrack;
	private ArrayList<AdviewItem> items;

	public AdviewResponse(JSONObject jsonObj) throws JSONException {
		if (jsonObj != null) {
			JSONArray impressionTrackArray = JsonHelper.optJsonArray("impr_track", jsonObj);
			if (impressionTrackArray != null) {
				impressionTrack = new String[impressionTrackArray.length()];
				for (int i = 0; i < impressionTrackArray.length(); i++) {
					impressionTrack[i] = impressionTrackArray.getString(i);
				}
			}
			
			JSONArray clickTrackArray = JsonHelper.optJsonArray("clk_track", jsonObj);
			if (clickTrackArray != null) {
				clickTrack = new String[clickTrackArray.length()];
				for (int i = 0; i < clickTrackArray.length(); i++) {
					clickTrack[i] = clickTrackArray.getString(i);
				}
			}
			
			// items is created only when meta_group is present, so getItems returns null for a
			// reply without it and an empty list for an empty array. A non-object element makes
			// getJSONObject throw and ends the parse.
			JSONArray metaGroupArray = JsonHelper.optJsonArray("meta_group", jsonObj);
			if (metaGroupArray != null) {
				items = new ArrayList<AdviewResponse.AdviewItem>();
				for (int i = 0; i < metaGroupArray.length(); i++) {
					JSONObject itemObj = metaGroupArray.getJSONObject(i);
					items.add(new AdviewItem(itemObj));
				}
			}
		}
	}

	public String[] getImpressionTrack() {
		return impressionTrack;
	}

	public String[] getClickTrack() {
		return clickTrack;
	}

	public ArrayList<AdviewItem> getItems() {
		return items;
	}


	/**
	 * As an inner class, each item keeps a reference to its enclosing AdviewResponse. A null
	 * object leaves all three fields null.
	 */
	public class AdviewItem implements Serializable {

		String imageUrl;
		String linkUrl;
		String text;
		
		public AdviewItem(JSONObject jsonObj) {
			if (jsonObj != null) {
				imageUrl = JsonHelper.optString("img", jsonObj);
				linkUrl = JsonHelper.optString("link", jsonObj);
				text = JsonHelper.optString("text", jsonObj);
			}
		}
		
		public String getImageUrl() {
			return imageUrl;
		}

		public String getLinkUrl() {
			return linkUrl;
		}

		public String getText() {
			return text;
		}

		@Override
		public String toString() {
			return "OldAdviewModel{" +
					"img='" + imageUrl + '\'' +
					", link='" + linkUrl + '\'' +
					", des='" + text + '\'' +
					'}';
		}
	}
}
