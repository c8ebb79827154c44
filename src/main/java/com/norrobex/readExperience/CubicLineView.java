/*
 * Draws a filled, smoothed line chart of evenly spaced samples, with hour-style tick labels under
 * it and an optional centered caption with rules on both sides. setValues supplies an interleaved
 * array of x,y pairs. On the first draw with at least 50 entries, buildPath rewrites that array in
 * place: x slots become evenly spaced pixel positions and y slots become pixel heights. It also
 * builds the path that onDraw caches. onDraw then reads the rewritten x slots to place grid lines
 * and labels, so the path must be built before those reads.
 */
package com.norrobex.readExperience;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.norrobex.overseas.R;
import com.norrobex.util.ScreenUtil;

public class CubicLineView extends View {
	/**
	 * Interleaved pairs: even indices hold x and odd indices hold the sample value; buildPath
	 * turns both into pixel coordinates in place.
	 */
	private float[] values = null;
	private Paint paint = new Paint();
	private Path path = null;
	private float bottomOffset = 0;
	private float labelSize = 12;
	private int lineColor;
	private int fillColor;
	private int labelColor;
	private int gridColor;
	private String label;
	private float tension = 0.3f;
	/**
	 * Derived once from the initial tension: 1 - 0.3 = 0.7.
	 */
	private float invTension = 1.0f - this.tension;

	public CubicLineView(Context context) {
		super(context);
		this.paint.setAntiAlias(true);
		this.lineColor = 0xff3c6bfc;
		this.fillColor = 0x88888888;
		this.gridColor = 0xff3c6bfc;
		this.labelColor = 0xffffffff;
		// Pixels reserved under the chart for time labels; it also sets the time-label text size
		// (half of it) and the caption line height (three times it above the bottom).
		this.bottomOffset = 42;
		label = context.getString(R.string.cubiclineview_1);
	}

	private float lerp(float x1, float x2, float t) {
		return x1 + (x2 - x1) * t;
	}

	private Path buildPath(boolean closed) {
		float left = this.getPaddingLeft();
		float right = this.getPaddingRight();

		float width = this.getWidth() - left - right;// 显示曲线的宽

		float height = this.getHeight() - this.bottomOffset;
		// With 25 points (50 entries) and a 480-pixel drawing width, points are 480 / 24 = 20
		// pixels apart, so the first lands on the left padding and the last on the right edge of
		// the padded area.
		float xOffset = width / ((this.values.length >> 1) - 1);

		// 计算x坐标
		for (int i = 0; i < this.values.length; i += 2) {
			this.values[i] = left + (i >> 1) * xOffset;
		}

		float ymax = this.values[1];
		float ymin = this.values[1];
		for (int i = 1; i < this.values.length; i += 2) {
			if (ymax < this.values[i])
				ymax = this.values[i];
			if (ymin > this.values[i])
				ymin = this.values[i];
		}

		// 计算y坐标
		float scale = ymax > ymin ? height / (ymax - ymin) : 0;
		// Maps the largest sample to y 0 and the smallest to y = height; for min 0, max 10 and
		// height 200, a value of 5 becomes 100. If all samples are equal the scale is 0 and every
		// point sits on the bottom line.
		for (int i = 1; i < this.values.length; i += 2) {
			this.values[i] = height - (this.values[i] - ymin) * scale;
		}
		int n = this.values.length;
		Path path = new Path();
		// Starting at the bottom-left corner lets the fill reach down to the baseline.
		path.moveTo(left, height);
		path.lineTo(this.values[0], this.values[1]);
		if (closed) {
			n -= 4;
		}
		// Each segment ends 30% of the way from the next point toward the one after it, with the
		// 70% point toward next and the next point itself as controls, so interior samples are
		// passed near, not through. Near the end, next and nextNext clamp to the last point, so
		// the curve finishes exactly on it.
		for (int i = 0; i < n; i += 2) {
			// 当前点之后的两个点，越界时取最后一个可用点
			int next = i + 2 < n ? i + 2 : i;
			int nextNext = i + 4 < n ? i + 4 : next;

			float x1 = lerp(this.values[i], this.values[next],
					this.invTension);
			float y1 = lerp(this.values[i + 1], this.values[next + 1],
					this.invTension);
			float x2 = this.values[next];
			float y2 = this.values[next + 1];
			float x3 = lerp(this.values[next], this.values[nextNext],
					this.tension);
			float y3 = lerp(this.values[next + 1],
					this.values[nextNext + 1], this.tension);

			path.cubicTo(x1, y1, x2, y2, x3, y3);
		}
		// The closed variant stops the curves two points early, joins those points with straight
		// lines and returns to the first point; onDraw only uses the open variant.
		if (closed) {
			for (int i = n; i < n + 4; i += 2) {
				path.lineTo(this.values[i], this.values[i + 1]);
			}
			path.lineTo(this.values[0], this.values[1]);
			return path;
		} else {
			// Drops to the bottom-right corner of the padded area so the shape fills down to the
			// baseline.
			path.lineTo(this.getWidth() - right, height);
			return path;
		}
	}

