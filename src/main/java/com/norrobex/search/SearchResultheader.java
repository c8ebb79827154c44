/*
 * Shows a recommendation block at the top of the search results as a title, a grid of book covers
 * three per row, and an optional show-more link. The constructor inflates the layout and computes
 * cover sizes and margins once from the screen width; setData then splits the block's entries,
 * reuses or creates rows and cells, fills each cell and attaches a RecInfoClickListener. Covers
 * missing from the ImageLoader cache are requested asynchronously and parked in pendingCovers, and
 * imageLoaded fills them in as the loader reports back. Field initialisers, including imageLoader,
 * run before the constructor body regardless of where they are declared.
 */
package com.norrobex.search;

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
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.recom.RecInfoClickListener;
import com.norrobex.util.ImageLoader;
import com.norrobex.util.ScreenUtil;
import com.jb.reader.util.TextFormatter;
import jb.activity.mbook.utils.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果头部
 * 
 */
public class SearchResultheader extends FrameLayout implements ImageLoader.ImageLoadCallback {
	/** 上下文. */
	private Context context;
  /** 查看更多 */
	TextView showMoreView;
	private TextView titleView = null;
	
	  /** 滞后加载的封面列表. */
  private List<ImageView> pendingCovers = new ArrayList<ImageView>();
  
  /** 数据 */
	private List<RecInfo> bookList = new ArrayList<RecInfo>();
	/** 封面图 */
	private List<RelativeLayout> itemLayouts = new ArrayList<RelativeLayout>();//立体封面
	/** 封面高度. */
	private int coverHeight;//立体封面高度
	/** 封面宽度. */
	private int coverWidth;//立体封面宽度
	/** 封面间隙. */
	private int coverGap;//立体封面与立体封面之间的间隔
	/** 第2列的边距. */
	private int secondColumnMargin;
	/** 第3列的边距. */
	private int thirdColumnMargin;
	public SearchResultheader(Context pcontext, AttributeSet attrs) {
		super(pcontext, attrs);
		this.context = pcontext;
		inflate(getContext(), R.layout.mb_book_search_head_layout, this);
    titleView = (TextView) findViewById(R.id.title);
    tableLayout = (LinearLayout) findViewById(R.id.lyItemTable);//整个封面表的布局
    showMoreView = (TextView) findViewById(R.id.search_head_showmore_text);
   
    //计算书籍封面的大小：高度和宽度
    this.computeCoverLayout();
	}

	/**
	 * computeCoverLayout.
	 */
	protected void computeCoverLayout()
	{
		// If anything throws, the fields not yet assigned stay at 0.
		try {
			// Worked example: if screenWidth minus the 24 dip padding is 1008 px, the total gap is
			// about 115.92, coverGap is 28, coverWidth is (1008 - 115.92) / 3 = 297 and
			// coverHeight is 297 × 1.27 = 377; intValue truncates each result.
			BigDecimal gapRate = new BigDecimal(0.115);//间隙占整个屏幕的比例
			BigDecimal coverRate = new BigDecimal(1.27f);//长宽比例
			BigDecimal displaywidth = new BigDecimal(ScreenUtil.screenWidth-ScreenUtil.dipToPx(context,24.0F));//屏幕宽度除去左右两边各12的间距
			//计算间隙宽度
			BigDecimal totalgap = gapRate.multiply(displaywidth);
			// The gap total is split into four shares and coverGap is one share.
			coverGap = totalgap.divide(new BigDecimal(4), 5, BigDecimal.ROUND_HALF_UP).intValue();//间隙宽度
			//封面宽度：(屏幕宽度-间隙宽度)/3.因为总宽度中除去间隙后，剩下的平分3份，就是封面宽度
			coverWidth = displaywidth.subtract(totalgap).divide(new BigDecimal(3), 5, BigDecimal.ROUND_HALF_UP).intValue();
			coverHeight = new BigDecimal(coverWidth).multiply(coverRate).intValue();//封面高度=封面宽度*长宽比例
			//合计间隙宽度
			BigDecimal phg = new BigDecimal(coverGap).multiply(new BigDecimal(2));//合计间隙宽度
			//合计布局宽度
			BigDecimal phc = new BigDecimal(coverWidth).multiply(new BigDecimal(3));//合计布局宽度
			//中部剩余的大小除以间隙数
			secondColumnMargin = displaywidth.subtract(phg.add(phc)).divide(new BigDecimal(2), 5, BigDecimal.ROUND_HALF_UP).intValue();//（中间的）边距		
			thirdColumnMargin = displaywidth.subtract(phg.add(phc).add(new BigDecimal(secondColumnMargin)))
			.intValue();//（最后的）边距	
		} catch(Exception ex){
			
		}
	}
	
