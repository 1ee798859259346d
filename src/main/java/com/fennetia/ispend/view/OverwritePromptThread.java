/*
 * Gives a download thread something to join on while the UI asks whether to overwrite a file. Its
 * run method only sleeps until release is called; the UI side reads the URL and file, sets the
 * answer and the overwrite-all flag, and then releases it.
 */
package com.fennetia.ispend.view;

import java.io.File;
import java.net.URL;

final class OverwritePromptThread extends Thread {
	
	private boolean running = true;
	
	/**
	 * Stays abort if the thread is released without an answer being set.
	 */
	private int answer = ANSWER_ABORT;
	
	private boolean overwriteAll = false;

	private URL url = null;
	
	private File file = null;
	
	static final int ANSWER_OVERWRITE = 0;
	
	static final int ANSWER_SKIP = 1;
	
	// Any other answer aborts the download
	static final int ANSWER_ABORT = 2;
	
	public final void release() {
		this.running = false;
		// The interrupt wakes the one-second sleep at once, so the loop sees running as false
		// without waiting.
		interrupt();
	}
	
	public final void setAnswer(final int answer) {
		this.answer = answer;
	}
	
	public final void setFile(final File file) {
		this.file = file;
	}
	
	public final void setUrl(final URL url) {
		this.url = url;
	}
	
	public final void setOverwriteAll(final boolean overwriteAll) {
		this.overwriteAll = overwriteAll;
	}
	
	public final int getAnswer() {
		return answer;
	}
	
	public final boolean isOverwriteAll() {
		return overwriteAll;
	}
	
	public final URL getUrl() {
		return url;
	}
	
	public final File getFile() {
		return file;
	}
	
    public void run() {
    	// Wait until released
		while (this.running) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// NOP
			}
		}
    }

}
