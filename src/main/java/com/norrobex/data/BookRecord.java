/*
 * Holds one book's identity, file path, cover, author and reading position (chapter, character,
 * segment, offset, progress) plus display fields such as rank, scale and status. The long
 * constructor sets every field; the shorter ones fill defaults through it.
 */
package com.norrobex.data;

import java.util.Date;

public class BookRecord extends BaseBook {

	public int chapterId;
	public int charIndex;
	public float progress;
	public int offset;
	public int segmentId;
	public int type = 0;
	public String desc = null;
	public boolean selected = false;
	public int rank = 0;
	public float scale = 1.0f;
	public int status = 0;
	public String ggNum = null;

	public int id;
	public String name;
	public String path;
	public String coverImage;
	public String author;
	public int sourceId;
	public int flag;
	public Date addedDate;

	/**
	 * The byte argument is ignored; every field keeps its declared initial value.
	 */
	public BookRecord(byte b) {
		super((byte) 0);
	}

	public BookRecord(String name, String path, String img, int flag,
			int status, String ggnum, int type) {
		// Passes sourceId -1, id 0, progress -1 and segment -1; ggnum lands in desc while ggNum
		// becomes an empty string.
		this(-1, 0, name, path, flag, new Date(), img, null, 0, 0, -1,
				status, ggnum, 0, -1, type, 0, 1.0f, "");
	}

	public BookRecord(String name, String path, int flag) {
		// The cover image becomes the text of a random type, one of "0", "1" or "2".
		this(-1, 0, name, path, flag, new Date(), Integer.toString(randomType()), null, 0, 0, -1,
				0, null, 0, -1, 0, 0, 1.0f, "");
	}

	public BookRecord(int sourceid, int id, String name, String path, int flag,
			Date lastOpened, String img, String actor, int rd_chapterId,
			int rd_charIndex, float rd_progress, int rd_status,
			String rd_ggnum, int rd_offset, int rd_segmentId, int type,
			int rank, float scale, String ggnum) {
		super((byte) 0);
		this.sourceId = sourceid;
		this.id = id;
		this.name = name;
		// Only a leading /mnt/sdcard is rewritten, so /mnt/sdcard/a.txt becomes /sdcard/a.txt; a
		// null path throws NullPointerException.
		this.path = path.replaceFirst("^/mnt/sdcard", "/sdcard");
		this.flag = flag;
		this.addedDate = lastOpened;
		this.coverImage = img;
		this.author = actor;
		this.chapterId = rd_chapterId;
		this.charIndex = rd_charIndex;
		this.progress = rd_progress;
		this.status = rd_status;
		this.desc = rd_ggnum;
		this.offset = rd_offset;
		this.segmentId = rd_segmentId;
		this.type = type;
		this.rank = rank;
		this.scale = scale;
		this.ggNum = ggnum;
	}

	public static int randomType() {
		// Math.random is in [0, 1), so the result is 0, 1 or 2.
		return (int) (3 * Math.random());
	}

	@Override
	public String toString() {
		return "id=" + id + " path=" + path + " name=" + name + " img=" + coverImage
				+ " ggnum=" + ggNum+" rd_chapterId="+chapterId
				+" rd_segmentId="+segmentId+" rd_charIndex="+charIndex
				+" rd_progress="+progress;
	}
}
