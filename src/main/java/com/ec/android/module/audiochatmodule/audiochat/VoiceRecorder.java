/*
 * Records microphone audio into a new AMR-NB file on each start, through one process-wide
 * instance. start creates the file and recorder, and notifies the RecordListener only when
 * recording really begins. stop releases the recorder so the next start builds a new one, and
 * discard also deletes the last file. The public recording flag is true only between a successful
 * start and stop.
 */
package com.ec.android.module.audiochatmodule.audiochat;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * 音频录制
 * 
 */
public class VoiceRecorder {

	private static VoiceRecorder instance;

	private MediaRecorder mediaRecorder;

	private String cacheDir;

	private String outputPath;

	public boolean recording;

	private RecordListener listener;

	/**
	 * The default cache directory comes from whichever context first requests the instance.
	 */
	private VoiceRecorder(Context context) {
		cacheDir = context.getCacheDir().getAbsolutePath();
	}

	public static VoiceRecorder getInstance(Context context) {
		if (instance == null) {
			synchronized (VoiceRecorder.class) {
				if (instance == null) {
					instance = new VoiceRecorder(context);
				}
			}
		}
		return instance;
	}

	public void start() {
		recording = false;

		File fileDir = new File(cacheDir);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		// A random UUID gives each take its own file, so earlier recordings are not overwritten.
		String fileName = UUID.randomUUID().toString() + "audio.amr";
		File out = new File(fileDir, fileName);

		outputPath = out.getAbsolutePath();

		if (!out.exists()) {
			try {
				out.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (mediaRecorder == null) {
			mediaRecorder = new MediaRecorder();
		}

		mediaRecorder.setOutputFile(out.getAbsolutePath());
		mediaRecorder.setOutputFile(out.getAbsolutePath());
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		try {
			mediaRecorder.prepare();
			mediaRecorder.start();
			// On an IOException the flag stays false and the listener is not told, so no timer
			// runs.
			recording = true;
			if (listener != null) {
				listener.onStart();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setListener(RecordListener listener) {
		this.listener = listener;
	}

	public void discard() {
		stop();
		if (outputPath != null) {
			File file = new File(outputPath);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	public void stop() {
		if (mediaRecorder != null) {
			mediaRecorder.release();
			mediaRecorder = null;
			recording = false;
		}
	}

	public int getVolumeLevel(int maxLevel) {
		if (recording && mediaRecorder != null) {
			try {
				// getMaxAmplitude gives the peak since the last call, 0 to 32767, scaled into
				// 1..maxLevel. With maxLevel 7, 16384 gives 1 + 114688/32768 = 4 and 32767 gives
				// 7.
				return 1 + mediaRecorder.getMaxAmplitude() * (maxLevel) / 0x8000;
			} catch (Exception e) {
				Log.d("getVolumeLevel", e.getMessage());
			}
		}
		return 1;
	}

	public void setCacheDir(String dir) {
		this.cacheDir = dir;
	}

	public String getOutputPath() {
		return outputPath;
	}

	public interface RecordListener {
		void onStart();
	}
}
