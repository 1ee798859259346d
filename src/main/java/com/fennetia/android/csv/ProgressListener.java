/*
 * Receives upload progress as the count of file bytes sent so far, measured from the file's start.
 */
package com.fennetia.android.csv;

public interface ProgressListener
{
	void onProgress(double progress);
}
