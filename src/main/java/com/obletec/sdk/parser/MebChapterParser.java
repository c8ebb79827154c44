package com.obletec.sdk.parser;

import android.os.AsyncTask;

import com.obletec.sdk.security.CryptoUtil;
import com.obletec.sdk.security.FileCache;
import com.obletec.sdk.security.KeyManager;
import com.obletec.sdk.security.ReaderManager;
import com.obletec.sdk.c.callback.ChapterCallback;
import com.obletec.sdk.c.callback.DownloadListener;
import com.obletec.sdk.c.data.MebFileEntry;
import com.obletec.sdk.c.data.ReadPosition;
import com.obletec.sdk.model.ChapterInfo;
import com.obletec.sdk.model.PageInfo;
import com.obletec.sdk.model.VolumeInfo;
import com.obletec.sdk.util.Logger;
import com.obletec.sdk.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads meb files and parses and decrypts their chapters. Chapter contents are
 * parsed and decrypted in a background task; callers are notified of the
 * result through the ChapterCallback.
 */
public class MebChapterParser {

	public final String TAG = "MebParser";
	/**
	 * List of tasks running for parsing chapter contents. Allows multiple
	 * chapters to be parsed at a time.
	 */
	private List<ChapterContentTask> chapterTasks = new ArrayList<ChapterContentTask>();

	/**
	 * List of MebFile objects corresponding to the underlying meb files.
	 */
	private List<MebFile> mebFiles;

	/**
	 * Current active meb file, read from by readAt.
	 */
	private MebFile currentFile;

	/**
	 * Listener class to be notified with the results.
	 */
	ChapterCallback listener;

	/**
	 * Error code at the time of initialization.
	 */
	private int errorCode;

	/**
	 * List of meb file paths for parsing.
	 */
	private String[] bookPaths;

	/**
	 * BookKey of File
	 */
	private String bookKey;

	/**
	 * Flag to indicate if the parsing must be stopped.
	 */
	private volatile boolean stopped;

	public MebChapterParser(String bookPath, String sessionKey, String bookKey,
			ChapterCallback listener) {
		super();
		this.listener = listener;
		errorCode = 0;
		bookPaths = new String[1];
		bookPaths[0] = bookPath;
		this.bookKey = bookKey;
		KeyManager.sessionKey = sessionKey;
		openFiles();
	}

	/**
	 * Return the little endian integer corresponding to length bytes present in
	 * buffer starting at start index.
	 * 
	 * @param buffer
	 *            - Byte array to read the bytes from.
	 * @param start
	 *            - starting position in buffer to read
	 * @param length
	 *            - number of bytes to read
	 * @return endian integer corresponding to bytes or 0 if the range is
	 *         outside the buffer.
	 */
	private int readLittleEndian(byte[] buffer, int start, int length) {
		int value = 0;
		if (start < 0 || start + length > buffer.length) {
			return value;
		}
		for (int i = 0; i < length; i++) {
			int val = buffer[start + length - i - 1] & 0x000000FF;
			value = (value << 8) + val;
		}
		return value;
	}

	/**
	 * Tries to find the location of a particular page in the meb file.
	 * 
	 * @param fileName
	 *            - The page (usually File chapter xhtml file) for which to find
	 *            the location.
	 * @return Location of the page in the meb file or null if not found.
	 */
	private MebFileEntry findPageEntry(final MebFile file, String fileName) {
		MebFileEntry entry = null;
		int id = file.findId(fileName);
		if (id == 0) {
			return entry;
		}
		ReadPosition[] chapterList = readIndex();
		int i = 0;
		for (i = 0; i < chapterList.length; i++) {
			if (chapterList[i].startOffset == id) {
				break;
			}
		}
		if (i >= chapterList.length) {
			return null;
		}

		if (chapterList[i].spans == null) {
			loadEntries(chapterList[i]);
		}
		entry = null;
		if (chapterList[i].spans != null) {
			for (MebFileEntry e : chapterList[i].spans) {
				if (e.src.equals(fileName)) {
					entry = e;
					break;
				}
			}
		}
		return entry;
	}