	/**
	 * 设置数据,封面,书名,作者,更新时间,左右图片
	 * @param recBlock RecBlock
	 */
	public void setData(RecBlock recBlock){
		ViewGroup.LayoutParams vlp ;
 		  // The title text is set even when empty; only its visibility depends on it.
 		  String title = recBlock.getTitle();
 		  titleView.setText(title);//标题赋值
        if (title != null && !"".equals(title))
        {
        	titleView.setVisibility(View.VISIBLE);
        }
        else
        {
        	titleView.setVisibility(View.GONE);
        }
        
        // Per-call state is reset; with pendingCovers cleared, a callback for an earlier block's
        // cover finds nothing to update unless the same view is queued again below.
        bookList.clear();
        this.moreInfo = null;
        this.pendingCovers.clear();
        this.itemLayouts.clear();
      //开始推荐
        if(recBlock.getRecInfos() != null && recBlock.getRecInfos().size() > 0)
        {
          ((LinearLayout)tableLayout.getParent()).setVisibility(View.VISIBLE);
        }
        // rcss 5 entries become covers in order; an rcss 6 entry becomes the show-more link, and
        // if several appear the last one wins; other values are ignored.
        for (int i = 0; recBlock.getRecInfos() != null && i < recBlock.getRecInfos().size(); i++) 
        {//把分组封面与查看更多区别开
            RecInfo recInfo =  recBlock.getRecInfos().get(i);
            if (recInfo.getRcss() == 5)
            {//可以展示的
              bookList.add(recInfo);          
            }
            else if (recInfo.getRcss() == 6)
            {
              this.moreInfo = recInfo;
            }
        }
        
        this.tableLayout.removeAllViews();
        int index = 0;
        int row = 0;
        int col = 0;
        for (index = 0; index < this.bookList.size(); index++)
        {
          LinearLayout targetRow = null;
          RecInfo recInfo = this.bookList.get(index);
          // Example: the fifth entry, index 4, lands in row 1, column 1.
          row = index / 3;//每3个封面一行
          col = index % 3;
          // Rows and cells from a previous call are reused when they exist, and new ones are added
          // only past the current counts.
          if (row >= this.tableLayout.getChildCount())
          {//验证行
            //超出现有行
            targetRow = new LinearLayout(getContext());
            targetRow.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            this.tableLayout.addView(targetRow,lp);
          }
          else
          {//给已经存在的一行赋值
            //在现有行里
            targetRow = (LinearLayout) this.tableLayout.getChildAt(row);
          }   
          LinearLayout.LayoutParams lp = null;
          View cover = null;
          if (col >= targetRow.getChildCount())
          {
            cover = inflate(this.getContext(), R.layout.mb_book_search_head_bookcovre_layout, null);
            ImageView cover_lay = ((ImageView) cover.findViewById(R.id.book_recom_bookcover));//封面图
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);//封面标题
            //设置封面图宽高
            vlp = cover_lay.getLayoutParams();
            vlp.width = coverWidth;
            vlp.height = coverHeight;
            lp.width = coverWidth;
            cover_lay.setLayoutParams(vlp);
            lp.bottomMargin = coverGap;
            // The left margin is chosen from the row's current child count: the first cell gets
            // thirdColumnMargin, the second coverGap and the third secondColumnMargin. A reused
            // cell keeps the margins it was created with.
            if (targetRow.getChildCount() == 1)
            { 
              // 第2个元素
              lp.leftMargin = coverGap;
            }
            else if (targetRow.getChildCount() == 2)
            {
              // 第3个元素
              lp.leftMargin = secondColumnMargin;            
            }
            else
            {              
              lp.leftMargin = thirdColumnMargin;
            }
            targetRow.addView(cover,lp);
          }
          else
          {
            cover = targetRow.getChildAt(col);
          }
       // 在这里呈现数据并安排数据下载
          ImageView imageView = (ImageView) cover.findViewById(R.id.book_recom_bookcover);
          TextView tvBookName = (TextView) cover.findViewById(R.id.bookcoverlayout_bookname);//封面标题
          TextView tvauthor = (TextView) cover.findViewById(R.id.bookcoverlayout_authorname);
          TextView oldPrice = (TextView) cover.findViewById(R.id.bookcoverlayout_ollmoney);
          RelativeLayout oldPriceLayout = (RelativeLayout) cover.findViewById(R.id.bookcoverlayout_ollmony_view);
          TextView nowPrice = (TextView) cover.findViewById(R.id.bookcoverlayout_nowmoney);
          ImageView tab = (ImageView) cover.findViewById(R.id.book_recom_freetab);
          ImageView special = (ImageView) cover.findViewById(R.id.book_recom_special);
          ImageView htmlTab = (ImageView) cover.findViewById(R.id.book_recom_html);
          
          tvBookName.setText(TextFormatter.format(StringUtils.cleanText(recInfo.getBookName())));
          tvauthor.setText(recInfo.getAuthor());
          // A price of "0" or isFree 1 shows the tab badge and hides the price views; otherwise
          // the tab is INVISIBLE, keeping its space, and special shows only when specialAct is 1.
          if("0".equals(recInfo.getAllPrice()))
          {
            tab.setVisibility(View.VISIBLE);
            oldPriceLayout.setVisibility(View.GONE);
            nowPrice.setVisibility(View.GONE);
            nowPrice.setText(R.string.bookintroductionview_2);
            special.setVisibility(View.GONE);
          }
          else
          {
            if (1 == recInfo.getIsFree())
            {  
              tab.setVisibility(View.VISIBLE);
              oldPriceLayout.setVisibility(View.GONE);
              nowPrice.setVisibility(View.GONE);
              nowPrice.setText(R.string.bookintroductionview_2);
              special.setVisibility(View.GONE);
            }
            else
            {
              if (recInfo.getSpecialAct() == 1)
              {
                special.setVisibility(View.VISIBLE);
              }
              else
              {
                special.setVisibility(View.GONE);
              }
              tab.setVisibility(View.INVISIBLE);
              oldPriceLayout.setVisibility(View.GONE);
              nowPrice.setVisibility(View.GONE);
            }
          }
          // isHtml 1 overrides the price branch by hiding both the tab and special badges.
          if (recInfo.getIsHtml() == 1)
          {
            tab.setVisibility(View.GONE);
            special.setVisibility(View.GONE);
            htmlTab.setVisibility(View.VISIBLE);
          }
          else
          {
            htmlTab.setVisibility(View.GONE);
          }
          //设置封面图
          Bitmap bitmap = imageLoader.getCachedBitmap(recInfo.getCoverUrl());
          // A cache miss tags the view with the cover URL, queues it in pendingCovers and asks the
          // loader for it with this view as callback; imageLoaded matches the tag against the
          // loaded key.
          if (null == bitmap)
          {//封面为空
            imageView.setTag(recInfo.getCoverUrl());
            this.pendingCovers.add(imageView);
            imageLoader.loadImage(AppConfig.coverCacheDir, recInfo.getCoverUrl(), this, true);
          }else{//图片已经获取到，直接赋值
            imageView.setImageBitmap(bitmap);
          }
          RelativeLayout cover_bg = ((RelativeLayout) cover.findViewById(R.id.book_recom_bookcover_item));//封面图父容器
          // itemLayouts gathers each cell's clickable container for this block.
          this.itemLayouts.add(cover_bg);
          cover_bg.setOnClickListener(new RecInfoClickListener(this.context, recInfo, null));
        }
        // 移除多余的行
        while (row < this.tableLayout.getChildCount() - 1)
        {
          // Rows past the last used index are dropped from the end; example: three old rows and
          // four books leave the loop at row 1, so one row is removed and two remain.
          this.tableLayout.removeViewAt(this.tableLayout.getChildCount() - 1);
        }
        if (tableLayout.getChildCount() > 0)
        {
          ViewGroup child = (ViewGroup) tableLayout.getChildAt(row);
          for (int i = col; i < child.getChildCount() - 1; i++)
          {
            child.removeViewAt(child.getChildCount() - 1);
          }
        }
        
