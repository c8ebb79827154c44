/*
 * Renders one recommendation block of style 13 as a title row followed by one inflated row per
 * book. Each row shows the name, author, buy count, price or free state, description and cover.
 * addItem fills the view once for a given block. Covers not yet cached are tagged with their URL,
 * queued in pendingCovers and loaded asynchronously. imageLoaded fades in the matching queued
 * views and removes them from the queue, while clear retries the cache for views still queued and
 * asks the loader again for the rest.
 */
package com.norrobex.special;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.recom.RecDataSource;
import com.norrobex.recom.RecInfoClickListener;
import com.norrobex.util.AnimationUtil;
import com.norrobex.util.ImageLoader;
import com.jb.reader.util.TextFormatter;

import jb.activity.mbook.utils.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BookSpecialBookView extends FrameLayout implements RecDataSource, ImageLoader.ImageLoadCallback{

	private TextView titleView;
	private Context context;		//上下文环境
	private LinearLayout bookListLayout;			//存放书籍列表
	private LinearLayout titleLayout;
	private Resources resources;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Covers waiting for an async load; each view's tag is its URL string, which imageLoaded and
	 * clear match on.
	 */
	private List<ImageView> pendingCovers = new ArrayList<ImageView>();
	private View titleDivider;
        private RecBlock data = null;
        /**
         * This field and the row-view fields below are reassigned for each row, so after addItem
         * they refer to the last row.
         */
        private RecInfo recInfo;
        private LinearLayout bookLayout;
        private TextView nameView;
        private TextView authorView;
        private ImageView coverView;
        private ImageView recomSpecialView;
        private ImageView htmlView;
        private RelativeLayout priceLayout;
        private TextView priceView;
        private TextView varView;
        private TextView detailView;
        private ImageView freeView;
        private TextView buyedView;
        
	public BookSpecialBookView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.resources = context.getResources();
		initView();
	}
	private void setTextIfPresent(TextView view, String value) {
		// A null or empty value leaves the layout's default text in place.
		if (view == null || value == null || "".equals(value))
			return;
		view.setText(value);
	}
	
	@Override
	public int getBlockStyle() {
		// Matches the case 13 that SpecialContainer uses to create this view.
		return 13;
	}
	
	/**
	 * 根据位置交替设置标题分隔条的颜色
	 */
	public void setRowBackground(int postion) {
		if(titleDivider != null) {
			// Even positions get the first colour and odd positions get the second;
			// SpecialContainer passes generateId(), so its first block gets 2 and uses the first
			// colour.
			if (postion%2==0) {
				titleDivider.setBackgroundColor(Color.parseColor("#ffff9000"));
			} else {
				titleDivider.setBackgroundColor(Color.parseColor("#ff1daec7"));
			}
		}
	}
	@Override
	public void addItem(RecBlock data){
		// Passing the same block object again is ignored, so rows are not added twice.
		if(data == null || data == this.data){
			return;
		}
		this.data = data;
		
		String title = data.getTitle();
		if(title != null && !title.equals("")){
			// The title may carry HTML markup, which is parsed rather than shown raw.
			titleView.setText(Html.fromHtml(title));
		}else{
			//对于没有标题的情况下进行处理
			titleLayout.setVisibility(GONE);
		}

		List<RecInfo> lists = data.getRecInfos();//获取List
		// With no books the branch does nothing else: the title is re-padded, the divider is
		// hidden and no rows are built.
		if(lists != null && lists.size() != 0){
		}else{
			titleView.setPadding(20, 20, 20, 0);
			titleView.setTextSize(15);
			titleDivider.setVisibility(GONE);
			return;
		}
		 for(int i = 0;i < lists.size();i++){
		recInfo = lists.get(i);//逐一获取书籍
		// Null entries are skipped without adding a row.
		if(recInfo == null){
			continue;
		}
        //添加书籍
         View bookView = inflate(context, R.layout.mb_book_special_book_item, null);
		
		bookLayout = (LinearLayout)bookView.findViewById(R.id.book_special_bookly);
		nameView = (TextView)bookView.findViewById(R.id.book_special_name);
		authorView = (TextView)bookView.findViewById(R.id.book_special_author);
		coverView = (ImageView)bookView.findViewById(R.id.book_special_bookCover);
		recomSpecialView = (ImageView)bookView.findViewById(R.id.book_recom_special);
		freeView = (ImageView)bookView.findViewById(R.id.book_recom_free);
		priceLayout = (RelativeLayout) bookView.findViewById(R.id.book_special_price_r);
		priceView = (TextView) bookView.findViewById(R.id.book_special_price);
		varView = (TextView) bookView.findViewById(R.id.book_special_var);
		detailView = (TextView) bookView.findViewById(R.id.book_special_detail);
		htmlView = (ImageView) bookView.findViewById(R.id.book_recom_html);
		buyedView = (TextView) bookView.findViewById(R.id.book_special_buyed);
		
		//采用setText方法(注：setText要与显示的内容相关，不能随便设定)
		setTextIfPresent(nameView, recInfo.getName());
		setTextIfPresent(authorView, recInfo.getAuthor());
		int buyed = recInfo.getBuyCount();
		// A count of zero or less hides the buy-count label.
		if (buyed <= 0) {
			buyedView.setVisibility(View.GONE);
		} else if(buyed > 0 && buyed < 10000) {
			buyedView.setVisibility(View.VISIBLE);
			setTextIfPresent(buyedView, buyed+getResources().getString(R.string.monthlydetailheadview_8));
		} else {
			// For 10000 and above the count is shown in units of 10000 with one decimal, rounded
			// half up; for example, 12345 becomes 1.2345 and then 1.2.
			float result = (float)buyed/10000;
			BigDecimal big = new BigDecimal(result);
			float newNum = big.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
			buyedView.setVisibility(View.VISIBLE);
			setTextIfPresent(buyedView, newNum+resources.getString(R.string.million)+getResources().getString(R.string.monthlydetailheadview_8));
		}
		 // A total price of "0" is checked first: the row shows the free icon, hides the price and
		 // hides the buy count.
		 if("0".equals(recInfo.getAllPrice())){
			 freeView.setVisibility(View.VISIBLE);
			 varView.setText(R.string.bookintroductionview_2);
			 priceLayout.setVisibility(View.GONE);
			 recomSpecialView.setVisibility(View.GONE);
			 buyedView.setVisibility(GONE);
		 }else if(1 == recInfo.getIsFree()){
			 freeView.setVisibility(View.VISIBLE);
			 recomSpecialView.setVisibility(View.GONE);
			 priceLayout.setVisibility(View.VISIBLE);
			 priceView.setText(recInfo.getAllPrice() + context.getResources().getString(R.string.guli));
			 varView.setText(R.string.bookintroductionview_2);
			 buyedView.setVisibility(GONE);
		 }else{
			 freeView.setVisibility(View.GONE);

	        if(recInfo.getSpecialAct() == 1){
	  			 recomSpecialView.setVisibility(View.VISIBLE);
	  			 // For a special offer, status 2 with a price above 0 shows the full price and the
	  			 // special price cut to an int; otherwise only the saving is shown.
	  			 if (recInfo.getStatus() == 2 && recInfo.getPrice() > 0) {
	  				priceLayout.setVisibility(View.VISIBLE);
					 priceView.setText(recInfo.getAllPrice() + context.getResources().getString(R.string.guli));
					 varView.setText((int)recInfo.getSpecialPrice() + context.getResources().getString(R.string.guli));
	  			 } else {
	  				priceLayout.setVisibility(View.GONE);
	  				varView.setText(getResources().getString(R.string.monthlydetailheadview_9) + (int)recInfo.getSpecialSave() + context.getResources().getString(R.string.guli));
	  			 }
	  		}else{
	  			recomSpecialView.setVisibility(View.GONE);
	  			freeView.setVisibility(View.GONE);
	  			priceLayout.setVisibility(View.GONE);
	  			varView.setText(recInfo.getType());
	  			// Non-special rows show the type text in the author label's colours.
	  			varView.setTextColor(authorView.getTextColors());
	  		 }
		 }
		 // Comes after the price branch so the HTML flag can hide the free and special icons set
		 // there.
		 if (recInfo.getIsHtml()==1) {
			 freeView.setVisibility(View.GONE);
			 recomSpecialView.setVisibility(View.GONE);
			 htmlView.setVisibility(View.VISIBLE);
		 } else {
			 htmlView.setVisibility(GONE);
		 }
		 // The § character is stripped before the detail is cleaned and formatted, and an ellipsis
		 // is appended.
		 setTextIfPresent(detailView, "简介："+TextFormatter.format(StringUtils.cleanText(recInfo.getDetail().replace("§","")))+"...");
		 if (null != recInfo.getCoverUrl() && !"".equals(recInfo.getCoverUrl())) {
			 Bitmap bm = imageLoader.getCachedBitmap(recInfo.getCoverUrl());
			 // A cached cover is set at once; otherwise the view is queued and this object
			 // receives the loaded bitmap.
			 if (bm != null) {
				 coverView.setImageBitmap(bm);
			 } else {
				 coverView.setTag(recInfo.getCoverUrl());
				 pendingCovers.add(coverView);
				 imageLoader.loadImageByUrl(AppConfig.imageType, recInfo.getCoverUrl(), this);
			 }
		 }
		  // Each row gets its own listener bound to that row's RecInfo.
		  bookLayout.setOnClickListener(new RecInfoClickListener(context, recInfo, null));
		  bookListLayout.addView(bookView);
		 }
	}
	@Override
	public boolean isRecycle() {
		return false;
	}
   
	@Override
	public void clear() {
		try {
		 // Iterates over a copy because matching views are removed from pendingCovers inside the
		 // loop.
		 List<ImageView> ivs = new ArrayList<ImageView>();
			ivs.addAll(pendingCovers);
			for (int i=0;i<ivs.size();i++) {
				ImageView v = ivs.get(i);
				String url = (String)v.getTag();
				Bitmap bitmap = imageLoader.getCachedBitmap(url);
				if (bitmap != null) {
					v.setImageBitmap(bitmap);
					pendingCovers.remove(v);
				} else {
					imageLoader.loadImage(AppConfig.imageType, url, this,true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void initView(){
		inflate(getContext(), R.layout.mb_book_special_books, this);		
		bookListLayout = (LinearLayout) findViewById(R.id.book_special_lay);
		titleLayout = (LinearLayout) findViewById(R.id.book_special_title_lay);
		titleView = (TextView)findViewById(R.id.book_special_title);
		titleDivider = findViewById(R.id.book_special_title_v);
	}

	/**
	 * 异步加载图片的回调接口
	 */
	@Override
	public void imageLoaded(Bitmap bm, String url) {
		if(bm != null) {
			// Every queued view whose tag equals the URL is filled, so rows that share a cover all
			// get it.
			for (int i=0; i<pendingCovers.size(); i++) {
				ImageView v = pendingCovers.get(i);
				if (v.getTag().equals(url)) {
					AnimationUtil.fadeInImage(v, bm);		
					pendingCovers.remove(v);
					// Steps back after a removal so the element that shifted into slot i is not
					// skipped.
					i--;
				}
			}
	   }
	}
}
