/*
 * Applies one protocol response to the intro screen according to its type. For a
 * BookListResponse2, the funid parameter of its request URL decides the action. A TextNode carries
 * JSON whose keyWord field holds the book's tags, which become labels. Any other response type is
 * ignored.
 */
package com.jb.cmreader.introduction;

import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response.TextNode;
import com.norrobex.protocol.response2.BookListResponse2;
import com.norrobex.util.UrlParams;

import org.json.JSONException;
import org.json.JSONObject;

class ResponseHandler implements Runnable {
    final ObleTecBookIntroductionActivity activity;
    private final ProtocolElement response;

    ResponseHandler(final ObleTecBookIntroductionActivity activity, final ProtocolElement response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void run() {
        if (this.response instanceof BookListResponse2) {
            //为您推荐
            final BookListResponse2 intruR = (BookListResponse2) this.response;
            final String url = intruR.getUrl();
            final int index = UrlParams.getInt(url, "funid");
            intruR.getBooks().size();
            // Funid 4031 only hides the failure view; 4015 fills the recommendation list, but only
            // while it is still empty, so later responses never replace it.
            if (index == 4031) {
                this.activity.introPageView.setNetFailVisible(false);
            }
            if (this.activity.introPageView.getRecCount() == 0 && index == 4015) {
                this.activity.introPageView.updateRecList(this.response);
            }
            // Set for every book-list response, whatever its funid.
            this.activity.scrolled = true;
        } else if (this.response instanceof TextNode) {
            //获取书籍标签
            final TextNode textNode = (TextNode) this.response;
            final String data = textNode.getText();
            JSONObject jsonObj;
            try {
                jsonObj = new JSONObject(data);
                // getString throws JSONException when keyWord is missing, which the catch below
                // only prints, leaving the labels unchanged.
                final String result = jsonObj.getString("keyWord").trim();
                if (result != null) {
                    // Only the whole string is trimmed, so "a; b" gives the labels "a" and " b".
                    this.activity.tags = result.split(";");
                    if (this.activity.tags != null) {
                        this.activity.introPageView.setLabels(this.activity.tags);
                    }
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
