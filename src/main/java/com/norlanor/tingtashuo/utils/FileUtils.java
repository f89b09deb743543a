/*
 * Builds paths for audio files under a fixed voice folder on external storage. The folder is
 * created on demand. The three path getters append a file name and a .pcm, .aac or .m4a suffix to
 * the folder path.
 */
package com.norlanor.tingtashuo.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {

	/**
	 * 保存的语音文件默认文件夹
	 */
	private static String AUDIO_DIRECTORY = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "tingtashuo" + File.separator + "voice";

	/**
	 * 获取录音的保存路径，首先默认录音位置为SD卡，如果没有SD卡就无法保存了，如果有就返回保存路径字符串
	 * 
	 * @return
	 */
	public static String getAudioRecordFilePath() {
		// Stays null when external storage is not mounted; the folder string itself is fixed once,
		// when the class loads.
		String path = null;
		if (isSDCardAvaliable()) {
			File mFile = new File(AUDIO_DIRECTORY);
			// The folder is created only on first need; later calls find it and skip mkdirs.
			if (!mFile.exists()) {
				try {
					mFile.mkdirs();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			path = mFile.getAbsolutePath();
		}
		return path;
	}

	/**
	 * 查看SD卡是否存在
	 * 
	 * @return
	 */
	private static boolean isSDCardAvaliable() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * 后缀名为aac的文件的路径
	 * 
	 * @param fileName
	 *            文件名字
	 * @return
	 */
	public static String getAAcFilePath(String fileName) {
		// When storage is unavailable the null path is concatenated as text, e.g. fileName "take1"
		// gives "null/take1.aac".
		return getAudioRecordFilePath() + File.separator + fileName + AAC_SUFFIX;
	}

	/**
	 * 后缀名为pcm的文件的路径
	 * 
	 * @param fileName
	 *            文件名字
	 * @return
	 */
	public static String getPcmFilePath(String fileName) {
		return getAudioRecordFilePath() + File.separator + fileName + PCM_SUFFIX;
	}

	/**
	 * PCM转换为m4a后缀名后的路径
	 * 
	 * @param fileName
	 *            文件名字
	 * @return
	 */
	public static String getM4aFilePath(String fileName) {
		return getAudioRecordFilePath() + File.separator + fileName + M4A_SUFFIX;
	}

	// pcm后缀名
	public static final String PCM_SUFFIX = ".pcm";
	// aac后缀名
	public static final String AAC_SUFFIX = ".aac";
	// pcm转换为m4a后缀名后的类型
	public static final String M4A_SUFFIX = ".m4a";

}
