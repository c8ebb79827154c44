/*
 * Asks the user to confirm a chapter recharge before the recharge dialog opens, with a "no more
 * prompt" option stored per book. show() works as a gate. If the per-book flag is set, it opens
 * the recharge dialog directly instead. While nothing is loaded, it fetches content info and
 * returns. The fetched result is applied on the UI thread by ChargeInfoRunnable, which sets loaded
 * and calls show() again. Confirming saves the checkbox choice and opens the recharge dialog;
 * cancelling reports an unmade purchase through the callback.
 */
package com.jb.cmreader.recharge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.overseas.R;
import com.jb.cmreader.ChapterClient;
import jb.activity.mbook.settings.AccountSettings;

public class RechargeConfirmDialog extends AlertDialog
        implements android.view.View.OnClickListener, com.jb.cmreader.ChapterClient.ChapterCallback
{

    public static boolean showing = false;
    Activity activity;
    /**
     * Becomes true once ChargeInfoRunnable has filled the charge description. Until then show()
     * fetches instead of displaying.
     */
    boolean loaded;
    private Button okButton;
    private Button cancelButton;
    ImageView checkbox;
    /**
     * State of the "no more prompt" checkbox. It is toggled by taps on noMoreLayout and saved for
     * the book when OK is pressed.
     */
    boolean checked;
    TextView chargeDescView;
    private LinearLayout noMoreLayout;
    private View contentView;
    private String bookId;
    private String chapterId;
    private String productId;
    private String chapterName;
    private Object extraData;
    private ChapterPurchaseDialog.PurchaseCallback callback;
    private TextView chapterNameView;
    @SuppressLint("HandlerLeak")
	private Handler handler;


    public RechargeConfirmDialog(Activity activity, String bookId, String chapterId, String productId, String chapterName, Object extraData, ChapterPurchaseDialog.PurchaseCallback callback)
    {
        super(activity);
        loaded = false;
        checked = false;
        // A Handler built with no arguments uses the looper of the constructing thread, which is
        // where DialogHandler then updates the checkbox view.
        handler = new DialogHandler(this);
        this.activity = activity;
        contentView = LayoutInflater.from(activity).inflate(R.layout.cmr_recharge_confirm_dialog, null);
        noMoreLayout = (LinearLayout)contentView.findViewById(R.id.no_more);
        checkbox = (ImageView)contentView.findViewById(R.id.checkbox);
        okButton = (Button)contentView.findViewById(R.id.button_ok);
        cancelButton = (Button)contentView.findViewById(R.id.button_cancel);
        noMoreLayout.setOnClickListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.productId = productId;
        this.chapterName = chapterName;
        this.extraData = extraData;
        this.callback = callback;
        chapterNameView = (TextView)contentView.findViewById(R.id.chapterName);
        chargeDescView = (TextView)contentView.findViewById(R.id.chargeDesc);
        chapterNameView.setText(chapterName);
        chargeDescView.setVisibility(View.GONE);
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
        showing = false;
    }

    @Override
    public void onClick(View view)
    {
        if (view == okButton)
        {
            // The choice is saved before the recharge dialog opens. With the box ticked, later
            // show() calls for this book go straight to the recharge dialog.
            AccountSettings.setNoMorePrompt(activity, bookId, checked);
            ChapterClient.getInstance().showRechargeDialog(getContext(), bookId, chapterId, productId, chapterName, extraData, callback);
            dismiss();
        } else
        if (view == cancelButton)
        {
            // false and an empty message tell the callback that no purchase happened; extraData is
            // passed back unchanged.
            callback.onPurchase(false, "", extraData);
            // cancel() also dismisses the dialog, so showing is cleared on this path too.
            cancel();
        } else
        if (view == noMoreLayout)
        {
            if (checked)
            {
                checked = false;
            } else
            {
                checked = true;
            }
            // The checkbox image is redrawn by DialogHandler, not here.
            handler.sendEmptyMessage(0);
            return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        requestWindowFeature(1);
        super.onCreate(bundle);
        getWindow().setBackgroundDrawableResource(0x106000b);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(contentView);
    }

    @Override
    public void onFailure(int type, int code, Object data)
    {
    }

    @Override
    public void onSuccess(int type, int code, Object data, Object extra)
    {
        // The callback may arrive off the UI thread, so the view updates are posted with
        // runOnUiThread.
        activity.runOnUiThread(new ChargeInfoRunnable(this, code, data));
    }

    @Override
    public void show()
    {
        if (AccountSettings.isNoMorePrompt(activity, bookId))
        {
            ChapterClient.getInstance().showRechargeDialog(getContext(), bookId, chapterId, productId, chapterName, extraData, callback);
            return;
        }
        if (activity.isFinishing() || !loaded)
        {
            // Passing this as the ChapterCallback routes the fetched content info to onSuccess.
            ChapterClient.getInstance().getContentInfo(bookId, this, null);
            return;
        } else
        {
            super.show();
            return;
        }
    }
}