	/**
	 * Uses the paint's current text size, so it must follow the matching setTextSize.
	 */
	private float measureLabel(String label) {
		return this.paint.measureText(label);
	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setValues(float[] values) {
		this.values = values;
	}

	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
	}

	public void setGridColor(int gridColor) {
		this.gridColor = gridColor;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Fewer than 50 entries (25 points) draws nothing at all, labels included.
		if (this.values == null || this.values.length < 50) {
			return;
		}

		// Built once and reused; buildPath rewrites values in place, so building again would
		// rescale coordinates that are already pixels.
		if (this.path == null) {
			this.path = this.buildPath(false);
		}
		int height = this.getHeight();
		int width = this.getWidth();
		int right = this.getPaddingRight();
		int left = this.getPaddingLeft();
		
		this.paint.setStrokeWidth(0);
		this.paint.setStyle(android.graphics.Paint.Style.FILL);
		float bo = this.bottomOffset;
		float capHeight = height - bo;

		// With the default bottomOffset of 42, labels are 21 pixels tall and their baseline is
		// 25.2 pixels below the chart bottom.
		float offset1 = bo * 3 / 5;
		float ty = capHeight + offset1;// 时间刻度线的y坐标
		this.paint.setTextSize(bo / 2);
		// "0:00"
		this.paint.setColor(this.labelColor);
		// left - left is 0, so "0:00" starts at the view's left edge.
		canvas.drawText("0:00", left - left, ty, this.paint);
		// Captured at the time-label size so the caption gap below keeps this value after the text
		// size changes.
		float dy = this.paint.getTextSize();

		// Every 12 entries is 6 points; with 50 entries this draws grid lines and labels at points
		// 6, 12 and 18, using the x pixels buildPath wrote.
		for (int i = 12; i < this.values.length - 2; i += 12) {
			float tx = this.values[i];

			this.paint.setColor(this.gridColor);
			canvas.drawLine(tx, 0f, tx, capHeight, this.paint);

			this.paint.setColor(this.labelColor);
			String text = (i >> 1) + ":00";
			canvas.drawText(text, tx - this.measureLabel(text) / 2, ty,
					this.paint);
		}

		this.paint.setColor(this.labelColor);
		// The text is the last point index, (50 - 2) >> 1 = 24, giving "24:00" right-aligned to
		// the view edge.
		String text2 = (this.values.length - 2 >> 1) + ":00";
		canvas.drawText(text2, width - this.measureLabel(text2), ty, this.paint);

		int n = canvas.save();
		// The clip keeps the fill and stroke inside the padded area; save and restoreToCount limit
		// it to these two draws.
		canvas.clipRect(left, 0, width - right, height);

		this.paint.setStyle(android.graphics.Paint.Style.FILL);
		this.paint.setColor(this.fillColor);
		canvas.drawPath(this.path, this.paint);

		this.paint.setStyle(android.graphics.Paint.Style.STROKE);
		this.paint.setColor(this.lineColor);
		// Strokes the same path as the fill; the stroke width of 0 set above is drawn by Android
		// as a hairline.
		canvas.drawPath(this.path, this.paint);

		canvas.restoreToCount(n);

		if (label != null && label.length() > 0) {
			float lly = height - 3 * bo;// 文字位置线
			this.paint.setColor(this.gridColor);// 文字线颜色
			this.paint.setTextSize(ScreenUtil.dipToPx(this.getContext(),
					this.labelSize));

			float labelWidth = this.measureLabel(label);
			// Rules run from the left edge to dy short of the centered caption and from dy past it
			// to the right edge; the caption baseline sits a third of dy below the rule.
			canvas.drawLine(0, lly, (width - labelWidth) / 2 - dy, lly,
					this.paint);
			this.paint.setColor(this.labelColor);// 文字颜色
			canvas.drawText(label, (width - labelWidth) / 2, lly + 1 * dy / 3,
					this.paint);

			this.paint.setColor(this.gridColor);// 文字线颜色
			canvas.drawLine((width + labelWidth) / 2 + dy, lly, width, lly,
					this.paint);
		}
	}
}
