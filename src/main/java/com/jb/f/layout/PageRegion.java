/*
 * Stores one character's bounding box and its index within a Line, and orders such characters
 * against touch points and against each other. layout.side picks the reading order: side 0 reads
 * rows top to bottom and left to right, and any other value reads columns right to left and top to
 * bottom. comesBefore compares index within one line, then line index within one page, then
 * section page index, and falls back to page size. toString gives that single character from the
 * line's segment text.
 */
package com.jb.f.layout;

import android.graphics.RectF;

public class PageRegion {
    public Line layout;
    public int index;
    public RectF bounds;
    
    /**
     * 创建一个字符的几何信息
     *
     * @param lay    建立那个 Layout
     * @param index  在 Layout 中的哪一个字符
     * @param left   边界坐标
     * @param top    边界坐标
     * @param right  边界坐标
     * @param bottom 边界坐标
     */
    public PageRegion(Line lay, int index, float left, float top, float right, float bottom) {
        this.layout = lay;
        this.index = index;
        bounds = new RectF(left, top, right, bottom);
    }
    
    /**
     * 根据坐标判定这个字符位置是否已经过去
     *
     * @param x 点坐标
     * @param y 点坐标
     * @return 是否已经过去
     */
    public boolean isPastPoint(float x, float y) {
        boolean past;
        if (layout.side == 0) {
            // Example: bounds (10,20,30,40) and point (50,30) fall in the same row with x > 30, so
            // it is past; point (5,50) is below the bottom, so it is also past.
            past = (y > bounds.bottom) || (y >= bounds.top && y < bounds.bottom && x > bounds.right);
        } else {
            // With the same bounds, point (5,30) is left of the column, so it is past.
            past = (x < bounds.left) || (x >= bounds.left && x < bounds.right && y > bounds.bottom);
        }
        return past;
    }
    
    /**
     * 判定我是否先于目的地出现
     *
     * @param desc 要判定先后的项目
     * @return 是否先出现
     */
    public boolean comesBefore(PageRegion desc) {
        boolean before;
        if (layout == desc.layout) {
            before = index < desc.index;
        } else if (layout.page == desc.layout.page) {
            before = layout.index < desc.layout.index;
        } else if (layout.page.width == desc.layout.page.width
                && layout.page.height == desc.layout.page.height) {
            // Pages of equal size are ordered by their section page index.
            before = layout.page.section.pageIndex < desc.layout.page.section.pageIndex;
        } else if (layout.page.width == desc.layout.page.width) {
            // Pages of different sizes are ordered by height, then by width.
            before = layout.page.height < desc.layout.page.height;
        } else {
            before = layout.page.width < desc.layout.page.width;
        }
        return before;
    }
    
    /**
     * 根据坐标判定这个字符位置是否还没有过去
     *
     * @param x 点坐标
     * @param y 点坐标
     * @return 尚未过去
     */
    public boolean isBeforePoint(float x, float y) {
        boolean before;
        if (layout.side == 0) {
            // A point inside the bounds makes both this and isPastPoint false.
            before = (y < bounds.top) || (y >= bounds.top && y < bounds.bottom && x < bounds.left);
        } else {
            before = (x > bounds.right) || (x >= bounds.left && x < bounds.right && y < bounds.top);
        }
        return before;
    }
    
    @Override
    public String toString() {
        // index is an offset from segment.start, so this takes exactly one character.
        return layout.segment.owner.getText().substring(
                layout.segment.start + index, layout.segment.start + index + 1);
    }
}
