package com.fennetia.ispend.view;

import android.app.Activity;
import android.os.Message;
import android.util.Log;

import com.fennetia.ispend.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * Downloads themes in a separate thread.
 * 
 */
final class ThemeDownloadThread extends Thread {

    // --------------------------------------------------------------------
    // MEMBER VARIABLES.
    // --------------------------------------------------------------------

    /**
     * Activity that owns this thread.
     */
    final ThemeDownloadActivity activity;

    /**
     * List of results that are to be downloaded.<br>
     * LinkedHashMap{@code <key=ThemeEntry, value=Integer>}<br>
     * ThemeEntry = Object that represents one theme file that is supposed to be
     * downloaded.<br>
     * Integer = Result code (0 downloaded, 1 overwritten, 2 skipped, 4
     * failed) that is set after downloading successfully or failing.
     */
    final LinkedHashMap results;

    /**
     * Base URL that serves as the basis for interpreting any relative URLs in
     * {@link #results}.
     */
    final URL baseUrl;

    // --------------------------------------------------------------------
    // CONSTRUCTORS.
    // --------------------------------------------------------------------

    /**
     * Constructs thread.
     * 
     * @param activity
     *            activity that owns this thread.
     * @param results
     *            list of results that are to be downloaded.
     * @param baseUrl
     *            base URL that serves as the basis for interpreting any
     *            relative URLs in {@code results}.
     */
    ThemeDownloadThread(ThemeDownloadActivity activity,
            LinkedHashMap results, URL baseUrl) {
        // The map is filled in place with result codes and handed back to the handler at the end,
        // so the caller sees the codes in this same instance. Its insertion order sets the
        // download order.
        this.activity = activity;
        this.results = results;
        this.baseUrl = baseUrl;
    }

    // --------------------------------------------------------------------
    // METHODS FROM SUPERCLASSES OR INTERFACES.
    // --------------------------------------------------------------------

