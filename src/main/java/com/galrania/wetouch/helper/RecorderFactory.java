/*
 * Builds MediaRecorder instances bound to the given context.
 */
package com.galrania.wetouch.helper;

import android.content.Context;
import android.media.MediaRecorder;

public abstract class RecorderFactory {
	public static MediaRecorder create(Context context) {
		return new MediaRecorder(context);
	}
}
