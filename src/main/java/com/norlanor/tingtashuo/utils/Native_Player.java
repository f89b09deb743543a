/*
 * Plays a local audio file through a MediaPlayer that is prepared synchronously in the
 * constructor. With the SeekBar constructor it also shows the total time. Starting playback then
 * runs a named ThreadControl thread that posts to a Handler every 300 ms to update progress and
 * the current-time label. Pausing or completion kills that thread and clears the reference, so the
 * next start creates a new one. isOnPlaying and the other accessors use the player without a null
 * check, so they are not meant for use after releasePlayer.
 */
package com.norlanor.tingtashuo.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;
import android.widget.TextView;

import com.control.thread.ThreadControl;

import java.io.File;

/**
 * 播放麦克风录音
 */
public class Native_Player {
	private SeekBar seekBar;
	private MediaPlayer player;
	private TextView tv_totality_time;
	private TextView tv_current_time;
	private Thread timeThread;
	/**
	 * ThreadControl tracks the progress thread under this name; killThread with it makes the
	 * thread's isAlive loop end.
	 */
	private final String TIMETHRAD = "timeThread";

	public Native_Player(String absoluteFilePath, SeekBar seekBar,
			TextView tv_totality_time, TextView tv_current_time,
			boolean isVoiceStream) {
		this.seekBar = seekBar;
		this.tv_totality_time = tv_totality_time;
		this.tv_current_time = tv_current_time;
		preparePlayer(absoluteFilePath, isVoiceStream);
	}

	public Native_Player(String absoluteFilePath, boolean isVoiceStream) {
		preparePlayer(absoluteFilePath, isVoiceStream);
	}

	// 初始化播放
	private void preparePlayer(String absoluteFilePath, boolean isVoiceStream) {
		File mFile = new File(absoluteFilePath);
		// 初使化MediaPlayer
		if (player == null) {
			player = new MediaPlayer();
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Resets the player to idle on any error; returning false makes MediaPlayer
					// also invoke the completion listener.
					player.reset();
					return false;
				}
			});
		} else {
			player.reset();
		}
		// A missing file leaves the player created but without a data source.
		if (mFile.exists()) {
			try {
				if (!player.isPlaying()) {
					player.setDataSource(absoluteFilePath);
					if (isVoiceStream) {
						player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
					}
					// Synchronous prepare blocks the caller until the file is ready, so
					// getDuration is valid right after it.
					player.prepare();
					// 获取总时间
					if (tv_totality_time != null && seekBar != null) {
						// Both the seek bar max and the later progress values are in milliseconds,
						// so they share one scale.
						tv_totality_time.setText(TimeUitls
								.milliSecondToMinute(player.getDuration()));
						seekBar.setMax(player.getDuration());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 设置播放器,监听是否播放完成
	public void setPlayCallBack(final PlayerCallBack playerCallBack) {
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				playerCallBack.onComppletion(mp);
				// Ends the progress loop on completion; clearing timeThread lets the next
				// mPlyerStartPlay create a fresh thread.
				ThreadControl.killThread(TIMETHRAD);
				timeThread = null;
			}
		});
	}

	// 开始播放
	public void mPlyerStartPlay() {
		// Only the SeekBar constructor needs progress updates; the file-only constructor never
		// starts the thread.
		if (seekBar != null) {
			initTimeThread();
		}
		player.start();
	}

	private void initTimeThread() {
		// This guard stops a second progress thread from starting while one is already running.
		if (timeThread == null) {
			timeThread = ThreadControl.getThread(TIMETHRAD, new Runnable() {
				@Override
				public void run() {
					while (ThreadControl.isAlive(TIMETHRAD)) {
						handler.sendEmptyMessage(0);
						try {
							// Sleeping 300 ms gives roughly three UI updates a second.
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			});
			timeThread.start();
		}
	}

	/**
	 * 设置循环播放
	 * 
	 * @param b
	 */
	public void setLoopPlay(boolean b) {
		// Looping is applied only while playing, so calling this before start has no effect.
		if (isOnPlaying()) {
			player.setLooping(b);
		}
	}

	/**
	 * The no-argument Handler binds to the constructing thread's Looper, normally the UI thread,
	 * so the views are updated only from there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (player != null && isOnPlaying()) {
				int total = player.getDuration();
				int current = player.getCurrentPosition();
				// Skips the update while the duration is not yet positive.
				if (total > 0) {
					seekBar.setProgress(current);
					tv_current_time
							.setText(TimeUitls.milliSecondToMinute(current));
				}
			}
		};
	};

	public MediaPlayer getPlayer() {
		return player;
	}

	public boolean isOnPlaying() {
		return player.isPlaying();
	}

	public int getRecordingLength() {
		return player.getDuration();
	}

	public void pausePlaying() {
		if (player != null && isOnPlaying()) {
			player.pause();
			ThreadControl.killThread(TIMETHRAD);
			timeThread = null;
		}
	}

	public void releasePlayer() {
		// Stops a playing player; releases it in any state.
		if (player != null) {
			if (player.isPlaying())
				player.stop();
			player.release();
			player = null;
		}
	}

	public void callIsComing() {
		pausePlaying();
	}
}
