/*
 * Shows up to four recommendation entries from a RecBlock as tabs, each with an icon, a title and
 * a clickable container. addItem stores the block and its entry list, and bindItems fills the tabs
 * in list order. For each tab it sets a placeholder icon and then either a cached bitmap or an
 * asynchronous load. Icons carry their image URL as tag, so imageLoaded can route a finished
 * download to the right icon. Containers carry their position, so onClick can look the entry up in
 * the stored list and hand it to the shared RecomViewFactory.
 */
package jb.activity.mbook.ViewFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.recom.RecDataSource;
import com.norrobex.util.AnimationUtil;
import com.norrobex.util.AsyncBitmapLoader;
import com.norrobex.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BookRecomItemTabView  extends LinearLayout implements View.OnClickListener,
RecDataSource, ImageLoader.ImageLoadCallback{
	private Context context;
	private ImageLoader imageLoader;
	private RecBlock recomData;
	private List<RecInfo> recInfos;
	private RecomViewFactory clickHandler;
	
	private ImageView icon1,icon2,icon3,icon4;
	private TextView title1,title2,title3,title4;
	private LinearLayout layout1,layout2,layout3,layout4;
	
	/**
	 * Parallel lists indexed by tab position 0 to 3, filled in init in tab order; bindItems and
	 * imageLoaded reach the views only through these.
	 */
	private ArrayList<ImageView> icons; 
	private ArrayList<TextView> titles; 
	private ArrayList<LinearLayout> layouts;
	
	/**
	 * Set by bindItems to the last index it bound.
	 */
	private int currentIndex;
	
	public BookRecomItemTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * Inflates the tab layout into this view and builds the three position lists, which bindItems
	 * needs before it can index any tab.
	 */
	private void init(Context context){
		this.context = context;
		imageLoader = AsyncBitmapLoader.getInstance();
		clickHandler = RecomViewFactory.getInstance();
		
		icons = new ArrayList<ImageView>();
    	titles = new ArrayList<TextView>();
    	layouts = new ArrayList<LinearLayout>();
		
		LayoutInflater from = LayoutInflater.from(context);
        from.inflate(R.layout.item_tab_book_recom, this);	

        icon1 = (ImageView)findViewById(R.id.tab1_icon_book_recom_iv);
        icon2 = (ImageView)findViewById(R.id.tab2_icon_book_recom_iv);
        icon3 = (ImageView)findViewById(R.id.tab3_icon_book_recom_iv);
        icon4 = (ImageView)findViewById(R.id.tab4_icon_book_recom_iv);
        
        title1 = (TextView)findViewById(R.id.tab1_title_book_recom_tv);
        title2 = (TextView)findViewById(R.id.tab2_title_book_recom_tv);
        title3 = (TextView)findViewById(R.id.tab3_title_book_recom_tv);
        title4 = (TextView)findViewById(R.id.tab4_title_book_recom_tv);
        
        layout1 = (LinearLayout)findViewById(R.id.tab1_lay_book_recom_llyt);
        layout2 = (LinearLayout)findViewById(R.id.tab2_lay_book_recom_llyt);
        layout3 = (LinearLayout)findViewById(R.id.tab3_lay_book_recom_llyt);
        layout4 = (LinearLayout)findViewById(R.id.tab4_lay_book_recom_llyt);
        
        icons.add(icon1);
        icons.add(icon2);
        icons.add(icon3);
        icons.add(icon4);
       
        titles.add(title1);
        titles.add(title2);
        titles.add(title3);
        titles.add(title4);
        
        layouts.add(layout1);
        layouts.add(layout2);
        layouts.add(layout3);
        layouts.add(layout4);
	}

	/**
	 * A null or empty name removes the title from the layout rather than leaving an empty line.
	 */
	private void setTextOrHide(TextView view, String text) {
		if (text != null && !text.equals("")) {
			view.setText(text);
		} else {
			view.setVisibility(View.GONE);
		}
	}
	
	private void bindItems(List<RecInfo> recInfos) {
		// The number of tabs to fill is the list size capped at 4. A list of 6 binds indices 0 to
		// 3 and leaves currentIndex at 3, while a list of 2 binds tabs 0 and 1 and leaves tabs 2
		// and 3 untouched. An empty list returns before any view changes.
		int styles = recInfos.size();
		
		if(recInfos.size() == 0) return;
		
        if(recInfos.size() > 4){
        	styles = 4;
        }
        
        for(int i = 0; i < styles; i++){
        	currentIndex = i;
        	RecInfo info = recInfos.get(i);
        	icons.get(i).setImageDrawable(getResources().getDrawable(R.drawable.test));
        	// The entry's image replaces the placeholder; the tag lets imageLoaded find its icon.
        	String url = info.getImgUrl();
        	// A null or empty URL still overwrites the tag, so a late callback for the tab's
        	// earlier URL no longer matches and the placeholder stays.
        	icons.get(i).setTag(url);
        	if (url != null && url.length() > 0) {
        		Bitmap cached = imageLoader.getCachedBitmap(url);
        		if (cached != null) {
        			icons.get(i).setImageBitmap(cached);
        		} else {
        			imageLoader.loadImage(AppConfig.IMAGE_DIR, url, this, true);
        		}
        	}
        	setTextOrHide(titles.get(i), info.getName());
        	
        	// The tag is the position in recInfos that onClick reads back.
        	layouts.get(i).setTag(i);
        	layouts.get(i).setOnClickListener(this);
        }
    }

	@Override
	public int getBlockStyle() {
		// Reports 0 until a block has been bound.
		return recomData == null ? 0 : recomData.getStyle();
	}

	@Override
	public void addItem(RecBlock data) {
		if (data != null) {
			recomData = data;
			recInfos = recomData.getRecInfos();
			bindItems(recInfos);
		}
	}

	@Override
	public void clear() {
		
	}

	@Override
	public void imageLoaded(Bitmap bitmap, String imageUrl) {
		if (bitmap != null) {
			// Every icon whose tag equals the URL gets the bitmap, so two tabs sharing an image
			// URL are both filled by one download; a null bitmap changes nothing.
			for (ImageView icon : icons) {
				if (imageUrl != null && imageUrl.equals(icon.getTag())) {
					AnimationUtil.fadeInImage(icon, bitmap);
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
		// Only bound tabs get this listener, but a tab bound from an earlier, longer list may hold
		// an index past the end of the current recInfos.
		int index = (Integer) v.getTag();
		if (index < recInfos.size()) {
			clickHandler.openRecInfo(context, recInfos.get(index));
		}
	}
}
