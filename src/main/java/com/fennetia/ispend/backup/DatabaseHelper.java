package com.fennetia.ispend.backup;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.fennetia.ispend.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.robotmedia.billing.BillingController;

/**
 * Opens the iSpend SQLite database at schema version 4. It creates the database or upgrades it,
 * and seeds default categories along with their icon files.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    private SQLiteDatabase database;
    private Context        context;

    public DatabaseHelper(final Context context) {
        // Raising 4 needs a matching oldVersion < N block in onUpgrade and the same schema built
        // in onCreate.
        super(context, "iSpend", null, 4);
        this.context = context;
    }

    /**
     * Returns an iSpend folder on external storage when that storage is mounted, otherwise the
     * private file directory. Downloads and category icons are placed here, so where they go
     * depends on the storage state at each call.
     */
    public static File getDataDirectory(final Context context) {
        /* Get the raw file directory. */
        final File fileDirectory = context.getFileStreamPath("");
        /* External storage is available. */
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return new File(Environment.getExternalStorageDirectory(), "iSpend");
        }
        /* Fall back to the private file directory. */
        else {
            return fileDirectory;
        }
    }

    /**
     * Inserts one category row, then copies the asset icon/<key>.png to category/<key>.png under
     * the data directory. A blank or whitespace-only parent is stored as NULL, and any other
     * parent is trimmed, so " food " becomes "food". A duplicate key makes insertOrThrow throw. A
     * missing asset throws after the row is inserted, and inside onCreate that rolls back the
     * whole transaction, tables included.
     */
    private void insertCategory(final SQLiteDatabase database, final String key,
                                final String parent, final String name,
                                final String tag, final String notes,
                                final Long modifyTimestamp) throws IOException {
        /* The asset manager. */
        final AssetManager assets = context.getAssets();
        /* Get the data directory. */
        final File privateDirectory = DatabaseHelper.getDataDirectory(context);
        /* Category icon directory. */
        final File iconDirectory = new File(privateDirectory, "category");
        /* Create it if it does not exist. */
        if (!iconDirectory.exists()) iconDirectory.mkdirs();
        /* Create new values. */
        final ContentValues values = new ContentValues();
        /* Set id. */
        values.put("_id", key);
        /* Set parent id. */
        values.put("parent", (parent == null) || (parent.trim().length() <= 0) ? null : parent.trim());
        /* Set the category name. */
        values.put("name", name);
        /* Set the category tag. */
        values.put("tag", tag);
        /* Set the category notes. */
        values.put("note", notes);
        /* Set the modify date. */
        values.put("modify_ts", modifyTimestamp);
        /* Add new category. */
        database.insertOrThrow("category", null, values);
        /* The copy buffer. */
        final byte[] buffer = new byte[4096];
        /* How many bytes we have read. */
        int length;
        /* Open the resource stream. */
        final InputStream inputStream = assets.open("icon/" + key + ".png");
        // The asset stream is closed even if opening or writing the target file fails.
        try {
            /* Open the target file. */
            final OutputStream outputStream = new FileOutputStream(new File(iconDirectory, key + ".png"));
            try {
                /* Copy icon. */
                while ((length = inputStream.read(buffer)) >= 0)
                    outputStream.write(buffer, 0, length);
                /* Commit data. */
                outputStream.flush();
            } finally {
                /* Close the output stream. */
                outputStream.close();
            }
        } finally {
            /* Close the input stream. */
            inputStream.close();
        }
    }

    /**
     * Billing is queried only above API level 3. At level 3 or lower the result is always false.
     */
    public static boolean isAdFree(final Context context) {
        return (Integer.parseInt(Build.VERSION.SDK) > 3) ?
               BillingController.isPurchased(context, "adfree") : false;
    }

    /**
     * Opens the database lazily. A handle that was never opened or has been closed is replaced by
     * a fresh writable one, and callers share the cached instance.
     */
    public final SQLiteDatabase getDatabase() {
        if ((this.database == null) || !this.database.isOpen()) {
            this.database = this.getWritableDatabase();
        }
        return this.database;
    }

    /**
     * Builds the full version-4 schema directly, so it must match the result of running every
     * onUpgrade step in turn. Everything runs in one transaction, and any exception rolls it back
     * and is only logged.
     */
    public final void onCreate(final SQLiteDatabase database) {
        try {
            /* Start a transaction. */
            database.beginTransaction();
            try {
                /* Log it for debugging. */
                Log.d("iSpend", "Creating database version 4.");
                /* Create table. */
                database.execSQL(
                        new StringBuffer()
                        .append("CREATE TABLE category (")
                        /* The primary key. */
                        .append("_id TEXT PRIMARY KEY NOT NULL,")
                        /* Parent category. */
                        .append("parent TEXT DEFAULT NULL,")
                        /* Category name. */
                        .append("name TEXT NOT NULL,")
                        /* Category tag. */
                        .append("tag TEXT NOT NULL,")
                        /* Category note. */
                        .append("note TEXT NOT NULL,")
                        /* The modify timestamp. */
                        .append("modify_ts INTEGER NOT NULL")
                        .append(");")
                        /* To a string. */
                        .toString());
                /* Create table. */
                database.execSQL(
                        new StringBuffer()
                        .append("CREATE TABLE currency (")
                        /* The primary key. */
                        .append("_id TEXT PRIMARY KEY NOT NULL,")
                        /* The currency name. */
                        .append("name TEXT NOT NULL,")
                        /* Use it as base currency? */
                        .append("base INTEGER NOT NULL,")
                        /* The rate to convert to base currency. */
                        .append("rate REAL NOT NULL,")
                        /* The modify timestamp. */
                        .append("modify_ts INTEGER NOT NULL")
                        .append(");")
                        /* To a string. */
                        .toString());
                /* Create table. */
                database.execSQL(
                        new StringBuffer()
                        .append("CREATE TABLE spend (")
                        /* The primary key. */
                        .append("_id TEXT PRIMARY KEY NOT NULL,")
                        /* Category. */
                        .append("category TEXT NOT NULL,")
                        /* Item. */
                        .append("item TEXT NOT NULL,")
                        /* Date. */
                        .append("date INTEGER NOT NULL,")
                        /* The currency. */
                        .append("currency TEXT DEFAULT NULL,")
                        /* The amount. */
                        .append("amount REAL NOT NULL,")
                        /* Notes. */
                        .append("note TEXT NOT NULL,")
                        /* The modify timestamp. */
                        .append("modify_ts INTEGER NOT NULL")
                        .append(");")
                        /* To a string. */
                        .toString());
                /* Create table. */
                database.execSQL(
                        new StringBuffer()
                        .append("CREATE TABLE schedule (")
                        /* The primary key. */
                        .append("_id TEXT PRIMARY KEY NOT NULL,")
                        /* Category. */
                        .append("category TEXT NOT NULL,")
                        /* Item. */
                        .append("item TEXT NOT NULL,")
                        /* Date. */
                        .append("date INTEGER NOT NULL,")
                        /* The currency. */
                        .append("currency TEXT DEFAULT NULL,")
                        /* The amount. */
                        .append("amount REAL NOT NULL,")
                        /* Notes. */
                        .append("note TEXT NOT NULL,")
                        /* Frequency configuration. */
                        .append("frequency_type INTEGER NOT NULL,")
                        .append("frequency_interval INTEGER,")
                        .append("frequency_times INTEGER,")
                        /* The invoked times. */
                        .append("invoked INTEGER NOT NULL,")
                        /* The modify timestamp. */
                        .append("modify_ts INTEGER NOT NULL")
                        .append(");")
                        /* To a string. */
                        .toString());
                /* Create table. */
                database.execSQL(
                        new StringBuffer()
                        .append("CREATE TABLE shopping (")
                        /* The primary key. */
                        .append("_id TEXT PRIMARY KEY NOT NULL,")
                        /* Item. */
                        .append("item TEXT NOT NULL,")
                        /* The modify timestamp. */
                        .append("modify_ts INTEGER NOT NULL")
                        .append(");")
                        /* To a string. */
                        .toString());
                /* Create indexes, one statement per call. */
                database.execSQL(
                        new StringBuffer()
                        /* Create index for parent category. */
                        .append("CREATE INDEX index_category_parent ON category (parent);")
                        /* To string. */
                        .toString());
                database.execSQL(
                        new StringBuffer()
                        /* Create index for spend category. */
                        .append("CREATE INDEX index_spend_category ON spend (category);")
                        /* To string. */
                        .toString());
                database.execSQL(
                        new StringBuffer()
                        /* Create index for item. */
                        .append("CREATE INDEX index_spend_item ON spend (item);")
                        /* To string. */
                        .toString());
                /* Log it for debugging. */
                Log.d("iSpend", "Creating default categories.");
                /* Insert default categories. */
                final Long modifyDate = System.currentTimeMillis();
                // The array is flat, with five entries per category: id, parent, name, tag, notes.
                // For example, 10 entries seed 2 categories. If the length is not a multiple of 5,
                // the loop reads past the end and throws.
                final String[] categories = context.getResources().getStringArray(R.array.default_categories);
                // All seeded rows share the single modify timestamp taken above.
                for (int i = 0; i < categories.length; i += 5) {
                    this.insertCategory(database,
                            /* Category Id. */
                            categories[i],
                            /* Parent category Id. */
                            ((categories[i + 1] != null) && (categories[i + 1].trim().length() > 0)) ?
                            categories[i + 1].trim() : null,
                            /* Category name. */
                            categories[i + 2],
                            /* Category tag. */
                            categories[i + 3],
                            /* Notes. */
                            categories[i + 4],
                            /* Modify date. */
                            modifyDate);
                }
                /* Commit transaction. */
                database.setTransactionSuccessful();
            } finally {
                /* Finish a transaction. */
                database.endTransaction();
            }
        } catch (final Exception error) {
            Log.e("iSpend", error.getMessage(), error);
        }
    }

    /**
     * Steps are cumulative: each block runs when oldVersion is below its target. A version-1
     * database therefore passes through all three blocks in order, inside one transaction. A
     * failure rolls back every step and is only logged. New versions need a new block appended
     * after the last one, because the 1-to-2 indexes assume the spend table already exists.
     */
    public final void onUpgrade(final SQLiteDatabase database,
                                int oldVersion,
                                final int newVersion) {
        try {
            /* Begin a transaction. */
            database.beginTransaction();
            try {
                /* Upgrade a database from 1 to 2. */
                if (oldVersion < 2) {
                    /* Log it for debugging. */
                    Log.d("iSpend", "Upgrading database from version 1 to 2.");
                    /* Alter table. */
                    database.execSQL(
                            new StringBuffer()
                            /* Add parent column to category table. */
                            .append("ALTER TABLE category ADD COLUMN parent TEXT DEFAULT NULL;")
                            /* To a string. */
                            .toString());
                    /* Create index. */
                    database.execSQL(
                            new StringBuffer()
                            /* Create index for parent category. */
                            .append("CREATE INDEX index_category_parent ON category (parent);")
                            /* To a string. */
                            .toString());
                    /* Create index. */
                    database.execSQL(
                            new StringBuffer()
                            /* Create index for spend category. */
                            .append("CREATE INDEX index_spend_category ON spend (category);")
                            /* To a string. */
                            .toString());
                    /* Create index. */
                    database.execSQL(
                            new StringBuffer()
                            /* Create index for item. */
                            .append("CREATE INDEX index_spend_item ON spend (item);")
                            /* To string. */
                            .toString());
                }
                /* Upgrade a database from 2 to 3. */
                if (oldVersion < 3) {
                    /* Log it for debugging. */
                    Log.d("iSpend", "Upgrading database from version 2 to 3.");
                    /* Create table. */
                    database.execSQL(
                            new StringBuffer()
                            .append("CREATE TABLE shopping (")
                            /* The primary key. */
                            .append("_id TEXT PRIMARY KEY NOT NULL,")
                            /* Item. */
                            .append("item TEXT NOT NULL,")
                            /* The modify timestamp. */
                            .append("modify_ts INTEGER NOT NULL")
                            .append(");")
                            /* To a string. */
                            .toString());
                }
                /* Upgrade a database from 3 to 4. */
                if (oldVersion < 4) {
                    /* Log it for debugging. */
                    Log.d("iSpend", "Upgrading database from version 3 to 4.");
                    /* Create table. */
                    database.execSQL(
                            new StringBuffer()
                            .append("CREATE TABLE currency (")
                            /* The primary key. */
                            .append("_id TEXT PRIMARY KEY NOT NULL,")
                            /* The currency name. */
                            .append("name TEXT NOT NULL,")
                            /* Use it as base currency? */
                            .append("base INTEGER NOT NULL,")
                            /* The rate to convert to base currency. */
                            .append("rate REAL NOT NULL,")
                            /* The modify timestamp. */
                            .append("modify_ts INTEGER NOT NULL")
                            .append(");")
                            /* To a string. */
                            .toString());
                    /* Alter table. */
                    database.execSQL(
                            new StringBuffer()
                            /* Add currency column to spend table. */
                            .append("ALTER TABLE spend ADD COLUMN currency TEXT DEFAULT NULL;")
                            /* To a string. */
                            .toString());
                    /* Create table. */
                    database.execSQL(
                            new StringBuffer()
                            .append("CREATE TABLE schedule (")
                            /* The primary key. */
                            .append("_id TEXT PRIMARY KEY NOT NULL,")
                            /* Category. */
                            .append("category TEXT NOT NULL,")
                            /* Item. */
                            .append("item TEXT NOT NULL,")
                            /* Date. */
                            .append("date INTEGER NOT NULL,")
                            /* The currency. */
                            .append("currency TEXT DEFAULT NULL,")
                            /* The amount. */
                            .append("amount REAL NOT NULL,")
                            /* Notes. */
                            .append("note TEXT NOT NULL,")
                            /* Frequency configuration. */
                            .append("frequency_type INTEGER NOT NULL,")
                            .append("frequency_interval INTEGER,")
                            .append("frequency_times INTEGER,")
                            /* The invoked times. */
                            .append("invoked INTEGER NOT NULL,")
                            /* The modify timestamp. */
                            .append("modify_ts INTEGER NOT NULL")
                            .append(");")
                            /* To a string. */
                            .toString());
                }
                /* Commit data. */
                database.setTransactionSuccessful();
            } finally {
                /* Finish the transaction. */
                database.endTransaction();
            }
        } catch (final Exception error) {
            Log.e("iSpend", error.getMessage(), error);
        }
    }

}
