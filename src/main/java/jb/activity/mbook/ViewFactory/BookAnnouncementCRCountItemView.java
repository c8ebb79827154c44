/*
 * One row of a recommendation list: it inflates a layout with a cover icon, title, description and
 * click and read counts, fills them from a RecInfo in bind, and opens that item through
 * RecomViewFactory when the row is tapped. Icons come from the loader's memory cache or from an
 * asynchronous load whose callback fades the bitmap in.
 */
package jb.activity.mbook.ViewFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.util.AnimationUtil;
import com.norrobex.util.AsyncBitmapLoader;
import com.norrobex.util.ImageLoader;
import com.norrobex.util.StringUtil;

import java.text.DecimalFormat;

public class BookAnnouncementCRCountItemView extends FrameLayout implements View.OnClickListener, ImageLoader.ImageLoadCallback {

	private Context context;
	private RecInfo item;
	private ImageLoader imageLoader;
	private RecomViewFactory itemClickHandler;
	private ImageView iconView;
	private TextView titleView;
	private TextView descView;
	private TextView clickCountView;
	private TextView readCountView;
	
	public BookAnnouncementCRCountItemView(Context c, AttributeSet as) {
		super(c, as);
		initViews(c);
	}

	private void initViews( Context c ) {
		context = c;
		inflate(c, R.layout.item_click_read_layout, this);
		findViewById(R.id.item_lay_announcement_llyt).setOnClickListener(this);
		iconView = (ImageView)findViewById(R.id.item_icon_book_announcement_iv);
		titleView = (TextView)findViewById(R.id.item_title_book_announcement_tv);
		descView = (TextView)findViewById(R.id.item_desc_book_announcement_tv);
		clickCountView = (TextView)findViewById(R.id.click_count_book_announcement_tv);
		readCountView = (TextView)findViewById(R.id.read_count_book_announcement_tv);
		imageLoader = AsyncBitmapLoader.getInstance();
		
		itemClickHandler = RecomViewFactory.getInstance();
	}
	
	private void loadIcon(ImageView iconView, String url) {
		if ( url != null && !url.equals("")) {
			Bitmap bitmap = imageLoader.getCachedBitmap(url);

			if (bitmap != null) {
				AnimationUtil.fadeInImage(iconView, bitmap);
			} else {
				iconView.setTag(url);
				// Not cached yet, so the url is stored as the view's tag and a load is requested
				// with this view as callback; imageLoaded draws the result.
				imageLoader.loadImage(AppConfig.imageCachePath, url, this, true);
			}
		}else {
			// A null or empty url hides the icon instead of loading anything.
			iconView.setVisibility(View.GONE);
		}
	}
	
	private void setTextOrHide( TextView view, String label )
	{
		// A null or empty label hides the view; the text is still set either way.
		if ( label == null || label.equals("")) {
			view.setVisibility( View.GONE );
		}
		view.setText(label);
	}
	
	private void setCountText( TextView view, String head, String count ) {
		if ( view != null ) {
			// Nothing is written when the view or the heading is missing, and a missing count is
			// shown as "-".
			if ( head != null && !head.equals("") ) {
				if ( count == null || count.equals("") ) {
					count = "-";
				}
				double countValue;
				if(StringUtil.isNumeric(count)) {
					countValue = Double.valueOf(count);
					// Numeric counts above 10000 are divided by 10000 and shown with two decimals
					// plus the R.string.million suffix, e.g. "25000" becomes "2.50" plus the
					// suffix; 10000 itself and non-numeric text are shown unchanged.
					if(countValue > 10000) {
						DecimalFormat dcmFmt = new DecimalFormat("#######0.00");
						count = new StringBuilder(String.valueOf(dcmFmt.format(countValue/10000.0))).append(getResources().getString(R.string.million)).toString();
					} 
					
				}
				String tips = new StringBuilder(String.valueOf(head)).append(count).toString();
				SpannableString ss = new SpannableString(tips);
				// The heading and the count get two different colour resources, split at
				// head.length(), so the heading text must be the exact prefix of tips.
				ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color._ff666666)), 0, head.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color._ffcccccc)), head.length(), tips.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				view.setText(ss);
			}
		}
	}
	
	public void bind(RecInfo item) {
		// A null item leaves the previous binding in place.
		if (item == null) return;
		this.item = item;
		loadIcon(iconView, item.getImageUrl());
		setTextOrHide(titleView, item.getName());
		setTextOrHide(descView, item.getDescription());
		setCountText( clickCountView, context.getResources().getString(R.string.tips_book_announcement_click), item.getClickCount() );
		setCountText( readCountView, context.getResources().getString(R.string.tips_book_announcement_read), item.getReadCount() );
	}


	@Override
	public boolean isRecycle()
	{
		return false;
	}
	
	@Override
	public void imageLoaded(Bitmap bitmap, String url) {
		if (bitmap != null)
			AnimationUtil.fadeInImage(iconView, bitmap);
	}

	@Override
	public void onClick(View v) {
		// Taps that arrive before bind has run do nothing.
		if (item != null) {
			itemClickHandler.openRecInfo(context, item);
		}	
	}


}
