package com.norrobex.protocol.data;

import android.os.Parcel;
import android.os.Parcelable;

class PersonalMonthlyDataCreator implements Parcelable.Creator{
/**
 * Reads must follow the writer's exact order and types. amount is a double, and startTime,
 * remainDays, endTime run string, int, string, so any mismatch shifts every later field.
 */
public PersonalMonthlyData readPersonalMonthlyData(Parcel in){
	PersonalMonthlyData data=new PersonalMonthlyData();
	   data.id=in.readInt();
	   data.name=in.readString();
	   data.amount=in.readDouble();
	   data.days=in.readInt();
	   data.status=in.readInt();
	   data.startTime=in.readString();
	   data.remainDays=in.readInt();
	   data.endTime=in.readString();
	   data.description=in.readString();
	   data.imgSrc=in.readString();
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
