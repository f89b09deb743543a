/*
 * Single shared recorder that captures microphone audio into a file through MediaRecorder. Calls
 * go in order: prepareRecord builds and configures a new recorder, and startRecord starts it and
 * sets the recording flag. stopRecord stops and releases the recorder only while that flag is set.
 */
package com.norlanor.tingtashuo.activity;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * 录音单例: 用MediaRecorder从麦克风录到指定文件
 */
public class AudioRecorder {

	private static AudioRecorder instance;

	private MediaRecorder mediaRecorder;
	private boolean isRecoding;

	private AudioRecorder() {
	}

	public static synchronized AudioRecorder getInstance() {
		if (instance == null) {
			instance = new AudioRecorder();
		}
		return instance;
	}

	/**
	 * @param outputFormat  输出格式, 如MediaRecorder.OutputFormat.MPEG_4
	 * @param audioEncoder  编码, 如MediaRecorder.AudioEncoder.AAC
	 * @param samplingRate  采样率(Hz)
	 * @param bitRate       码率(bit/s)
	 * @param file          录音文件
	 */
	public void prepareRecord(int outputFormat, int audioEncoder, int samplingRate, int bitRate, File file) {
		// The setters run in the order MediaRecorder requires: source before output format, format
		// before encoder and output file, and all of them before prepare.
		mediaRecorder = new MediaRecorder();
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setOutputFormat(outputFormat);
		mediaRecorder.setAudioEncoder(audioEncoder);
		mediaRecorder.setAudioSamplingRate(samplingRate);
		mediaRecorder.setAudioEncodingBitRate(bitRate);
		mediaRecorder.setOutputFile(file.getAbsolutePath());
		try {
			mediaRecorder.prepare();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void startRecord() {
		mediaRecorder.start();
		isRecoding = true;
	}

	public void stopRecord() {
		if (isRecoding) {
			// The flag is cleared first, so a second stop call does nothing.
			isRecoding = false;
			mediaRecorder.stop();
			mediaRecorder.release();
		}
	}

	public boolean isRecoding() {
		return isRecoding;
	}
}
