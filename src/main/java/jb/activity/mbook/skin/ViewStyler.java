package jb.activity.mbook.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Gives views the rounded chip look of labels and flags, in a style colour or a given colour.
 */
public class ViewStyler {

	private static float dp(Context context, float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
	}

	/** Outline of the colour with rounded corners (radius in dp), clear inside. */
	public static void applyStroke(Context context, View view, int color, float radius) {
		GradientDrawable d = new GradientDrawable();
		d.setShape(GradientDrawable.RECTANGLE);
		d.setColor(0x00000000);
		d.setStroke(Math.max(1, (int) dp(context, 1)), color);
		d.setCornerRadius(dp(context, radius));
		view.setBackgroundDrawable(d);
	}

	/** Text in the colour, and in pressedColor while pressed. */
	public static void applyTextColor(Context context, TextView view, int color, int pressedColor) {
		int[][] states = { { android.R.attr.state_pressed }, {} };
		view.setTextColor(new ColorStateList(states, new int[] { pressedColor, color }));
	}

	/** Filled rounded background in the colour of a style index (see SkinManager.getStyleIndex). */
	public static void applyCornerStyle(Context context, View view, int style, float radius) {
		GradientDrawable d = new GradientDrawable();
		d.setShape(GradientDrawable.RECTANGLE);
		d.setColor(SkinManager.getStyleColor(style));
		d.setCornerRadius(dp(context, radius));
		view.setBackgroundDrawable(d);
	}

	/** Text colour on a filled chip of the style; while pressed the chip darkens. */
	public static void applyColorStyle(Context context, TextView view, int style, int textColor) {
		view.setTextColor(textColor);
		if (view.getBackground() instanceof GradientDrawable) {
			int c = SkinManager.getStyleColor(style);
			GradientDrawable normal = (GradientDrawable) view.getBackground();
			GradientDrawable pressed = new GradientDrawable();
			pressed.setColor((c & 0xFF000000) | ((c >> 1) & 0x7F7F7F));
			pressed.setCornerRadius(normal.getCornerRadius());
			StateListDrawable list = new StateListDrawable();
			list.addState(new int[] { android.R.attr.state_pressed }, pressed);
			list.addState(new int[] {}, normal);
			view.setBackgroundDrawable(list);
		}
	}
}
