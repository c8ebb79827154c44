/*
 * Click listener bound to one RecInfo of a VerBookItemView. On a click it passes that RecInfo's
 * flag URL to ProtocolActionHandler.handleUrl, using the item view's context as the navigator.
 */
package jb.activity.mbook.ViewFactory;

import android.view.View;

import com.norrobex.PageNavigator;
import com.norrobex.protocol.ProtocolActionHandler;
import com.norrobex.protocol.data.RecInfo;

/**
 * VerBookItemView 中书籍条目的点击处理
 */
class VerBookClickListener implements View.OnClickListener {
    private final RecInfo info;
    final VerBookItemView itemView;

    VerBookClickListener(VerBookItemView itemView, RecInfo info) {
        super();
        this.itemView = itemView;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        //装配链接类型
        if (itemView.context instanceof PageNavigator) {
            // Reached only when the row's context is a PageNavigator; otherwise the click does
            // nothing.
            ProtocolActionHandler.handleUrl((PageNavigator) itemView.context, null,
                    null, info.getFlagUrl(), 0);
        }
    }
}
