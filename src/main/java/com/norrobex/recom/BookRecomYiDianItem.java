/*
 * Renders a recommendation block as a grid of book covers, three per row, with an optional title
 * and a show-more footer. addItem splits the block's entries into books (type 5) and the show-more
 * entry (type 6), then fills or builds one cover cell per book. Cover bitmaps come from the
 * ImageLoader cache when present. Otherwise the ImageView is tagged with its URL and queued in
 * coverImages, so imageLoaded can fade the bitmap in when it arrives. clear retries still-pending
 * covers and resets backgrounds. Cell sizes are computed once from the screen width in initSizes,
 * which initViews calls during construction.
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Views are looked up once in initViews, so every view field is non-null after construction.
 */
public class BookRecomYiDianItem extends FrameLayout implements RecDataSource, ImageLoader.ImageLoadCallback{

	//标题
	private TextView titleView = null;
	private LinearLayout itemTable = null;
	//底部查看更多
	private RelativeLayout showMoreView = null;
    /**
     * Pixel sizes set by initSizes. They stay 0 if that computation throws.
     */
    private int itemWidth,itemHeight,itemMarginBottom,itemMarginMiddle,itemMarginEnd;
    private Context context;
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Cover ImageViews still waiting for a download, each tagged with its cover URL. It is cleared
     * on every new block.
     */
    private List<ImageView> coverImages = new ArrayList<ImageView>();
	private List<RecInfo> recInfos = new ArrayList<RecInfo>();
	private List<RelativeLayout> coverLayouts=new ArrayList<RelativeLayout>();
	private RecInfo showMoreInfo = null;
	/**
	 * The last block rendered. addItem compares against it by reference to skip re-rendering the
	 * same object.
	 */
	private RecBlock data = null;
	public BookRecomYiDianItem(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		initViews();
	}

