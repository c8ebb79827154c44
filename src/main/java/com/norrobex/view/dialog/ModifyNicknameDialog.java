/*
 * Bottom dialog for changing the nickname. Each show refills the field from the UserInfo. OK with
 * text that is blank after trimming just dismisses. A sensitive word shows a toast and keeps the
 * dialog open. With a network, a request 4489 is sent with the encoded nickname and the user's
 * current sex. The request's result goes to the listener from the constructor, and this dialog
 * does not dismiss itself after sending.
 */
package com.norrobex.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.net.NetworkUtil;
import com.norrobex.net.RequestManager;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.UserInfo;
import com.norrobex.util.ScreenUtil;
import com.norrobex.util.StringUtil;
import com.norrobex.util.SystemUtil;
import com.norrobex.util.ToastUtil;

import java.net.URLEncoder;

public class ModifyNicknameDialog extends Dialog implements View.OnClickListener
{
	private UserInfo user;
	private Button okButton = null;
	private Button cancelButton = null;
	private Activity activity = null;
	private EditText nicknameEdit;
	private String newnickname;
	private DataListener listener;
	
	public ModifyNicknameDialog(Context context, UserInfo user, final DataListener listener)
	{
		super(context, R.style.dialog_tran);
		// The cast means the context must be an Activity; any other context throws
		// ClassCastException here.
		this.activity=(Activity)context;
		this.user = user;
		this.listener = listener;
		initView();
	}
	
	public void initView()
	{
		View ll=LayoutInflater.from(getContext()).inflate(R.layout.mb_modify_nickname_dialog, null);
		LinearLayout bgLayout = (LinearLayout) ll
				.findViewById(R.id.bglayout);
		Configuration con = getContext().getResources().getConfiguration();
		// In landscape the content is limited to ScreenUtil.dialogWidth and centred, instead of
		// stretching across the full-width window.
		if(con.orientation==Configuration.ORIENTATION_LANDSCAPE){
			int ww = (int) ScreenUtil.dialogWidth;
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ww,
					LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			bgLayout.setLayoutParams(lp);
		}

		getWindow().setGravity(Gravity.BOTTOM);
		setCanceledOnTouchOutside(true);
		
		// requestWindowFeature has to come before setContentView, or Android throws, so this order
		// must be kept.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.setContentView(ll);
		// The width and height go into the window's attribute object. Together with gravity
		// BOTTOM, this makes a full-width panel as tall as its content.
		LayoutParams params=this.getWindow().getAttributes();
		params.width=WindowManager.LayoutParams.MATCH_PARENT;
		params.height=WindowManager.LayoutParams.WRAP_CONTENT;
		okButton = (Button)findViewById(R.id.button_ok);
		cancelButton = (Button)findViewById(R.id.button_cancel);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		 
		nicknameEdit = (EditText)findViewById(R.id.nickname_edit);	
	}
	
	/**
	 * Returns the last trimmed text read on OK; it is null until OK has been pressed once.
	 */
	public String getNickname(){
		return newnickname;
	}
	
	
	@Override
	public void dismiss() {
		// The keyboard is hidden before super.dismiss, while the focused view still belongs to a
		// showing window.
		SystemUtil.hideKeyboard(getContext(), getCurrentFocus());
		super.dismiss();
	}
	
	@Override
	public void onClick(View view)
	{
		if(view==okButton)
		{
			// Trimming makes whitespace-only input count as empty, so "   " dismisses without
			// sending anything.
			newnickname=nicknameEdit.getText().toString().trim();
	        if(newnickname.equals("")){
	        	dismiss();
	        }else {
	        	boolean sencitive = StringUtil.isSensitive(newnickname);
	        	// The early return leaves the dialog and keyboard open so the user can edit the
	        	// rejected name.
	        	if(sencitive){
	        		ToastUtil.showToast(getContext(), getContext().getString(R.string.modifynicknamedialog_1), Toast.LENGTH_SHORT);
	        		return ;
	        	}
	        	
	        	SystemUtil.hideKeyboard(activity);
	        	
	        	/**判断网络还是否通***/
	    		int netType = NetworkUtil.getNetworkType(activity);
	    		// A network type of -1 is treated as no connection, and only a toast is shown.
	    		if (netType == -1) {
	    			Toast.makeText(getContext(), R.string.net_error_tip, Toast.LENGTH_SHORT).show();
	    		} else {
	    			BaseRequest request=new BaseRequest(4489);
	    			request.putQueryParam("nickname", URLEncoder.encode(newnickname));
	    			request.putIntParam("sex", user.getSex());
	    			request.setWeakListener(listener);
	    			RequestManager.getInstance().execute(request);
	    		}
	        }
		}else if(view==cancelButton){
        	dismiss();	
		}
	}
	
	@Override
	public void show(){
		super.show();	
		// Setting the text after super.show replaces any earlier edit with the stored nickname
		// each time the dialog opens.
		nicknameEdit.setText(user.getNickname());
		nicknameEdit.setSelected(true);
	}
}
