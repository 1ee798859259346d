package com.fennetia.ispend.view;

import java.io.File;
import java.net.URL;

/**
 * Holds the user's answer on whether to overwrite an existing file, skip
 * downloading it or cancel downloading, and waits until told to stop.
 * 
 */
final class OverwritePromptThread2 extends Thread {

	// --------------------------------------------------------------------
	// MEMBER VARIABLES.
	// --------------------------------------------------------------------

	/**
	 * True to continue the thread, false to stop thread.
	 */
	private boolean waiting = true;

	/**
	 * 0 to overwrite existing file, 1 to skip (cancel downloading) file, 2 to
	 * cancel that and remaining files.
	 */
	private int answer = 2;

	/**
	 * True to remember answer in all further cases, false to ask in future
	 * cases.
	 */
	private boolean remembered = false;

	/**
	 * URL of the file whose overwriting is to be confirmed.
	 */
	private URL url;

	/**
	 * Existing file whose overwriting is to be confirmed.
	 */
	private File file;

	// --------------------------------------------------------------------
	// CONSTRUCTORS.
	// --------------------------------------------------------------------

	/**
	 * Constructs thread.
	 */
	OverwritePromptThread2() {
		super();
	}

	// --------------------------------------------------------------------
	// METHODS THAT DO NOT IMPLEMENT OR OVERRIDE.
	// --------------------------------------------------------------------

	/**
	 * Stops waiting.
	 */
	public final void stopWaiting() {
		// The interrupt cuts the current one-second sleep short, so the thread ends, and a join on
		// it returns, without waiting out the sleep.
		this.waiting = false;
		// Interrupt to wake the thread from sleeping.
		interrupt();
	}

	// --------------------------------------------------------------------
	// METHODS FROM SUPERCLASSES OR INTERFACES.
	// --------------------------------------------------------------------

	@Override
	public final void run() {
		// Wait.
		while (waiting) {
			try {
				// Sleeps in one-second steps and rechecks the flag after each sleep or interrupt.
				// Without an interrupt, the thread ends about a second after waiting turns false.
				sleep(1000);
			} catch (InterruptedException ex) {
				// Woken up to check whether to stop waiting.
			}
		}
	}

	// --------------------------------------------------------------------
	// GETTERS AND SETTERS.
	// --------------------------------------------------------------------

	/**
	 * @see #answer
	 */
	public final void setAnswer(int answer) {
		// 0 overwrites, 1 skips this file, and 2 cancels the rest. If this is never called, the
		// answer stays 2.
		this.answer = answer;
	}

	/**
	 * @see #file
	 */
	public final void setFile(File file) {
		this.file = file;
	}

	/**
	 * @see #url
	 */
	public final void setUrl(URL url) {
		this.url = url;
	}

	/**
	 * @see #remembered
	 */
	public final void setRemembered(boolean remembered) {
		// When true, the caller reuses the answer for every later existing file in the same run.
		this.remembered = remembered;
	}

	/**
	 * @see #answer
	 */
	public final int getAnswer() {
		return answer;
	}

	/**
	 * @see #remembered
	 */
	public final boolean isRemembered() {
		return remembered;
	}

	/**
	 * @see #url
	 */
	public final URL getUrl() {
		return url;
	}

	/**
	 * @see #file
	 */
	public final File getFile() {
		return file;
	}

}
