package com.norrobex.download;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.norrobex.overseas.R;

class DownloadFinishRunnable implements Runnable{
	final SoftDownloadTask owner;
	private final DownloadTask task;

	DownloadFinishRunnable(SoftDownloadTask owner, DownloadTask task) {
		this.owner = owner;
		this.task = task;
	}

	public void run() {
		if (task.getState() == DownloadTask.STATE_COMPLETED) {
			String downloadApkPath = owner.directory + owner.fileName;
			Toast.makeText(owner.context, owner.title + owner.context.getString(R.string.softdownloadtask_2), Toast.LENGTH_SHORT).show();

			SoftDownloadTask.SoftDownloadListener ll = owner.getListener();
			if (ll != null) {
				ll.onDownloadFinish(task);
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);// Intent实现view
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.parse("file://" + downloadApkPath), "application/vnd.android.package-archive");
			owner.context.startActivity(intent);

		} else {
			Toast.makeText(owner.context, owner.title + owner.context.getString(R.string.softdownloadtask_3), Toast.LENGTH_SHORT).show();
		}
	}
}
