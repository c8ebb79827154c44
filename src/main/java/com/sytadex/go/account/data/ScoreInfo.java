package com.sytadex.go.account.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Points to submit (type 1 earned, 2 sync), and the total the service answers.
 */
public class ScoreInfo {
	private int score;
	private int type;
	private int totalScore;

	public int getScore() { return score; }
	public void setScore(int score) { this.score = score; }

	public int getType() { return type; }
	public void setType(int type) { this.type = type; }

	public int getTotalScore() { return totalScore; }
	public void setTotalScore(int totalScore) { this.totalScore = totalScore; }

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("score", score);
			json.put("type", type);
		} catch (JSONException e) {
			// fixed keys: cannot happen
		}
		return json;
	}
}
