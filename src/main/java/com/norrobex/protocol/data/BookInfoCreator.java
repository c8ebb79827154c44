/*
 * Rebuilds BookInfo objects from a Parcel for Android's Parcelable mechanism. The raw-typed
 * interface methods createFromParcel and newArray delegate to the typed helpers readBookInfo and
 * newBookInfoArray.
 */
package com.norrobex.protocol.data;

import android.os.Parcel;
import android.os.Parcelable;

class BookInfoCreator implements Parcelable.Creator{

	@Override
	public Object createFromParcel(Parcel source) {
		return readBookInfo(source);
	}
	public BookInfo readBookInfo(Parcel in)
	{
		// Values must be read in exactly the order and with the types they were written to the
		// Parcel. A single swapped or missing read shifts every later field.
		BookInfo info=new BookInfo();
		info.bookId=in.readInt();
		info.bookName=in.readString();
		info.author=in.readString();
		info.pageViews=in.readInt();
		info.detail=in.readString();
		info.status=in.readInt();
		info.source=in.readString();
		info.type=in.readString();
		info.price=in.readFloat();
		info.allPrice=in.readFloat();
		info.isOrder=in.readInt();
		info.isBag=in.readInt();
		info.newestId=in.readInt();
		info.newestName=in.readString();
		info.newestTime=in.readString();
		info.isBuy=in.readInt();
		info.isFree=in.readInt();
		info.wordSum=in.readInt();
		info.readAllCount=in.readInt();
		info.matched=in.readInt();
		info.comCount=in.readInt();
		info.src=in.readString();
		info.imageMid=in.readString();
		info.isHtml=in.readInt();
		info.isCmBook=in.readInt();
		info.chargeMode=in.readString();
		return info;
	}
	@Override
	public Object[] newArray(int size) {
		return newBookInfoArray(size);
	}
	public BookInfo[] newBookInfoArray(int size) {
		// Returns an array of the requested size with every slot null, as
		// Parcelable.Creator.newArray expects.
		return new BookInfo[size];
	}
}
