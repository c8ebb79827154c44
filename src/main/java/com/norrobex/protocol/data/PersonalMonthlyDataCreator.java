/*
 * Rebuilds PersonalMonthlyData objects from a Parcel. The Parcelable.Creator methods delegate to
 * the typed helpers.
 */
package com.norrobex.protocol.data;

import android.os.Parcel;
import android.os.Parcelable;

class PersonalMonthlyDataCreator implements Parcelable.Creator{
public PersonalMonthlyData readPersonalMonthlyData(Parcel in){
	PersonalMonthlyData data=new PersonalMonthlyData();
	   // Reads must follow the write order and types exactly. price is a double here, and every
	   // later read depends on that.
	   data.bundleId=in.readInt();
	   data.title=in.readString();
	   data.price=in.readDouble();
	   data.capacity=in.readInt();
	   data.left=in.readInt();
	   data.infoUrl=in.readString();
	   data.status=in.readInt();
	   data.imgId=in.readString();
	   data.imgSrc=in.readString();
	   data.href=in.readString();
	   return data;
   }
public PersonalMonthlyData[] newPersonalMonthlyDataArray(int size){
	return new PersonalMonthlyData[size];
}

@Override
public Object createFromParcel(Parcel source) {
	return readPersonalMonthlyData(source);
}

@Override
public Object[] newArray(int size) {
	return newPersonalMonthlyDataArray(size);
}

}
