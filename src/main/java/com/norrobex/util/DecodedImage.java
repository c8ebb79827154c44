package com.norrobex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An image decoded into frames: an animated GIF gives all its frames with their delays, any other
 * picture (PNG, JPEG) one frame. decode returns STATUS_OK (0) on success.
 */
public class DecodedImage {

	public static final int STATUS_OK = 0;
	public static final int STATUS_FORMAT_ERROR = 1;
	public static final int STATUS_OPEN_ERROR = 2;

	/** Delay used when a frame gives none, in ms. */
	private static final int DEFAULT_DELAY = 100;
	private static final int MAX_STACK_SIZE = 4096;

	private final List<Bitmap> frames = new ArrayList<Bitmap>();
	private final List<Integer> delays = new ArrayList<Integer>();

	// GIF stream state
	private byte[] data;
	private int pos;
	private int status;

	private int width;
	private int height;
	private boolean gctFlag;
	private int gctSize;
	private int[] gct;
	private int bgIndex;
	private int[] act;

	private boolean interlace;
	private int ix, iy, iw, ih;
	private int lrx, lry, lrw, lrh;
	private int[] image;
	private Bitmap lastBitmap;
	private int lastBgColor;
	private int bgColor;
	private final byte[] block = new byte[256];
	private int blockSize = 0;

	private int dispose = 0;
	private int lastDispose = 0;
	private boolean transparency = false;
	private int delay = 0;
	private int transIndex;

	private short[] prefix;
	private byte[] suffix;
	private byte[] pixelStack;
	private byte[] pixels;

	public int decode(InputStream in) {
		frames.clear();
		delays.clear();
		if (in == null)
			return STATUS_OPEN_ERROR;
		try {
			data = readAll(in);
		} catch (IOException e) {
			return STATUS_OPEN_ERROR;
		}
		if (data.length >= 6 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
			status = STATUS_OK;
			pos = 0;
			readHeader();
			if (status == STATUS_OK)
				readContents();
			if (frames.isEmpty() && status == STATUS_OK)
				status = STATUS_FORMAT_ERROR;
		} else {
			Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (b == null) {
				status = STATUS_FORMAT_ERROR;
			} else {
				frames.add(b);
				delays.add(DEFAULT_DELAY);
				status = STATUS_OK;
			}
		}
		data = null;
		image = null;
		lastBitmap = null;
		return status;
	}

	public int getFrameCount() {
		return frames.size();
	}

	public Bitmap getFrame(int index) {
		if (index < 0 || index >= frames.size())
			return null;
		return frames.get(index);
	}

