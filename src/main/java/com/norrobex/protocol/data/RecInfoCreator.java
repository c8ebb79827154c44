/*
 * Rebuilds RecInfo objects from a Parcel for Android's Parcelable mechanism. readRecInfo reads a
 * long fixed sequence of ints, strings and floats straight into the fields, and the interface
 * methods delegate to the typed helpers.
 */
package com.norrobex.protocol.data;

import android.os.Parcel;
import android.os.Parcelable;

class RecInfoCreator implements Parcelable.Creator{

	@Override
	public Object createFromParcel(Parcel source) {
		return readRecInfo(source);
	}
	public RecInfo readRecInfo(Parcel in){
		// The read order is fixed. The Parcel carries no field names, so each value lands in
		// whatever field is read at that position. Inserting, removing or retyping one read shifts
		// every field after it.
		RecInfo info=new RecInfo();
		info.rType=in.readInt();
		info.rcss = in.readInt();
		info.id = in.readInt();
		info.name=in.readString();
		info.author=in.readString();
		info.detail=in.readString();
		info.href=in.readString();
		info.picId=in.readString();
		info.picSrc=in.readString();
		info.bookName=in.readString();
		info.pv=in.readInt();
		info.status=in.readInt();
		info.source=in.readString();
		info.type=in.readString();
		// price and allPrice, and later specialSave and specialPrice, are read as floats. A type
		// that differs from the written one misaligns all later reads.
		info.price=in.readFloat();
		info.allPrice=in.readFloat();
		info.isBuy=in.readInt();
		info.isBag=in.readInt();
		info.wordSum=in.readInt();
		info.specName=in.readString();
		info.number=in.readInt();
		info.pubTime=in.readString();
		info.imgSrc=in.readString();
		info.anime=in.readInt();
		info.coverId=in.readString();
		info.isImageUsable=in.readInt();
		info.specialAct=in.readInt();
		info.specialSave=in.readFloat();
		info.specialPrice=in.readFloat();
		info.flag=in.readString();
		info.flagUrl=in.readString();
		info.similar=in.readString();
		info.description=in.readString();
		info.group=in.readString();
		// clickCount and readCount are read as strings, while the ranking and the three counts
		// that follow are read as ints.
		info.clickCount = in.readString();
		info.readCount = in.readString();
		info.ranking = in.readInt();
		info.tCount = in.readInt();
		info.wCount = in.readInt();
		info.mCount = in.readInt();
		info.dotId = in.readString();
		info.dotStyle = in.readString();
		info.tabDot = in.readString();
        // These four strings are the final reads. Any value written after them is not consumed
        // here.
        info.userCouponsStatus = in.readString();
        info.couponsType = in.readString();
        info.couponsText = in.readString();
        info.recommendComment = in.readString();
		return info;
	}
	@Override
	public Object[] newArray(int size) {
		return newRecInfoArray(size);
	}
	public RecInfo[] newRecInfoArray(int size) {
		return new RecInfo[size];
	}
}
