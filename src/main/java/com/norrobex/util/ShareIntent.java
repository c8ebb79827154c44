package com.norrobex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Offers a saved file to the apps that can share it (system chooser).
 */
public class ShareIntent {

	private final Context context;
	private String filePath;
	private String mimeType = "*/*";

	public ShareIntent(Context context) {
		this.context = context;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public void start() {
		if (filePath == null)
			return;
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType(mimeType);
		send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
		send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		Intent chooser = Intent.createChooser(send, null);
		if (!(context instanceof Activity))
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(chooser);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
