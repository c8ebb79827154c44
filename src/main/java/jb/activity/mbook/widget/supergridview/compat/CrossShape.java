package jb.activity.mbook.widget.supergridview.compat;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.shapes.Shape;

/**
 * 
 * 绘制删除按钮：画一个给定颜色的圆圈，然后在这个圆圈内画一个白色十字
 *
 */
class CrossShape extends Shape{
    private final int color;

    CrossShape(int color) {
        this.color = color;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
    	
        // Save and restore keep the translate and both rotations out of later drawing on the same
        // canvas.
        canvas.save();
        
        // 平移整个画布
        canvas.translate(getWidth() * .5f, getHeight() * .5f);
        // The button is drawn for a 100 by 100 box and scaled to the shape's size.
        float scale = Math.min(getWidth(), getHeight()) / 100f;
        canvas.scale(scale, scale);

        // 绘制一个 close 的悬浮按钮
        paint.setColor(color);// 背景
        canvas.drawCircle(0, 0, 50, paint);
        paint.setColor(Color.WHITE);// 里面的十字
        
        // 绕自身中点旋转（坐标系整体旋转）
        canvas.rotate(45f);
        // The 45 and then -90 rotations draw the two 80 by 10 bars at +45 and -45 degrees,
        // crossing inside the radius 50 circle.
        canvas.drawRect(-40f, -5f, 40f, 5f, paint);
        canvas.rotate(-90f);
        canvas.drawRect(-40f, -5f, 40f, 5f, paint);
        
        canvas.restore();
    }
}
