/*
 * Lazily created singleton around one streaming MediaPlayer. playByUrl creates the player if
 * needed, sets the URL and stream type, then prepares asynchronously. onPrepared starts playback
 * and notifies the calling activity. stop releases the player and sets it to null, so the next
 * playByUrl builds a fresh one. callIsComing and callIsDown pause and resume around a phone call
 * through a shared flag.
 */
package com.norlanor.tingtashuo.utils;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.norlanor.tingtashuo.view.InteractivePlayerView;

public class Internet_Player implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnPreparedListener {
	private MediaPlayer mediaPlayer;
	private InteractivePlayerView ipv;
	/**
	 * Set only when a call paused active playback, so callIsDown resumes only what callIsComing
	 * paused.
	 */
	private boolean isPhoneEnd = false;
	private StartPlayerCallBack startPlayerCallBack;

	private Internet_Player() {
	}

	public static Internet_Player getInstance() {
		return PlayerHolder.internet_Player;
	}

	/**
	 * The view is stored only when the player is created; a different view passed while the player
	 * exists is ignored.
	 */
	private void createMediaPlayer(InteractivePlayerView ipv) {
		this.ipv = ipv;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnPreparedListener(this);
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	public synchronized void playByUrl(Activity context, String url,
			InteractivePlayerView ipv, boolean isCallStream) {
		// This cast sits outside the try, so an activity that does not implement
		// StartPlayerCallBack throws ClassCastException to the caller.
		startPlayerCallBack = (StartPlayerCallBack) context;
		try {
			if (mediaPlayer == null) {
				createMediaPlayer(ipv);
			}
			// On a player that already has a source this throws IllegalStateException, which is
			// caught and printed; calling stop() first makes the next call build a new player.
			mediaPlayer.setDataSource(url);
			if (isCallStream) {
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
				// Also routes the activity's hardware volume keys to the call stream.
				context.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
			} else {
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			}
			mediaPlayer.prepareAsync(); // 链接异步分批准备资源 必须实现OnPreparedListener接口才可以
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void callIsComing() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			isPhoneEnd = true;
		}
	}

	public void callIsDown() {
		if (mediaPlayer != null && isPhoneEnd) {
			mediaPlayer.start();
			isPhoneEnd = false;
		}
	}

	public synchronized void setLoopPlay(boolean isPlay) {
		if (mediaPlayer != null) {
			mediaPlayer.setLooping(isPlay);
		}
	}

	/**
	 * Dereferences the player directly, so it throws NullPointerException before playByUrl or
	 * after stop.
	 */
	public synchronized void player() {
		mediaPlayer.start();
	}

	public synchronized boolean isOnPlaying() {
		return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
	}

	public synchronized void pause() {
		if (mediaPlayer != null && isOnPlaying()) {
			mediaPlayer.pause();
		}
	}

	public synchronized void stop() {
		if (mediaPlayer != null) {
			// Removes the completion listener set by setPlayCallBack before the player is
			// released.
			mediaPlayer.setOnCompletionListener(null);
			try {
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				Log.e("Internet_Player",
						"stopPlay fail, IllegalStateException: "
								+ e.getMessage());
			}
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (ipv != null) {
			// The buffering percent is not used; each update sets the view's max to the duration
			// in whole seconds, e.g. 185400 ms gives 185.
			ipv.setMax(mediaPlayer.getDuration() / 1000);
		}
	}

	public synchronized void setPlayCallBack(
			final PlayerCallBack playerCallBack) {
		// Has no effect until playByUrl has created the player, so the callback must be registered
		// after playback is requested.
		if (mediaPlayer != null) {
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							playerCallBack.onComppletion(mp);
						}
					});
		}
	}

	/**
	 * The holder class loads on the first getInstance call, which creates the single instance
	 * lazily under the JVM's class-initialization locking.
	 */
	private static final class PlayerHolder {
		private static final Internet_Player internet_Player = new Internet_Player();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (mediaPlayer != null) {
			mediaPlayer.start();
			startPlayerCallBack.startIPlyer();
		}
	}

}
