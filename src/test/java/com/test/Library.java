package com.test;

import android.os.Environment;

import com.fenlerio.MyutilsInitialize;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The library's start-up as MainApplication does it, with external storage mounted. */
public final class Library {
	private Library() {
	}

	public static void init() {
		MyutilsInitialize.initialise(RuntimeEnvironment.getApplication());
		MyutilsInitialize.setRootFile("tingtashuo");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}
}
