/*
 * Shows one of its inflated children centred in the view, chosen by a ViewState: child 1 for
 * LOADING, child 0 for NETFAILURE, NODATA and ERROR, and nothing for GONE. setState only stores
 * the state and requests layout, so the visibility changes happen in the following onLayout pass.
 * A click anywhere on the view calls the retry listener, but only while the state is NETFAILURE.
 * On attach, child 1's frame animation is started when that child is an ImageView.
 */
package jb.activity.mbook.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrobex.overseas.R;

public class InfoView extends ViewGroup implements OnClickListener {

    /**
     * Starts hidden. Read by onLayout to pick the child and by onClick to decide on retry.
     */
    private ViewState state = ViewState.GONE;
    private RetryListener retryListener;

    public InfoView(Context context) {
        this(context, null);
    }

    public InfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // With attachToRoot true the layout's views become direct children of this group, which
        // the index-based lookups below depend on.
        LayoutInflater.from(context).inflate(R.layout.merge_utils_infoview,
                this, true);
        setOnClickListener(this);
    }

    /**
     * Makes this view visible if it was GONE, then shows only child i and hides the rest. An
     * out-of-range i hides every child but leaves the view visible.
     */
    private void showChild(int i) {
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
        }
        int count = getChildCount();
        for (int j = 0; j < count; j++) {
            View child = getChildAt(j);
            if (j == i) {
                child.setVisibility(View.VISIBLE);
            } else {
                child.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides every child and then the view itself, so in the GONE state the view takes no space.
     */
    private void hideAll() {
        int count = getChildCount();
        for (int j = 0; j < count; j++) {
            View child = getChildAt(j);
            child.setVisibility(View.GONE);
        }
        setVisibility(View.GONE);
    }

    /**
     * This call does not apply the state. requestLayout schedules the onLayout pass that calls
     * showChild or hideAll.
     */
    public final void setState(ViewState state) {
        this.state = state;
        requestLayout();
    }
    
    public void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Child 1 is the one shown for LOADING.
        View child = getChildAt(1);
        if (child instanceof ImageView) {
            AnimationDrawable drawable = (AnimationDrawable) ((ImageView) child).getDrawable();
            drawable.start();
        }
    }
    
    /**
     * Does nothing when no listener is set or when the state is anything other than NETFAILURE.
     */
    @Override
    public void onClick(View v) {
        if (retryListener != null) {
            switch (state) {
            case NETFAILURE:
                retryListener.onRetry();
                break;
            default:
                break;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int count = getChildCount();

        // aw and ah are half the content width and height, and (ax, ay) is the content centre. For
        // example, width 200 with padding 10 on each side gives aw 90 and ax 100.
        float aw = (getWidth() - getPaddingLeft() - getPaddingRight()) * 0.5f;
        float ax = aw + getPaddingLeft();

        float ah = (getHeight() - getPaddingTop() - getPaddingBottom())
                * 0.5f;
        float ay = ah + getPaddingTop();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Each child is centred on (ax, ay) at its measured size. A 40-wide child with ax 100
            // spans 80 to 120.
            child.layout((int) (ax - child.getMeasuredWidth() * 0.5f),
                    (int) (ay - child.getMeasuredHeight() * 0.5f),
                    (int) (ax + child.getMeasuredWidth() * 0.5f),
                    (int) (ay + child.getMeasuredHeight() * 0.5f));
        }
        // Children are positioned first and then switched by state. Three failure-type states
        // share child 0.
        switch (state) {
            case LOADING:
                showChild(1);
                break;
            case NETFAILURE:
                showChild(0);
                break;
            case NODATA:
                showChild(0);
                break;
            case ERROR:
                showChild(0);
                break;
            case GONE:
                hideAll();
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);

        // Children are measured against the parent's size minus padding, keeping the parent's
        // measure mode.
        int widthSize = wSize - getPaddingLeft() - getPaddingRight();
        int heightSize = hSize - getPaddingTop() - getPaddingBottom();
        measureChildren(MeasureSpec.makeMeasureSpec(widthSize, wMode),
                MeasureSpec.makeMeasureSpec(heightSize, hMode));

        // Finds the largest width and the largest height independently, possibly from different
        // children. With no children both stay -1.
        int maxWidth = -1;
        int maxHeight = -1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getMeasuredWidth() > maxWidth) {
                maxWidth = child.getMeasuredWidth();
            }
            if (child.getMeasuredHeight() > maxHeight) {
                maxHeight = child.getMeasuredHeight();
            }
        }

        int w = getPaddingLeft() + maxWidth + getPaddingRight();
        int h = getPaddingTop() + maxHeight + getPaddingBottom();

        // Each dimension takes the padded child size if it exceeds getDefaultSize, and otherwise
        // the default. Under AT_MOST 300 with content 120 the width becomes 300. With content 350
        // it becomes 350.
        setMeasuredDimension(
                (w <= getDefaultSize(getSuggestedMinimumWidth(),
                        widthMeasureSpec)) ? getDefaultSize(
                        getSuggestedMinimumWidth(), widthMeasureSpec) : w,
                (h <= getDefaultSize(getSuggestedMinimumHeight(),
                        heightMeasureSpec)) ? getDefaultSize(
                        getSuggestedMinimumHeight(), heightMeasureSpec) : h);
    }
    
    public enum ViewState {
        LOADING, NETFAILURE, NODATA, ERROR, GONE
    }
    
    public interface RetryListener {
        void onRetry();
    }
}
