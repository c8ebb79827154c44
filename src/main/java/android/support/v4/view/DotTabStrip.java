package android.support.v4.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewPager, one per page; the dot of the page shown is filled and the
 * highlight follows the pager while it scrolls.
 */
public class DotTabStrip extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private final float gap;
	private int normalColor = 0x66FFFFFF;
	private int selectedColor = 0xFFFFFFFF;
	private ViewPager pager;
	private int position;
	private float offset;

	public DotTabStrip(Context context) {
		this(context, null);
	}

	public DotTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		radius = 3.5f * density;
		gap = 10f * density;
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		this.position = pager.getCurrentItem();
		this.offset = 0;
		pager.setInternalPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				DotTabStrip.this.position = position;
				DotTabStrip.this.offset = positionOffset;
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				DotTabStrip.this.position = position;
				DotTabStrip.this.offset = 0;
				invalidate();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		requestLayout();
		invalidate();
	}

	private int getCount() {
		if (pager == null || pager.getAdapter() == null) {
			return 0;
		}
		return pager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		int w = (int) (count * radius * 2 + Math.max(0, count - 1) * gap) + getPaddingLeft() + getPaddingRight();
		int h = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		float total = count * radius * 2 + (count - 1) * gap;
		float left = (getWidth() - total) / 2f + radius;
		float cy = getHeight() / 2f;
		paint.setColor(normalColor);
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * (radius * 2 + gap), cy, radius, paint);
		}
		paint.setColor(selectedColor);
		float x = left + (position + offset) * (radius * 2 + gap);
		canvas.drawCircle(x, cy, radius, paint);
	}
}
