/*
 * Shows a topic block as three text views filled from a RecBlock's title, description and
 * subtitle. addItem is the only way data comes in, and it keeps the block. getBlockStyle reports 0
 * in every case, and clear does nothing.
 */
package jb.activity.mbook.ViewFactory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrobex.overseas.R;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.recom.RecDataSource;
import com.norrobex.util.LogUtil;

/**
 * 话题view
 */
public class BookTopicItemView extends FrameLayout implements RecDataSource{
	private TextView titleView,descriptionView,issueView;
    private View container;
    private RecBlock data;
	public BookTopicItemView(Context context) {
		super(context);
		init(context);
	}
	
	public BookTopicItemView(Context context,AttributeSet attribute){
		super(context,attribute);
		LogUtil.log("TAG","BookTopicItemView");
		init(context);
	}

    private void init(Context mContext){
       container =  LayoutInflater.from(mContext).inflate(R.layout.layout_topic_view, this);
       titleView = (TextView) container.findViewById(R.id.mTextViewTitle);
       descriptionView = (TextView) container.findViewById(R.id.mTextViewDescription);
       issueView = (TextView) container.findViewById(R.id.mTextViewIssue);
    }

    @Override
    public int getBlockStyle() {
        return 0;
    }

    @Override
    public void addItem(RecBlock block) {
        // A null block leaves the previous text in place.
        if(block!=null){
            LogUtil.log("TAG","setData"+block.getTitle());
            data = block;
            // Concatenating with an empty string turns a null field into the literal text null
            // instead of throwing.
            titleView.setText(data.getTitle()+"");
            descriptionView.setText(data.getDescription()+"");
            issueView.setText(data.getSubtitle()+"");
        }
    }

    @Override
    public void clear() {

    }
}
