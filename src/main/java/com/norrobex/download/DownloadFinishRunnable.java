/*
 * Runs on the handler's thread for every state change of an installer download. On completion it
 * shows a toast, notifies the weakly held listener and opens the system package installer on the
 * saved file. Any other state only shows a different toast.
 */
package com.norrobex.download;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.norrobex.overseas.R;

import java.io.File;

class DownloadFinishRunnable implements Runnable{
	final SoftDownloadTask owner;
	private final DownloadTask task;

	DownloadFinishRunnable(SoftDownloadTask owner, DownloadTask task) {
		this.owner = owner;
		this.task = task;
	}

	public void run() {
		// Every state change arrives here, so a run that ended back in STATE_READY, paused or
		// incomplete, takes the else branch.
		if (task.getState() == DownloadTask.STATE_COMPLETED) {
			String downloadApkPath = owner.directory + owner.fileName;
			Toast.makeText(owner.context, owner.title + owner.context.getString(R.string.softdownloadtask_2), Toast.LENGTH_SHORT).show();

			SoftDownloadTask.SoftDownloadListener ll = owner.getListener();
			if (ll != null) {
				ll.onDownloadFinish(task);
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);// Intent实现view
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// From Android 7 a file:// address may not leave the app; the installer reads it through ApkFileProvider.
			Uri apkUri = Build.VERSION.SDK_INT >= 24 ? ApkFileProvider.getUri(owner.context, new File(downloadApkPath))
					: Uri.parse("file://" + downloadApkPath);
			intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
			// Lets the installer read the content URI that ApkFileProvider builds.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			owner.context.startActivity(intent);

		} else {
			Toast.makeText(owner.context, owner.title + owner.context.getString(R.string.softdownloadtask_3), Toast.LENGTH_SHORT).show();
		}
	}
}
