package com.jd.jalvadex.ershou.goodspublish;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice description as an AMR file in the app's folder on external storage.
 */
public class AudioRecorder {

	private MediaRecorder recorder;
	private final String path;

	/** name: the file name without folder and suffix. */
	public AudioRecorder(String name) {
		this.path = sanitizePath(name);
	}

	/** The full path of the recording called name. */
	public String sanitizePath(String name) {
		if (name == null) {
			name = "";
		}
		if (!name.startsWith("/")) {
			name = Environment.getExternalStorageDirectory() + "/JalvaDex_ershou/" + name;
		}
		if (!name.contains(".")) {
			name += ".amr";
		}
		return name;
	}

	public String getFilePath(String name) {
		return sanitizePath(name);
	}

	public void start() throws IOException {
		File dir = new File(path).getParentFile();
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("Path to file could not be created.");
		}
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(path);
		recorder.prepare();
		recorder.start();
	}

	public void stop() throws IOException {
		if (recorder == null) {
			return;
		}
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stopped before any sound was taken: the file is unusable
			new File(path).delete();
		} finally {
			recorder.release();
			recorder = null;
		}
	}

	/** The loudest level since the last call, 0 when not recording. */
	public double getAmplitude() {
		return recorder == null ? 0 : recorder.getMaxAmplitude();
	}
}