	/** Display time of frame index in ms. */
	public int getDelay(int index) {
		if (index < 0 || index >= delays.size())
			return DEFAULT_DELAY;
		return delays.get(index);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(16 * 1024);
		byte[] buf = new byte[16 * 1024];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private int read() {
		if (pos >= data.length) {
			status = STATUS_FORMAT_ERROR;
			return 0;
		}
		return data[pos++] & 0xff;
	}

	private int readShort() {
		return read() | (read() << 8);
	}

	private int readBlock() {
		blockSize = read();
		int n = 0;
		if (blockSize > 0) {
			if (pos + blockSize > data.length) {
				status = STATUS_FORMAT_ERROR;
				return n;
			}
			System.arraycopy(data, pos, block, 0, blockSize);
			pos += blockSize;
			n = blockSize;
		}
		return n;
	}

	private void skip() {
		do {
			readBlock();
		} while (blockSize > 0 && status == STATUS_OK);
	}

	private int[] readColorTable(int ncolors) {
		int nbytes = 3 * ncolors;
		if (pos + nbytes > data.length) {
			status = STATUS_FORMAT_ERROR;
			return null;
		}
		int[] tab = new int[256];
		int j = pos;
		for (int i = 0; i < ncolors; i++) {
			int r = data[j++] & 0xff;
			int g = data[j++] & 0xff;
			int b = data[j++] & 0xff;
			tab[i] = 0xff000000 | (r << 16) | (g << 8) | b;
		}
		pos += nbytes;
		return tab;
	}

	private void readHeader() {
		pos = 6; // "GIF87a" / "GIF89a"
		width = readShort();
		height = readShort();
		int packed = read();
		gctFlag = (packed & 0x80) != 0;
		gctSize = 2 << (packed & 7);
		bgIndex = read();
		read(); // pixel aspect ratio
		if (gctFlag && status == STATUS_OK) {
			gct = readColorTable(gctSize);
			if (gct != null)
				bgColor = gct[bgIndex];
		}
		if (width <= 0 || height <= 0)
			status = STATUS_FORMAT_ERROR;
	}

	private void readContents() {
		boolean done = false;
		while (!done && status == STATUS_OK) {
			int code = read();
			switch (code) {
			case 0x2C: // image separator
				readImage();
				break;
			case 0x21: // extension
				code = read();
				if (code == 0xf9) {
					readGraphicControlExt();
				} else {
					skip();
				}
				break;
			case 0x3b: // terminator
				done = true;
				break;
			case 0x00:
				break;
			default:
				status = STATUS_FORMAT_ERROR;
				break;
			}
		}
		if (!frames.isEmpty() && status == STATUS_FORMAT_ERROR)
			status = STATUS_OK; // a truncated file keeps the frames read so far
	}

	private void readGraphicControlExt() {
		read(); // block size
		int packed = read();
		dispose = (packed & 0x1c) >> 2;
		if (dispose == 0)
			dispose = 1;
		transparency = (packed & 1) != 0;
		delay = readShort() * 10;
		transIndex = read();
		read(); // block terminator
	}

	private void readImage() {
		ix = readShort();
		iy = readShort();
		iw = readShort();
		ih = readShort();
		int packed = read();
		boolean lctFlag = (packed & 0x80) != 0;
		int lctSize = (int) Math.pow(2, (packed & 0x07) + 1);
		interlace = (packed & 0x40) != 0;
		if (lctFlag) {
			act = readColorTable(lctSize);
		} else {
			act = gct;
			if (bgIndex == transIndex)
				bgColor = 0;
		}
		int save = 0;
		if (transparency && act != null) {
			save = act[transIndex];
			act[transIndex] = 0;
		}
		if (act == null)
			status = STATUS_FORMAT_ERROR;
		if (status != STATUS_OK)
			return;
		decodeImageData();
		skip();
		if (status != STATUS_OK)
			return;
		Bitmap frame = setPixels();
		frames.add(frame);
		delays.add(delay > 0 ? delay : DEFAULT_DELAY);
		if (transparency)
			act[transIndex] = save;
		resetFrame();
	}

	private void resetFrame() {
		lastDispose = dispose;
		lrx = ix;
		lry = iy;
		lrw = iw;
		lrh = ih;
		lastBgColor = bgColor;
		dispose = 0;
		transparency = false;
		delay = 0;
	}

	private Bitmap setPixels() {
		if (image == null)
			image = new int[width * height];
		int[] dest = image;
		if (lastDispose > 0) {
			if (lastDispose == 3) {
				// restore to previous: the frame before the last one
				int n = frames.size() - 2;
				lastBitmap = n >= 0 ? frames.get(n) : null;
				if (lastBitmap == null)
					Arrays.fill(dest, 0);
			}
			if (lastBitmap != null) {
				lastBitmap.getPixels(dest, 0, width, 0, 0, width, height);
				if (lastDispose == 2) {
					int c = transparency ? 0 : lastBgColor;
					for (int i = 0; i < lrh; i++) {
						int n1 = (lry + i) * width + lrx;
						int n2 = n1 + lrw;
						for (int k = n1; k < n2 && k < dest.length; k++)
							dest[k] = c;
					}
				}
			}
		}
		int pass = 1;
		int inc = 8;
		int iline = 0;
		for (int i = 0; i < ih; i++) {
			int line = i;
			if (interlace) {
				if (iline >= ih) {
					pass++;
					switch (pass) {
					case 2:
						iline = 4;
						break;
					case 3:
						iline = 2;
						inc = 4;
						break;
					case 4:
						iline = 1;
						inc = 2;
						break;
					default:
						break;
					}
				}
				line = iline;
				iline += inc;
			}
			line += iy;
			if (line < height) {
				int k = line * width;
				int dx = k + ix;
				int dlim = dx + iw;
				if ((k + width) < dlim)
					dlim = k + width;
				int sx = i * iw;
				while (dx < dlim) {
					int index = pixels[sx++] & 0xff;
					int c = act[index];
					if (c != 0)
						dest[dx] = c;
					dx++;
				}
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(dest, width, height, Bitmap.Config.ARGB_8888);
		lastBitmap = bitmap;
		return bitmap;
	}

	/** LZW decoding of one image's pixel indices into pixels. */
	private void decodeImageData() {
		int nullCode = -1;
		int npix = iw * ih;
		if (pixels == null || pixels.length < npix)
			pixels = new byte[npix];
		if (prefix == null)
			prefix = new short[MAX_STACK_SIZE];
		if (suffix == null)
			suffix = new byte[MAX_STACK_SIZE];
		if (pixelStack == null)
			pixelStack = new byte[MAX_STACK_SIZE + 1];

		int dataSize = read();
		if (dataSize > 11) {
			status = STATUS_FORMAT_ERROR;
			return;
		}
		int clear = 1 << dataSize;
		int endOfInformation = clear + 1;
		int available = clear + 2;
		int oldCode = nullCode;
		int codeSize = dataSize + 1;
		int codeMask = (1 << codeSize) - 1;
		int code;
		for (code = 0; code < clear; code++) {
			prefix[code] = 0;
			suffix[code] = (byte) code;
		}
		int datum = 0, bits = 0, count = 0, first = 0, top = 0, pi = 0, bi = 0;
		int i;
		for (i = 0; i < npix;) {
			if (top == 0) {
				if (bits < codeSize) {
					if (count == 0) {
						count = readBlock();
						if (count <= 0)
							break;
						bi = 0;
					}
					datum += (block[bi] & 0xff) << bits;
					bits += 8;
					bi++;
					count--;
					continue;
				}
				code = datum & codeMask;
				datum >>= codeSize;
				bits -= codeSize;
				if ((code > available) || (code == endOfInformation))
					break;
				if (code == clear) {
					codeSize = dataSize + 1;
					codeMask = (1 << codeSize) - 1;
					available = clear + 2;
					oldCode = nullCode;
					continue;
				}
				if (oldCode == nullCode) {
					pixelStack[top++] = suffix[code];
					oldCode = code;
					first = code;
					continue;
				}
				int inCode = code;
				if (code == available) {
					pixelStack[top++] = (byte) first;
					code = oldCode;
				}
				while (code > clear) {
					pixelStack[top++] = suffix[code];
					code = prefix[code];
				}
				first = suffix[code] & 0xff;
				if (available >= MAX_STACK_SIZE)
					break;
				pixelStack[top++] = (byte) first;
				prefix[available] = (short) oldCode;
				suffix[available] = (byte) first;
				available++;
				if (((available & codeMask) == 0) && (available < MAX_STACK_SIZE)) {
					codeSize++;
					codeMask += available;
				}
				oldCode = inCode;
			}
			top--;
			pixels[pi++] = pixelStack[top];
			i++;
		}
		for (i = pi; i < npix; i++)
			pixels[i] = 0; // missing pixels stay transparent / index 0
	}
}
