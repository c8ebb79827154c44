/*
 * Shows one topic entrance card built from the first RecInfo of a RecBlock: its title,
 * description, post count, up to two labels and cover image, plus the latest comment parsed from
 * the RecInfo's comment JSON. setData drives the work. It calls bindRecInfo, then bindTopicJson,
 * and then moves the bottom divider depending on whether the time view ended up visible or gone.
 * Images missing from the loader cache are requested asynchronously and matched back to their
 * ImageView by URL tag in imageLoaded. Clicks on the card or on a label open the stored RecInfo
 * through the shared RecomViewFactory.
 */
package jb.activity.mbook.ViewFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.util.AsyncBitmapLoader;
import com.norrobex.util.ImageLoader;
import com.norrobex.util.LogUtil;
import com.norrobex.view.BookListLabelItemView;
import com.norrobex.view.CircularImage;
import com.norrobex.view.LabelWrapLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import jb.activity.mbook.business.topic.TopicComment;

import org.json.JSONObject;

public class BookTopicEntranceView extends FrameLayout implements View.OnClickListener, ImageLoader.ImageLoadCallback{
	
	private Context mContext;
	private RecInfo data;
	private ImageView entranceImage;
	private TextView titleView;
	private TextView contentView;
	private TextView countView;
	private LabelWrapLayout labelLayout;
	private CircularImage headImage;
	private TextView nameView;
	private TextView commentTextView;
	private TextView timeView;
	private TextView praiseView;
	private TextView commentView;
	private View bottomLine;
	
	private ImageLoader imageLoader;
	/**
	 * ImageViews waiting for an asynchronous load; each carries its URL as tag so imageLoaded can
	 * find it.
	 */
	private ArrayList<ImageView> imageViewList;
	
	private RecomViewFactory rv;
	
	public BookTopicEntranceView(Context context) {
		this(context,null);
	}

