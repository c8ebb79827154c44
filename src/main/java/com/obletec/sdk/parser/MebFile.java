package com.obletec.sdk.parser;

import com.obletec.sdk.model.ChapterInfo;
import com.obletec.sdk.model.PageInfo;
import com.obletec.sdk.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * One meb file opened for reading. Its head (little endian): "MEB" and a version byte, the offset
 * of the index block, the offset and length of the table of contents. The table of contents is
 * UTF-8 JSON: {"files":{"<page file name>":<index id>,...},
 * "chapters":[{"chapterID","chapterName","type","volumnID","volumnName","pages":["<page file name>",...]}]}.
 */
class MebFile {
	static class BlockInfo {
		int offset;
		int length;
	}

	private RandomAccessFile file;
	private final Map<String, Integer> fileIds = new HashMap<String, Integer>();
	private final BlockInfo tocInfo = new BlockInfo();

	final BlockInfo indexInfo = new BlockInfo();
	final Vector<ChapterInfo> chapters = new Vector<ChapterInfo>();
	private boolean chaptersParsed;

	MebFile previous;
	MebFile next;

	/**
	 * @return 0, or -1 when the file can't be read as a meb file
	 */
	int open(String path) {
		try {
			file = new RandomAccessFile(path, "r");
			byte[] head = new byte[16];
			file.readFully(head);
			if (head[0] != 'M' || head[1] != 'E' || head[2] != 'B') {
				close();
				return -1;
			}
			indexInfo.offset = le(head, 4);
			tocInfo.offset = le(head, 8);
			tocInfo.length = le(head, 12);
			return 0;
		} catch (IOException e) {
			Logger.error("MebFile", "open " + path + ": " + e);
			close();
			return -1;
		}
	}

	private static int le(byte[] b, int start) {
		return (b[start] & 0xFF) | (b[start + 1] & 0xFF) << 8 | (b[start + 2] & 0xFF) << 16 | (b[start + 3] & 0xFF) << 24;
	}

	synchronized void read(byte[] buf, int position) {
		if (file == null) {
			return;
		}
		try {
			file.seek(position);
			file.readFully(buf);
		} catch (IOException e) {
			Logger.error("MebFile", "read at " + position + ": " + e);
		}
	}

	/**
	 * Reads the table of contents once: the page file ids and the chapters.
	 */
	synchronized void parseChapters() {
		if (chaptersParsed || file == null) {
			return;
		}
		chaptersParsed = true;
		try {
			byte[] toc = new byte[tocInfo.length];
			read(toc, tocInfo.offset);
			JSONObject root = new JSONObject(new String(toc, "UTF-8"));
			JSONObject files = root.optJSONObject("files");
			if (files != null) {
				for (Iterator<String> it = files.keys(); it.hasNext();) {
					String name = it.next();
					fileIds.put(name, files.getInt(name));
				}
			}
			JSONArray list = root.optJSONArray("chapters");
			ChapterInfo last = null;
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject c = list.getJSONObject(i);
				ChapterInfo chapter = new ChapterInfo();
				chapter.setChapterID(c.optString("chapterID"));
				chapter.setChapterName(c.optString("chapterName"));
				chapter.setType(c.optInt("type"));
				chapter.setVolumnID(c.optString("volumnID"));
				chapter.setVolumnName(c.optString("volumnName"));
				JSONArray pages = c.optJSONArray("pages");
				for (int j = 0; pages != null && j < pages.length(); j++) {
					PageInfo page = new PageInfo();
					page.setSrc(pages.getString(j));
					page.setPageOrder(j);
					chapter.getPageList().add(page);
				}
				if (last != null) {
					chapter.setPreviousChapterId(last.getChapterID());
					last.setNextChapterId(chapter.getChapterID());
				}
				chapters.add(chapter);
				last = chapter;
			}
		} catch (Exception e) {
			Logger.error("MebFile", "table of contents: " + e);
			fileIds.clear();
			chapters.clear();
			chaptersParsed = false;
		}
	}

	/**
	 * The index id of a page file, 0 if the file holds no such page.
	 */
	int findId(String fileName) {
		parseChapters();
		Integer id = fileIds.get(fileName);
		return id == null ? 0 : id.intValue();
	}

	synchronized void close() {
		if (file != null) {
			try {
				file.close();
			} catch (IOException e) {
			}
			file = null;
		}
	}
}
