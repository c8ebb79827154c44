/*
 * Rebuilds MonthlyData objects from a Parcel for Android's Parcelable mechanism. The interface
 * methods delegate to the typed helpers.
 */
package com.norrobex.protocol.data;

import android.os.Parcel;
import android.os.Parcelable;

class MonthlyDataCreator implements Parcelable.Creator{
public MonthlyData readMonthlyData(Parcel in){
	  MonthlyData data=new MonthlyData();
	   // Reads must follow the write order and types exactly. The last two strings go through
	   // setters instead of direct field writes.
	   data.bundleId=in.readInt();
	   data.title=in.readString();
	   data.original=in.readInt();
	   data.price=in.readDouble();
	   data.users=in.readInt();
	   data.status=in.readInt();
	   data.infoUrl=in.readString();
	   data.imgId=in.readString();	  
	   data.setImgSrc(in.readString());
	   data.setImageMid(in.readString());
	   return data;
   }
public MonthlyData[] newMonthlyDataArray(int size){
	return new MonthlyData[size];
}

@Override
public Object createFromParcel(Parcel source) {
	return readMonthlyData(source);
}

@Override
public Object[] newArray(int size) {
	return newMonthlyDataArray(size);
}

}
