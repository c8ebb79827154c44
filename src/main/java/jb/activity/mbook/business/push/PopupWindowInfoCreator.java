/*
 * Rebuilds a PopupWindowInfo from a Parcel by reading its fields in writeToParcel's order. The raw
 * Parcelable.Creator methods delegate to the typed helpers.
 */
package jb.activity.mbook.business.push;

import android.os.Parcel;
import android.os.Parcelable;

class PopupWindowInfoCreator implements Parcelable.Creator {

    /**
     * Sets the package-visible fields directly. Any change in read order would put strings into
     * the wrong fields.
     */
    public PopupWindowInfo readFromParcel(Parcel in) {
        PopupWindowInfo pi = new PopupWindowInfo();
        pi.id = in.readInt();
        pi.displayType = in.readInt();
        pi.leftText = in.readString();
        pi.leftAction = in.readString();
        pi.rightText = in.readString();
        pi.rightAction = in.readString();
        pi.imageUrl = in.readString();
        pi.imageAction = in.readString();
        return pi;
    }

    public PopupWindowInfo[] newInfoArray(int size) {
        return new PopupWindowInfo[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return readFromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newInfoArray(size);
    }
}