	public BookTopicEntranceView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	
	public BookTopicEntranceView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
		init(context);
	}

	private void init(Context context){
		mContext = context;
		inflate(context,R.layout.item_book_topic_entrance, this);
		entranceImage = (ImageView) findViewById(R.id.entrance_imv);
		titleView = (TextView) findViewById(R.id.entrance_title_tv);
		contentView = (TextView) findViewById(R.id.entrance_content_tv);
		countView = (TextView) findViewById(R.id.entrance_count_tv);
		labelLayout = (LabelWrapLayout) findViewById(R.id.entrance_label_lwl);
		headImage = (CircularImage) findViewById(R.id.entrance_head_imv);
		nameView = (TextView) findViewById(R.id.entrance_name_tv);
		commentTextView = (TextView) findViewById(R.id.entrance_comment_text_tv);
		timeView = (TextView) findViewById(R.id.entrance_time_tv);
		praiseView = (TextView) findViewById(R.id.entrance_praise_tv);
		commentView = (TextView) findViewById(R.id.entrance_comment_tv);
		bottomLine = findViewById(R.id.bottom_line);
		imageLoader = AsyncBitmapLoader.getInstance();
		imageViewList = new ArrayList<ImageView>();
		rv = RecomViewFactory.getInstance();
	}

	private void bindRecInfo(RecInfo data) {
		// 标题
		if(!TextUtils.isEmpty(data.getTitle())){
			titleView.setText(data.getTitle());
		} else{
			titleView.setVisibility(View.INVISIBLE);
		}
		// 话题描述
		if(!TextUtils.isEmpty(data.getDescription())){
			contentView.setText(data.getDescription());
		} else {
			contentView.setVisibility(View.INVISIBLE);
		}
		// 帖子数
		countView.setText("帖子数 : "+(data.getPostCount()==0?1:data.getPostCount()));
		// 创建标签，暂定最多两个标签
		if(data.getLabels() != null){
			for(String label : data.getLabels()){
				// The cap of two counts children already in labelLayout, and it is checked before
				// empty labels are skipped, so null or empty entries never use up a slot.
				if(labelLayout.getChildCount()<2){
					if(label == null || label.equals("")){
						continue;
					}
					BookListLabelItemView labelView = new BookListLabelItemView(getContext());
					labelView.setLabelSelected(true);
					labelView.setLabelText(label);
					labelView.setOnClickListener(this);
					labelLayout.addView(labelView);
				}
			}
		}
		// 载图片
		loadImage(data.getImageUrl(), entranceImage);
	}
	
	private void bindTopicJson(String json){
		// An empty JSON string hides the whole comment row with GONE, and setData then anchors the
		// divider under the entrance image.
		if(!TextUtils.isEmpty(json)){
			try {
				TopicComment comment = new TopicComment(new JSONObject(json));
				if(!TextUtils.isEmpty(comment.getCommenterNickName())){
					nameView.setText(comment.getCommenterNickName());
				} else {
					nameView.setVisibility(View.INVISIBLE);
				}
				if(!TextUtils.isEmpty(comment.getContent())){
					commentTextView.setText(comment.getContent());
				} else{
					commentTextView.setVisibility(View.INVISIBLE);
				}
				if(!TextUtils.isEmpty(comment.getCommentTime())){
					timeView.setText(formatTime(comment.getCommentTime()));
				}else{
					// INVISIBLE here is neither of the two states setData checks, so in that case
					// the divider keeps its current layout params.
					timeView.setVisibility(View.INVISIBLE);
				}
				praiseView.setText(comment.getPraiseNum()+"");
				loadImage(comment.getCommenterAvatar(), headImage);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else{
			headImage.setVisibility(View.GONE);
			nameView.setVisibility(View.GONE);
			commentTextView.setVisibility(View.GONE);
			timeView.setVisibility(View.GONE);
			praiseView.setVisibility(View.GONE);
			commentView.setVisibility(View.GONE);
		}
	}
	
	private void loadImage(String url,ImageView imageView){
		if(!TextUtils.isEmpty(url)){
			if(imageLoader!=null && imageView!=null){
				Bitmap bitmap = imageLoader.getCachedBitmap(url);
				if(bitmap!=null){
					imageView.setImageBitmap(bitmap);
				}else{
					// The tag is what imageLoaded compares with the callback's tag, so it must be
					// the same URL that is passed to the loader.
					imageView.setTag(url);
					imageViewList.add(imageView);
					imageLoader.loadImageByUrl(AppConfig.IMAGE_CACHE, url, this);
				}
			}
		}
	}
	
	private String formatTime(String time){
		// The buffer starts as the fallback text that is returned if the time string can't be
		// parsed.
		StringBuffer sb = new StringBuffer("未知");
		try {
			//format the dateformat
			SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date begin = dfs.parse(time);
			//nowTime
			Date end = new Date();
			
			long between = (end.getTime() - begin.getTime());
			
			// Each span is the remainder after the larger units are taken out. For a gap of
			// 90,061,000 ms: days 1, hours 25 - 24 = 1, minutes 1501 - 1440 - 60 = 1, seconds
			// 90061 - 86400 - 3600 - 60 = 1. Only the largest nonzero unit is used, giving 1天前.
			long daySpan = between / (24 * 3600 * 1000);
			long hourSpan = between / (3600 * 1000) - 24 * daySpan;
			long minuteSpan = between / (60 * 1000)    - 24 * daySpan * 60 - 60 * hourSpan;
			long secoundSpan = between / 1000 - 24 * daySpan * 60 * 60 - 60 * hourSpan * 60 - 60 * minuteSpan;
			LogUtil.log("TimeSpan", 
					"timeSpan : "+between+"\ndaySpan : "+daySpan+"\nhourSpan : "+hourSpan+"\nminuteSpan : "+minuteSpan+"\nsecoundSpan : "+secoundSpan);
			// A comment time in the future makes every span zero or negative, which falls through
			// to 刚刚.
			if( daySpan>0 ){
				sb.delete(0, sb.length());				
				sb.append((int)(daySpan)).append("天前");
			}else
				if(hourSpan > 0){
					sb.delete(0, sb.length());				
					sb.append((int)hourSpan).append("小时前");
				}else
					if(minuteSpan > 0){
						sb.delete(0, sb.length());
						sb.append((int)minuteSpan).append("分钟前");
					}else
						if(secoundSpan > 0){
							sb.delete(0, sb.length());
							sb.append((int)secoundSpan).append("秒前");
						}else{
							sb.delete(0, sb.length());
							sb.append("刚刚");
						}
		} catch (Exception e) {
			e.printStackTrace();
			return sb.toString();
		}
		return sb.toString();
	}

	public void setData(RecBlock parent){
		// A null block, or one with no RecInfo, leaves the view untouched; only the first RecInfo
		// is shown.
		if(parent != null && parent.getRecInfos()!=null && parent.getRecInfos().size()>0){
			data = parent.getRecInfos().get(0);
			if(data != null){
				LogUtil.log("Recom", data.toString());
				bindRecInfo(data);
				bindTopicJson(data.getCommentJson());
				findViewById(R.id.entrance_rlly).setOnClickListener(this);
				// The divider goes below the time view when the comment row is shown, or below the
				// entrance image when bindTopicJson removed the row. Its height is 1 px and the 32
				// top margin is in pixels.
				if(timeView.getVisibility() == View.VISIBLE){
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, 1);
					lp.setMargins(0, 32, 0, 0);
					lp.addRule(RelativeLayout.BELOW, timeView.getId());
					bottomLine.setLayoutParams(lp);
				} else if(timeView.getVisibility() == View.GONE){
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, 1);
					lp.setMargins(0, 32, 0, 0);
					lp.addRule(RelativeLayout.BELOW, entranceImage.getId());
					bottomLine.setLayoutParams(lp);
				}
			}
		}
	}
	
	/* 实现图片加载的回调接口 */
	@Override
	public void imageLoaded(final Bitmap imageBitmap, final String tag) {
		if (imageBitmap != null) {
			if (imageViewList != null) {
				Iterator<ImageView> iterator =  imageViewList.iterator();
				while (iterator.hasNext()) {
					ImageView view = iterator.next();
					// Only the first view whose tag matches takes the bitmap. The loop breaks
					// right after the removal, so the iterator is never advanced over the changed
					// list. A null bitmap leaves the view queued.
					if (view.getTag().equals(tag)) {
						view.setImageBitmap(imageBitmap);
						imageViewList.remove(view);
						break;
					}
				}
			}
		}
	}
	
	@Override
	public boolean isRecycle() {
		return false;
	}
	
	@Override
	public void onClick(View v) {
		if(rv != null){
			// Opens the RecInfo stored by setData; before setData runs, data is null.
			rv.openRecInfo(mContext, data);
		}
	}
}
