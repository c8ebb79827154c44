/*
 * Click listener tied to one RecInfo. Each click passes that item, with the title view's context,
 * to the title view's clickHandler, reading both fields from the title view at click time.
 */
package jb.activity.mbook.ViewFactory;

import android.view.View;

import com.norrobex.protocol.data.RecInfo;

/**
 * RecInfoClickListener Class
 * 书籍推荐标题信息点击监听器类
 */
class RecInfoClickListener implements View.OnClickListener {
    final BookRecomTitleView titleView;

    /**
     * 与该按钮关联着的推荐信息
     */
    private final RecInfo recInfo;

    /**
     * 构造函数
     *
     * @param titleView 书籍推荐标题视图
     * @param recInfo   推荐信息
     */
    RecInfoClickListener(BookRecomTitleView titleView, RecInfo recInfo) {
        this.titleView = titleView;
        this.recInfo = recInfo;
    }

    @Override
    public void onClick(View view) {
        this.titleView.clickHandler.openRecInfo(this.titleView.context, this.recInfo);
    }
}
