package com.jb.pagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jb.reader.codec.ByteCodec;
import com.jb.reader.codec.InputReader;
import com.jb.reader.model.Outline;
import com.jb.reader.model.PageItem;
import com.jb.reader.model.TileSize;
import com.norrobex.util.ScreenUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;

public class TileBitmapSource extends BookFile {

	private Vector<Long> positions;
	private Vector<Integer> sizes;
	private long totalSize;
	private long startPos;
	private String[] texts;
	public byte mode;

	private Bitmap bitmap;
	private final int tileSize = 1024 * 32;
	private final int chunkSize = 1024 * 16;
	private int pos = 0;
	InputReader reader;
	private int[] offsets;
	private boolean seeking;
	private int savedPos;
	private int pendingPage = -1;
	public String[] labels;
	public int currentPage = -1;
	String filePath;
	private byte[] data;

	public TileBitmapSource(int bookId, String path) {
		super(bookId, 3, path);
		filePath = path;
		this.bookId = bookId;
		this.reader = new InputReader();
		try {
			reader.stream = new FileInputStream(new File(path));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static int calcSampleSize(byte[] data, int w, int h) {
		int scale = 1;
		if (data != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			if (options.outWidth > 0 && options.outHeight > 0) {
				scale = Math.max(options.outWidth / w, options.outHeight / h);
				scale = scale > 0 ? scale : 1;
			}
		}
		return scale;
	}

	private void readTag(short tagId, int length) throws IOException {
		String text = null;
		switch (tagId) {
			case 1:
				if (reader.readByte() == 0x01) {
					mode = 0x01;
				} else {
					mode = 0x02;
				}
				reader.skipBytes(2);
				break;
			case 0x02:
				text = reader.readString(length);
				if (labels != null) {
					labels[0] = text;
				}
				break;
			case 0x03:
				text = reader.readString(length);
				if (labels != null) {
					labels[1] = text;
				}
				break;
			case 0x04:
				text = reader.readString(length);
				if (labels != null) {
					labels[2] = text;
				}
				break;
			case 0x05:
				text = reader.readString(length);
				if (labels != null) {
					labels[3] = text;
				}
				break;
			case 0x06:
				text = reader.readString(length);
				if (labels != null) {
					labels[4] = text;
				}
				break;
			case 0x07:
				text = reader.readString(length);
				if (labels != null) {
					labels[5] = text;
				}
				break;
			case 0x08:
				text = reader.readString(length);
				if (labels != null) {
					labels[6] = text;
				}
				break;
			case 0x09:
				text = reader.readString(length);
				if (labels != null) {
					labels[7] = text;
				}
				break;
			case 0x0B:
				totalSize = reader.readInt();
				break;
			case 0x0E:
				pos = reader.readByte();
				break;
			case 130:
				reader.skipBytes(1);
				// falls through
			case 129:
			case 131:
			case 132:
				pos = reader.readInt();
				break;
		}
	}

	private void readRecords(boolean depend) {
		try {
			if (reader == null || reader.stream == null) {
				return;
			}
			// file signature
			int code = reader.readInt();
			if (-560292983 != code) {
				reader.close();
				return;
			}
			byte recType = reader.readByte();
			boolean flag = false;
			// 0x23 starts a tag record, 0x24 a data block
			while (recType == 0x23) {
				short tagId = reader.readShort();
				reader.skipBytes(1);
				readTag(tagId, reader.readByte() - 5);
				if (tagId == 135) {
					break;
				}
				switch (tagId) {
					case 10:
						pos = reader.readInt();
						tagId = 132;
						break;
					case 241:
						reader.skipBytes(16);
						tagId = 132;
						break;
				}
				recType = reader.readByte();
				if (recType == 1) {
					recType = reader.readByte();
				}
				while (recType == 0x24) {
					int pageNum = reader.readInt();
					int blockLen = reader.readInt() - 9;
					if (!flag && tagId == 132 && (mode == 0x01) && pageNum != pos) {
						startPos = reader.position - 9;
						if (!depend) {
							return;
						}
						flag = true;
					}
					if (mode == 0x02&& !flag && tagId == 14) {
						startPos = reader.position - 9;
						flag = true;
					}
					if (tagId == 132&& mode == 0x02 && pageNum != pos) {
						tagId = 14;
					}
					if (tagId == 0x0F&& !flag) {
						startPos = reader.position - 9;
						tagId = 14;
						flag = true;
					}
					readBlock(tagId, pageNum, blockLen);
					recType = reader.readByte();
					if (recType == 1) {
						recType = reader.readByte();
					}
				}
			}
		} catch (IOException ex) {
			deleteFile(getInfoPath());
			ex.printStackTrace();
		}
		if (positions != null)
			totalSize = positions.size();
	}

	private boolean readBlock(int tagId, int pageNum, int length) throws IOException {
		boolean loaded = false;
		checkBlockLength(length);
		switch (tagId) {
			case 14:
				if (sizes == null) {
					sizes = new Vector<Integer>();
				}
				if (positions == null) {
					positions = new Vector<Long>();
				}
				Integer rawSize = length;
				Long fpos = reader.position;
				if (totalSize == 0) {
					sizes.addElement(rawSize);
					positions.addElement(fpos);
				}
				data = new byte[rawSize];
				reader.readBytes(data);
				break;
			case 129:
				reader.skipBytes(length);
				break;
			case 130:
				if (bitmap == null) {
					byte[] raw = new byte[length];
					reader.readBytes(raw);
					int maxW = (int) ScreenUtil.screenWidth;
					int maxH = (int) ScreenUtil.screenHeight;
					if (maxW > maxH) {
						maxW = maxW ^ maxH;
						maxH = maxW ^ maxH;
						maxW = maxW ^ maxH;
					}
					BitmapFactory.Options o = new BitmapFactory.Options();
					o.inJustDecodeBounds = false;
					o.inSampleSize = calcSampleSize(raw, maxW, maxH);
					bitmap = BitmapFactory.decodeByteArray(raw, 0, raw.length, o);
				} else {
					reader.skipBytes(length);
				}
				break;
			case 131:
				this.offsets = new int[length>>2];
				int index = 0;
				while (index < this.offsets.length) {
					this.offsets[index] = reader.readInt();
					index++;
				}
				break;
			case 132:
				if (pageNum == pos) {
					this.texts = new String[this.offsets.length];
					index = 0;
					while (index < this.offsets.length) {
						int len = reader.readByte() >> 1;
						if (len < 0)
							len = 0;
						StringBuffer sb = new StringBuffer(len);
						int charIndex = 0;
						while (charIndex < len) {
							sb.append(reader.readChar());
							charIndex += 1;
						}
						this.texts[index] = sb.toString();
						index++;
					}
					break;
				}
				if (mode == 0x02) {
					break;
				}
				byte[] buffer = new byte[512];
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				if (length > buffer.length) {
					int avail = buffer.length;
					while (length > avail) {
						int actual = reader.readBytesRange(buffer, 0, avail);
						if (actual != avail) {
							out.write(buffer, 0, actual);
							length = 0;
							break;
						}
						out.write(buffer, 0, avail);
						length -= avail;
					}
					int tail = reader.readBytesRange(buffer, 0, length);
					out.write(buffer, 0, tail);
				} else {
					int n = reader.readBytesRange(buffer, 0, length);
					out.write(buffer, 0, n);
				}
				out.flush();
				data = out.toByteArray();
				loaded = true;
				out.close();
				break;
		}
		return loaded;
	}
	
	private void checkBlockLength(int length) throws IOException {
		long remaining = new File(filePath).length() - reader.position;
		if (length < 0 || length > remaining) {
			throw new IOException("Invalid block length: " + length);
		}
	}

	private boolean restoreState(TileState state) {
		boolean valid = false;
		if (state.labels != null && state.labels.length > 0) {
			mode = state.mode;
			labels = state.labels;
			totalSize = state.totalSize;
			startPos = state.startPos;
			texts = state.texts;
			positions = state.positions;
			offsets = state.offsets;
			reopen();
			valid = true;
		}
		return valid;
	}
	private void deleteFile(String path) {
		File file = new File(path);
		if (file.exists() && file.isFile()) {
			try {
				file.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private void skipTo(int pageNo) {
		if (reader == null || reader.stream == null) {
			return;
		}
		try {
			boolean flag = false;
			int pageNum;
			byte code;
			if (!seeking) {
				code = reader.readByte();
				pageNum = 0;
			} else {
				pageNum = savedPos;
				code = 0x24;
			}
			do {
				if (code != 0x23) {
					if (code != 0x24) {
						return;
					}
					while (code == 0x24) {
						pageNo--;
						if (!seeking) {
							pageNum = reader.readInt();
						} else {
							seeking = false;
						}
						int blockLen = reader.readInt() - 9;
						if (pageNo <= 0) {
							if (mode == 0x01) {
								readBlock(132, pageNum, blockLen);
							} else {
								readBlock(14, pageNum, blockLen);
							}
							flag = true;
							break;
						}
						reader.skipBytes(blockLen);
						code = reader.readByte();
					}
					continue;
				}
				while (code == 0x23) {
					short tagId = reader.readShort();
					if (tagId == 129) {
						return;
					}
					reader.skipBytes(1);
					readTag(tagId, reader.readByte() - 5);
					if (tagId == 135) {
						break;
					}
					switch (tagId) {
						case 10:
							pos = reader.readInt();
							break;
						case 241:
							reader.skipBytes(16);
							break;
					}
					code = reader.readByte();
				}
			} while (!flag);
		} catch (IOException ex) {
			deleteFile(getInfoPath());
			ex.printStackTrace();
		}
	}

	private PageItem decodeRange(int index, int end) {
		synchronized (this) {
			try {
				if (currentPage >= index) {
					reopen();
				}
				int diff = index - currentPage;
				skipTo(currentPage == -1 ? index : diff);
				if (data == null)
					return null;
				currentPage = index;
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, o);
				return new PageItem(bookId, index, end, 4, new TileSize(o.outWidth, o.outHeight, null));
			} catch (Exception ex) {
				deleteFile(getInfoPath());
				ex.printStackTrace();
			}
			return null;
		}
	}
	private synchronized void reopen() {
		try {
			if (reader.stream != null) {
				reader.stream.close();
			}
			reader.stream = new FileInputStream(new File(filePath));
			reader.position = 0;
			reader.skipBytes(startPos);
			currentPage = -1;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public Bitmap renderPage(Object params, int width, int height, int index, int end) {
		Bitmap bmp = null;
		synchronized (this) {
			try {
				if (currentPage >= index) {
					reopen();
				}
				int diff = index - currentPage;
				skipTo(currentPage == -1 ? index : diff);
				if (data == null)
					return null;
				currentPage = index;
				int maxW = (int) ScreenUtil.screenWidth;
				int maxH = (int) ScreenUtil.screenHeight;
				if (maxW > maxH) {
					maxW ^= maxH;
					maxH ^= maxW;
					maxW ^= maxH;
				}
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inJustDecodeBounds = false;
				o.inSampleSize = calcSampleSize(data, maxW, maxH);
				bmp = BitmapFactory.decodeByteArray(data, 0, data.length, o);
				data = null;
			} catch (Exception ex) {
				deleteFile(getInfoPath());
				ex.printStackTrace();
			}
			return bmp;
		}
	}
	
	@Override
	public PageItem pageAtProgress(float progress) {
		PageItem page = null;
		if (mode == 0x02) {
			page = findPage(0, (int) (totalSize * progress));
		} else {
			int[] res = tileOffsetsAt(progress);
			pendingPage = res[2];
			reopen();
			page = findPage(-1, res[0]);
		}
		return page;
	}
	
	@Override
	public PageItem pageAt(int post, int pos) {
		PageItem page = null;
		if (mode != 0x02) {
			int offset = pos << 1;
			int[] offs = tileOffsets(offset);
			if (offs != null) {
				reopen();
				seeking = false;
				page = findPage(-1, offs[0]);
				if (page != null) {
					page.chapterIndex = offs[2];
				}
			}
		}
		return page;
	}
	
	@Override
	public PageItem pageAfter(PageItem page) {
		PageItem res = null;
		if (page == null) {
			return null;
		}
		int next = page.getDepth();
		if (mode == 0x02) {
			next = page.getEnd();
		}
		if (next < pageCount()) {
			res = findPage(0, next + 1);
		}
		return res;
	}

	@Override
	public void load() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	public int[] tileOffsets(long pos) {
		int[] range = null;
		if (offsets != null) {
			range = new int[4];
			for (int i = 0; i < offsets.length; i++) {
				if (i == offsets.length - 1) {
					range[3] = --i;
					break;
				}
				if (pos < offsets[i]) {
					range[3] = --i;
					break;
				}
				if (pos > offsets[offsets.length - 1]) {
					range[3] = offsets.length - 1;
				}
			}
			range[0] = (int) (pos / tileSize + 1);
			range[1] = (int) (pos / tileSize);
			range[2] = (int) ((pos % tileSize) / 2);
		}
		return range;
	}

	@Override
	public PageItem findPage(int post, int index) {
		if (mode == 0x02) {
			if (post == 0 && index == 0) {
				index = 1;
			}
			if (post != 0 && index == 0) {
				return decodeRange(post, index);
			}
			return decodeRange(index, post);
		}
		if (totalSize == 0) {
			return null;
		}
		int offset = 0;
		index = index == 0 ? 1 : index;
		if (post > 0) {
			int[] offs = tileOffsetsFor(post);
			if (offs == null) {
				return null;
			}
			offset = offs[2];
			index = offs[0];
			reopen();
		}
		if (currentPage >= index) {
			reopen();
		}
		int diff = index - currentPage;
		skipTo(currentPage == -1 ? index : diff);
		currentPage = index;
		byte[] raw = ByteCodec.inflate(data);
		if (raw != null) {
			// a space right after ')' becomes a line break
			boolean match = false;
			int i = 0;
			while (i < raw.length) {
				if (match) {
					if (raw[i] == ' ') {
						raw[i - 1] = '\n';
						raw[i] = '\u0000';
						match = false;
					}
					match = false;
				}
				if (raw[i] == ')')
					match = true;
				
				i++;
			}
			data = null;
			if ((index - 1) * tileSize + raw.length > totalSize) {
				byte[] srcBytes = new byte[(int) (totalSize - (index - 1) * tileSize)];
				System.arraycopy(raw, 0, srcBytes, 0, srcBytes.length);
				raw = srcBytes;
			}
			String txt;
			try {
				txt = new String(raw, "UTF-16LE");
			} catch (Exception ex) {
				deleteFile(getInfoPath());
				return null;
			}
			PageItem page = new PageItem(bookId, -1, currentPage, 1, txt);
			page.pageIndex = (index - 1) * tileSize / 2;
			if (post > 0) {
				page.chapterIndex = offset;
			}
			if (pendingPage != -1) {
				page.chapterIndex = pendingPage;
				pendingPage = -1;
			}
			return page;
		}
		return null;
	}

	@Override
	public PageItem previousPage(PageItem page) {
		PageItem res = null;
		if (page != null) {
			int prev = page.getDepth();
			if (mode == 0x02) {
				prev = page.getEnd();
			}
			if (prev > 1) {
				res = findPage(0, prev - 1);
			}
		}
		return res;
	}

	@Override
	public boolean isReady() {
		labels = new String[9];
		readRecords(false);
		reopen();
		return true;
	}

	public int[] tileOffsetsAt(float progress) {
		int[] res = new int[4];
		int posAt = (int) (totalSize * progress);
		if (offsets != null && posAt > offsets[offsets.length - 1]) {
			res[3] = offsets.length - 1;
		}
		for (int i = 0; offsets != null && i < offsets.length; i++) {
			if (posAt < offsets[i]) {
				res[3] = --i;
				break;
			}
		}
		res[0] = posAt / this.tileSize + 1;
		res[1] = posAt / this.tileSize;
		res[2] = (posAt % this.tileSize) / 2;
		if (1.0d == progress) {
			res[2] = res[2] - 10;
		}
		return res;
	}

	@Override
	public float progressAt(int post, int offset) {
		if (mode == 0x02) {
			float p = 0;
			if (totalSize != 0) {
				p = post / (float) totalSize;
			}
			return p;
		}
		float proportion = 0;
		if (totalSize != 0 && mode == 1) {
			proportion = Math.min(1f, (float) offset / (totalSize >> 1));
		}
		return proportion;
	}

	@Override
	public void initialize() {
		TileState tileState = new TileState(mode, labels, totalSize, startPos, texts, positions, offsets);
		SerialUtil.writeObject(getInfoPath(), tileState);
	}

	@Override
	public boolean isMixable(PageItem page) {
		if (page == null) {
			return false;
		}
		if (mode == 0x02) {
			if (page.getEnd() == pageCount()) {
				return true;
			}
		} else if (page.getDepth() == pageCount()) {
			return true;
		}
		return false;
	}

	public int[] tileOffsetsFor(int chapter) {
		return tileOffsets(this.offsets[chapter]);
	}

	@Override
	public int lineCountAt(int chapterId, int position) {
		int pos = chapterId;
		int then = 1;
		int next = 1;
		if (mode == 0x02) {
			then = 0;
			next = 0;
		} else {
			pos = position << 1;
		}
		if (offsets == null || offsets.length == 0) {
			return -1;
		}
		if (pos + then > offsets[offsets.length - 1]) {
			return offsets.length - 1;
		}
		for (int n = 0; n < offsets.length - 1; n++) {
			if (pos + then > offsets[n] && pos <= offsets[n + 1] - next) {
				return n;
			}
		}
		return -1;
	}

	@Override
	public String titleAt(int post, int pos) {
		String title = null;
		int then = 1;
		int next = 1;
		if (mode == 0x02) {
			then = 0;
			next = 0;
		} else {
			post = pos << 1;
		}
		if (offsets == null || offsets.length == 0) {
			if (labels != null) {
				title = labels[0];
				if (mode == 0x02) {
					title = new StringBuilder(String.valueOf(title)).append("(1/").append(post).append(")").toString();
				}
			}
			return title;
		}
		if (post + then > offsets[offsets.length - 1]) {
			title = texts[offsets.length - 1];
			if (mode == 0x02) {
				title = new StringBuilder(String.valueOf(title)).append("(").append(offsets.length).append("/").append(post - offsets[offsets.length - 1]).append(")")
					.toString();
			}
			return title;
		}
		for (int n = 0; n < offsets.length - 1; n++) {
			if (post + then > offsets[n] && post <= offsets[n + 1] - next) {
				title = texts[n];
				if (mode == 0x02) {
					title = new StringBuilder(String.valueOf(title)).append("(").append(n + 1).append("/").append(post - offsets[n]).append(")").toString();
				}
				return title;
			}
		}
		return title;
	}
	
	@Override
	public Outline getOutline() {
		if (texts != null && texts.length > 0) {
			Outline outline = new Outline();
			for (int i = 0; i < texts.length; i++) {
				outline.titles.add(texts[i]);
				outline.offsets.add(offsets[i] >> 1);
			}
			return outline;
		}
		return null;
	}

	@Override
	public boolean contains(PageItem page) {
		return page.getDepth() == this.pageCount();
	}

	@Override
	public void close() {
		try {
			if (reader != null) {
				reader.close();
				reader = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		currentPage = -1;
	}

	@Override
	public Bitmap getCover() {
		if (bitmap != null) {
			return bitmap;
		}
		int maxW = (int) ScreenUtil.screenWidth/3;
		int maxH = (int) ScreenUtil.screenHeight/3;
		if (maxW > maxH) {
			maxW = maxW ^ maxH;
			maxH = maxW ^ maxH;
			maxW = maxW ^ maxH;
		}
		readRecords(true);
		if (bitmap != null) {
			CoverCache.getInstance().saveCover(bookId, bitmap);
			return bitmap;
		}
		return null;
	}

	public int pageCount() {
		if (mode == 0x02)
			return (positions != null) ? positions.size() : 0;
		return (totalSize % ((long) tileSize) == 0) ? (int) (totalSize / ((long) tileSize))
			: (int) ((totalSize / ((long) tileSize)) + 1);
	}

	@Override
	public boolean supportsSelection() {
		Object data = SerialUtil.readObject(getInfoPath());
		if (data == null) {
			File file = new File(getInfoPath());
			if (file.exists() && file.isFile()) {
			}
			return false;
		}
		if (data instanceof TileState) {
			return restoreState((TileState) data);
		}
		return false;
	}

	@Override
	public boolean canSplit(PageItem page) {
		if (page == null) {
			return false;
		}
		if (mode == 0x02) {
			if (page.getEnd() == 1) {
				return true;
			}
		} else if (page.getDepth() == 1) {
			return true;
		}
		return false;
	}
}
