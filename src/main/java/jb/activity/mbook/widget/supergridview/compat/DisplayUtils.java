/*
 * Two static helpers: one measures an Activity's status bar height as the gap between the content
 * view's top and the top of the window's visible display frame, and the other wraps a CrossShape
 * of the given color in a square ShapeDrawable.
 */
package jb.activity.mbook.widget.supergridview.compat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.Window;

public class DisplayUtils {

    /** 获取状态栏的高度 */
	public static int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		// Any exception, such as a ClassCastException when the context is not an Activity, leaves
		// the result at 0.
		try {
			Rect rectangle = new Rect();
			Window window = ((Activity) context).getWindow();
			
			// 获取 DecorView 的可见区域
			window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
			
			// 可见区域的顶端
			int top = rectangle.top;
			
			// window content 视图的 top
			int contentTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
			
			// 两者之差作为结果
			statusBarHeight = contentTop - top;
		} catch (Exception e) {}
		return statusBarHeight;
	}
	
    /**获取绘制带有Close样式的ShapeDrawable
     */
    public static Drawable createCrossDrawable(int color, int size) {
    	ShapeDrawable drawable = new ShapeDrawable();
    	drawable.setShape(new CrossShape(color));
        // With bounds equal to this size, say 48, CrossShape scales its 100-unit box by 0.48.
        drawable.setIntrinsicHeight(size);
        drawable.setIntrinsicWidth(size);
        return drawable;
    }
}
