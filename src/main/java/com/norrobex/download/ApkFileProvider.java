package com.norrobex.download;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 把下载好的安装包交给系统安装器：Android 7 起不能再传 file:// 地址，这里以
 * content://<包名>.apkfiles/<文件名> 只读提供 SoftDownloadTask 下载目录里的文件。
 */
public class ApkFileProvider extends ContentProvider {

	static final String AUTHORITY_SUFFIX = ".apkfiles";

	public static Uri getUri(android.content.Context context, File file) {
		return new Uri.Builder().scheme("content").authority(context.getPackageName() + AUTHORITY_SUFFIX)
				.appendPath(file.getName()).build();
	}

	/** Only a plain file name directly in the download folder is served. */
	private File fileFor(Uri uri) throws FileNotFoundException {
		String name = uri.getLastPathSegment();
		if (name == null || name.contains("/") || name.startsWith(".")) {
			throw new FileNotFoundException(String.valueOf(uri));
		}
		File file = new File(SoftDownloadTask.getDownloadDir(), name);
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getPath());
		}
		return file;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return "application/vnd.android.package-archive";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		File file;
		try {
			file = fileFor(uri);
		} catch (FileNotFoundException e) {
			return null;
		}
		MatrixCursor cursor = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE });
		cursor.addRow(new Object[] { file.getName(), file.length() });
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("read only");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read only");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read only");
	}
}
