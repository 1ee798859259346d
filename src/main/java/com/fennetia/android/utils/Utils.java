/*
 * Static helpers in three groups: Base64 over lookup tables built in the static block, date
 * conversion with two fixed patterns in the default time zone, and bitmap loading. The bitmap
 * helpers work in two passes. calculateSampleSize reads only the image bounds from one opened
 * stream to derive a reduction factor. decode then opens the same source again, since the first
 * pass consumes the stream, and decodes with that factor. Each wrapper closes the stream it opened
 * in a finally block.
 */
package com.fennetia.android.utils;

import android.content.ContentResolver;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Utils {

    /**
     * Index to Base64 character: A-Z, a-z, 0-9, then + and /.
     */
    private static char[] base64_map1 = new char[64];
    /**
     * Reverse table indexed by character code, 128 entries, holding the 6-bit value or -1 for
     * characters outside the alphabet; every alphabet character is below 128, so the filling loop
     * stays in range.
     */
    private static byte[] base64_map2;
    static {
        int i = 0;
        for (char c = 'A'; c <= 'Z'; c++) {
            base64_map1[i++] = c;
        }
        for (char c = 'a'; c <= 'z'; c++) {
            base64_map1[i++] = c;
        }
        for (char c = '0'; c <= '9'; c++) {
            base64_map1[i++] = c;
        }
        base64_map1[i++] = '+';
        base64_map1[i++] = '/';
        base64_map2 = new byte[base64_map1.length * 2];
        for (i = 0; i < base64_map2.length; i++) {
            base64_map2[i] = -1;
        }
        for (i = 0; i < base64_map1.length; i++) {
            base64_map2[base64_map1[i]] = (byte) i;
        }
    }

    private static final SimpleDateFormat FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat FORMAT_DATE_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * The bytes come from the platform default charset.
     */
    public static String encode64(String orign) {
        return new String(encode64(orign.getBytes()));
    }

    /**
     * Each group of three bytes becomes four characters; charCount counts the characters that
     * carry data, and positions at or beyond it become '=' padding. Example: the single byte 0x41
     * gives charCount 2 and length 4; 0x41 >>> 2 is 16 and (1 << 4) | 0 is 16, both 'Q', so the
     * output is QQ==.
     */
    public static char[] encode64(byte[] orign) {
        int i = 0, len = orign.length;
        int charCount = (len * 4 + 2) / 3;
        int encodeLength = ((len + 2) / 3) * 4;
        char[] dest = new char[encodeLength];

        for (int di = 0; i < len;) {
            int n = (orign[i++]) & 0xff;
            // Missing bytes of a final short group count as zero; the padding check below keeps
            // them out of the data characters.
            int n2 = (i < len) ? (orign[i++]) & 0xff : 0;
            int n3 = (i < len) ? (orign[i++]) & 0xff : 0;

            dest[di++] = base64_map1[n >>> 2];
            dest[di++] = base64_map1[((n & 0x3) << 4) | (n2 >>> 4)];
            dest[di] = di < charCount ? base64_map1[((n2 & 0xf) << 2) | (n3 >>> 6)] : '=';
            di++;
            dest[di] = di < charCount ? base64_map1[n3 & 0x3f] : '=';
            di++;
        }
        return dest;
    }

    /**
     * The decoded bytes are turned into text with the platform default charset.
     */
    public static String decode64(String orign) {
        return new String(decode64(orign.toCharArray()));
    }

    /**
     * Needs a length divisible by four, strips trailing '=' and decodes the rest. Example: QQ==
     * keeps two characters, destLength (2 * 3) / 4 = 1, c2 and c3 become 'A' (value 0), and (16 <<
     * 2) | (16 >>> 4) = 65 gives the single byte 0x41.
     */
    public static byte[] decode64(char[] orign) {
        int i = 0;
        int len = orign.length;
        if ((len % 4) != 0) {
            throw new IllegalArgumentException("Input data is invalid.");
        }

        while ((len > 0) && (orign[len - 1] == '=')) {
            len--;
        }

        int destLength = (len * 3) / 4;
        byte[] dest = new byte[destLength];

        for (int di = 0; i < len;) {
            int c0 = orign[i++];
            int c1 = orign[i++];
            int c2 = (i < len) ? orign[i++] : 'A';
            int c3 = (i < len) ? orign[i++] : 'A';

            // Checked before indexing because base64_map2 has only 128 entries; an '=' left inside
            // the data maps to -1 and fails the next check.
            if ((c0 > 0x7f) || (c1 > 0x7f) || (c2 > 0x7f) || (c3 > 0x7f)) {
                throw new IllegalArgumentException("Input data is invalid.");
            }

            int b0 = base64_map2[c0];
            int b1 = base64_map2[c1];
            int b2 = base64_map2[c2];
            int b3 = base64_map2[c3];

            if ((b0 < 0) || (b1 < 0) || (b2 < 0) || (b3 < 0)) {
                throw new IllegalArgumentException("Input data is invalid.");
            }

            int n = (b0 << 2) | (b1 >>> 4);
            int n2 = ((b1 & 0xf) << 4) | (b2 >>> 2);
            int n3 = ((b2 & 3) << 6) | b3;

            dest[di++] = (byte) n;
            // The last group of a padded input yields fewer than three bytes; destLength drops the
            // extra ones.
            if (di < destLength)
                dest[di++] = (byte) n2;
            if (di < destLength)
                dest[di++] = (byte) n3;
        }
        return dest;
    }

    /**
     * Start of the current day in the default time zone, with all time fields zeroed.
     */
    public static Date today() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * Same truncation to the start of the day, returned as a Calendar for further arithmetic.
     */
    public static Calendar calendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /**
     * The text is trimmed first; null, blank or unparsable text gives null, and only a parse
     * failure is logged.
     */
    public static Date parseDate(String dateText) {
        if ((dateText != null) && (dateText.trim().length() > 0)) {
            try {
                // The shared formatter's zone is reset on every call, so a change of the default
                // zone applies to later calls.
                FORMAT_DATE.setTimeZone(TimeZone.getDefault());
                return FORMAT_DATE.parse(dateText.trim());
            } catch (ParseException e) {
                Log.e("AndroidLib", e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * Null gives an empty string rather than null.
     */
    public static String formatDate(Date date) {
        if (date != null) {
            FORMAT_DATE.setTimeZone(TimeZone.getDefault());
            return FORMAT_DATE.format(date);
        } else {
            return "";
        }
    }

    /**
     * With patchUp, text that fails the full date-time pattern is retried as a date alone, giving
     * midnight of that day; only the last attempt's error is logged.
     */
    public static Date parseDateTime(String dateText, boolean patchUp) {
        if ((dateText != null) && (dateText.trim().length() > 0)) {
            try {
                FORMAT_DATE_TIME.setTimeZone(TimeZone.getDefault());
                return FORMAT_DATE_TIME.parse(dateText.trim());
            } catch (ParseException e) {
                if (patchUp) {
                    try {
                        FORMAT_DATE.setTimeZone(TimeZone.getDefault());
                        return FORMAT_DATE.parse(dateText.trim());
                    } catch (ParseException p) {
                        Log.e("AndroidLib", p.getMessage(), p);
                    }
                } else {
                    Log.e("AndroidLib", e.getMessage(), e);
                }
            }
        }
        return null;
    }

    public static Date parseDateTime(String dateText) {
        return parseDateTime(dateText, false);
    }

    public static String formatDateTime(Date dateTime) {
        if (dateTime != null) {
            FORMAT_DATE_TIME.setTimeZone(TimeZone.getDefault());
            return FORMAT_DATE_TIME.format(dateTime);
        } else {
            return "";
        }
    }

    /**
     * Consumes in to read the bounds and returns the integer ratio of actual to requested size,
     * the smaller one when both sides are given, made even. Null when neither size is given; a
     * requested size of zero throws ArithmeticException. Example: a 1000 by 800 image asked for at
     * 300 by 300 gives ratios 3 and 2, so 2; a lone ratio of 3 also becomes 2, and 1 becomes 0.
     */
    public static Integer calculateSampleSize(InputStream in, Integer width, Integer height) {
        Integer sample = null;
        if ((width != null) || (height != null)) {
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            // With inJustDecodeBounds no pixels are allocated; only outWidth and outHeight are
            // filled.
            BitmapFactory.decodeStream(in, null, o);
            // Calculate reduction factor
            Integer sampleW = null;
            if (width != null) {
                sampleW = o.outWidth / width;
            }
            Integer sampleH = null;
            if (height != null) {
                sampleH = o.outHeight / height;
            }
            if ((sampleW != null) && (sampleH != null)) {
                sample = Math.min(sampleW, sampleH);
            } else if (sampleW != null) {
                sample = sampleW;
            } else {
                sample = sampleH;
            }
            // Round an odd sample size down to an even one
            if ((sample % 2) != 0) {
                sample -= 1;
            }
        }
        return sample;
    }

    /**
     * The resource is opened for the bounds pass alone and closed even if decoding throws; the
     * other overloads follow the same pattern for their sources.
     */
    public static Integer calculateSampleSize(Resources res, int resId, Integer width, Integer heigth) throws IOException {
        InputStream in = res.openRawResource(resId);
        try {
            return calculateSampleSize(in, width, heigth);
        } finally {
            in.close();
        }
    }

    public static Integer calculateSampleSize(AssetManager asset, String resId, Integer width, Integer heigth) throws IOException {
        InputStream in = asset.open(resId);
        try {
            return calculateSampleSize(in, width, heigth);
        } finally {
            in.close();
        }
    }

    public static Integer calculateSampleSize(ContentResolver cres, Uri uri, Integer width, Integer heigth) throws IOException {
        InputStream in = cres.openInputStream(uri);
        try {
            return calculateSampleSize(in, width, heigth);
        } finally {
            in.close();
        }
    }

    public static Integer calculateSampleSize(File file, Integer width, Integer heigth) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return calculateSampleSize(in, width, heigth);
        } finally {
            in.close();
        }
    }

    /**
     * A null sample keeps BitmapFactory's default, and values of 1 or less, including the 0
     * calculateSampleSize can return, decode at full size. Returns null when the stream cannot be
     * decoded.
     */
    public static Bitmap decode(InputStream in, Integer sample) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 16 KiB of scratch storage for the decoder.
        options.inTempStorage = new byte [16 * 1024];
        if (sample != null) {
            options.inSampleSize = sample.intValue();
        }
        return BitmapFactory.decodeStream(in, null, options);
    }
    public static Bitmap decode(InputStream in) {
        return decode(in, null);
    }

    /**
     * Opens the resource a second time because calculateSampleSize consumes and closes its own
     * stream; with both sizes null, that first stream is opened and closed unread.
     */
    public static Bitmap decode(Resources res, int resId, Integer width, Integer heigth) throws IOException {
        Integer sample = calculateSampleSize(res, resId, width, heigth);
        InputStream in = res.openRawResource(resId);
        try {
            return decode(in, sample);
        } finally {
            in.close();
        }
    }
    public static Bitmap decode(Resources res, int resId) throws IOException {
        return decode(res, resId, null, null);
    }

    /**
     * Same two-pass decode for an asset.
     */
    public static Bitmap decode(AssetManager asset, String resId, Integer width, Integer heigth) throws IOException {
        Integer sample = calculateSampleSize(asset, resId, width, heigth);
        InputStream in = asset.open(resId);
        try {
            return decode(in, sample);
        } finally {
            in.close();
        }
    }
    public static Bitmap decode(AssetManager asset, String resId) throws IOException {
        return decode(asset, resId, null, null);
    }

    /**
     * Same two-pass decode for a content URI.
     */
    public static Bitmap decode(ContentResolver cres, Uri uri, Integer width, Integer heigth) throws IOException {
        Integer sample = calculateSampleSize(cres, uri, width, heigth);
        InputStream in = cres.openInputStream(uri);
        try {
            return decode(in, sample);
        } finally {
            in.close();
        }
    }
    public static Bitmap decode(ContentResolver cres, Uri uri) throws IOException {
        return decode(cres, uri, null, null);
    }

    /**
     * Same two-pass decode for a file.
     */
    public static Bitmap decode(File file, Integer width, Integer heigth) throws IOException {
        Integer sample = calculateSampleSize(file, width, heigth);
        InputStream in = new FileInputStream(file);
        try {
            return decode(in, sample);
        } finally {
            in.close();
        }
    }
    public static Bitmap decode(File file) throws IOException {
        return decode(file, null, null);
    }
}
