/*
 * Animates the reading-stats numbers for ReadExperienceActivity, with the message code sent by its
 * ProgressTask choosing the step. Code 0 zeroes every text, sizes the five category bars and
 * starts their fade-in; codes 1 to 99 show each stat times code/100, truncated; code 100 writes
 * the exact values. Every step reads activity.readStats, and startTimer only starts the ticks when
 * it is non-null.
 */
package com.norrobex.readExperience;

import android.os.Handler;
import android.os.Message;

import com.norrobex.util.AnimationUtil;
import com.norrobex.util.UrlParams;

class ReadExperienceHandler extends Handler {
	final ReadExperienceActivity activity;
	private String percentSign = "%";
	private String zeroText = "0";

	ReadExperienceHandler(ReadExperienceActivity activity) {
		// The no-argument Handler constructor binds to the looper of the calling thread.
		super();
		this.activity = activity;
	}

	protected void updateStats() {
		this.activity.winText.setText(""
				+ this.activity.readStats.getWin());
		this.activity.readCountText.setText("" + this.activity.readStats.getReadBook());
		this.activity.readedText.setText(""
				+ this.activity.readStats.getFinishBook());
		this.activity.reviewText.setText(""
				+ this.activity.readStats.getReview());
		// Read time carries its unit suffix from readStats at every step.
		this.activity.readtimeText.setText(""
				+ this.activity.readStats.getReadTime() + this.activity.readStats.getReadTimeUnit());
		this.activity.readdayText.setText(""
				+ this.activity.readStats.getReadDay());

		this.activity.category1Value.setText(this.activity.readStats.getCategoryValue("c1")
				+ percentSign);
		this.activity.category2Value.setText(this.activity.readStats.getCategoryValue("c2")
				+ percentSign);
		this.activity.category3Value.setText(this.activity.readStats.getCategoryValue("c3")
				+ percentSign);
		this.activity.category4Value.setText(this.activity.readStats.getCategoryValue("c4")
				+ percentSign);
		this.activity.category5Value.setText(this.activity.readStats.getCategoryValue("c5")
				+ percentSign);
	}

	protected void updateAnimStats(float x) {
		// Example: win 250 at code 40 gives p 0.4 and shows 100; the int cast rounds intermediate
		// counts down.
		float p = x / 100;
		this.activity.winText.setText((int) (this.activity.readStats.getWin() * p) + "");
		this.activity.readCountText.setText((int) (this.activity.readStats.getReadBook() * p) + "");
		this.activity.readedText.setText((int) (this.activity.readStats.getFinishBook() * p) + "");
		this.activity.reviewText.setText((int) (this.activity.readStats.getReview() * p) + "");
		this.activity.readtimeText.setText((int) (this.activity.readStats.getReadTime() * p)
				+ this.activity.readStats.getReadTimeUnit());
		this.activity.readdayText.setText((int) (this.activity.readStats.getReadDay() * p)
				+ "");

		// Each category value is boxed and passed to UrlParams.parseInt with 0 as its second
		// argument before scaling.
		this.activity.category1Value.setText((int) (UrlParams.parseInt(Integer.valueOf(this.activity.readStats.getCategoryValue("c1")), 0) * p)
				+ percentSign);
		this.activity.category2Value.setText((int) (UrlParams.parseInt(Integer.valueOf(this.activity.readStats.getCategoryValue("c2")), 0) * p)
				+ percentSign);
		this.activity.category3Value.setText((int) (UrlParams.parseInt(Integer.valueOf(this.activity.readStats.getCategoryValue("c3")), 0) * p)
				+ percentSign);
		this.activity.category4Value.setText((int) (UrlParams.parseInt(Integer.valueOf(this.activity.readStats.getCategoryValue("c4")), 0) * p)
				+ percentSign);
		this.activity.category5Value.setText((int) (p * UrlParams.parseInt(Integer.valueOf(this.activity.readStats.getCategoryValue("c5")), 0))
				+ percentSign);
	}

	protected void resetStats() {
		this.activity.winText.setText(zeroText);
		this.activity.readCountText.setText(zeroText);
		this.activity.readedText.setText(zeroText);
		this.activity.reviewText.setText(zeroText);
		// Zero read time still shows its unit.
		this.activity.readtimeText.setText(String.valueOf(0)
				+ this.activity.readStats.getReadTimeUnit());
		this.activity.readdayText.setText(zeroText);

		this.activity.category1Value.setText(zeroText + percentSign);
		this.activity.category2Value.setText(zeroText + percentSign);
		this.activity.category3Value.setText(zeroText + percentSign);
		this.activity.category4Value.setText(zeroText + percentSign);
		this.activity.category5Value.setText(zeroText + percentSign);

		// 柱状图大小
		this.activity.categoryRow1.getLayoutParams().width = this.activity.categoryRow1.getLayoutParams().height = (int)(this.activity.minBarSize + this.activity.readStats.getCategoryValue("c1") * this.activity.barScale);
		// Like row 1, each row becomes a square whose side is minBarSize pixels plus the category
		// value times 0.7; with minBarSize 140 px and value 30, the side is 140 + 21 = 161 px.
		this.activity.categoryRow2.getLayoutParams().width = this.activity.categoryRow2.getLayoutParams().height = (int) (this.activity.minBarSize + this.activity.readStats.getCategoryValue("c2") * this.activity.barScale);
		this.activity.categoryRow3.getLayoutParams().width = this.activity.categoryRow3.getLayoutParams().height = (int) (this.activity.minBarSize + this.activity.readStats.getCategoryValue("c3") * this.activity.barScale);
		this.activity.categoryRow4.getLayoutParams().width = this.activity.categoryRow4.getLayoutParams().height = (int) (this.activity.minBarSize + this.activity.readStats.getCategoryValue("c4") * this.activity.barScale);
		this.activity.categoryRow5.getLayoutParams().width = this.activity.categoryRow5.getLayoutParams().height = (int) (this.activity.minBarSize + this.activity.readStats.getCategoryValue("c5") * this.activity.barScale);
		// Each row scale-fades in over 1000 ms, about as long as the 101 ticks at 10 ms.
		AnimationUtil.scaleFadeIn(this.activity.categoryRow1, 1000);
		AnimationUtil.scaleFadeIn(this.activity.categoryRow2, 1000);
		AnimationUtil.scaleFadeIn(this.activity.categoryRow3, 1000);
		AnimationUtil.scaleFadeIn(this.activity.categoryRow4, 1000);
		AnimationUtil.scaleFadeIn(this.activity.categoryRow5, 1000);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// Codes outside 0 to 100 are ignored.
		if (msg.what == 0) {

			this.resetStats();

		} else if (msg.what > 0 && msg.what < 100) {

			this.updateAnimStats(msg.what);

		} else if (msg.what == 100) {

			this.updateStats();

		}

	}

}