        if (this.moreInfo != null)
        {
          // The show-more entry's type is set to 13 before it is given to its click listener.
          this.moreInfo.setTy(13);
          this.showMoreView.setVisibility(View.VISIBLE);
          this.showMoreView.setOnClickListener(new RecInfoClickListener(this.context, this.moreInfo, null));
          this.showMoreView.setText(moreInfo.getName());
        }
        else
        {
          // Without an rcss 6 entry the link is hidden.
          this.showMoreView.setVisibility(View.GONE);
        }
  }
	
	private LinearLayout tableLayout = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
  private RecInfo moreInfo = null;
	
	 @Override
		public void imageLoaded(Bitmap bitmap, String key)
	  {
	    try
	    {
	      // The loop runs over a copy because views are removed from pendingCovers inside it.
	      // Every pending cover is rechecked, whatever key arrived; one still missing waits for its
	      // own callback.
	      List<ImageView> list = new ArrayList<ImageView>();
	      list.addAll(this.pendingCovers);
	      for (int i = 0; i < list.size(); i++)
	      {
	        ImageView item = list.get(i);
	        String tag = (String) item.getTag();
	        // A bitmap passed in for this exact key is used directly; every other pending cover
	        // falls back to a cache lookup by its tag.
	        Bitmap cachedBitmap = (bitmap != null && tag != null && tag.equals(key)) ? bitmap : imageLoader.getCachedBitmap(tag);
	        if(cachedBitmap != null)
	        {
	          item.setImageBitmap(cachedBitmap);
	          this.pendingCovers.remove(item);
	        }
	      }
	    }
	    catch (Exception ex)
	    {
	      ex.printStackTrace();
	    }
	  }
		
	  @Override
	  public boolean isRecycle()
	  {
	    return false;
	  }
	  
}
