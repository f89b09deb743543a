/*
 * Callback both players invoke with their MediaPlayer when playback completes.
 */
package com.norlanor.tingtashuo.utils;

import android.media.MediaPlayer;

public interface PlayerCallBack {
	void onComppletion(MediaPlayer mp);
}
