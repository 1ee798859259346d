/*
 * Downloads each chosen icon entry into the activity's icon directory on a background thread, and
 * reports to the activity only through handler messages. It first totals the entry sizes for the
 * progress bar. Then, for each entry with a URL, it fetches the URL over HTTP and derives a file
 * name. A clash with an existing file is settled through an overwrite prompt, and the body is
 * streamed into a shared temporary file that is renamed into place. Each entry's outcome is
 * written back as an Integer into the same results map, which is finally sent to the handler for
 * display.
 */
package com.fennetia.ispend.view;

import android.app.Activity;
import android.os.Message;
import android.util.Log;

import com.fennetia.ispend.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

final class IconDownloadThread extends Thread {

	final IconDownloadActivity activity;
	
	final URL baseUrl;
	
	/**
	 * Keys are IconEntry objects in download order; their values are replaced by result codes: 0
	 * downloaded, 1 overwrote, 2 skipped, 4 failed.
	 */
	final LinkedHashMap results;
	
	IconDownloadThread(final IconDownloadActivity activity, final LinkedHashMap results, final URL baseUrl) {
		super();
		this.activity = activity;
		this.results = results;
		this.baseUrl = baseUrl;
	}
	
	@SuppressWarnings("unchecked")
	public final void run() {
        // Clears any cancel flag left from an earlier run, because the loops below check this
        // flag.
        if (activity.helper != null) activity.helper.setCancelled(false);
        // Show progress dialog
        HashMap map = new HashMap<Object,Object>();
        map.put("title", activity.getText(R.string.title_icon_download));
        Message msg = new Message();
    	msg.what = 3; // show progress
    	msg.obj = map;
    	activity.handler.sendMessage(msg);
    	// Fetch urls and download
    	try {
        	// Calculate overall size 
        	long overallSize = 0;
        	for (Iterator iterator = this.results.keySet().iterator(); iterator.hasNext();) {
        		final IconEntry iconIndex = (IconEntry) iterator.next();
        		// An entry whose size is null counts as 0, here and again when it is skipped.
        		overallSize += (iconIndex.getSize() != null ? iconIndex.getSize() : 0);
        	}
        	long progressSize = 0;
        	map = new HashMap();
        	map.put("max", overallSize);
    		map.put("progress", progressSize);
        	msg = new Message();
        	msg.what = 4; // progress changed
        	msg.obj = map;
        	// Message 4 carries a map only this first time; later progress updates send the
        	// running byte count alone as msg.obj.
        	activity.handler.sendMessage(msg);
        	// Process urls and download entries with a non-empty url
        	int fileIndex = 0;
        	Integer answer = null;
        	for (Iterator iterator = this.results.keySet().iterator(); iterator.hasNext();) {
        		// A cancel seen here is outside the per-entry try, so it reaches the outer catch
        		// and shows the error message. A cancel noticed deeper in is caught per entry and
        		// marked failed, and the loop then stops here on the next pass.
        		if (activity.helper != null && activity.helper.isCancelled()) throw new Exception(activity.getString(R.string.message_operation_cancelled_by_user));
        		final IconEntry curEntry = (IconEntry) iterator.next();
        		if (curEntry.getUrl() != null && curEntry.getUrl().trim().length() > 0) {
            		HttpResponse response = null;
            		try {
                		URL url = null;
                		if (this.baseUrl != null) {
                			url = new URL(baseUrl, curEntry.getUrl().trim());
                		} else {
                			url = new URL(curEntry.getUrl().trim());
                		}
                    	HttpGet get = new HttpGet(url.toURI());
            			response = activity.httpClient.execute(get);
            			int statusCode = response.getStatusLine().getStatusCode();
            			// A status outside 200–299 fails only this entry, through the catch below.
            			if (statusCode < 200 || statusCode >= 300) {
            				throw new Exception(response.getStatusLine().toString());
            			}
            			// Separate file name from response heading
            			String responseFileName = null;
            			Header contentDisposition = response.getLastHeader("Content-Disposition");
            			if (contentDisposition != null && contentDisposition.getValue() != null && contentDisposition.getValue().trim().length() > 0) {
            				Matcher matcher = IconDownloadActivity.FILENAME_PATTERN.matcher(contentDisposition.getValue().trim());
            				if (matcher.matches()) {
            					// Group 2 of the activity's pattern is used as the name, but only
            					// when the whole header matches.
            					responseFileName = matcher.group(2).trim();
            				}
            			}
            			if (responseFileName == null) {
            				// Separate file name from url (query part)
            				int index = url.toString().lastIndexOf('?');
                            if (index >= 0) {
                            	responseFileName = url.toString().substring(index + 1);
                            }
            			}
            			if (responseFileName == null) {
            				// Separate file name from url (path part)
            				int index = url.toString().lastIndexOf('/');
                            if (index >= 0) {
                            	responseFileName = url.toString().substring(index + 1);
                            }
            			}
            			// Appends .png unless the name already ends with it in any case: "cup" and
            			// "cup." both become "cup.png", while "CUP.PNG" is kept.
            			if (responseFileName != null && !responseFileName.toLowerCase().endsWith(".png")) {
            				responseFileName += (responseFileName.endsWith(".") ? "" : ".") + "png";
            			}
            			File iconFile = null;
            			// Obtain unique file name
        				if (responseFileName != null) {
        					iconFile = new File(activity.iconDir, responseFileName);
        					// Comparing canonical paths, with a trailing separator added, makes a
        					// name such as ../x.png, or one that lands in a sibling directory
        					// sharing the prefix, fall back to a generated name.
        					String basePath = new File(activity.iconDir, ".").getCanonicalPath();
        					if (!basePath.endsWith(File.separator)) basePath += File.separator;
        					if (!iconFile.getCanonicalPath().startsWith(basePath)) {
        						// Name leads outside the icon directory, use a generated one
        						iconFile = null;
        					}
        				}
            			while (iconFile == null) {
            				if (activity.helper != null && activity.helper.isCancelled()) throw new Exception(activity.getString(R.string.message_operation_cancelled_by_user));
    						// A generated name is the millisecond clock plus a counter, written in
    						// base 36. The counter grows on every try across all entries, so
    						// attempts within one millisecond still differ. A generated name is
    						// only kept when no such file exists, so it never triggers the prompt.
    						String fileName = Long.toString(System.currentTimeMillis() + fileIndex++, 36) + ".png";
    						if (!(iconFile = new File(activity.iconDir, fileName)).exists()) break;
           					iconFile = null;
            			}
            			boolean overwrite = false;
            			if (iconFile.exists()) {
            				int currentAnswer;
            				if (answer == null) {
	            				// The prompt thread only sleeps until the UI side, which receives
	            				// it in message 7, sets its answer and releases it; join blocks
	            				// this download until then.
	            				final OverwritePromptThread promptThread = new OverwritePromptThread(); 
	            		    	promptThread.setUrl(url);
	            		    	promptThread.setFile(iconFile);
	            		    	promptThread.start();
	                			msg = new Message();
	                        	msg.what = 7; // overwrite prompt
	                        	msg.obj = promptThread;
	                        	activity.handler.sendMessage(msg);
	                        	promptThread.join();
	            				currentAnswer = promptThread.getAnswer();
	            				// With overwrite-all set, this answer is reused for every later
	            				// clash without prompting again.
	            				if (promptThread.isOverwriteAll()) {
	            					// Apply permanently
	            					answer = currentAnswer;
	            				}
            				} else {
            					currentAnswer = answer;
            				}
            				// Skip and abort leave the body unread: it is read to release the client's one connection.
            				if (currentAnswer != OverwritePromptThread.ANSWER_OVERWRITE) response.getEntity().consumeContent();
                			if (currentAnswer == OverwritePromptThread.ANSWER_OVERWRITE) {
        						// Redownload
                				overwrite = true;
                			} else if (currentAnswer == OverwritePromptThread.ANSWER_SKIP) {
                				msg = new Message();
            					msg.what = 4; // progress changed
            					progressSize += (curEntry.getSize() != null ? curEntry.getSize() : 0);
            					msg.obj = progressSize;
            					activity.handler.sendMessage(msg);
            					results.put(curEntry, 2); // skipped
            					continue;
                			} else break; // abort
            			}	            			
            			// Download data
            			FileOutputStream outputStream = null;
                		InputStream inputStream = null;
            			try {
                			// Every entry is written to the same temporary file first, so a failed
                			// or cancelled read never leaves a partial icon under its final name.
                			if (activity.iconTempFile.getParentFile() != null && !activity.iconTempFile.getParentFile().exists()) {
	        					activity.iconTempFile.getParentFile().mkdirs();
	        				}
	        				outputStream = new FileOutputStream(activity.iconTempFile);
	                		inputStream = response.getEntity().getContent();
	    					byte[] buffer = new byte[4096];
	    					int readBytes = 0;
	    					while ((readBytes = inputStream.read(buffer)) >= 0) {
	    						if (activity.helper != null && activity.helper.isCancelled()) throw new Exception(activity.getString(R.string.message_operation_cancelled_by_user));
	    						outputStream.write(buffer, 0, readBytes);
	    						msg = new Message();
	        					msg.what = 4; // progress changed
	        					// Progress advances by the bytes actually read, not by the entry's
	        					// declared size.
	        					progressSize += readBytes;
	        					msg.obj = progressSize;
	        					activity.handler.sendMessage(msg);
	    					}
	    					outputStream.flush();
            			} finally {
            				try {
	            				if (inputStream != null) {
	            					inputStream.close();
	            					inputStream = null;
	            				}
            				} finally {
	            				if (outputStream != null) {
	            					outputStream.close();
	            					outputStream = null;
	            				}
            				}
            			}
						// Any existing target is deleted first so that the temporary file can take
						// its name.
						iconFile.delete();
        				if (iconFile.getParentFile() != null && !iconFile.getParentFile().exists()) {
        					iconFile.getParentFile().mkdirs();
        				}
        				if (!activity.iconTempFile.renameTo(iconFile)) throw new Exception("Could not move file to " + iconFile.getPath());
        				results.put(curEntry, overwrite ? 1 : 0); // overwrote / downloaded
        				// Marks the activity's result as OK as soon as any one icon is stored,
        				// even if others fail.
        				activity.setResult(Activity.RESULT_OK);
            		} catch (Exception e) {
            			// A failure in one entry, including a cancel noticed mid-download, is
            			// logged and marked 4, and the loop moves on to the next entry.
            			Log.e("iSpend", e.getMessage(), e);
            			results.put(curEntry, 4); // failed
            			// Release the client's connection if the body was left unread.
            			if (response != null && response.getEntity() != null) {
            				try {
            					response.getEntity().consumeContent();
            				} catch (Exception ex) {
            					Log.e("iSpend", ex.getMessage(), ex);
            				}
            			}
            		}
            	}
        	}
    	} catch (Exception e) {
    		// Throw error
    		Log.e("iSpend", e.getMessage(), e);
    		msg = new Message();
        	msg.what = 6; // show error
        	msg.obj = activity.getText(R.string.message_operation_failed) + "\n" + e.getMessage();
        	msg.arg1 = 1;
        	activity.handler.sendMessage(msg);
    	} finally {
        	// Cleanup
    		activity.iconTempFile.delete();
        	// Close progress
        	activity.handler.sendEmptyMessage(5);
        	// Show icon download result
        	msg = new Message();
        	// This is sent from the finally block, so the result list appears after success, error
        	// or abort alike. By then the temporary file has been removed and the progress dialog
        	// closed with message 5.
        	msg.what = 8;
        	msg.obj = this.results;
        	activity.handler.sendMessage(msg);
        }
	}
	
}
