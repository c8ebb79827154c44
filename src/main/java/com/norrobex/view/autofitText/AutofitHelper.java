package com.norrobex.view.autofitText;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.norrobex.resources.AttrIds;

import java.util.ArrayList;

/** Shrinks the text size of a <code>TextView</code> so that its text fits the
 * available width and line count, between a minimum and the original text size.
 */
public class AutofitHelper {
    public interface OnAutofitListener {
        /** Called whenever the text size of the <code>TextView</code> has been changed
         * by a refit.
         * @param newTextSize the new text size value
         * @param oldTextSize the previous value
         */
        void onSizeChanged(float newTextSize, float oldTextSize);
    }
    private TextView textView;
    private TextPaint textPaint; // To avoid constant object allocation
    private float originalTextSize;
    private float minTextSize;
    private float maxTextSize;
    private float precision;
    private int maxLines;
    private boolean enabled;
    private boolean updatingText;
    private ArrayList<OnAutofitListener> listeners;

    private TextWatcher textWatcher = new AutofitTextWatcher();
    private View.OnLayoutChangeListener layoutChangeListener = null;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = null;

    private AutofitHelper(TextView textView) {
        Context context = textView.getContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float max = 8 * metrics.scaledDensity;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
        	globalLayoutListener = new AutofitGlobalLayoutListener(this);
        }
        else {
        	layoutChangeListener = new AutofitLayoutListener();
        }
        this.textView = textView;
        textPaint = new TextPaint();
        setOriginalTextSize(textView.getTextSize());
        maxLines = computeMaxLines(textView);
        minTextSize = max;
        maxTextSize = originalTextSize;
        precision = DEFAULT_PRECISION;
    }

    private class AutofitLayoutListener implements View.OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            refit();
        }
    }

    private class AutofitTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int after) {
            refit();
        }

        @Override
        public void afterTextChanged(Editable s) { }
    }

    private static final float DEFAULT_PRECISION = 0.5f;
    
    /** Returns 1 if this TextView is a SingleLine. Otherwise, on Jellybean or greater,
     * it returns {@link TextView TextView}'s <code>getMaxLines()</code>, and -1 below that.
     */
    private static int computeMaxLines(TextView textView) {
        int maxLines = -1;
        TransformationMethod method = textView.getTransformationMethod();
        if (method != null && method instanceof SingleLineTransformationMethod)
            maxLines = 1;
        else if (Build.VERSION.SDK_INT >= 16)
            maxLines = textView.getMaxLines();
        return maxLines;
    }
    private static int countLines(CharSequence text, TextPaint paint, float size, float width, DisplayMetrics metrics) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, metrics));
        StaticLayout layout = new StaticLayout(text, paint, (int) width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        return layout.getLineCount();
    }
    /** This method does recursive binary search to find the best font size. Keep in mind,
     * that the precision cannot be 0 if the minTextSize and maxTextSize are not equal
     * otherwise it will result in infinite recursion
     */
    private static float findFittingTextSize(CharSequence text, TextPaint paint, float maxWidth, int maxLines, float low, float high, float precision, DisplayMetrics displayMetrics) {
        float currentSize = (low + high) / 2;
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, currentSize, displayMetrics));
        StaticLayout layout = null;
        int lines = 1;
        if (maxLines != 1) {
            layout = new StaticLayout(text, paint, (int) maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            lines = layout.getLineCount();
        }
        if (lines > maxLines) {
            if (high - low < precision)
                return low;
            return findFittingTextSize(text, paint, maxWidth, maxLines, low, currentSize, precision, displayMetrics);
        }
        else if (lines < maxLines) {
            return findFittingTextSize(text, paint, maxWidth, maxLines, currentSize, high, precision, displayMetrics);
        }
        else {
            float maxLineWidth = 0;
            if (maxLines == 1) {
                maxLineWidth = paint.measureText(text, 0, text.length());
            }
            else {
                for (int i = 0; i < lines; i++) {
                    if (layout.getLineWidth(i) > maxLineWidth) {
                        maxLineWidth = layout.getLineWidth(i);
                    }
                }
            }
            if (high - low < precision)
                return low;
            if (maxLineWidth > maxWidth) {
                return findFittingTextSize(text, paint, maxWidth, maxLines, low, currentSize, precision, displayMetrics);
            }
            else if (maxLineWidth < maxWidth) {
                return findFittingTextSize(text, paint, maxWidth, maxLines, currentSize, high, precision, displayMetrics);
            }
            else {
                return currentSize;
            }
        }
    }
    private static void adjustTextSize(TextView textView, TextPaint paint, float minTextSize, float maxTextSize, int maxLines, float precision) {
        if (maxLines <= 0 || maxLines == Integer.MAX_VALUE)
            return;
        int targetWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (targetWidth <= 0)
            return;
        CharSequence text = textView.getText();
        TransformationMethod method = textView.getTransformationMethod();
        if (method != null)
            text = method.getTransformation(text, textView);
        Context context = textView.getContext();
        Resources r = Resources.getSystem();
        DisplayMetrics displayMetrics;
        if (context != null)
            r = context.getResources();
        displayMetrics = r.getDisplayMetrics();
        paint.set(textView.getPaint());
        paint.setTextSize(maxTextSize);
        if ((maxLines == 1 && paint.measureText(text, 0, text.length()) > targetWidth) || countLines(text, paint, maxTextSize, targetWidth, displayMetrics) > maxLines) {
            maxTextSize = findFittingTextSize(text, paint, targetWidth, maxLines, 0, maxTextSize, precision, displayMetrics);
        }
        if (maxTextSize < minTextSize)
            maxTextSize = minTextSize;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
    }

    private AutofitHelper(TextView textView, AttributeSet attrs, int defStyle) {
        this(textView);
        boolean enabled = true;
        if (attrs != null) {
            Context context = textView.getContext();
            int minTextSize = (int) getMinTextSize(); /* in pixels */
            float precision = getPrecision();
            TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.Styleable.attrSet1, defStyle, 0);
            // attribute indices: 0 minTextSize, 1 precision, 2 enabled
            enabled = a.getBoolean(2, enabled);
            minTextSize = a.getDimensionPixelSize(0, minTextSize);
            precision = a.getFloat(1, precision);
            a.recycle();
            setMinTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize)
                  .setPrecision(precision);
        }
        setEnabled(enabled);
    }
    public static AutofitHelper create(TextView textView, AttributeSet attrs, int defStyle) {
        return new AutofitHelper(textView, attrs, defStyle);
    }
    private void notifyListeners(float newTextSize, float oldTextSize) {
        if (listeners != null) {
            for (OnAutofitListener listener : listeners)
                listener.onSizeChanged(newTextSize, oldTextSize);
        }
    }
    private void applyMinTextSize(float minTextSize) {
        if (minTextSize != this.minTextSize) {
            this.minTextSize = minTextSize;
            refit();
        }
    }

    final void refit() {
        float oldTextSize = textView.getTextSize();
        updatingText = true;
        adjustTextSize(textView, textPaint, minTextSize, maxTextSize, maxLines, precision);
        updatingText = false;
        float newTextSize = textView.getTextSize();
        if (newTextSize != oldTextSize) {
            notifyListeners(newTextSize, oldTextSize);
        }
    }
    private void setOriginalTextSize(float textSize) {
        if (originalTextSize != textSize)
            originalTextSize = textSize;
    }
    public float getPrecision() {
        return precision;
    }

    /** Precision value increases or decreases the minimal difference in text size.
     * Larger value gives lower precision therefore better performance. Default value
     * is <code>0.5f</code>. It is recommended that you DO NOT change this value
     * unless you have a good reason for it.
     * @param precision
     * @return this instance
     * @see #getPrecision()
     */
    public AutofitHelper setPrecision(float precision) {
        if (this.precision != precision) {
            this.precision = precision;
            refit();
        }
        return this;
    }
    /** Sets the maximum number of lines the text may take and refits it.
     * @param maxLines
     * @return this instance
     */
    public AutofitHelper setMaxLines(int maxLines) {
        if (this.maxLines != maxLines) {
            this.maxLines = maxLines;
            refit();
        }
        return this;
    }
    /** Sets the minimum text size to the provided unit.
     * @param unit The desired dimension unit. See {@link android.util.TypedValue TypedValue}
     *             for the possible dimension units.
     * @param minTextSize The desired size in the given units.
     * @return this instance
     */
    public AutofitHelper setMinTextSize(int unit, float minTextSize) {
        Context context = textView.getContext();
        Resources r = Resources.getSystem();
        if (context != null)
            r = context.getResources();
        applyMinTextSize(TypedValue.applyDimension(unit, minTextSize, r.getDisplayMetrics()));
        return this;
    }
    /** Add a listener to listen for change events
     * @param listener The listener to be notified
     * @return this instance
     */
    public AutofitHelper addListener(OnAutofitListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<OnAutofitListener>();
        }
        listeners.add(listener);
        return this;
    }
    /** If set to <code>true</code>, this class will resize the <code>TextView</code> to fit the width
     * whenever the text or size changes
     * @param enabled
     * @return this instance
     */
    public AutofitHelper setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    textView.addTextChangedListener(textWatcher);
                    textView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
                }
                else {
                    textView.addTextChangedListener(textWatcher);
                    textView.addOnLayoutChangeListener(layoutChangeListener);
                    refit();
                }
            }
            else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    textView.removeTextChangedListener(textWatcher);
                    textView.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
                }
                else {
                    textView.removeTextChangedListener(textWatcher);
                    textView.removeOnLayoutChangeListener(layoutChangeListener);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
                }
            }
        }
        return this;
    }
    
    /** Returns the lower bound for the text size in <b>pixels</b> */
    public float getMinTextSize() {
        return minTextSize;
    }

    /** Records a new original text size in the given unit, unless the text size
     * is currently being changed by a refit.
     */
    public void setTextSize(int unit, float size) {
        if (updatingText)
            return;
        Context context = textView.getContext();
        Resources r = Resources.getSystem();
        if (context != null)
            r = context.getResources();
        setOriginalTextSize(TypedValue.applyDimension(unit, size, r.getDisplayMetrics()));
    }
}
