/*
 * Header of a topic's book list, showing title, publish time, issue number, summary and cover.
 * bind fills every field at once and then sets up the cover. A cached bitmap is shown right away;
 * otherwise the default cover is set and the loader is asked to fetch the image, which calls
 * imageLoaded on this view when done.
 */
package com.norrobex.topic;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.util.AnimationUtil;
import com.norrobex.util.ImageLoader;

public class TopicHeaderView extends FrameLayout implements ImageLoader.ImageLoadCallback
{
	private Context context;
	private TextView titleView = null;
	private TextView timeView = null;
	private TextView issueView = null;
	private TextView summaryView = null;
	private ImageView coverView = null;
	
	public TopicHeaderView(Context context)
	{
		super(context);
		this.context = context;
		initViews();
	}
	
	@Override
	public boolean isRecycle()
	{
		return false;
	}
	
	private void initViews()
	{
		inflate(getContext(), R.layout.mb_topic_list_layout, this);
		titleView = (TextView) findViewById(R.id.topicname);
		timeView = (TextView) findViewById(R.id.publishTime);
		issueView = (TextView) findViewById(R.id.topicissue);
		summaryView = (TextView) findViewById(R.id.topicSummary);
		coverView = (ImageView) findViewById(R.id.topicSummy_bookcover);
	}

	public void bind(String title, String pubTime, String issue, String summary, String imgSrc, String vipUrl)
	{
		titleView.setText(title);
		// The time is shown after a label string from resources.
		timeView.setText(getResources().getString(R.string.topicintroductionview_1) + pubTime);
		// For product type go the issue number is hidden and its text is left unset; otherwise the
		// number is shown before a suffix string.
		if (AppConfig.getProductType().equals("go"))
		{
			issueView.setVisibility(View.GONE);
		}
		else
		{
			issueView.setText(issue + getResources().getString(R.string.booktopicadapter_1));
			issueView.setVisibility(View.VISIBLE);
		}
		
		// Eight leading spaces indent the summary's first line.
		summaryView.setText("        " + summary);
		
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The cache is checked first, so a cover loaded before needs no new fetch.
		Bitmap bitmap = imageLoader.getCachedBitmap(imgSrc);
		if(bitmap != null)
		{
        	coverView.setImageBitmap(bitmap);
		}
		else
		{
			coverView.setImageResource(R.drawable.mb_default_norrobex_cover);
	        // Passes AppConfig.imageDir with the URL, and this view as the callback.
	        imageLoader.loadImageByUrl(AppConfig.imageDir, imgSrc, this);
		}
	}

	@Override
	public void imageLoaded(Bitmap bitmap, String url)
	{
        // A failed load (null bitmap) leaves the default cover in place; a loaded bitmap fades in.
        if(bitmap != null && coverView != null)
        {
            AnimationUtil.fadeInImage(coverView, bitmap);
        }
	}

}
