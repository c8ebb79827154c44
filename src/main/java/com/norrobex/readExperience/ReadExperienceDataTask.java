/*
 * Runnable that turns one network response into the activity's ReadStats and fills the screen from
 * it. A non-empty TextNode is parsed, then the category titles, love-time label, countdown and a
 * newly built line graph are set, and the activity's timer is started last. A JSONException from
 * parsing is passed to the activity's no-connection handling together with the request. Other
 * exceptions are rethrown, and responses of any other kind change nothing.
 */
package com.norrobex.readExperience;

import android.view.View;
import android.view.ViewGroup;

import com.norrobex.net.BaseRequest;
import com.norrobex.overseas.R;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response.TextNode;
import com.norrobex.protocol.response2.ReadStats;
import com.norrobex.util.ScreenUtil;

import org.json.JSONException;

class ReadExperienceDataTask
  implements Runnable
{
  /**
   * The activity whose readStats field and views this task writes.
   */
  final ReadExperienceActivity activity;
  private final ProtocolElement response;
  /**
   * Kept only so a parse failure can hand the same request back to notNetConnection.
   */
  private final BaseRequest request;

  ReadExperienceDataTask(ReadExperienceActivity activity, ProtocolElement response, BaseRequest request)
  {
    this.activity = activity;
    this.response = response;
    this.request = request;
  }

  @Override
  public void run()
  {
    // Only text responses are handled; a null response or any other node type leaves the screen as
    // it was.
    if ((this.response != null) && ((this.response instanceof TextNode)))
    {
      try
      {
        String text = ((TextNode)this.response).getText();
        // Null or empty text skips all work, so the earlier readStats and views remain in place.
        if ((text != null) && (!text.equals("")))
        {
          // If the constructor throws, this assignment never happens and the activity keeps its
          // previous readStats.
          this.activity.readStats = new ReadStats(text.getBytes());
          if (this.activity.readStats != null)
          {
            this.activity.scrollView.setVisibility(View.VISIBLE);
            this.activity.netFailView.setVisibility(View.GONE);
            this.activity.category1Title.setText(this.activity.readStats.getCategoryName("c1"));
            this.activity.category2Title.setText(this.activity.readStats.getCategoryName("c2"));
            this.activity.category3Title.setText(this.activity.readStats.getCategoryName("c3"));
            this.activity.category4Title.setText(this.activity.readStats.getCategoryName("c4"));
            this.activity.category5Title.setText(this.activity.readStats.getCategoryName("c5"));
            // getLoveTime must not return null here, since equals is called on it; an empty value
            // hides the label instead of showing blank text.
            if (this.activity.readStats.getLoveTime().equals(""))
            {
              this.activity.lovetimeText.setVisibility(View.GONE);
            }
            else
            {
              this.activity.lovetimeText.setText(this.activity.readStats.getLoveTime());
              this.activity.lovetimeText.setVisibility(View.VISIBLE);
            }
            this.activity.showCountdown(this.activity.readStats.getUpdateTime());
            CubicLineView graphView = new CubicLineView(this.activity);
            // The height is a fixed 170 dp, converted to pixels for this
            // screen.
            graphView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dipToPx(this.activity, 170.0F)));
            graphView.setValues(this.activity.readStats.getHourlyCounts());
            graphView.setPadding(0, 0, 0, 0);
            graphView.setLineColor(1929379839);
            graphView.setGridColor(1929379839);
            graphView.setFillColor(1929379839);
            graphView.setLabel(this.activity.readStats.getAverageTime());
            graphView.setBackgroundResource(R.drawable.mb_read_experience_graph_bg);
            // Clearing first means a repeated response replaces the graph rather than stacking a
            // second one under it.
            this.activity.cubicLineViewLy.removeAllViews();
            this.activity.cubicLineViewLy.addView(graphView);
            this.activity.startTimer();
          }
        }
      }
      catch (Exception e)
      {
        // ReadStats throws its JSONException undeclared; anything else goes on up.
        if (!(e instanceof JSONException)) {
          throw e;
        }
        // The original request is passed on so the activity's failure handling gets the call that
        // failed.
        this.activity.notNetConnection(this.request);
        e.printStackTrace();
      }
    }
  }
}
