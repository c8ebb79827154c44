/*
 * Callback interface that receives chapter details, chapter lists, volume lists, and errors tagged
 * with a module type and an error type.
 */
package com.obletec.sdk.c.callback;

import com.obletec.sdk.model.ChapterInfo;
import com.obletec.sdk.model.VolumeInfo;

import java.util.ArrayList;

public interface ChapterCallback {
	void notifyChapterInfo(ChapterInfo chapterInfo);

	void handleError(int moduleType, int errorType, String errorInfo);

	void notifyChapterList(ArrayList<ChapterInfo> chapterList);

	void notifyVolumeList(ArrayList<VolumeInfo> volumeInfos);
}
