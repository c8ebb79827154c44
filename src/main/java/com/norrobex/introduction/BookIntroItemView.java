/*
 * Renders one recommended-book row on the introduction screen. The constructor inflates the row
 * layout into this view and makes the view its own click listener. bindBookInfo copies the name,
 * author, hits and cover URL from a BookInfo into fields and text views. The cover shows either
 * the bitmap ImageLoader returns at once or the default drawable, and imageLoaded fades in a
 * bitmap that arrives later. A tap opens BookIntroductionActivity for the bound BookInfo and
 * counts an "intro_recom" event.
 */
package com.norrobex.introduction;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.BookInfo;
import com.norrobex.stat.StatReporter;
import com.norrobex.util.AnimationUtil;
import com.norrobex.util.ImageLoader;

/**
 *简介页推荐书籍的列表项
 */
public class BookIntroItemView extends RelativeLayout implements ImageLoader.ImageLoadCallback,View.OnClickListener {
	private int textColor = 0xffbed9e7;
	private int backgroundColor = 0xfff3f3f3;

	private LayoutInflater inflater = null;

	ImageView coverView = null;
	TextView nameView = null;
	TextView authorView = null;
	TextView hitsView = null;
	View rootView = null;
	View listItemView = null;
	
	int bookId;
	String bookName;
	String authorName;
	String hitsText;
	BookInfo bookInfo;
	Context context;
	ImageLoader imageLoader = ImageLoader.getInstance();
	public BookIntroItemView(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
		this.context = context;
		initViews();
	}

	private void initViews(){
		// Inflating with this view as the root attaches the layout to it, so rootView is this view
		// itself and the lookups below search the inflated children.
		rootView = inflater.inflate(R.layout.mb_book_introduction_listview_item_layout, this);
		listItemView = rootView.findViewById(R.id.listview_item);
		
		coverView = (ImageView) rootView.findViewById(R.id.bookcover);
		nameView = (TextView) rootView.findViewById(R.id.name);
		authorView = (TextView) rootView.findViewById(R.id.author);
		hitsView = (TextView) rootView.findViewById(R.id.hits);
		// Clicks anywhere on the row reach onClick. bindBookInfo must run before the first click,
		// because onClick passes the bookInfo field as the extra.
		this.setOnClickListener(this);
		this.setFocusable(true);
		this.setClickable(true);
	}

	public void bindName(){
		nameView.setText(bookName);
	}
	/**
	 * A null bitmap falls back to the default cover. Any exception from setting the image is
	 * printed and not rethrown.
	 */
	public void setCover(Bitmap cover) {
		try{
			if(cover==null){
				coverView.setImageResource(R.drawable.mb_default_norrobex_cover);
			}else{
				coverView.setImageBitmap(cover);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void bindBookInfo(BookInfo bookInfo){
		this.bookInfo = bookInfo;
		bookId = bookInfo.getBookId();
		bookName = bookInfo.getBookName();
		authorName = bookInfo.getAuthor();
		hitsText = bookInfo.getHits();
		
		bindAuthor();
		bindHits();
		bindName();
		// Shows whatever loadImageByUrl returns now, or the default cover for null. This view is the
		// callback for imageLoaded.
		setCover(imageLoader.loadImageByUrl(AppConfig.imageCacheDir, bookInfo.getCover().getImageUrl(), this));
	}
	
	public void bindAuthor(){
		authorView.setText(authorName);
	}
	public void bindHits(){
		hitsView.setText(hitsText);
	}
	
	@Override
	public void imageLoaded(Bitmap bmp, String url) {
		// Null results are ignored, so the cover set by setCover stays in place.
		if(bmp!=null){
			AnimationUtil.fadeInImage(coverView, bmp);
		}
	}

	@Override
	public boolean isRecycle() {
		return false;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getContext(),BookIntroductionActivity.class);
		// With CLEAR_TOP, an existing BookIntroductionActivity in the task is reused and the
		// activities above it are closed, rather than another copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("BOOKINFO_KEY",bookInfo);
		getContext().startActivity(intent);
		StatReporter.countEvent("intro_recom");
	}
}
