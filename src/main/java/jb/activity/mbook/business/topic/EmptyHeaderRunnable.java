/*
 * Shows the empty-reply picture as a list header. It builds a new ImageView and stores it in the
 * activity's coverImage field, where RemoveHeaderRunnable later finds that same view, then adds it
 * to the list. A comment-page request then sets the footer to state 0, and any other request shows
 * the network error toast.
 */
package jb.activity.mbook.business.topic;

import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.norrobex.net.BaseRequest;
import com.norrobex.overseas.R;
import com.norrobex.util.ToastUtil;

class EmptyHeaderRunnable implements Runnable {

    EmptyHeaderRunnable(TopicActivity topicActivity, BaseRequest baseRequest) {
        this.activity = topicActivity;
        this.response = baseRequest;
    }

    @Override
    public void run() {
        activity.coverImage = new ImageView(activity);
        activity.coverImage.setLayoutParams(
                new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // setPadding takes pixels, so this gap does not scale with screen density.
        activity.coverImage.setPadding(0, 100, 0, 100);
        activity.coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
        activity.coverImage.setAdjustViewBounds(true);
        activity.coverImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.emry_reply));
        activity.listView.addHeaderView(activity.coverImage);
        if (response.getTag().equals("topic_comment_data"))
            activity.footerView.setState(0);
        else
            ToastUtil.showShortToast(activity, R.string.net_error_tip);
    }

    private final BaseRequest response;
    final TopicActivity activity;
}
