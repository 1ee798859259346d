/*
 * Restores a zip backup on a background thread. A db.xml entry is copied to a temporary file and
 * parsed into freshly cleared tables, and category/, spend/ and schedule/ entries are extracted
 * into temporary folders that later replace the live folders. All database changes happen in one
 * transaction that is only marked successful after the folder swap. UI work goes through runnables
 * posted to the activity: progress updates, a completion or failure toast and the dialog
 * dismissal. The listener gets onSuccess or onFailure, and onComplete last.
 */
package com.fennetia.ispend.backup;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fennetia.android.counting.CountingInputStream;
import com.fennetia.android.format.MiscUtils;
import com.fennetia.android.view.PercentProgressDialog;
import com.fennetia.ispend.R;
import com.fennetia.ispend.service.Starter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

final class RestoreThread extends Thread {
   final RestoreTask restoreTask;
   final PercentProgressDialog dialog;

   RestoreThread(RestoreTask restoreTask, PercentProgressDialog dialog) {
      super();
      this.restoreTask = restoreTask;
      this.dialog = dialog;
   }

   /**
    * Builds the target file for an entry path inside base and rejects any path that leaves it.
    * Both paths are made canonical, so "../spend/x" under category.tmp resolves outside it and
    * throws IOException. The separator is appended because a bare prefix test would accept a
    * sibling such as category.tmp2. An empty name resolves to base itself and is accepted.
    */
   private static File resolveEntry(File base, String name) throws IOException {
      File target = new File(base, name);
      String basePath = base.getCanonicalPath();
      String targetPath = target.getCanonicalPath();
      if(!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
         throw new IOException("Invalid entry: " + name);
      }
      return target;
   }

