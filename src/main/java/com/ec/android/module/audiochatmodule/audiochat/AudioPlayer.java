/*
 * Plays one audio file at a time through a single reusable MediaPlayer, and routes sound to the
 * speaker or the earpiece through the system AudioManager. play acts as a toggle keyed on the last
 * path: the same path again stops playback, and a new path resets the player and starts it.
 * currentPath is set to "" whenever playback completes, fails or is stopped, so the next call
 * starts fresh. The PlayerListener hears start, completion and stop. stop keeps the player for
 * reuse, so release must be called when done.
 */
package com.ec.android.module.audiochatmodule.audiochat;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;

public class AudioPlayer {
	private final AudioManager audioManager;
	private final Context context;

	private MediaPlayer mediaPlayer;

	private PlayerListener listener;
	
	private boolean paused;
	
	private String currentPath;

	public AudioPlayer(Context context) {
		this.context = context.getApplicationContext();
		audioManager = (AudioManager) this.context
				.getSystemService(Context.AUDIO_SERVICE);
	}

	public void enableSpeaker() {
		audioManager.setMode(AudioManager.MODE_NORMAL);
		audioManager.setSpeakerphoneOn(true); 
	}

	public void disableSpeaker() {
		audioManager.setSpeakerphoneOn(false); 
	}

	public void useEarpiece() {
		audioManager.setSpeakerphoneOn(false);
		// MODE_IN_COMMUNICATION exists from API 11; older devices fall back to MODE_IN_CALL to
		// route sound to the earpiece.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		} else {
			audioManager.setMode(AudioManager.MODE_IN_CALL);
		}

	}

	public void play(String path) {
		// A repeat of the last path is treated as a second tap that ends playback. onPlayStop
		// fires even when nothing was playing, for example while paused.
		if(TextUtils.equals(currentPath, path)){
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			if (listener != null) {
				listener.onPlayStop();
			}
			currentPath = "";
			return;
		}
		currentPath = path;
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					mediaPlayer.reset();
					if (listener != null) {
						listener.onPlayStop();
					}
					currentPath = "";
					return false;
				}
			});
		} else {
			// reset returns a reused player to its idle state so setDataSource can accept the new
			// path.
			mediaPlayer.reset();
		}

		if (listener != null) {
			listener.onPlayStart();
		}
		try {
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(path);
			// prepare blocks the calling thread until the file is ready; a bad path or format
			// lands in the catch below.
			mediaPlayer.prepare();
			mediaPlayer.start();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (listener != null) {
						listener.onPlayComplete();
					}
					currentPath = "";
				}
			});
		} catch (Exception e) {
			if (listener != null) {
				listener.onPlayStop();
			}
			currentPath = "";
		}
	}

	public void stop() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		if (listener != null) {
			listener.onPlayStop();
		}
		currentPath = "";
	}

	public void pause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			paused = true;
		}
	}

	public void resume() {
		if (mediaPlayer != null && paused) {
			mediaPlayer.start();
			paused = false;
		}
	}

	public void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public interface PlayerListener {
		void onPlayStart();

		void onPlayComplete();

		void onPlayStop();
	}

	public void setListener(PlayerListener listener) {
		this.listener = listener;
	}
}
