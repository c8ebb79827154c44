package com.norrobex.view;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds the saved scroll state of a GalleryHeaderViewTabStrip from a parcel.
 */
class TabStripSavedStateCreator implements Parcelable.Creator<GalleryHeaderViewTabStrip.SavedState> {

	@Override
	public GalleryHeaderViewTabStrip.SavedState createFromParcel(Parcel in) {
		return new GalleryHeaderViewTabStrip.SavedState(in);
	}

	@Override
	public GalleryHeaderViewTabStrip.SavedState[] newArray(int size) {
		return new GalleryHeaderViewTabStrip.SavedState[size];
	}
}
