/*
 * Builds one vertical row of the avatar grid from a layout that holds three avatar slots, and
 * wraps each slot's views in an AvatarViewHolder. The holders are public, so the avatar screen can
 * bind data to them. setState switches every slot at once between showing its buy button and
 * showing its name text.
 */
package com.norrobex.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.overseas.R;

import java.util.ArrayList;

public class AvatarRow extends LinearLayout {
	private Context context = null;
	private LayoutInflater inflater = null;
	public LinearLayout divider = null;
	/**
	 * After construction this list holds exactly three holders, in slot order 1, 2, 3.
	 */
	public ArrayList<AvatarViewHolder> items = null;
	public AvatarRow(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews() {
		inflater = LayoutInflater.from(context);
		this.setOrientation(LinearLayout.VERTICAL);
		items = new ArrayList<AvatarViewHolder>();
		// The layout is inflated with this row as its root, so it is attached here and the lookups
		// below search only this row.
		View view = inflater.inflate(R.layout.mb_avtaritemlayout, this);
		ImageView avataricon1 = (ImageView)view.findViewById(R.id.avataricon1);
		ImageView selicon1 = (ImageView)view.findViewById(R.id.selicon1);
		TextView tobuy1 = (TextView)view.findViewById(R.id.tobuy1);
		TextView textShow1 = (TextView)view.findViewById(R.id.textShow1);
		ImageView avataricon2 = (ImageView)view.findViewById(R.id.avataricon2);
		ImageView selicon2 = (ImageView)view.findViewById(R.id.selicon2);
		TextView tobuy2 = (TextView)view.findViewById(R.id.tobuy2);
		TextView textShow2 = (TextView)view.findViewById(R.id.textShow2);
		ImageView avataricon3 = (ImageView)view.findViewById(R.id.avataricon3);
		ImageView selicon3 = (ImageView)view.findViewById(R.id.selicon3);
		TextView tobuy3 = (TextView)view.findViewById(R.id.tobuy3);
		TextView textShow3 = (TextView)view.findViewById(R.id.textShow3);
		divider = (LinearLayout)view.findViewById(R.id.devideline);
		// Each holder groups one slot's icon, selection mark, action button and name text.
		AvatarViewHolder h1 = new AvatarViewHolder(avataricon1,selicon1,tobuy1,textShow1);
		AvatarViewHolder h2 = new AvatarViewHolder(avataricon2,selicon2,tobuy2,textShow2);
		AvatarViewHolder h3 = new AvatarViewHolder(avataricon3,selicon3,tobuy3,textShow3);
		items.add(h1);
		items.add(h2);
		items.add(h3);
	}
	public void setState(int state){
		if(items!=null){
			for(int i=0;i<items.size();i++){
				TextView tobuy = items.get(i).actionButton;
				TextView textShow = items.get(i).nameText;
				// A state of 1 hides the action button and shows the name. Any other value does
				// the reverse, so 0 and 2 look the same.
				if(state==1){
					if(tobuy!=null)
					tobuy.setVisibility(View.GONE);
					if(textShow!=null)
					textShow.setVisibility(View.VISIBLE);
				}else {
					if(tobuy!=null)
					tobuy.setVisibility(View.VISIBLE);
					if(textShow!=null)
					textShow.setVisibility(View.GONE);
				}
			}
		}
	
	}
	
}