   @Override
   public final void run() {
      try {
         // The live folders and their ".tmp" twins share the data directory, so the later renames
         // stay within one directory.
         File dataDir = DatabaseHelper.getDataDirectory(this.restoreTask.activity);
         File categoryDir = new File(dataDir, "category");
         File spendDir = new File(dataDir, "spend");
         File scheduleDir = new File(dataDir, "schedule");
         File categoryTmp = new File(dataDir, "category.tmp");
         File spendTmp = new File(dataDir, "spend.tmp");
         File scheduleTmp = new File(dataDir, "schedule.tmp");
         File xmlTmp = new File(dataDir, "xml.tmp");

         try {
            SQLiteDatabase db = this.restoreTask.callback.getDatabase();
            // The transaction wraps the table deletes, the XML import and the folder swap. If any
            // of them throws, endTransaction runs without setTransactionSuccessful and the table
            // changes roll back, but file changes already made stay.
            db.beginTransaction();

            try {
               // The counter sits under the zip stream, so its count is compressed bytes read from
               // the file, and progress compares it with the file length used as the dialog total.
               CountingInputStream counter = new CountingInputStream(new FileInputStream(this.restoreTask.file));

               try {
                  ZipInputStream zip = new ZipInputStream(counter);

                  try {
                     byte[] buffer = new byte[4096];

                     while(true) {
                        ZipEntry entry = zip.getNextEntry();
                        if(entry == null) {
                           break;
                        }

                        // Cancellation is checked before each entry and after each buffer read.
                        // Either way an exception carries the cancelled message to the outer
                        // catch, which rolls back and reports failure.
                        if(this.dialog.isCancelled()) {
                           throw new RuntimeException(this.restoreTask.activity.getString(R.string.message_operation_cancelled_by_user));
                        }

                        // The name match ignores case. Every db.xml entry clears the tables and
                        // imports again, so if an archive holds two, only the last one's data
                        // remains.
                        if("db.xml".equalsIgnoreCase(entry.getName())) {
                           if(xmlTmp.getParentFile() != null && !xmlTmp.getParentFile().exists()) {
                              xmlTmp.getParentFile().mkdirs();
                           }

                           FileOutputStream xmlOut = new FileOutputStream(xmlTmp);

                           try {
                              while(true) {
                                 int read = zip.read(buffer);
                                 if(read < 0) {
                                    xmlOut.flush();
                                    break;
                                 }

                                 if(this.dialog.isCancelled()) {
                                    throw new Exception(this.restoreTask.activity.getString(R.string.message_operation_cancelled_by_user));
                                 }

                                 xmlOut.write(buffer, 0, read);
                              }
                           } finally {
                              xmlOut.close();
                           }

                           // Progress is posted once the entry is fully copied, not during the
                           // copy.
                           this.restoreTask.activity.runOnUiThread(new DbProgressUpdate(this, counter));
                           // the backup replaces the whole database content
                           db.delete("shopping", null, null);
                           db.delete("schedule", null, null);
                           db.delete("spend", null, null);
                           db.delete("currency", null, null);
                           db.delete("category", null, null);
                           // The import runs only after the whole entry is on disk, because the
                           // zip stream is read straight into the temporary file.
                           SAXParserFactory parserFactory = SAXParserFactory.newInstance();
                           SAXParser parser = parserFactory.newSAXParser();
                           XMLReader reader = parser.getXMLReader();
                           // external entities are never loaded from a restored file
                           reader.setEntityResolver(new EntityResolver() {
                              @Override
                              public InputSource resolveEntity(String publicId, String systemId) {
                                 // Every external entity resolves to empty content, so parsing
                                 // never opens other files or network addresses named in the XML.
                                 return new InputSource(new StringReader(""));
                              }
                           });
                           // The handler gets the same database handle, so its inserts belong to
                           // the open transaction.
                           reader.setContentHandler(new XmlImportHandler(db));
                           FileInputStream xmlIn = new FileInputStream(xmlTmp);

                           try {
                              reader.parse(new InputSource(xmlIn));
                           } finally {
                              xmlIn.close();
                           }
                        } else {
                           File target;
                           FileOutputStream out;
                           // The prefix is matched in lower case, but the substring cuts the
                           // original name, which works because the prefix length is the same
                           // either way. A name matching no prefix is skipped, and the next
                           // getNextEntry call moves past its data.
                           if(entry.getName().toLowerCase().startsWith("category/")) {
                              // For "category/a/b.png" the relative path is "a/b.png", placed
                              // under category.tmp after the containment check.
                              target = resolveEntry(categoryTmp, entry.getName().substring("category/".length()));
                              // A directory entry only creates its folder. For "category/" itself
                              // the name is empty, so category.tmp is created.
                              if(entry.isDirectory()) {
                                 target.mkdirs();
                                 continue;
                              }
                              if(target.getParentFile() != null && !target.getParentFile().exists()) {
                                 target.getParentFile().mkdirs();
                              }

                              out = new FileOutputStream(target);

                              try {
                                 while(true) {
                                    int read = zip.read(buffer);
                                    if(read < 0) {
                                       out.flush();
                                       break;
                                    }

                                    if(this.dialog.isCancelled()) {
                                       throw new Exception(this.restoreTask.activity.getString(R.string.message_operation_cancelled_by_user));
                                    }

                                    out.write(buffer, 0, read);
                                 }
                              } finally {
                                 out.close();
                              }

                              // The extracted file keeps the timestamp stored in the archive
                              // rather than the time of extraction.
                              target.setLastModified(entry.getTime());
                              this.restoreTask.activity.runOnUiThread(new CategoryProgressUpdate(this, counter));
                           } else if(entry.getName().toLowerCase().startsWith("spend/")) {
                              target = resolveEntry(spendTmp, entry.getName().substring("spend/".length()));
                              if(entry.isDirectory()) {
                                 target.mkdirs();
                                 continue;
                              }
                              if(target.getParentFile() != null && !target.getParentFile().exists()) {
                                 target.getParentFile().mkdirs();
                              }

                              out = new FileOutputStream(target);

                              try {
                                 while(true) {
                                    int read = zip.read(buffer);
                                    if(read < 0) {
                                       out.flush();
                                       break;
                                    }

                                    if(this.dialog.isCancelled()) {
                                       throw new Exception(this.restoreTask.activity.getString(R.string.message_operation_cancelled_by_user));
                                    }

                                    out.write(buffer, 0, read);
                                 }
                              } finally {
                                 out.close();
                              }

                              target.setLastModified(entry.getTime());
                              // Same copy steps as the category branch, aimed at spend.tmp.
                              this.restoreTask.activity.runOnUiThread(new SpendProgressUpdate(this, counter));
                           } else if(entry.getName().toLowerCase().startsWith("schedule/")) {
                              target = resolveEntry(scheduleTmp, entry.getName().substring("schedule/".length()));
                              if(entry.isDirectory()) {
                                 target.mkdirs();
                                 continue;
                              }
                              if(target.getParentFile() != null && !target.getParentFile().exists()) {
                                 target.getParentFile().mkdirs();
                              }

                              out = new FileOutputStream(target);

                              try {
                                 while(true) {
                                    int read = zip.read(buffer);
                                    if(read < 0) {
                                       out.flush();
                                       break;
                                    }

                                    if(this.dialog.isCancelled()) {
                                       throw new Exception(this.restoreTask.activity.getString(R.string.message_operation_cancelled_by_user));
                                    }

                                    out.write(buffer, 0, read);
                                 }
                              } finally {
                                 out.close();
                              }

                              target.setLastModified(entry.getTime());
                              // Same copy steps as the category branch, aimed at schedule.tmp.
                              this.restoreTask.activity.runOnUiThread(new ScheduleProgressUpdate(this, counter));
                           }
                        }
                     }
                  } finally {
                     zip.close();
                  }
               } finally {
                  counter.close();
               }

               // swap the freshly extracted folders in place of the current ones
               MiscUtils.deleteRecursively(categoryDir, true);
               if(categoryDir.getParentFile() != null && !categoryDir.getParentFile().exists()) {
                  categoryDir.getParentFile().mkdirs();
               }

               // The live folder is deleted before the rename, so if the archive had no category
               // entries there is no category.tmp, renameTo returns false and the folder is left
               // missing. That result is not checked.
               categoryTmp.renameTo(categoryDir);
               MiscUtils.deleteRecursively(spendDir, true);
               if(spendDir.getParentFile() != null && !spendDir.getParentFile().exists()) {
                  spendDir.getParentFile().mkdirs();
               }

               spendTmp.renameTo(spendDir);
               MiscUtils.deleteRecursively(scheduleDir, true);
               if(scheduleDir.getParentFile() != null && !scheduleDir.getParentFile().exists()) {
                  scheduleDir.getParentFile().mkdirs();
               }

               scheduleTmp.renameTo(scheduleDir);
               // Marked successful only once all entries are read and all three folders are
               // swapped, so the database commits only when the whole restore got this far.
               db.setTransactionSuccessful();
            } finally {
               db.endTransaction();
            }

            // Fills the bar to its total, because the last posted count may be below the file
            // length.
            this.restoreTask.activity.runOnUiThread(new ProgressResetTask(this));
            // With no listener the toast always shows; otherwise it shows only when
            // onPeriodChanged returns true.
            if(this.restoreTask.helper == null || this.restoreTask.helper.onPeriodChanged()) {
               this.restoreTask.activity.runOnUiThread(new RestoreCompletedToast(this));
            }

            // Runs after the commit, so if it throws, the restored data stays in place but the
            // catch below still reports failure.
            Starter.checkDefaultCurrency(this.restoreTask.activity, this.restoreTask.callback);
            if(this.restoreTask.helper != null) {
               // If onSuccess throws, the catch below also calls onFailure, so a listener can get
               // both.
               this.restoreTask.helper.onSuccess();
            }
         } finally {
            // temporary files are removed whether or not the restore succeeded
            MiscUtils.deleteRecursively(categoryTmp, true);
            MiscUtils.deleteRecursively(spendTmp, true);
            MiscUtils.deleteRecursively(scheduleTmp, true);
            // Removes the copied db.xml. After a successful swap the three ".tmp" folders are
            // already renamed, so their deletes have nothing left to remove.
            xmlTmp.delete();
         }
      } catch (Exception e) {
         try {
            // Catches cancellation, IO, parse and database errors alike: logs them, posts a
            // failure toast with the message and calls onFailure.
            Log.e("iSpend", e.getMessage(), e);
            this.restoreTask.activity.runOnUiThread(new RestoreThreadFailedToast(this, e));
         } finally {
            if(this.restoreTask.helper != null) {
               this.restoreTask.helper.onFailure();
            }

         }
      } finally {
         try {
            // Runs on success and on failure, so the dialog is always dismissed and onComplete is
            // always the listener's last call from this thread.
            this.restoreTask.activity.runOnUiThread(new RestoreDismissTask(this));
         } finally {
            if(this.restoreTask.helper != null) {
               this.restoreTask.helper.onComplete();
            }

         }
      }

   }
}