    @Override
    public final void run() {
        // Clears a cancel left over from an earlier run. Otherwise the first check in the loop
        // would abort at once.
        if (activity.downloader != null) {
            activity.downloader.setCancelled(false);
        }
        // Set progress dialog title.
        HashMap params = new HashMap();
        params.put("title", activity
                .getText(R.string.title_theme_download));
        Message message = new Message();
        // Handler codes used here: 3 sets the title, 4 sets the maximum or progress, 5 clears the
        // status, 6 shows an error, 7 shows the overwrite prompt, and 8 hands back the results.
        message.what = 3;
        message.obj = params;
        activity.handler.sendMessage(message);
        try {
            // Download files one by one if they don't exist or should be
            // overwritten.
            long progress = 0;
            // Answer remembered for all further existing files, null to ask.
            Integer choice = null;
            // Counter that makes generated file names differ.
            int nameCounter = 0;
            // Compute total size.
            long max = 0;
            // Entries without a size add 0, so max can be smaller than the bytes actually received
            // and progress may pass it. For example, sizes 100, null and 50 give a max of 150.
            for (Iterator i = results.keySet().iterator(); i.hasNext();) {
                ThemeEntry entry = (ThemeEntry) i.next();
                max += entry.getSize() != null ? entry.getSize()
                        .longValue() : 0;
            }
            // Set cumulative progress maximum size.
            HashMap params2 = new HashMap();
            params2.put("max", Long.valueOf(max));
            params2.put("progress", Long.valueOf(0));
            Message message2 = new Message();
            // Code 4 carries a map with max and progress here, but a bare Long progress in the
            // loop below, so the handler has to accept both.
            message2.what = 4;
            message2.obj = params2;
            activity.handler.sendMessage(message2);
            // Download.
            for (Iterator i = results.keySet().iterator(); i.hasNext();) {
                // Abort?
                if (activity.downloader != null && activity.downloader.isCancelled()) {
                    // A cancel between entries escapes to the outer catch. It is reported as an
                    // error and no later entries are tried.
                    throw new Exception(activity
                            .getString(R.string.message_operation_cancelled_by_user));
                }
                ThemeEntry entry = (ThemeEntry) i.next();
                // Entries with a blank URL are passed over and keep whatever value they already
                // had.
                if (entry.getUrl() != null && entry.getUrl().trim().length() > 0) {
                    HttpResponse response = null;
                    try {
                        URL url;
                        if (baseUrl != null) {
                            url = new URL(baseUrl, entry.getUrl().trim());
                        } else {
                            url = new URL(entry.getUrl().trim());
                        }
                        // Download.
                        HttpGet request = new HttpGet(url.toURI());
                        response = activity.httpClient
                                .execute(request);
                        int status = response.getStatusLine().getStatusCode();
                        if (status < 200 || status >= 300) {
                            throw new IOException(response.getStatusLine().toString());
                        }
                        // Determine file name.
                        String name = null;
                        Header header = response
                                .getLastHeader("Content-Disposition");
                        if (header != null && header.getValue() != null
                                && header.getValue().trim().length() > 0) {
                            // See if it is in filename or filename* part.
                            Matcher matcher = ThemeDownloadActivity.FILENAME_PATTERN
                                    .matcher(header.getValue().trim());
                            // Group 2 of FILENAME_PATTERN is taken as the name. When there is no
                            // match, the name comes from the URL instead.
                            if (matcher.matches()) {
                                name = matcher.group(2).trim();
                            }
                        }
                        if (name == null) {
                            // Try querystring.
                            int i2 = url.toString().lastIndexOf('?');
                            if (i2 >= 0) {
                                name = url.toString().substring(i2 + 1);
                            }
                        }
                        if (name == null) {
                            int i2 = url.toString().lastIndexOf('/');
                            if (i2 >= 0) {
                                name = url.toString().substring(i2 + 1);
                            }
                        }
                        // Appends the extension without doubling a trailing dot, so "theme" and
                        // "theme." both become "theme.zip". An existing ".ZIP" ending is kept as
                        // it is.
                        if (name != null && !name.toLowerCase().endsWith(".zip")) {
                            name = name + (name.endsWith(".") ? "" : ".") + "zip";
                        }
                        // Download if file does not exist or should be
                        // overwritten.
                        File file = null;
                        if (name != null) {
                            file = new File(activity.themeDir, name);
                            // Names that lead out of the themes directory
                            // are treated as undetermined.
                            if (!isInside(file, new File(activity.themeDir, "."))) {
                                file = null;
                            }
                        }
                        // If file name undetermined, find random name.
                        if (file == null) {
                            // The name is the base-36 form of current millis plus a counter, so
                            // 1000 gives "rs.zip". The counter keeps names distinct within one
                            // millisecond, and the loop retries until no file of that name exists,
                            // checking for a cancel on each try.
                            for (;;) {
                                // Abort?
                                if (activity.downloader != null
                                        && activity.downloader.isCancelled()) {
                                    throw new Exception(activity
                                            .getString(R.string.message_operation_cancelled_by_user));
                                }
                                // Random name.
                                file = new File(
                                        activity.themeDir,
                                        Long.toString(
                                                System.currentTimeMillis()
                                                        + nameCounter++, 36)
                                                + ".zip");
                                if (!file.exists()) {
                                    break;
                                }
                            }
                        }
                        // True if an existing file is to be overwritten.
                        boolean overwrite;
                        // From here on, file is never null.
                        if (!file.exists()) {
                            overwrite = false;
                        } else {
                            // Ask user unless an answer was remembered.
                            Integer answer = choice;
                            // A remembered answer skips the prompt for every further existing file
                            // in this run.
                            if (choice == null) {
                                OverwritePromptThread2 promptThread = new OverwritePromptThread2();
                                promptThread.setUrl(url);
                                promptThread.setFile(file);
                                promptThread.start();
                                Message message3 = new Message();
                                message3.what = 7;
                                message3.obj = promptThread;
                                activity.handler.sendMessage(message3);
                                // Blocks this thread until the prompt thread ends, which happens
                                // after stopWaiting. If no answer was set, the default of 2
                                // cancels.
                                promptThread.join();
                                answer = Integer.valueOf(promptThread
                                        .getAnswer());
                                if (promptThread.isRemembered()) {
                                    choice = answer;
                                }
                            }
                            // An answer of 0 overwrites. An answer of 1 skips the file but still
                            // advances progress by its declared size, keeping the bar aligned with
                            // max. Anything else breaks out and leaves the remaining entries as
                            // they were, while finally still reports.
                            if (answer == null || answer.intValue() != 0) {
                                // The unread body is read to release the client's one connection.
                                response.getEntity().consumeContent();
                                if (answer != null && answer.intValue() == 1) {
                                    // Step progress dialog.
                                    Message message4 = new Message();
                                    message4.what = 4;
                                    progress += entry.getSize() != null ? entry
                                            .getSize().longValue() : 0;
                                    message4.obj = Long.valueOf(progress);
                                    activity.handler.sendMessage(message4);
                                    // Add skipped entry.
                                    results.put(entry, 2);
                                    continue;
                                }
                                // Cancel this and remaining files.
                                break;
                            }
                            overwrite = true;
                        }
                        // Make sure parent directory available.
                        if (activity.tempFile.getParentFile() != null
                                && !activity.tempFile.getParentFile()
                                        .exists()) {
                            // Data goes to tempFile first, so an interrupted transfer never leaves
                            // a partial file under the final name.
                            activity.tempFile.getParentFile().mkdirs();
                        }
                        // Open output stream.
                        FileOutputStream out = new FileOutputStream(activity.tempFile);
                        try {
                            // Download.
                            InputStream in = response.getEntity().getContent();
                            try {
                                int c = 0;
                                byte[] buffer = new byte[4096];
                                // read returns -1 only at end of stream, and a 0-byte read just
                                // loops again.
                                while ((c = in.read(buffer)) >= 0) {
                                    // If asynchronously displayed progress
                                    // dialog box now canceled, stop
                                    // downloading.
                                    if (activity.downloader != null
                                            && activity.downloader.isCancelled()) {
                                        // A cancel thrown here is caught by the per-entry catch
                                        // and marks this entry 4. The check at the top of the next
                                        // iteration then ends the run.
                                        throw new Exception(activity
                                                .getString(R.string.message_operation_cancelled_by_user));
                                    }
                                    out.write(buffer, 0, c);
                                    // Step progress dialog with the number of
                                    // bytes written.
                                    Message message4 = new Message();
                                    message4.what = 4;
                                    message4.obj = Long
                                            .valueOf(progress += c);
                                    activity.handler
                                            .sendMessage(message4);
                                }
                                // Flush.
                                out.flush();
                            } finally {
                                // Both streams are closed in finally blocks, so a failed read
                                // still releases the response stream and the file handle.
                                in.close();
                            }
                        } finally {
                            out.close();
                        }
                        // Move/Rename into themes directory.
                        file.delete();
                        // A name taken from the query string can contain '/', so the target may
                        // lie in a subdirectory of themeDir that does not exist yet.
                        if (file.getParentFile() != null
                                && !file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                        if (!activity.tempFile.renameTo(file)) {
                            throw new IOException("Could not move file to " + file.getPath());
                        }
                        // Set overwritten or downloaded depending on whether
                        // the file was overwritten or not.
                        results.put(entry, overwrite ? 1 : 0);
                        // Notify context.
                        activity.setResult(Activity.RESULT_OK);
                    } catch (Exception ex) {
                        // Warn and continue with the next file.
                        Log.e("iSpend", ex.getMessage(), ex);
                        // Add failed entry.
                        results.put(entry, 4);
                        // Release the client's connection if the body was left unread.
                        if (response != null && response.getEntity() != null) {
                            try {
                                response.getEntity().consumeContent();
                            } catch (Exception ex2) {
                                Log.e("iSpend", ex2.getMessage(), ex2);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Warn.
            Log.e("iSpend", ex.getMessage(), ex);
            // Warn as error.
            Message message2 = new Message();
            message2.what = 6;
            message2.obj = activity
                    .getText(R.string.message_operation_failed)
                    + "\n" + ex.getMessage();
            message2.arg1 = 1;
            activity.handler.sendMessage(message2);
        } finally {
            // Delete temporary file.
            activity.tempFile.delete();
            // Clear status text.
            activity.handler.sendEmptyMessage(5);
            // Notify context.
            Message message3 = new Message();
            // Always sent, even after a cancel or an error, so the handler receives the results
            // map with every code set so far.
            message3.what = 8;
            message3.obj = results;
            activity.handler.sendMessage(message3);
        }
    }

    /**
     * Returns true if the file lies within the directory or its
     * subdirectories.
     */
    private static boolean isInside(File file, File dir) throws IOException {
        // Starts at the file's parent, so a file equal to dir is not inside. Canonical paths
        // resolve ".." and links. An IOException propagates and marks the entry as failed.
        File base = dir.getCanonicalFile();
        for (File f = file.getCanonicalFile().getParentFile(); f != null; f = f
                .getParentFile()) {
            if (f.equals(base)) {
                return true;
            }
        }
        return false;
    }

}
