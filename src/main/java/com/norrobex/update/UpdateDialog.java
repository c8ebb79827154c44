/*
 * A centred, untitled dialog with cancel and OK buttons whose labels come from the resource ids
 * given to the constructor. Each button hands off to the callback in listener. If none was set,
 * the button first installs DefaultDialogCallback. Touching outside the dialog also cancels it.
 */
package com.norrobex.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.norrobex.overseas.R;

public class UpdateDialog extends Dialog {

    private int cancelTextRes;
    private int okTextRes;
    UpdateDialogCallback listener;

    public UpdateDialog(Context context , int cancelTextRes , int okTextRes) {
        super(context);
        this.cancelTextRes = cancelTextRes;
        this.okTextRes = okTextRes;
    }
    public void createDefaultListener(){
        listener = new DefaultDialogCallback(UpdateDialog.this);
    }
    /**
     * A null argument is ignored, so an existing callback is kept.
     */
    public void setListener(UpdateDialogCallback listener){
        if(listener != null){
            this.listener = listener;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_go_update_layout , null);
        TextView buttonCancel = (TextView) view.findViewById(R.id.button_cancel);
        buttonCancel.setText(getContext().getResources().getString(cancelTextRes));
        view.findViewById(R.id.button_cancel).setOnClickListener(new CancelClickListener(UpdateDialog.this));
        TextView buttonOk = (TextView) view.findViewById(R.id.button_ok);
        buttonOk.setText(getContext().getResources().getString(okTextRes));
        view.findViewById(R.id.button_ok).setOnClickListener(new OkClickListener(UpdateDialog.this));
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setContentView(view);
        // The layout is set after the content so the window wraps the inflated view in both
        // directions.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT , ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    /**
     * Receives the dialog's button presses: onConfirm for OK and onCancel for cancel.
     */
    public interface UpdateDialogCallback {
        void onConfirm();
        void onCancel();
    }
}
