/*
 * Fills SignActivity from one sign-in response, running on the activity's handler. The response
 * must be a TextNode; null or empty text shows the failure view. The text is parsed into a
 * SignInInfoResponse and stored on the activity, where NetErrorRunnable checks it. The code then
 * sets the counters, month, calendar, content, dialogs, tips and banner in turn.
 */
package com.norrobex.sign;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import com.norrobex.AppConfig;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response.TextNode;
import com.norrobex.protocol.response2.SignInInfoResponse;

import org.json.JSONException;

class SignDataRunnable implements Runnable
{
	final SignActivity activity;
	private final ProtocolElement response;

	SignDataRunnable(SignActivity signActivity, ProtocolElement response)
	{
		activity = signActivity;
		this.response = response;
	}

	public void run()
	{
		// A null response passes the cast and ends in the failure view; any other element type
		// throws here.
		TextNode textNode = (TextNode) response;
		if (textNode != null && textNode.getText() != null && !textNode.getText().equals(""))
		{// 数据不为空，才显示出来
			try
			{
				// A JSONException skips the rest of the filling, and the failure view is shown
				// instead.
				activity.signInfo = new SignInInfoResponse(textNode.getText().getBytes());
				if (activity.signInfo != null)
				{
					activity.continuousText.setText(new StringBuilder(String.valueOf(activity.signInfo.getContinueDay())).toString());
					activity.totalText.setText(new StringBuilder(String.valueOf(activity.signInfo.getTotal())).toString());
					// A month of 0 or less hides the month label's parent row.
					int month = activity.signInfo.getMonthOfDate();
					if (month > 0)
					{
						activity.monthText.setText(new StringBuilder(String.valueOf(month)).toString());
					}
					else
					{
						((LinearLayout) activity.monthText.getParent()).setVisibility(View.GONE);
					}
					// The calendar parses the date string with DATE_PATTERN and colours days from
					// the day-state map.
					activity.calendarView.init(activity, SignInInfoResponse.DATE_PATTERN, activity.signInfo.getDateStr(), activity.signInfo.getDayStates());
					activity.contentLayout.setVisibility(View.VISIBLE);
					// Runs after the content is made visible, so any dialog opens over the filled
					// screen.
					activity.showSignMessage(activity.signInfo);
					if (activity.signInfo.getTips() != null && !activity.signInfo.getTips().equals(""))
					{
						activity.tipText.setText(activity.signInfo.getTips());
						((LinearLayout) activity.tipText.getParent()).setVisibility(View.VISIBLE);
					}
					else
					{
						((LinearLayout) activity.tipText.getParent()).setVisibility(View.GONE);
					}
					if (activity.signInfo.getResignTip() != null && !activity.signInfo.getResignTip().equals(""))
					{
						activity.resignTipsText.setVisibility(View.VISIBLE);
						activity.resignTipsText.setText(activity.signInfo.getResignTip());
					}
					else
					{
						activity.resignTipsText.setVisibility(View.GONE);
					}

					// Uses a cached banner bitmap if one exists. Otherwise the url is set as the
					// view's tag and passed to the loader with the activity as callback.
					Bitmap bitmap = activity.dataManager.getCachedBitmap(activity.signInfo.getBannerUrl());
					if (bitmap != null)
					{
						activity.bannerView.setImageBitmap(bitmap);
					}
					else
					{
						activity.bannerView.setTag(activity.signInfo.getBannerUrl());
						activity.dataManager.loadImageByUrl(AppConfig.IMAGE_CACHE_PATH, activity.signInfo.getBannerUrl(), activity);
					}
				}

			}
			catch (Exception e)
			{
				// Catches any exception; views already filled keep their values.
				e.printStackTrace();
				activity.netFailView.setVisibility(View.VISIBLE);
				return;
			}
			// Hidden once the text came back and was parsed.
			activity.netFailView.setVisibility(View.GONE);
		}
		else
		{
			activity.netFailView.setVisibility(View.VISIBLE);
		}
	}
}
