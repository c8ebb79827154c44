package com.norrobex.user;

import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.protocol.data.FaceInfo;

/**
 * The views of one avatar cell (image, selected mark, buy label, name label), the avatar shown in
 * it and the cell's index in its group's list.
 */
public class AvatarViewHolder {
	public ImageView avatarImage;
	public ImageView selectedMark;
	public TextView actionButton;
	public TextView nameText;
	public FaceInfo faceInfo;
	public int position;

	public AvatarViewHolder(ImageView icon, ImageView sel, TextView buy, TextView text) {
		this.avatarImage = icon;
		this.selectedMark = sel;
		this.actionButton = buy;
		this.nameText = text;
	}
}
