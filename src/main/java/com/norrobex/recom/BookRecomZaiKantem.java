/*
 * Renders a "hot books" recommendation block with up to four tab links, a vertical list of book
 * rows and an optional show-more footer. addItem resets the tabs and footer, then walks the
 * block's entries in order. Type 8 entries fill the tab slot matching their list position, type 9
 * entries add a book row with cover, name, author and a detail excerpt, and type 6 shows the
 * footer. Covers missing from the ImageLoader cache are tagged with their URL and queued in
 * coverImages until imageLoaded fades them in. clear retries pending covers and resets
 * backgrounds.
 */
package com.norrobex.recom;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.util.AnimationUtil;
import com.norrobex.util.ImageLoader;
import com.norrobex.util.ScreenUtil;
import com.jb.reader.util.TextFormatter;
import jb.activity.mbook.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * initViews runs in the constructor, so every view field except bookListLayout is set before
 * addItem is called.
 */
public class BookRecomZaiKantem extends FrameLayout implements RecDataSource, ImageLoader.ImageLoadCallback{

	//标题
	private TextView titleView = null;
	private TextView firstText = null;
	private TextView secondText = null;
	private TextView thirdText = null;
	private TextView fourthText = null;
	private View firstDivider = null;
	private View secondDivider = null;
	private View thirdDivider = null;
	private View fourthDivider = null;
	/**
	 * Looked up again on each addItem, then emptied before new rows are added.
	 */
	private LinearLayout bookListLayout = null;
    private ViewGroup container = null;
	//书籍数量
	private int bookCount = 0;
	private RecBlock data = null;
	private RelativeLayout hotTabLayout;
    //查看更多布局
    private RelativeLayout showMoreView=null;
    private Context context;
    ImageLoader imageLoader = ImageLoader.getInstance();
    private List<ImageView> coverImages = new ArrayList<ImageView>();
    private List<RecInfo> recInfos = new ArrayList<RecInfo>();
	/**
	 * Clickable row layouts whose backgrounds clear restores.
	 */
	private List<LinearLayout> coverLayouts=new ArrayList<LinearLayout>();
	private RecInfo showMoreInfo = null;
    public BookRecomZaiKantem(Context context,AttributeSet attrs) {
        super(context,attrs);
        this.context=context;
        initViews();
    }
    
	/**
	 * Adds 0.5 so that truncating the result rounds to the nearest pixel. Example: 14 dp at
	 * density 3.0 gives 42.5.
	 */
	public float toPixels(float dipValue,float scaleDensity) {
		final float DIP_SCALE = scaleDensity;
		return dipValue * DIP_SCALE + 0.5f;
	}
	
	@Override
	public int getBlockStyle() {
		// Style id 6 identifies this layout to the RecDataSource consumer.
		return 6;
	}

