package com.norrobex.protocol.data;

import android.os.Parcel;
import android.os.Parcelable;

class BookInfoCreator implements Parcelable.Creator{

	@Override
	public Object createFromParcel(Parcel source) {
		return readBookInfo(source);
	}
	/**
	 * Parcel values carry no names, so these reads must match the order and types of the writes
	 * exactly. Reordering or inserting one read shifts every field after it; price and ratio must
	 * be written as floats.
	 */
	public BookInfo readBookInfo(Parcel in)
	{
		BookInfo info=new BookInfo();
		info.type=in.readInt();
		info.name=in.readString();
		info.author=in.readString();
		info.id=in.readInt();
		info.detail=in.readString();
		info.status=in.readInt();
		info.coverId=in.readString();
		info.coverSrc=in.readString();
		info.price=in.readFloat();
		info.ratio=in.readFloat();
		info.wordCount=in.readInt();
		info.chapterCount=in.readInt();
		info.feeType=in.readInt();
		info.category=in.readString();
		info.updateTime=in.readString();
		info.isBuy=in.readInt();
		info.isBag=in.readInt();
		info.isFinished=in.readInt();
		info.readCount=in.readInt();
		info.commentCount=in.readInt();
		info.score=in.readInt();
		info.href=in.readString();
		info.source=in.readString();
		info.pid=in.readInt();
		info.lastChapterId=in.readInt();
		info.lastChapterName=in.readString();
		return info;
	}
	@Override
	public Object[] newArray(int size) {
		return newBookInfoArray(size);
	}
	public BookInfo[] newBookInfoArray(int size) {
		return new BookInfo[size];
	}
}
