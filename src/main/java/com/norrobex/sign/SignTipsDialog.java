/*
 * Full-width dialog anchored at the bottom that shows the sign result tip and, when one is given,
 * a recommended book. setData stores the values, and requestRefresh sends message 0 to a
 * SignTipsHandler, which copies them into the views. That handler exists only after onCreate, so
 * onCreate requests one refresh itself to apply data that was set earlier. The cover comes from
 * the image cache or from an async load whose callback refreshes again. Clicking the book opens
 * its introduction, while the button leads to recharge or phone binding and then dismisses the
 * dialog.
 */
package com.norrobex.sign;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.BaseActivity;
import com.norrobex.introduction.BookIntroductionActivity;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.BookInfo;
import com.norrobex.recharge.RechargeActivity;
import com.norrobex.stat.StatReporter;
import com.norrobex.util.ImageLoader;

import jb.activity.mbook.business.setting.skin.SkinResources;

/**
 * 签到弹窗
 */
public class SignTipsDialog extends AlertDialog implements View.OnClickListener, ImageLoader.ImageLoadCallback {
    private View contentView;
    /**
     * The tip text, book and two flags are stored by setData and read by SignTipsHandler whenever
     * it refreshes the views.
     */
    String tipText;
    BookInfo book;
    int chargeType;
    int bindPhoneType;
    TextView tipView;
    TextView tipTextView;
    private ImageView coverView;
    TextView bookNameView;
    TextView authorView;
    TextView summaryView;
    Button okButton;
    LinearLayout container;
    /**
     * Null until onCreate, so any refresh requested before then is dropped.
     */
    private Handler handler;
    BaseActivity activity;

    protected SignTipsDialog(BaseActivity context) {
        super(context);
        activity = context;
        initViews(activity);
    }

    final void requestRefresh() {
        if (handler == null)
            return;
        // Skips sending when message 0 is already queued, so several setData calls or image
        // callbacks made before it runs collapse into one refresh.
        if (!handler.hasMessages(0)) {
            handler.sendEmptyMessage(0);
        }
    }

    @SuppressLint("InflateParams")
    private void initViews(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.mb_sign_tips_dialog, null);
        container = (LinearLayout) contentView.findViewById(R.id.container);
        tipView = (TextView) contentView.findViewById(R.id.sign_tv_tips);
        coverView = (ImageView) contentView.findViewById(R.id.sign_iv_book_cover);
        bookNameView = (TextView) contentView.findViewById(R.id.sign_tv_book_name);
        authorView = (TextView) contentView.findViewById(R.id.sign_tv_book_author);
        summaryView = (TextView) contentView.findViewById(R.id.sign_tv_book_summary);
        tipTextView = (TextView) contentView.findViewById(R.id.tip_text);
        okButton = (Button) contentView.findViewById(R.id.sign_bn_ok);
        okButton.setBackgroundDrawable(SkinResources.getImportScanButtonDrawable(context));
        okButton.setOnClickListener(this);
        container.setOnClickListener(this);
    }

    /**
     * A cached bitmap is shown at once. Otherwise the default cover is shown, and the async load
     * starts only while the dialog is showing.
     */
    void loadCover(String url) {
        ImageLoader loader = ImageLoader.getInstance();
        Bitmap b = loader.getCachedBitmap(url);
        if (b != null) {
            coverView.setImageBitmap(b);
        } else {
            coverView.setImageResource(R.drawable.ic_bookcover_default_skin_02);
            if (isShowing()) {
                loader.loadImage(AppConfig.cacheDir, url, this, true);
            }
        }
    }

    public void setData(String tipText, BookInfo book, int chargeType, int bindPhoneType) {
        this.tipText = tipText;
        this.book = book;
        this.chargeType = chargeType;
        this.bindPhoneType = bindPhoneType;
        requestRefresh();
    }

    @Override
    public void imageLoaded(Bitmap b, String url) {
        coverView.setImageBitmap(b);
        requestRefresh();
    }

    @Override
    public boolean isRecycle() {
        return false;
    }

    /**
     * A click on the book dismisses the dialog first, and the introduction opens only for ids
     * above 0.
     */
    @Override
    public void onClick(View v) {
        if (v == container) {
            dismiss();
            if (book.getBookId() > 0) {
                Intent intent = new Intent(activity, BookIntroductionActivity.class);
                intent.putExtra("bookid", book.getBookId());
                activity.startActivity(intent);
                StatReporter.countEvent("sign_dialog_click_book");
            }
        } else if (v == okButton) {
            // chargeType 1 takes precedence over bindPhoneType, which matches the label the
            // handler chose. The dialog is dismissed in every case.
            if (chargeType == 1) {
                Intent intent = new Intent(activity, RechargeActivity.class);
                intent.putExtra("p_paytype", 100);
                activity.startActivity(intent);
                StatReporter.countEvent("sign_re_sign_2_recharge");
            } else if (bindPhoneType == 1) {
                activity.showBindPhoneDialog();

            }
            dismiss();
        }
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before any content is added to the window, which is why it comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.white);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Created here so that later requestRefresh calls take effect. The call below applies any
        // data that was set before the dialog was created.
        handler = new SignTipsHandler(this);
        setContentView(contentView);
        requestRefresh();
    }

}
