/*
 * Drives the AudioRecorder singleton through prepare, start and stop, and checks each step against
 * the Robolectric shadow of the MediaRecorder it holds. The shadow shows a recorder set up for the
 * microphone, MPEG-4 output and AAC encoding, with the given sampling rate, bit rate and output
 * file. Its state must move from prepared to recording to released. External storage is marked
 * mounted before the file path is built.
 */
package com.norlanor.tingtashuo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;
import android.os.Environment;

import com.norlanor.tingtashuo.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {

	@Test
	public void recordsWithVoiceActivityValuesIntoItsFile() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File file = new File(FileUtils.getM4aFilePath("tempFile"));
		AudioRecorder recorder = AudioRecorder.getInstance();

		recorder.prepareRecord(2, 3, 16000, 32768, file);
		// mediaRecorder is private, so it is read by reflection to reach the shadow, which records
		// each setter call and the recorder state.
		Field field = AudioRecorder.class.getDeclaredField("mediaRecorder");
		field.setAccessible(true);
		ShadowMediaRecorder shadow = shadowOf((MediaRecorder) field.get(recorder));
		assertEquals(MediaRecorder.AudioSource.MIC, shadow.getAudioSource());
		assertEquals(MediaRecorder.OutputFormat.MPEG_4, shadow.getOutputFormat());
		assertEquals(MediaRecorder.AudioEncoder.AAC, shadow.getAudioEncoder());
		assertEquals(16000, shadow.getAudioSamplingRate());
		assertEquals(32768, shadow.getAudioEncodingBitRate());
		assertEquals(file.getAbsolutePath(), shadow.getOutputPath());
		assertEquals(ShadowMediaRecorder.STATE_PREPARED, shadow.getState());

		recorder.startRecord();
		assertTrue(recorder.isRecoding());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
		// Once stopped, the shadow reports STATE_RELEASED, so stopRecord also releases the
		// MediaRecorder, and that MediaRecorder instance cannot be started again.
		recorder.stopRecord();
		assertFalse(recorder.isRecoding());
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
	}
}
