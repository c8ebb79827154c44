package jb.activity.mbook.ViewFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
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
import com.norrobex.util.ImageLoader;
import com.norrobex.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/** 3拼图推荐位 */
public class NewBookRecomPuzzleView extends LinearLayout implements
		View.OnClickListener, RecDataSource, ImageLoader.ImageLoadCallback,
		ImitateAndroidLImageView.ReleaseListener {

	private RecomViewFactory bookOpener;
	private ImageLoader imageCache;
	private BookRecordChecker bookStateManager;
	private LinearLayout bigRightLayout;
	private LinearLayout leftLayout;
	private LinearLayout rightLayout;

	private LinearLayout rightTopLayout;

	private LinearLayout rightBottomLayout;

	private RecBlock puzzleData;
	private List<RecInfo> recInfos;
	private Context context;

	/**拼图*/
	private ImitateAndroidLImageView bigLeftImage;
	private ImitateAndroidLImageView bigRightTopImage;
	private ImitateAndroidLImageView bigRightBottomImage;
	/**封面*/
	private ImageView coverImage1;
	private ImageView coverImage2;
	private ImageView coverImage3;
	/**标题*/
	private TextView titleView1;
	private TextView titleView2;
	private TextView titleView3;
	/**介绍*/
	private TextView summaryView1;
	private TextView summaryView2;
	private TextView summaryView3;
	/**小红圈*/
	private ImageView leftDot;

	private ImageView rightTopDot;

	private ImageView rightBottomDot;
	/**小红点*/
	private ImageView leftDotIcon;

	private ImageView rightTopDotIcon;

	private ImageView rightBottomDotIcon;


	/**
	 * Order is fixed: 0-2 big puzzle images, 3-5 covers, 6-8 titles, 9-11 summaries. bindRecInfos
	 * reaches a slot's cover, title and summary at i+3, i+6 and i+9, so adding or reordering
	 * entries breaks that mapping.
	 */
	private ArrayList<View> allViews;
	/**
	 * Both dot lists are indexed by slot: 0 left, 1 right top, 2 right bottom. The same index
	 * picks the RecInfo in onClick and onRelease.
	 */
	private ArrayList<ImageView> dotViews;
	private ArrayList<ImageView> dotIconViews;
	/**
	 * These views wait for an async image. They are matched back in imageLoaded by the url stored
	 * as their tag.
	 */
	private ArrayList<ImageView> pendingCoverImages;
	private ArrayList<ImitateAndroidLImageView> pendingBigImages;

	public NewBookRecomPuzzleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		this.context = context;
		bookOpener = RecomViewFactory.getInstance();
		imageCache = ImageLoader.getInstance();
		bookStateManager = BookRecordChecker.getInstance();
		allViews = new ArrayList<View>();
		pendingCoverImages = new ArrayList<ImageView>();
		pendingBigImages = new ArrayList<ImitateAndroidLImageView>();
		dotViews = new ArrayList<ImageView>();
		dotIconViews = new ArrayList<ImageView>();

		// The layout must be inflated into this view before any findViewById below, or every
		// lookup returns null.
		View.inflate(context, R.layout.item_book_recom_puzzle, this);
		/**拼图的布局*/
		bigRightLayout = (LinearLayout) findViewById(R.id.book_recom_r_big_lay_llyt);

		rightLayout = (LinearLayout) findViewById(R.id.book_recom_llyt_right);
		leftLayout = (LinearLayout) findViewById(R.id.book_recom_llyt_left);
		leftLayout.setOnClickListener(this);
		rightTopLayout = (LinearLayout) findViewById(R.id.book_recom_llyt_right_top);
		rightTopLayout.setOnClickListener(this);
		rightBottomLayout = (LinearLayout) findViewById(R.id.book_recom_llyt_right_bottom);
		rightBottomLayout.setOnClickListener(this);

		/**拼图小图*/
		bigLeftImage = (ImitateAndroidLImageView) findViewById(R.id.book_recom_l_big_iaiv);
		bigRightTopImage = (ImitateAndroidLImageView) findViewById(R.id.book_recom_rt_big_iaiv);
		bigRightBottomImage = (ImitateAndroidLImageView) findViewById(R.id.book_recom_rb_big_iaiv);
		allViews.add(bigLeftImage);
		allViews.add(bigRightTopImage);
		allViews.add(bigRightBottomImage);
		/**有介绍时 -> 原封面*/
		coverImage1 = (ImageView) findViewById(R.id.cover_imv_1);
		coverImage2 = (ImageView) findViewById(R.id.cover_imv_2);
		coverImage3 = (ImageView) findViewById(R.id.cover_imv_3);
		allViews.add(coverImage1);
		allViews.add(coverImage2);
		allViews.add(coverImage3);

		/**标题*/
		titleView1 = (TextView) findViewById(R.id.title_tv_1);
		titleView2 = (TextView) findViewById(R.id.title_tv_2);
		titleView3 = (TextView) findViewById(R.id.title_tv_3);
		allViews.add(titleView1);
		allViews.add(titleView2);
		allViews.add(titleView3);

		/**介绍*/
		summaryView1 = (TextView) findViewById(R.id.summary_tv_1);
		summaryView2 = (TextView) findViewById(R.id.summary_tv_2);
		summaryView3 = (TextView) findViewById(R.id.summary_tv_3);
		allViews.add(summaryView1);
		allViews.add(summaryView2);
		allViews.add(summaryView3);

		leftDot = (ImageView) findViewById(R.id.book_recom_l_dot);
		rightTopDot = (ImageView) findViewById(R.id.book_recom_rt_dot);
		rightBottomDot = (ImageView) findViewById(R.id.book_recom_rb_dot);
		dotViews.add(leftDot);
		dotViews.add(rightTopDot);
		dotViews.add(rightBottomDot);
		leftDotIcon = (ImageView) findViewById(R.id.book_recom_l_dotIcon);
		rightTopDotIcon = (ImageView) findViewById(R.id.book_recom_rt_dotIcon);
		rightBottomDotIcon = (ImageView) findViewById(R.id.book_recom_rb_dotIcon);
		dotIconViews.add(leftDotIcon);
		dotIconViews.add(rightTopDotIcon);
		dotIconViews.add(rightBottomDotIcon);
	}

	/**
	 * The release listener is attached even when the url is empty, so the image stays tappable
	 * without a picture. On a cache miss the url goes into the tag and the view is queued until
	 * imageLoaded delivers it.
	 */
	private void loadBigImage(View imageView, String imageUrl) {
		if (imageView == null || !(imageView instanceof ImitateAndroidLImageView)) {
			return;
		}
		ImitateAndroidLImageView view = (ImitateAndroidLImageView) imageView;
		view.setOnReleaseListener(this);
		if (imageUrl == null || imageUrl.equals("")) {
			return;
		}
		if (view == null) {
			return;
		}
		view.setTag(imageUrl);
		Bitmap bitmap = imageCache.getCachedBitmap(imageUrl);
		if (bitmap != null) {
			AnimationUtil.fadeInImage(view, bitmap);
		} else {
			pendingBigImages.add(view);
			imageCache.loadImage(AppConfig.IMAGE_TYPE, imageUrl, this, true);
		}
	}

	/**清空*/
	private void clearCover(ImageView i, TextView t, TextView tv) {
		if (i != null)
			i.setImageDrawable(null);
		if (t != null)
			t.setText(null);
		if (tv != null)
			tv.setText(null);
	}

	/**小红圈*/
	private void updateDots(RecInfo info, int index) {
		String dotId = info.getDotId();
		if (dotId != null && !dotId.equals("")) {
			if (bookStateManager.isUnrecorded(context, dotId)) {
				if (info.getDotStyle() != null && !"".equals(info.getDotStyle())
						&& StringUtil.isNumeric(info.getDotStyle())) {
					if (Integer.valueOf(info.getDotStyle()).intValue() == 0) {
						dotViews.get(index).setVisibility(
								View.VISIBLE);
					} else if (1 == Integer.valueOf(info.getDotStyle())
							.intValue()) {
						dotIconViews.get(index).setVisibility(View.VISIBLE);
					}
				}
			} else {
				if (info.getDotStyle() != null && !"".equals(info.getDotStyle())
						&& StringUtil.isNumeric(info.getDotStyle())) {
					if (Integer.valueOf(info.getDotStyle()).intValue() == 0) {
						dotViews
								.get(index).setVisibility(View.GONE);
					} else if (1 == Integer.valueOf(info.getDotStyle())
							.intValue()) {
						dotIconViews.get(index).setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * Covers, titles and summaries are cleared first so a shorter block leaves no stale text. Each
	 * item rewrites the three layout visibilities, so the last of up to three items decides which
	 * arrangement shows.
	 */
	private void bindRecInfos(List<RecInfo> recInfos) {
		clearCover(coverImage1, titleView1, summaryView1);
		clearCover(coverImage2, titleView2, summaryView2);
		clearCover(coverImage3, titleView3, summaryView3);

		// There are only three slots; extra items are ignored.
		for (int i = 0; i < recInfos.size() && i < 3; i++) {
			RecInfo info = recInfos.get(i);
			if (info.getDescription() != null
					&& !info.getDescription().equals("")) {
				// With a description, the slot's puzzle image is hidden and the plain cover, title
				// and summary are used instead.
				allViews.get(i).setVisibility(View.GONE);
				bigRightLayout.setVisibility(View.GONE);
				leftLayout.setVisibility(View.VISIBLE);
				rightLayout.setVisibility(View.VISIBLE);
				//有介绍时 "情感图"不显示  原封面i.e.ImageView显示
				loadCover(allViews.get(i + 3), info.getImgSrc());
				setTitle(allViews.get(i + 6), info.getName());
				setTitle(allViews.get(i + 9), info.getDescription());
			} else {
				loadBigImage(allViews.get(i), info.getImgSrc());
				allViews.get(i).setVisibility(View.VISIBLE);
				bigRightLayout.setVisibility(View.VISIBLE);
				leftLayout.setVisibility(View.GONE);
				rightLayout.setVisibility(View.GONE);
			}
			updateDots(info, i);
		}
	}

	private void setTitle(View textView, String title) {
		if (!(textView instanceof TextView)) {
			return;
		}
		TextView t = (TextView) textView;
		if (title == null || title.equals("")) {
			return;
		}
		if (t == null) {
			return;
		}
		t.setText(title);
	}

	private void loadCover(View coverView, String imageUrl) {
		if (!(coverView instanceof ImageView)) {
			return;
		}
		ImageView i = (ImageView) coverView;
		if (imageUrl == null || imageUrl.equals("")) {
			i.setVisibility(View.GONE);
		} else if (i != null) {
			i.setTag(imageUrl);
			Bitmap CachedBitmap = imageCache.getCachedBitmap(imageUrl);
			if (CachedBitmap == null) {
				pendingCoverImages.add(i);
				imageCache.loadImage(AppConfig.IMAGE_TYPE, imageUrl, this, true);
			} else {
				AnimationUtil.fadeInImage(i, CachedBitmap);
			}
		}
	}

	/**
	 * Reports the block's style, or 0 before any data arrives.
	 */
	@Override
	public int getBlockStyle() {
		int size = 0;
		if (puzzleData != null) {
			size = puzzleData.getStyle();
		}
		return size;
	}

	@Override
	public void onRelease(View v) {
		RecInfo info = null;
		int index = 0;
		if (v instanceof ImitateAndroidLImageView) {
			if (v == bigLeftImage) {
				if (puzzleData.getRecInfos().size() < 1) return;
				info = puzzleData.getRecInfos().get(0);
				index = 0;
			} else if (v == bigRightTopImage) {
				if (puzzleData.getRecInfos().size() < 2) return;
				info = puzzleData.getRecInfos().get(1);
				index = 1;
			} else if (v == bigRightBottomImage) {
				if (puzzleData.getRecInfos().size() < 3) return;
				info = puzzleData.getRecInfos().get(2);
				index = 2;
			}
		}
		bookOpener.openRecInfo(context, info);
		if (info.getDotStyle() != null && !"".equals(info.getDotStyle())
				&& StringUtil.isNumeric(info.getDotStyle())) {
			if (Integer.valueOf(info.getDotStyle()).intValue() == 0) {
				hideViewIfRead(dotViews.get(index), info.getDotId(),
						true);
			} else if (1 == Integer.valueOf(info.getDotStyle()).intValue()) {
				hideViewIfRead(dotIconViews.get(index),
						info.getDotId(), true);
			}
		}
	}

	/**
	 * Only ever hides the dot; showing it again is left to updateDots.
	 */
	public void hideViewIfRead(View dot,String id,boolean flag) {
		if(bookStateManager.isRecorded(context, id, flag)){
			dot.setVisibility(View.GONE);
		}
	}

	@Override
	public void addItem(RecBlock data) {
		if (data != null && data != puzzleData) {
			puzzleData = data;
			recInfos = data.getRecInfos();
			bindRecInfos(recInfos);
		}
	}

	@Override
	public void clear() {

	}

	@Override
	public void imageLoaded(Bitmap bitmap, String url) {
		for (ImitateAndroidLImageView bigImage : pendingBigImages) {
			if (bigImage != null && bigImage.getTag() != null
					&& ((String) bigImage.getTag()).equals(url)) {
				AnimationUtil.fadeInImage(bigImage, bitmap);
				pendingBigImages.remove(bigImage);
				return;
			}
		}
		for (ImageView imageView : pendingCoverImages) {
			if (imageView != null && imageView.getTag() != null
					&& ((String) imageView.getTag()).equals(url)) {
				AnimationUtil.fadeInImage(imageView, bitmap);
				pendingCoverImages.remove(imageView);
				// Same reason as above: stop iterating once the list has been modified.
				break;
			}
		}
	}

	@Override
	public boolean isRecycle() {
		return false;// 暂时没做回收优化。
	}

	@Override
	public void onClick(View v) {
		RecInfo info = null;
		int index = 0;
		if (v == leftLayout) {
			if (puzzleData.getRecInfos().size() < 1) return;
			info = puzzleData.getRecInfos().get(0);
			index = 0;
		} else if (v == rightTopLayout) {
			if (puzzleData.getRecInfos().size() < 2) return;
			info = puzzleData.getRecInfos().get(1);
			index = 1;
		} else if (v == rightBottomLayout) {
			if (puzzleData.getRecInfos().size() < 3) return;
			info = puzzleData.getRecInfos().get(2);
			index = 2;
		}
		bookOpener.openRecInfo(context, info);
		if (info.getDotStyle() != null && !"".equals(info.getDotStyle())
				&& StringUtil.isNumeric(info.getDotStyle())) {
			if (Integer.valueOf(info.getDotStyle()).intValue() == 0) {
				hideViewIfRead(dotViews.get(index), info.getDotId(),
						true);
			} else if (1 == Integer.valueOf(info.getDotStyle()).intValue()) {
				hideViewIfRead(dotIconViews.get(index),
						info.getDotId(), true);
			}
		}
	}

}