	@Override
	public void addItem(RecBlock info) {
	    if(info==null){
	        return;
	    }
        // The same block instance is ignored by reference, so images are not reloaded for it.
        if(info==data){
            return;
        }
	    coverImages.clear();
        data=info;
	    coverLayouts.clear();
        showMoreView.setVisibility(View.GONE);
        // Tabs are hidden too, so only this block's type 8 entries show a tab.
        hotTabLayout.setVisibility(View.GONE);
        hideTab(firstText, firstDivider);
        hideTab(secondText, secondDivider);
        hideTab(thirdText, thirdDivider);
        hideTab(fourthText, fourthDivider);
		//读取标题
		String title = info.getTitle();
		if(title!=null && !"".equals(title)){
			titleView.setVisibility(View.VISIBLE);
		}
		else
			titleView.setVisibility(View.GONE);
		titleView.setText(title);
		// The book list is rebuilt from scratch on each new block.
		bookListLayout = (LinearLayout)findViewById(R.id.book_recom_hotbook_ly);
		bookListLayout.removeAllViews();
		float screenWidth = ScreenUtil.screenWidth;
		float marginDp = 14;
		float density = ScreenUtil.density;
		float pixel = (screenWidth-toPixels(marginDp,density)*2.0f)/4.0f;				
		// Iteration stops at the first null entry, so any entries after a null are not shown.
		for(int i=0;i< info.getRecInfos().size() && info.getRecInfos().get(i)!=null;i++){
			final RecInfo rinfo = info.getRecInfos().get(i);
			
			//书名
			if(8 == rinfo.getTy()){
			    hotTabLayout.setVisibility(View.VISIBLE);
				if(0 == i){
					firstText.setText(rinfo.getName());
					firstText.setVisibility(View.VISIBLE);
					firstDivider.setVisibility(View.VISIBLE);
				  ((LinearLayout)firstText.getParent()).setOnClickListener(new RecInfoClickListener(context,rinfo, null));
				}
				if(1 == i){
					secondText.setText(rinfo.getName());
					secondText.setVisibility(View.VISIBLE);
					secondDivider.setVisibility(View.VISIBLE);
				  ((LinearLayout)secondText.getParent()).setOnClickListener(new RecInfoClickListener(context,rinfo, null));
				}
				if(2 == i){
					thirdText.setText(rinfo.getName());
					thirdText.setVisibility(View.VISIBLE);
					thirdDivider.setVisibility(View.VISIBLE);
				  ((LinearLayout)thirdText.getParent()).setOnClickListener(new RecInfoClickListener(context,rinfo, null));
				}
				if(3 == i){
					fourthText.setText(rinfo.getName());
					fourthText.setVisibility(View.VISIBLE);
					fourthDivider.setVisibility(View.VISIBLE);
				  ((LinearLayout)fourthText.getParent()).setOnClickListener(new RecInfoClickListener(context,rinfo, null));
				}
			}//显示推荐图书数据
			else if(9 == rinfo.getTy()){
				View coverChild = null;			
				if(i >= bookListLayout.getChildCount()){
					coverChild = inflate(getContext(),R.layout.mb_book_recom_hotbookcover_layout,null);				
					ImageView coverIV = (ImageView)coverChild.findViewById(R.id.book_recom_hotcover_img);
					String bookName = rinfo.getBookName();
					bookName = StringUtils.cleanText(bookName);
					bookName = TextFormatter.format(bookName);
					ImageView special = (ImageView) coverChild.findViewById(R.id.book_recom_special);
					ImageView freeTV = (ImageView) coverChild.findViewById(R.id.book_recom_free);
					TextView bookNameTV = (TextView)coverChild.findViewById(R.id.book_recom_hotcover_bookname);
					TextView authorTV = (TextView)coverChild.findViewById(R.id.book_recom_hotcover_author);
					TextView coverTV = (TextView)coverChild.findViewById(R.id.book_recom_hotcover_info);
					ImageView htmlTab = (ImageView) coverChild.findViewById(R.id.book_recom_html);
					bookNameTV.setText(bookName);
					String sutles = rinfo.getAuthor();
					authorTV.setText(sutles);
					// The cleaned and formatted detail text always gets "..." appended.
					String clear = TextFormatter.format(StringUtils.cleanText(rinfo.getDetail()));
					clear = clear + "...";
					coverTV.setText(clear);
					// A total price of "0", or isFree equal to 1, shows the free tag and hides the
					// special tag. Otherwise the special tag follows getSpecialAct and the free
					// tag is hidden.
					if("0".equals(rinfo.getAllPrice())){
						freeTV.setVisibility(View.VISIBLE);
						special.setVisibility(View.GONE);
					}else {
						if(1 == rinfo.getIsFree()){
							freeTV.setVisibility(View.VISIBLE);
							special.setVisibility(View.GONE);
						}else{
						    if(rinfo.getSpecialAct() == 1)
						    	special.setVisibility(View.VISIBLE);
						    else
						    	special.setVisibility(View.GONE);
		
						    freeTV.setVisibility(View.GONE);
						}
					}
					// The HTML marker takes precedence and hides the free and special tags set
					// above.
					if (rinfo.getIsHtml() == 1) {
	                    freeTV.setVisibility(View.GONE);
	                    special.setVisibility(View.GONE);
	                    htmlTab.setVisibility(View.VISIBLE);
	                } else {
	                    htmlTab.setVisibility(View.GONE);
	                }
					String imageUrl = rinfo.getCoverUrl(); 
					//先在缓存中读取一把
					Bitmap bitmap=imageLoader.getCachedBitmap(imageUrl);
					// A cache hit is shown at once and is not queued. Otherwise the URL tag lets
					// imageLoaded find this ImageView.
					if(bitmap!=null){						
						coverIV.setImageBitmap(bitmap);
					}else{//缓存中不存在的，等下载完毕后再切换到真实封面
						coverIV.setTag(rinfo.getCoverUrl());
						coverImages.add(coverIV);
						imageLoader.loadImage(AppConfig.IMAGE_PATH, rinfo.getCoverUrl(), this,true);	
					}			
					LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
					LinearLayout lyout = (LinearLayout) coverChild.findViewById(R.id.book_recom_hot_item);
					lyout.setOnClickListener(new RecInfoClickListener(context,rinfo, null));
                    coverLayouts.add(lyout);
					bookListLayout.addView(coverChild,rlp);
				}
				else{
					bookListLayout.getChildAt(i);
				}
			//查看更多
			} else if (6 == rinfo.getTy()) {
                showMoreView.setVisibility(View.VISIBLE);
                showMoreView.setOnClickListener(new RecInfoClickListener(context, rinfo,null));
			}
		}
	}
	@Override
	public void clear() {
		// A copy is iterated because covers found in the cache are removed from coverImages inside
		// the loop. The rest are requested again.
		try {
			//已从缓存取到的图片从coverImages中移除,其余重新加载
			List<ImageView> tempList = new ArrayList<ImageView>();
			tempList.addAll(coverImages);
			for(int i=0;i<tempList.size();i++){
				ImageView colverImage = tempList.get(i);
				String imgUrl = (String)colverImage.getTag();
				Bitmap bitmap = imageLoader.getCachedBitmap(imgUrl);
				if(bitmap!=null){
					colverImage.setImageBitmap(bitmap);
					coverImages.remove(colverImage);
				}else{
					imageLoader.loadImage(AppConfig.IMAGE_PATH, imgUrl, this,true);
				}
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Resets the block background and restores each book row's selector background.
		this.setBackgroundColor(context.getResources().getColor(R.color.fragment_bg_color));
		if(coverLayouts!=null&&coverLayouts.size()>0){
		    for(LinearLayout layout:coverLayouts){
		        if(layout!=null){
		            layout.setBackgroundResource(R.drawable.mb_book_recom_zaikan_book_selor);
		        }
		    }
		}
	}
	/**
	 * Removing the listener keeps a hidden tab from opening the previous block's entry.
	 */
	private void hideTab(TextView text, View divider){
		text.setVisibility(View.GONE);
		divider.setVisibility(View.GONE);
		((LinearLayout)text.getParent()).setOnClickListener(null);
	}
	/**
	 * Inflates the layout into this view. It must run before addItem, which uses these fields
	 * without null checks.
	 */
	protected void initViews(){
		inflate(getContext(),R.layout.mb_book_recom_hotbook_layout,this);
		//设置标题
		titleView = (TextView)findViewById(R.id.book_recom_hotbook_title);
		hotTabLayout = (RelativeLayout)findViewById(R.id.book_recom_hotbook_tab);
		//初始化四个头部书籍名
		firstText = (TextView)findViewById(R.id.book_recom_hotbook_text1);
		secondText = (TextView)findViewById(R.id.book_recom_hotbook_text2);
		thirdText = (TextView)findViewById(R.id.book_recom_hotbook_text3);
		fourthText = (TextView)findViewById(R.id.book_recom_hotbook_text4);
		//分割线
		firstDivider = findViewById(R.id.book_recom_hotbook_v1);
		secondDivider = findViewById(R.id.book_recom_hotbook_v2);
		thirdDivider = findViewById(R.id.book_recom_hotbook_v3);
		fourthDivider = findViewById(R.id.book_recom_hotbook_v4);
		showMoreView = (RelativeLayout)findViewById(R.id.book_recom_showmore);
	}
	
    @Override
    public void imageLoaded(Bitmap bitmap, String url) {
        // Every queued cover whose tag equals the URL fades in. Matched entries are not removed
        // from coverImages.
        if(bitmap!=null){
			for(int i=0;i<coverImages.size();i++){
				ImageView cimage = coverImages.get(i);			
				String ctag=(String)cimage.getTag();
				if(ctag.equals(url)){
					AnimationUtil.fadeInImage(cimage,bitmap);
				}			
			}		
		}
    }
    
    @Override
    public boolean isRecycle() {
        // Always reports false.
        return false;
    }
}
