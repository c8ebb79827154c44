package com.jb.chapter;

import android.content.Context;

import com.norrobex.net.BaseRequest;
import com.norrobex.net.ResponseStream;
import com.norrobex.net.StreamListener;
import com.norrobex.overseas.R;
import com.norrobex.protocol.ProtocolType;
import com.jb.cache.AppStorage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Downloads one chapter of a whole-book download (ChapterManager's worker thread): asks the
 * server for it (funid 4009, as the reader does) and stores the reply in the chapter cache, where
 * the reader finds it. start() runs the request on the calling thread.
 */
class PaymentUtils implements StreamListener {

	private final int bookId;
	private final int chapterId;

	private boolean success = false;
	private boolean counted = false;
	private boolean skipped = false;
	/** String resource of the failure, 0 when none. */
	private int errorCode = 0;

	PaymentUtils(int bookId, int chapterId) {
		this.bookId = bookId;
		this.chapterId = chapterId;
	}

	private static Context context() {
		return ChapterManager.getInstance().context;
	}

	public void start() {
		Context context = context();
		if (context == null) {
			errorCode = R.string.get_bookinfo_fail;
			return;
		}
		// a chapter the reader cached already needs no download
		if (AppStorage.chapterExists(context, bookId, chapterId)) {
			skipped = true;
			return;
		}
		BaseRequest req = new BaseRequest(4009);
		req.putIntParam("bookid", bookId);
		req.putIntParam("p", chapterId);
		req.putIntParam("iprt", 1);
		req.setParseMode(ProtocolType.NOTPARSER);
		req.setListener(this, true);
		req.run();
	}

	@Override
	public void onStreamReceived(BaseRequest request, ResponseStream stream) {
		DataInputStream in = stream.getStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			byte[] data = out.toByteArray();
			if (!isDownloadable(data)) {
				errorCode = R.string.get_bookinfo_fail;
				return;
			}
			AppStorage.writeChapter(context(), bookId, chapterId, data);
			success = true;
			counted = true;
		} catch (IOException e) {
			e.printStackTrace();
			errorCode = R.string.get_bookinfo_fail;
		}
	}

	/**
	 * A reply holds chapter content that may be kept when it has the reader's header
	 * ("acmesoft", "norrobex", key/value pairs) with isdown_content 1.
	 */
	private static boolean isDownloadable(byte[] data) throws IOException {
		DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(data));
		if (!"acmesoft".equals(in.readUTF()) || !"norrobex".equals(in.readUTF())) {
			return false;
		}
		int count = in.readInt();
		boolean downloadable = false;
		for (int i = 0; i < count; i++) {
			String key = in.readUTF();
			String value = in.readUTF();
			if ("isdown_content".equals(key)) {
				downloadable = "1".equals(value.trim());
			}
		}
		return downloadable;
	}

	@Override
	public void finish(BaseRequest request) {
	}

	@Override
	public void error(BaseRequest request) {
		if (!success) {
			errorCode = R.string.get_bookinfo_fail;
		}
	}

	@Override
	public void notNetConnection(BaseRequest request) {
		errorCode = R.string.net_state_no_well;
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	public boolean isSuccess() {
		return success;
	}

	/** Whether the chapter was newly downloaded (counts toward the book's download count). */
	public boolean isCounted() {
		return counted;
	}

	/** Whether the chapter was there already. */
	public boolean isSkipped() {
		return skipped;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
