/*
 * Robolectric unit tests for the shared helpers. They cover CSV writing, reading and BOM sniffing,
 * byte counting with mark and reset, event delivery filtered by code, date and size formatting,
 * the percent progress dialog, and a null-tolerant cursor wrapper. Each test builds its own input.
 * The time zone test restores the default zone in finally, so later tests are unaffected.
 */
package com.fennetia.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennetia.android.core.Event;
import com.fennetia.android.core.EventDispatcher;
import com.fennetia.android.core.Listener;
import com.fennetia.android.counting.CountingInputStream;
import com.fennetia.android.csv.CsvReader;
import com.fennetia.android.csv.CsvWriter;
import com.fennetia.android.format.MiscUtils;
import com.fennetia.android.view.ManagedCursor;
import com.fennetia.android.view.PercentProgressDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The Robolectric runner provides MatrixCursor, dialogs and the main looper on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class DataTest {

    private static CsvReader reader(byte[] bytes) throws Exception {
        return new CsvReader(new ByteArrayInputStream(bytes), "utf8");
    }

    /**
     * Takes ints so bytes above 0x7F need no casts at the call site; (byte) keeps the low 8 bits,
     * so 0xEF becomes -17.
     */
    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    @Test
    public void csvRecordsSurviveAWriteReadRoundTripWithTheirBom() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        CsvWriter writer = new CsvWriter(out, "utf8");
        // The BOM is written raw before any record, which is why the expected text skips the first
        // 3 bytes.
        writer.writeBytes(bytes(0xEF, 0xBB, 0xBF));
        writer.writeRecord(new String[] {"plain", "a,b", "say \"hi\"", "", null, "two\r\nlines", "Café"});
        writer.writeRecord(new String[] {"last"});
        writer.flush();

        String text = new String(out.toByteArray(), 3, out.size() - 3, StandardCharsets.UTF_8);
        // Every non-null field is quoted, with inner quotes doubled (say "hi" becomes "say
        // ""hi"""), while null becomes an empty unquoted field. Each record ends in CRLF.
        assertEquals("\"plain\",\"a,b\",\"say \"\"hi\"\"\",\"\",,\"two\r\nlines\",\"Café\"\r\n\"last\"\r\n", text);

        CsvReader reader = reader(out.toByteArray());
        assertArrayEquals(bytes(0xEF, 0xBB, 0xBF), reader.readBom());
        // The null field reads back as "", so nulls do not survive the round trip exactly. The
        // quoted CRLF stays inside its field.
        assertArrayEquals(new String[] {"plain", "a,b", "say \"hi\"", "", "", "two\r\nlines", "Café"},
                reader.readRecord());
        assertArrayEquals(new String[] {"last"}, reader.readRecord());
        assertNull(reader.readRecord());
    }

    @Test
    public void csvReaderEndsRecordsAtEveryLineBreakForm() throws Exception {
        // A CR, an LF and a CRLF each end a record, and the blank line after "e" yields one empty
        // field. The LF-CR after "f" counts as a single break, since no empty record comes before
        // "g". The last record needs no trailing break.
        CsvReader reader = reader("a,b\rc\nd,,e\r\n\nf\n\r\"g\"".getBytes(StandardCharsets.UTF_8));
        assertArrayEquals(new String[] {"a", "b"}, reader.readRecord());
        assertArrayEquals(new String[] {"c"}, reader.readRecord());
        assertArrayEquals(new String[] {"d", "", "e"}, reader.readRecord());
        assertArrayEquals(new String[] {""}, reader.readRecord());
        assertArrayEquals(new String[] {"f"}, reader.readRecord());
        assertArrayEquals(new String[] {"g"}, reader.readRecord());
        assertNull(reader.readRecord());
    }

    @Test
    public void csvBomSniffingPrefersTheLongestSignatureAndKeepsUnmatchedBytes() throws Exception {
        CsvReader noBom = reader("ab,c\r\n".getBytes(StandardCharsets.UTF_8));
        // When nothing matches, readBom returns null and the sniffed bytes are kept for the
        // records.
        assertNull(noBom.readBom());
        assertArrayEquals(new String[] {"ab", "c"}, noBom.readRecord());
        CsvReader accented = reader("é,c".getBytes(StandardCharsets.UTF_8));
        assertNull(accented.readBom());
        assertArrayEquals(new String[] {"é", "c"}, accented.readRecord());

        CsvReader utf16 = reader(bytes(0xFF, 0xFE, 0x41));
        // 0xFF 0xFE followed by 0x41 cannot be the four-byte signature, so only two bytes are
        // taken and 0x41 is read as "A".
        assertArrayEquals(bytes(0xFF, 0xFE), utf16.readBom());
        assertArrayEquals(new String[] {"A"}, utf16.readRecord());

        CsvReader utf32 = reader(bytes(0xFF, 0xFE, 0x00, 0x00));
        // These four bytes also start with the two-byte signature; the longer match wins and
        // leaves no data.
        assertArrayEquals(bytes(0xFF, 0xFE, 0x00, 0x00), utf32.readBom());
        assertNull(utf32.readRecord());
    }

    @Test
    public void countingInputStreamCountsConsumedBytesAndRewindsWithReset() throws Exception {
        CountingInputStream in = new CountingInputStream(new ByteArrayInputStream(new byte[10]));
        // read() returns the byte value 0 and counts as one byte.
        assertEquals(0, in.read());
        assertEquals(4, in.read(new byte[4]));
        assertEquals(2, in.read(new byte[8], 1, 2));
        // The count is 1 + 4 + 2 = 7.
        assertEquals(7, in.getCount());
        in.mark(10);
        // Skipped bytes are counted too, giving 9.
        assertEquals(2, in.skip(2));
        assertEquals(9, in.getCount());
        // reset rewinds the count to its value at mark, 7.
        in.reset();
        assertEquals(7, in.getCount());
        // 10 - 7 = 3 bytes remain; reads at end of stream add nothing, so the count stops at 10.
        assertEquals(3, in.read(new byte[8]));
        assertEquals(-1, in.read());
        assertEquals(-1, in.read(new byte[8]));
        assertEquals(10, in.getCount());

        // A null underlying stream behaves as one already at its end.
        CountingInputStream empty = new CountingInputStream(null);
        assertEquals(-1, empty.read());
        assertEquals(0, empty.getCount());
    }

    /** Posts on a thread of a fresh group and joins every dispatch thread the post started. */
    private static void postAndWait(final EventDispatcher dispatcher, final int code) throws Exception {
        ThreadGroup group = new ThreadGroup("dispatch");
        Thread poster = new Thread(group, new Runnable() {
            @Override
            public void run() {
                // By Java's default, any thread started from here joins this thread's "dispatch"
                // group.
                dispatcher.post(code);
            }
        });
        poster.start();
        poster.join();
        // The array has slack because enumerate drops threads that do not fit; threads that
        // already finished are not listed and need no join.
        Thread[] threads = new Thread[group.activeCount() + 8];
        int count = group.enumerate(threads);
        for (int i = 0; i < count; i++) {
            threads[i].join();
        }
    }

    private static final class Recorder implements Listener {
        /**
         * A synchronized list, because onEvent may run on dispatch threads while the test thread
         * reads.
         */
        final List<Integer> codes = Collections.synchronizedList(new ArrayList<Integer>());

        @Override
        public void onEvent(Event event) {
            codes.add(event.getCode());
        }
    }

    @Test
    public void eventDispatcherDeliversOnlyRegisteredCodesUntilTheListenerIsRemoved() throws Exception {
        EventDispatcher dispatcher = new EventDispatcher();
        Recorder two = new Recorder();
        Recorder three = new Recorder();
        Recorder all = new Recorder();
        dispatcher.addListener(two, 2);
        dispatcher.addListener(three, 3);
        // A null code list registers the listener for every code.
        dispatcher.addListener(all, (List) null);

        postAndWait(dispatcher, 2);
        dispatcher.removeListener(two);
        postAndWait(dispatcher, 2);
        postAndWait(dispatcher, 3);

        assertEquals(Arrays.asList(2), two.codes);
        assertEquals(Arrays.asList(3), three.codes);
        // Each post is fully waited on before the next, so the order seen by all is fixed.
        assertEquals(Arrays.asList(2, 2, 3), all.codes);
    }

    @Test
    public void miscUtilsFormatsAndParsesDatesInTheCurrentZone() {
        TimeZone saved = TimeZone.getDefault();
        try {
            // Epoch 0 is 1970-01-01 in UTC, but New York is behind UTC, so the same instant falls
            // on 1969-12-31.
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            assertEquals("1970-01-01", MiscUtils.formatDate(new Date(0)));
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            assertEquals("1969-12-31", MiscUtils.formatDate(new Date(0)));

            Date moment = new Date(1709650830123L);
            String stamp = MiscUtils.formatDateTimeMillis(moment);
            // The regex fixes the layout and the ".123" millis without depending on the zone's
            // hour.
            assertTrue(stamp.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.123"));
            assertEquals(moment, MiscUtils.parseDateTime(stamp));
            // formatDateTime gives the same stamp without its ".123" part, the first 19
            // characters.
            assertEquals(MiscUtils.formatDateTime(moment), stamp.substring(0, 19));

            Date day = MiscUtils.parseDate("2024-03-05");
            assertEquals("2024-03-05", MiscUtils.formatDate(day));
            // parseDateTime also accepts a date alone and yields the same midnight as parseDate.
            assertEquals(day, MiscUtils.parseDateTime("2024-03-05"));
            // Other layouts and blank text parse to null.
            assertNull(MiscUtils.parseDate("05.03.2024"));
            assertNull(MiscUtils.parseDate("  "));
            assertNull(MiscUtils.parseDateTime("yesterday"));
            assertEquals("", MiscUtils.formatDate(null));

            // 23:59 on the day still maps back to that day's start.
            Calendar start = MiscUtils.startOfDay(new Date(day.getTime() + 23 * 3600000L + 59 * 60000L));
            assertEquals(day, start.getTime());
            assertEquals(MiscUtils.startOfDay(new Date()).getTime(), MiscUtils.today());
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void miscUtilsFormatsSizesInBinaryUnits() {
        // Values below 1024 stay in bytes; 1536 / 1024 = 1.5; whole results drop the decimal ("5
        // mb"); 9/4 GiB prints as 2.25.
        assertEquals("1023 byte(s)", MiscUtils.formatSize(1023));
        assertEquals("1.5 kb", MiscUtils.formatSize(1536));
        assertEquals("5 mb", MiscUtils.formatSize(5L * 1024 * 1024));
        assertEquals("2.25 gb", MiscUtils.formatSize(9L * 1024 * 1024 * 1024 / 4));
    }

    private static final class CountingDialog extends PercentProgressDialog {
        CountingDialog() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public String formatMessage(double total, double done) {
            // Printing total before done lets the test show the argument order, as in "200 of 50".
            return (int) total + " of " + (int) done;
        }
    }

    @Test
    public void percentProgressDialogShowsDoneOverTotalAndFlagsBackAsCancel() {
        CountingDialog dialog = new CountingDialog();
        dialog.show();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
        // The bar is found by id 1; the percent and message texts are its siblings at indexes 1
        // and 2.
        ProgressBar bar = (ProgressBar) dialog.findViewById(1);
        ViewGroup container = (ViewGroup) bar.getParent();
        TextView percent = (TextView) container.getChildAt(1);
        TextView message = (TextView) container.getChildAt(2);

        dialog.setTotal(200);
        dialog.setDone(50);
        ShadowLooper.idleMainLooper();
        // 50 done of 200 total gives 25 percent.
        assertEquals(25, bar.getProgress());
        assertEquals("25%", percent.getText().toString());
        assertEquals("200 of 50", message.getText().toString());

        dialog.setDone(200);
        ShadowLooper.idleMainLooper();
        assertEquals(100, bar.getProgress());
        assertEquals("100%", percent.getText().toString());

        // The back key sets the cancelled flag, and showing the dialog again clears it.
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isCancelled());
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        dialog.show();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isCancelled());
    }

    @Test
    public void managedCursorIsNullSafeAndReportsStaleAfterDeactivation() {
        // A wrapper with no cursor reads as stale, empty and unmovable, and its getString returns
        // null.
        ManagedCursor none = new ManagedCursor(null, null);
        assertTrue(none.isStale());
        assertEquals(0, none.getCount());
        assertFalse(none.moveToFirst());
        assertNull(none.getString(0));

        MatrixCursor rows = new MatrixCursor(new String[] {"name"});
        rows.addRow(new Object[] {"Tea"});
        ManagedCursor cursor = new ManagedCursor(null, rows);
        assertFalse(cursor.isStale());
        assertTrue(cursor.moveToFirst());
        assertEquals("Tea", cursor.getString(0));
        // Deactivation marks the cursor stale; a successful requery returns true and clears that.
        cursor.deactivate();
        assertTrue(cursor.isStale());
        assertTrue(cursor.requery());
        assertFalse(cursor.isStale());
    }
}