	/**
	 * Returns how far the next field runs past the last byte of the buffer,
	 * or null if it fits and the buffer need not be refilled.
	 */
	private Integer computeWrapOffset(final int bufferLength, int start,
			final int span, final int epsilon) {
		if (start + span > bufferLength - 1) {
			return start + span - (bufferLength - 1);
		}

		if (start + span + epsilon > bufferLength - 1) {
			return start + span - (bufferLength - 1);
		}

		return null;
	}

	/**
	 * Reads the file entries of an index block, refilling the buffer from the
	 * file whenever a field would cross its end.
	 * 
	 * @param pf
	 */
	private void loadEntries(ReadPosition pf) {
		if (pf != null) {
		} else {
			return;
		}

		if (pf.pageIndex < 0) {
			return;
		}

		byte[] currentBuffer = new byte[1024];
		if (pf.pageIndex < 1024) {
			currentBuffer = new byte[pf.pageIndex];
		}
		readAt(currentBuffer, pf.endOffset);
		int start = 2; // Skip first 2 bytes of file number reserved

		// Read number of spans
		pf.lineCount = readLittleEndian(currentBuffer, start, 2);
		MebFileEntry[] spans = new MebFileEntry[pf.lineCount];
		int bufferPosition = pf.endOffset;
		start += 4;

		for (int index = 0; index < pf.lineCount; index++) {
			try {
				MebFileEntry en = new MebFileEntry();
				Integer offset = null;

				offset = computeWrapOffset(currentBuffer.length, start, 2, 1);
				if (offset != null) {
					bufferPosition += currentBuffer.length - 1 + offset;
					start = 0;
					readAt(currentBuffer, bufferPosition);
				} else {
					start += 2;
				}
				en.compressFlag = readLittleEndian(currentBuffer, start, 1);

				offset = computeWrapOffset(currentBuffer.length, start, 1, 1);
				if (offset != null) {
					bufferPosition += currentBuffer.length - 1 + offset;
					start = 0;
					readAt(currentBuffer, bufferPosition);
				} else {
					start += 1;
				}
				en.encryptFlag = readLittleEndian(currentBuffer, start, 1);

				offset = computeWrapOffset(currentBuffer.length, start, 1, 24);
				if (offset != null) {
					bufferPosition += currentBuffer.length - 1 + offset;
					start = 0;
					readAt(currentBuffer, bufferPosition);
				} else {
					start += 1;
				}
				if (start < 0 || start + 24 > currentBuffer.length) {
					return;
				}
				en.keyId = new String(currentBuffer, start, 24, "utf-8").trim();

				offset = computeWrapOffset(currentBuffer.length, start, 24, 4);
				if (offset != null) {
					bufferPosition += currentBuffer.length - 1 + offset;
					start = 0;
					readAt(currentBuffer, bufferPosition);
				} else {
					start += 24;
				}
				en.offset = readLittleEndian(currentBuffer, start, 4) + pf.endOffset;

				offset = computeWrapOffset(currentBuffer.length, start, 4, 4);
				if (offset != null) {
					bufferPosition += currentBuffer.length - 1 + offset;
					start = 0;
					readAt(currentBuffer, bufferPosition);
				} else {
					start += 4;
				}
				en.length = readLittleEndian(currentBuffer, start, 4);

				offset = computeWrapOffset(currentBuffer.length, start, 4, 2);
				if (offset != null) {
					bufferPosition += currentBuffer.length - 1 + offset;
					start = 0;
					readAt(currentBuffer, bufferPosition);
				} else {
					start += 4;
				}
				en.srcLength = readLittleEndian(currentBuffer, start, 2);

				offset = computeWrapOffset(currentBuffer.length, start, 2, en.srcLength);
				if (offset != null) {
					bufferPosition += currentBuffer.length - 1 + offset;
					start = 0;
					readAt(currentBuffer, bufferPosition);
				} else {
					start += 2;
				}
				if (start < 0 || en.srcLength < 0
						|| start + en.srcLength > currentBuffer.length) {
					return;
				}
				en.src = new String(currentBuffer, start, en.srcLength, "utf-8");
				start += en.srcLength;
				spans[index] = en;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		pf.spans = spans;

	}

	/**
	 * Callback for parser result.
	 * 
	 * @param chapterInfo
	 *            - ChapterInfo object
	 * @param error
	 *            - Error code, 0 on success
	 */
	private void notifyResult(final ChapterInfo chapterInfo, int error) {
		Logger.debug(TAG, "chapterInfo.pageContent = "
				+ chapterInfo.getPageContent());
		if (chapterInfo.getPageContent() != null) {
			Logger.debug(TAG, "chapterInfo.pageContent.length = "
					+ chapterInfo.getPageContent().length());
		}
		List<PageInfo> pageInfos = chapterInfo.getPageList();
		for (PageInfo pageInfo : pageInfos) {
			if (pageInfo != null) {
				Logger.debug(TAG, "page content = " + pageInfo.getPageContent());
			}
		}
		if (error != 0) {
			listener.handleError(error, chapterInfo.getType(),
					chapterInfo.getChapterID());
		} else {
			listener.notifyChapterInfo(chapterInfo);
		}
	}

	/**
	 * Reads bytes from a meb file at the given offset
	 * 
	 * @param buf
	 *            - byte array to receive the bytes read from file.
	 * @param position
	 *            - offset to read the bytes from.
	 */
	private synchronized void readAt(byte[] buf, int position) {
		if (currentFile == null) {
			return;
		}
		currentFile.read(buf, position);
	}

	/**
	 * Decrypts contents using first 16 bytes (IV) and uses the key provided.
	 * 
	 * @param buffer
	 *            - byte array to decrypt
	 * @param key
	 *            - decryption key to use
	 * @return Decrypted bytes corresponding to the buffer
	 */
	private byte[] decryptBlock(byte[] buffer, String key) {
		byte[] plainText = null;
		if (key == null || buffer == null || key.trim().length() == 0) {
			return plainText;
		}
		if (buffer.length < 16) {
			return plainText;
		}

		byte[] keyBytes = CryptoUtil.getInstance().deriveKey(key);
		byte[] ivBytes = new byte[16];
		System.arraycopy(buffer, 0, ivBytes, 0, ivBytes.length);
		byte[] cipherText = new byte[buffer.length - ivBytes.length];
		System.arraycopy(buffer, 16, cipherText, 0, cipherText.length);
		try {
			plainText = CryptoUtil.getInstance().decrypt(ivBytes, keyBytes,
					cipherText);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return plainText;
	}

	/**
	 * Opens the underlying meb files. Called from the constructor; on a file
	 * that cannot be opened the listener is notified and opening stops.
	 */
	private void openFiles() {
		mebFiles = new ArrayList<MebFile>();
		MebFile pre = null;
		for (int i = 0; i < bookPaths.length; i++) {
			String bookPath = bookPaths[i];
			if (!StringUtil.isBlank(bookPath)) {
				MebFile f = new MebFile();
				if (f.open(bookPath) == -1) {
					errorCode = 100;
					if (listener != null) {
						listener.handleError(errorCode, 0, null);
					}
					return;
				}
				mebFiles.add(f);
				if (currentFile == null) {
					currentFile = f;
				}
				f.previous = pre;
				if (pre != null) {
					pre.next = f;
				}
			}
		}
	}

	private void preloadNeighbors() {
		if (mebFiles.size() <= 0) {
			return;
		}
		MebFile f1 = mebFiles.get(0);
		f1.parseChapters();
		if (mebFiles.size() > 1) {
			MebFile f2 = mebFiles.get(1);
			f2.parseChapters();
			if (f2.chapters.size() > 0) {
				ChapterInfo info1 = f2.chapters.get(0);
				info1.setPreviousChapterId(f1.chapters.lastElement()
						.getChapterID());
				f1.chapters.lastElement().setNextChapterId(info1.getChapterID());
			}
		}
	}

	/**
	 * Converts meb index to java objects.
	 * 
	 * @return Array of ReadPosition objects found in a meb file.
	 */
	private ReadPosition[] readIndex() {
		byte[] headBuffer = new byte[4];
		readAt(headBuffer, currentFile.indexInfo.offset);
		int index = 0;
		int chapters = readLittleEndian(headBuffer, index, 2);
		index += 2;
		int size = readLittleEndian(headBuffer, index, 2);
		index += 2;
		byte[] currentBuffer = new byte[size];
		readAt(currentBuffer, currentFile.indexInfo.offset + 4);
		index = 0;
		ReadPosition[] chapterList = new ReadPosition[chapters];
		for (int i = 0; i < chapters; i++) {
			ReadPosition info = new ReadPosition();
			info.startOffset = readLittleEndian(currentBuffer, index, 2);
			index += 2;
			info.endOffset = readLittleEndian(currentBuffer, index, 4);
			index += 4;
			info.pageIndex = readLittleEndian(currentBuffer, index, 4);
			index += 4;
			chapterList[i] = info;

		}
		return chapterList;
	}

	/**
	 * Stops parsing, closes the meb files and releases the reader.
	 */
	public void stopParsing() {
		stopped = true;
		for (MebFile f : mebFiles) {
			f.close();
		}
		mebFiles.clear();
		currentFile = null;
		ReaderManager.release();
	}

	/**
	 * Call this to request chapter information. Returned information is
	 * given to the parser listener through callback.
	 * 
	 * @param chapterInfo
	 *            - chapter to load, or null for the first chapter of the
	 *            first meb file.
	 */
	public void loadChapter(ChapterInfo chapterInfo) {
		if (null == chapterInfo) {
			preloadNeighbors();
			if (mebFiles.isEmpty()) {
				return;
			}
			currentFile = mebFiles.get(0);
			chapterInfo = currentFile.chapters.get(0);
		}
		ChapterContentTask task = new ChapterContentTask();
		chapterTasks.add(task);
		task.execute(chapterInfo);
	}

	public void loadChapterList(boolean isGroupByVolume) {
		ChapterListTask task = new ChapterListTask(isGroupByVolume);
		task.execute();
	}

	class ChapterContentTask extends AsyncTask<ChapterInfo, Long, Long> {
		ChapterInfo chapter;
		DownloadListener keyListener;
		private MebFile chapterFile;

		private int resultCode;

		@Override
		protected Long doInBackground(ChapterInfo... params) {
			return loadInBackground(params);
		}

		@Override
		protected void onPostExecute(Long result) {
			onResult(result);
		}

		protected Long loadInBackground(ChapterInfo... chapters) {
			chapter = chapters[0];

			keyListener = new DownloadListener() {
				@Override
				public void onProgress(int percent) {
				}
			};
			if (null != chapter) {
				loadPages();
			} else {
				resultCode = 102;
			}
			return 0L;
		}

		private void loadPages() {
			Logger.debug(
					TAG,
					"getInfo begin: status = " + errorCode + ", chapter==null? " +
							(chapter == null));
			if (errorCode != 0) {
				resultCode = errorCode;
				return;
			}

			if (null == chapter) {
				resultCode = 9;
				return;
			}
			Logger.debug(TAG, "MEB_PARSER:begin");

			int fileIndex = 0;
			Logger.debug(TAG, "MEB_PARSER: before search, mFile = " + chapterFile);

			// Find the meb file that contains the requested chapter
			for (fileIndex = 0; fileIndex < mebFiles.size(); fileIndex++) {
				if (stopped) {
					return;
				}
				MebFile file = mebFiles.get(fileIndex);
				file.parseChapters();
				boolean found = false;
				for (ChapterInfo c : file.chapters) {
					if (c.getChapterID().equals(chapter.getChapterID())) {
						found = true;
						break;
					}
				}
				if (found) {
					chapterFile = file;
					break;
				}
			}
			Logger.debug(TAG, "MEB_PARSER: after search, mFile = " + chapterFile);
			Logger.debug(TAG, "MEB_PARSER: mChapter.pageList.size = " + chapter.getPageList().size());

			String key = null;
			for (int count = 0; count < chapter.getPageList().size(); count++) {
				if (stopped) {
					return;
				}
				PageInfo pageInfo = chapter.getPageList().get(count);
				MebFileEntry entry;
				try {
					entry = findPageEntry(chapterFile, pageInfo.getSrc());
				} catch (Exception e) {
					e.printStackTrace();
					resultCode = 102;
					return;
				}
				if (entry == null) {
					resultCode = 102;
					return;
				}
				if (entry.length < 0 || entry.offset < 0) {
					resultCode = 102;
					return;
				}
				byte[] current = new byte[entry.length];
				readAt(current, entry.offset);

				if (entry.encryptFlag == 1) {
					if (key == null) {
						key = KeyManager.getKey(entry.keyId, keyListener);
					}
					if (key == null) {
						resultCode = 2;
						return;
					}
					current = decryptBlock(current, key);
					if (current == null) {
						resultCode = 8;
						FileCache.getInstance().remove(entry.keyId);
						return;
					}
				}
				byte[] data = current;
				if (1 == entry.compressFlag) {
					data = CryptoUtil.getInstance().inflate(current);
				}

				String currentString = new String(data);
				pageInfo.setPageContent(currentString);
			}
			resultCode = 0;
			Logger.debug(TAG, "MEB_PARSER: end");
		}

		protected void onResult(Long result) {
			super.onPostExecute(result);
			if (!stopped) {
				notifyResult(chapter, resultCode);
			}
			chapterTasks.remove(this);

		}
	}

	private class ChapterListTask extends AsyncTask<Void, Long, Long> {
		ArrayList<ChapterInfo> chapters;
		boolean volumeMode;

		public ChapterListTask(boolean volumeMode) {
			super();
			this.volumeMode = volumeMode;
		}

		@Override
		protected Long doInBackground(Void... params) {
			return loadChapters(params);
		}

		@Override
		protected void onPostExecute(Long result) {
			onResult(result);
		}

		private ArrayList<VolumeInfo> groupVolumes(List<ChapterInfo> chapters) {
			String currentVolumeID = null;
			String currentVolumeName = null;
			ArrayList<VolumeInfo> volumeInfos = new ArrayList<VolumeInfo>();
			VolumeInfo currentVolume = new VolumeInfo();
			int size = chapters.size();
			for (int count = 0; count < size; count++) {
				ChapterInfo chapter = chapters.get(count);
				if (currentVolumeID == null) {
					currentVolumeID = chapter.getVolumnID();
					currentVolumeName = chapter.getVolumnName();
				}
				if (!chapter.getVolumnID().equalsIgnoreCase(currentVolumeID)) {
					currentVolume.setVolumeID(currentVolumeID);
					currentVolume.setVolumeName(currentVolumeName);
					volumeInfos.add(currentVolume);
					currentVolume = new VolumeInfo();
					currentVolumeID = chapter.getVolumnID();
					currentVolumeName = chapter.getVolumnName();
				}
				currentVolume.addChapterInfo(chapter);
			}
			if (size > 0) {
				currentVolume.setVolumeID(chapters.get(size - 1).getVolumnID());
				currentVolume.setVolumeName(chapters.get(size - 1).getVolumnName());
				volumeInfos.add(currentVolume);
			}
			return volumeInfos;
		}

		private void collectChapters() {
			chapters = new ArrayList<ChapterInfo>();
			for (MebFile f : mebFiles) {
				f.parseChapters();
				int size = f.chapters.size();
				for (int i = 0; i < size; i++) {
					chapters.add(f.chapters.get(i));
				}
			}
		}

		protected Long loadChapters(Void... params) {
			collectChapters();
			return 0L;
		}

		protected void onResult(Long result) {
			super.onPostExecute(result);
			if (volumeMode) {
				listener.notifyVolumeList(groupVolumes(chapters));
			} else {
				listener.notifyChapterList(chapters);
			}
		}
	}

}