	@Override
	public int getBlockStyle() {
		// Style id 4 identifies this grid layout to the RecDataSource consumer.
		return 4;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void addItem(RecBlock info) {
	    // A null block leaves the current contents untouched.
	    if(info==null){
	        return;
	    }
        // The same block instance is ignored, so repeated calls do not reload images or rebuild
        // cells.
        if(info==data){
            return;
        }
        data=info;
		//读取标题
		String title = info.getTitle();
		titleView.setText(title);
		if(title==null || "".equals(title)){
			titleView.setVisibility(View.GONE);	
		}else{
			titleView.setVisibility(View.VISIBLE);
		}
		//读取每本书信息
		recInfos.clear();
		showMoreInfo = null;
		coverImages.clear();
		coverLayouts.clear();
		// Entries that are neither type 5 nor type 6 are dropped. If several type 6 entries exist,
		// the last one wins.
		for(int i=0;i<info.getRecInfos().size();i++){
			RecInfo rinfo = info.getRecInfos().get(i);
			if(rinfo.getTy() == 5){
				recInfos.add(rinfo);
			}else if(rinfo.getTy() == 6){
				showMoreInfo = rinfo;
			}
		}
		itemTable.removeAllViews();
		// j and k are declared outside the loop so the trimming code below can use the row and
		// column of the last book placed.
		int i = 0,j = 0,k = 0;
		for(i=0;i<recInfos.size();i++){
			
			final RecInfo rinfo = recInfos.get(i);
			//一行book数量
			final int MAX_COLUMN = 3;
			// Example: the fifth book (i = 4) goes to row 1, column 1.
			j = i / MAX_COLUMN;
			k = i % MAX_COLUMN;
			LinearLayout layout=null;
			// A new horizontal row is created only when row j does not exist yet. Otherwise the
			// existing row is reused.
			if(j>=itemTable.getChildCount()){
				layout = new LinearLayout(getContext());
				layout.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
				itemTable.addView(layout,lp);
			}else {
				layout = (LinearLayout)itemTable.getChildAt(j);
			}
			View subLayout = null;
			// A new cell is inflated only when column k is missing. Its cover is sized to
			// itemWidth by itemHeight.
			if(k >= layout.getChildCount()){
				LinearLayout.LayoutParams rlp = null;
				subLayout = inflate(getContext(),R.layout.mb_book_recom_bookcovre_layout,null);
				ImageView coverIV = (ImageView)subLayout.findViewById(R.id.book_recom_bookcover);
				rlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				ViewGroup.LayoutParams coverParams=coverIV.getLayoutParams();
				coverParams.width=itemWidth;
				coverParams.height=itemHeight;
				rlp.width = itemWidth;
				coverIV.setLayoutParams(coverParams);				
				rlp.bottomMargin=itemMarginBottom;
				// The left margin depends on how many cells the row already holds. With 0 cells it
				// gets itemMarginEnd, with 1 cell itemMarginBottom, and with 2 cells
				// itemMarginMiddle.
				if(layout.getChildCount()==1){
                    rlp.leftMargin=itemMarginBottom;
                }else if(layout.getChildCount()==2){
                    rlp.leftMargin=itemMarginMiddle;
                }else {
                    rlp.leftMargin=itemMarginEnd;
                }
				layout.addView(subLayout,rlp);
			}else {
				subLayout = layout.getChildAt(k);
			}
			ImageView coverIV = (ImageView)subLayout.findViewById(R.id.book_recom_bookcover);
			TextView sutleTV = (TextView)subLayout.findViewById(R.id.bookcoverlayout_bookname);
			TextView authorTV = (TextView)subLayout.findViewById(R.id.bookcoverlayout_authorname);
			TextView ollPrice =(TextView)subLayout.findViewById(R.id.bookcoverlayout_ollmoney);
			RelativeLayout ollLayout = (RelativeLayout)subLayout.findViewById(R.id.bookcoverlayout_ollmony_view);
			TextView nowPrice = (TextView)subLayout.findViewById(R.id.bookcoverlayout_nowmoney);
			ImageView freetab=(ImageView)subLayout.findViewById(R.id.book_recom_freetab);
			ImageView specialtab = (ImageView) subLayout.findViewById(R.id.book_recom_special);
			ImageView htmlTab = (ImageView) subLayout.findViewById(R.id.book_recom_html);
			String bookName = rinfo.getBookName();
			bookName = StringUtils.cleanText(bookName);
			bookName = TextFormatter.format(bookName);
			sutleTV.setText(bookName);
			String sutles = rinfo.getAuthor();
			authorTV.setText(sutles);
			// A total price of "0", or isFree equal to 1, shows the free tag and hides the price
			// views. Otherwise the free tag is INVISIBLE, which keeps its space, and the
			// flash-sale tag follows getSpecialAct.
			if("0".equals(rinfo.getAllPrice())){
				freetab.setVisibility(View.VISIBLE);
				ollLayout.setVisibility(View.GONE);
				nowPrice.setVisibility(View.GONE);
				nowPrice.setText(R.string.bookintroductionview_2);
				specialtab.setVisibility(View.GONE);
			}else { 
				if(1 == rinfo.getIsFree()){
					freetab.setVisibility(View.VISIBLE);
					ollLayout.setVisibility(View.GONE);
					nowPrice.setVisibility(View.GONE);
					nowPrice.setText(R.string.bookintroductionview_2);
					specialtab.setVisibility(View.GONE);
				}else{
					//显示闪购图标
					if(rinfo.getSpecialAct() == 1)
						specialtab.setVisibility(View.VISIBLE);
					else
						specialtab.setVisibility(View.GONE);

					freetab.setVisibility(View.INVISIBLE);
					ollLayout.setVisibility(View.GONE);
					nowPrice.setVisibility(View.GONE);
				}
			}
			// The HTML marker takes precedence and hides both the free and special tags set above.
			if (rinfo.getIsHtml() == 1) {
			    freetab.setVisibility(View.GONE);
			    specialtab.setVisibility(View.GONE);
			    htmlTab.setVisibility(View.VISIBLE);
			} else {
			    htmlTab.setVisibility(View.GONE);
			}
			String imageUrl = rinfo.getCoverUrl(); 
			//先在缓存中读取一把
			Bitmap bitmap=imageLoader.getCachedBitmap(imageUrl);
			// A cache hit is shown at once and is not queued, so imageLoaded never touches this
			// ImageView.
			if(bitmap!=null){
				coverIV.setImageBitmap(bitmap);			
			}else{//缓存中不存在的，等下载完毕后再切换到真实封面
				// The URL tag is what imageLoaded and clear use to match a downloaded bitmap to
				// this ImageView.
				coverIV.setTag(rinfo.getCoverUrl());
				coverImages.add(coverIV);
				imageLoader.loadImage(AppConfig.IMAGE_PATH, rinfo.getCoverUrl(), this,true);	
			}
			final RelativeLayout rowView = (RelativeLayout)subLayout.findViewById(R.id.book_recom_bookcover_item);
            coverLayouts.add(rowView);
			// A null tag is passed to RecInfoClickListener for book cells.
			rowView.setOnClickListener(new RecInfoClickListener(context, rinfo, null));
		}
		//删除多余行
		while(j<itemTable.getChildCount()-1){
			itemTable.removeViewAt(itemTable.getChildCount()-1);
		}
		//删除多余列
		if(itemTable.getChildCount()>0){
			ViewGroup vg = (ViewGroup)itemTable.getChildAt(j);	
			for(int m=k;m<vg.getChildCount()-1;m++){
				vg.removeViewAt(vg.getChildCount()-1);
			}
		}
		//有查看更多
		if(showMoreInfo!=null){
			showMoreView.setVisibility(View.VISIBLE);
			showMoreView.setOnClickListener(new RecInfoClickListener(context,showMoreInfo,null));	
			TextView tv = (TextView)showMoreView.findViewById(R.id.book_recom_showmore_text);
			tv.setText(showMoreInfo.getName());
		}else {
			showMoreView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void clear() {
		// A copy is iterated because covers found in the cache are removed from coverImages inside
		// the loop. Covers not yet cached are requested again.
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
		// Resets the block background and restores each cover cell's selector background.
		this.setBackgroundColor(context.getResources().getColor(R.color.fragment_bg_color));
		if(coverLayouts!=null&&coverLayouts.size()>0){
		    for(RelativeLayout layout:coverLayouts){
		        if(layout!=null){
		            layout.setBackgroundResource(R.drawable.mb_recom_bookcover_bg_selector);
		        }
		    }
		}
	}
	protected void initViews(){
			inflate(getContext(),R.layout.mb_book_recom_yidian_layout,this);
			
			//标题
			titleView = (TextView)findViewById(R.id.title);

			itemTable = (LinearLayout)findViewById(R.id.lyItemTable);
			
			showMoreView = (RelativeLayout)findViewById(R.id.book_recom_showmore);
			
			initSizes();
	}
	 
    // 根据实际屏宽动态计算这些值
    protected void initSizes() {
        try {
            BigDecimal S_HSPACEBL_CLASSIC = new BigDecimal(0.11500000208616257);// 间隙与屏宽的比率
            BigDecimal S_SPECIAL_RATE_CLASSIC = new BigDecimal(1.2799999713897705);// 高宽比特殊值
            // ScreenUtil.screenWidth is read when the view is built. A value of 0 there makes
            // every size 0.
            BigDecimal webvW = new BigDecimal(ScreenUtil.screenWidth);// 使用实际屏宽,包含宽隙的宽度
            BigDecimal spaces = S_HSPACEBL_CLASSIC.multiply(webvW);
            itemMarginBottom = spaces.divide(new BigDecimal(4), 5, BigDecimal.ROUND_HALF_UP).intValue();// 底部间隙
            itemWidth = webvW.subtract(spaces).divide(new BigDecimal(3), 5, BigDecimal.ROUND_HALF_UP).intValue();// 单元格宽度
            itemHeight = (new BigDecimal(itemWidth)).multiply(S_SPECIAL_RATE_CLASSIC).intValue();// 单元格高度
            itemMarginMiddle = webvW.subtract(
                    (new BigDecimal(itemMarginBottom).multiply(new BigDecimal(2)))
                            .add((new BigDecimal(itemWidth).multiply(new BigDecimal(3))))).divide(
                                    new BigDecimal(2), 5, BigDecimal.ROUND_HALF_UP).intValue();//中间间隙
            itemMarginEnd = webvW.subtract(
                    (new BigDecimal(itemMarginBottom).multiply(new BigDecimal(2))).add(
                            (new BigDecimal(itemWidth).multiply(new BigDecimal(3)))).add(new BigDecimal(
                            itemMarginMiddle))).intValue(); 
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	@Override
	public void imageLoaded(Bitmap bitmap, String url) {
		// Every queued cover whose tag equals the URL fades in, so duplicate covers in one block
		// all update. Matched entries stay in coverImages.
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
