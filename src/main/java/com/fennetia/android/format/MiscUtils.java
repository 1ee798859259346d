/*
 * Static helpers for an Android app: bitmap decoding with a size-based sample factor, byte-size
 * text, merging query strings, SAX attribute lookup, day boundaries and date text, recursive
 * delete and Base64 encoding. Decoding from a file or content URI reads the source twice, first
 * for bounds through calculateSampleSize and then for pixels through decodeBitmapSampled. The
 * three shared SimpleDateFormat instances are only used inside static synchronized methods, which
 * all lock the same class monitor, so no formatter is used by two threads at once. buildUrl relies
 * on parseUrlParams and decodeParam to take an existing query apart before encoding it again.
 */
package com.fennetia.android.format;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;

public final class MiscUtils {

    /**
     * The standard Base64 alphabet, filled by the static block: indexes 0 to 25 hold 'A' to 'Z',
     * 26 to 51 'a' to 'z', 52 to 61 the digits, 62 '+' and 63 '/'.
     */
    private final static char[] BASE64_CHARS = new char[64];

    /**
     * Reverse lookup indexed by character code, holding the 6-bit value for alphabet characters
     * and -1 for everything else.
     */
    private final static byte[] BASE64_DECODE_TABLE;

    /**
     * Flat pairs of raw text and its XML entity, so pair k has the raw text at 2k and the escaped
     * text at 2k+1.
     */
    private final static String[] XML_ENTITIES = new String[] {"<", "&lt;", ">", "&gt;", "&", "&amp;", "'", "&apos;", "\"", "&quot;"};

    /**
     * Pair indexes sorted by raw-text length, longest first; every raw text is one character and
     * the sort swaps only on a strictly shorter length, so this stays 0 to 4.
     */
    private final static int[] escapeOrder;

    /**
     * Pair indexes into XML_ENTITIES sorted by the length of the escaped form, longest first.
     */
    private final static int[] unescapeOrder;

    static {
        int index = 0;
        for (char c = 'A'; c <= 'Z'; c++) {
            BASE64_CHARS[index++] = c;
        }

        for (char c = 'a'; c <= 'z'; c++) {
            BASE64_CHARS[index++] = c;
        }

        for (char c = '0'; c <= '9'; c++) {
            BASE64_CHARS[index++] = c;
        }

        BASE64_CHARS[index++] = '+';
        BASE64_CHARS[index++] = '/';

        // Holds 128 slots, twice the alphabet length, so every ASCII code in BASE64_CHARS can
        // index it; all slots start at -1 before the alphabet entries overwrite theirs.
        BASE64_DECODE_TABLE = new byte[BASE64_CHARS.length * 2];
        for (int i = 0; i < BASE64_DECODE_TABLE.length; i++) {
            BASE64_DECODE_TABLE[i] = (byte) -1;
        }

        for (int i = 0; i < BASE64_CHARS.length; i++) {
            BASE64_DECODE_TABLE[BASE64_CHARS[i]] = (byte) i;
        }

        escapeOrder = new int[XML_ENTITIES.length / 2];
        unescapeOrder = new int[XML_ENTITIES.length / 2];

        for (int i = 0; i < escapeOrder.length; i++) {
            escapeOrder[i] = i;
        }

        // Order entity pairs by descending length of the raw text
        for (int i = 0; i < escapeOrder.length - 1; i++) {
            for (int j = i + 1; j < escapeOrder.length; j++) {
                if (XML_ENTITIES[escapeOrder[i] * 2].length() < XML_ENTITIES[escapeOrder[j] * 2].length()) {
                    int index2 = escapeOrder[i];
                    escapeOrder[i] = escapeOrder[j];
                    escapeOrder[j] = index2;
                }
            }
        }

        // Sorting longest escape first gives "&quot;" and "&apos;" (6 chars), then "&amp;" (5),
        // then "&lt;" and "&gt;" (4). A scan in this order meets longer entities before shorter
        // ones.
        for (int i = 0; i < unescapeOrder.length; i++) {
            unescapeOrder[i] = i;
        }

        // Order entity pairs by descending length of the escaped form
        for (int i = 0; i < unescapeOrder.length - 1; i++) {
            // Traced from the identity order 0 to 4, with escaped lengths 4, 4, 5, 6, 6, the swaps
            // end at 3, 4, 2, 1, 0.
            for (int j = i + 1; j < unescapeOrder.length; j++) {
                if (XML_ENTITIES[unescapeOrder[i] * 2 + 1].length() < XML_ENTITIES[unescapeOrder[j] * 2 + 1].length()) {
                    int index2 = unescapeOrder[i];
                    unescapeOrder[i] = unescapeOrder[j];
                    unescapeOrder[j] = index2;
                }
            }
        }
    }

    private final static SimpleDateFormat DATE_FORMAT;

    private final static SimpleDateFormat DATE_TIME_MILLIS_FORMAT;

    private final static SimpleDateFormat DATE_TIME_FORMAT;

    private final static DecimalFormat SIZE_FORMAT;

    static {
        // Only the patterns are fixed here; each formatter's time zone is set to the current
        // default just before every use.
        DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
        DATE_TIME_MILLIS_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SIZE_FORMAT = new DecimalFormat("#.##");
    }

    private final static Pattern URL_PATTERN;

    private final static Pattern QUERY_PARAM_PATTERN;

    static {
        // Group 1 is everything before the first '?'; group 2, when present, is a query made only
        // of key=value pairs joined by '&'. Since callers use matches(), a URL whose query has any
        // other shape, such as a bare flag, does not match at all.
        URL_PATTERN = Pattern.compile("([^?]+)(?:\\?([^&]+=[^&]+(?:&[^&]+=[^&]+)*))?", Pattern.CASE_INSENSITIVE);
        QUERY_PARAM_PATTERN = Pattern.compile("([^&]+)=([^&]+)", Pattern.CASE_INSENSITIVE);
    }

    /**
     * Opens the URI twice: the first stream only measures the image for the sample factor and is
     * closed, then a fresh stream is decoded, because the bounds pass has already consumed the
     * first.
     */
    public static Bitmap decodeBitmapFromUri(ContentResolver resolver, Uri uri, Integer width, Integer height) throws IOException {
        Integer sample = MiscUtils.sampleSizeFromUri(resolver, uri, width, height);
        InputStream stream = resolver.openInputStream(uri);

        try {
            return MiscUtils.decodeBitmapSampled(stream, sample);
        } finally {
            stream.close();
        }
    }

    /**
     * Same two-pass scheme as decodeBitmapFromUri, with two FileInputStreams on the same file.
     */
    public static Bitmap decodeBitmapFromFile(File file, Integer width, Integer height) throws IOException {
        Integer sample = MiscUtils.sampleSizeFromFile(file, width, height);
        InputStream stream = new FileInputStream(file);

        try {
            return MiscUtils.decodeBitmapSampled(stream, sample);
        } finally {
            stream.close();
        }
    }

    /**
     * Full-size decode: a null sample leaves inSampleSize at its default.
     */
    public static Bitmap decodeBitmap(InputStream stream) {
        return MiscUtils.decodeBitmapSampled(stream, null);
    }

    public static Bitmap decodeBitmapSampled(InputStream stream, Integer sample) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Gives the decoder a 16 KB scratch buffer for this call.
        options.inTempStorage = new byte[16 * 1024];

        if (sample != null) {
            options.inSampleSize = sample;
        }

        return BitmapFactory.decodeStream(stream, null, options);
    }

    /**
     * Returns null without reading the stream when neither bound is given. Otherwise it reads only
     * the image header and divides each actual dimension by the requested one with integer
     * division, takes the smaller ratio when both exist and lowers an odd ratio by one. Example: a
     * 1000x600 image with width 200 and height 150 gives 5 and 4, so 4; width 300 alone gives 3,
     * then 2.
     */
    public static Integer calculateSampleSize(InputStream stream, Integer width, Integer height) {
        Integer sample = null;
        if ((width != null) || (height != null)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream, null, options);

            Integer wsample = null;
            if (width != null) {
                wsample = options.outWidth / width;
            }

            Integer hsample = null;
            if (height != null) {
                hsample = options.outHeight / height;
            }

            if ((wsample != null) && (hsample != null)) {
                sample = Math.min(wsample, hsample);
            } else if (wsample != null) {
                sample = wsample;
            } else {
                sample = hsample;
            }

            if (sample % 2 != 0) {
                sample -= 1;
            }
        }

        return sample;
    }

    /**
     * Closes the stream in all cases, so the caller must open a new one for the pixel decode.
     */
    private static Integer sampleSizeFromUri(ContentResolver resolver, Uri uri, Integer width, Integer height) throws IOException {
        InputStream stream = resolver.openInputStream(uri);

        try {
            return MiscUtils.calculateSampleSize(stream, width, height);
        } finally {
            stream.close();
        }
    }

    private static Integer sampleSizeFromFile(File file, Integer width, Integer height) throws IOException {
        InputStream stream = new FileInputStream(file);

        try {
            return MiscUtils.calculateSampleSize(stream, width, height);
        } finally {
            stream.close();
        }
    }

    /**
     * Uses binary steps of 1024 and at most two fraction digits: 1023 gives "1023 byte(s)", 1536
     * gives "1.5 kb", 1048576 gives "1 mb".
     */
    public static String formatSize(long bytes) {
        return bytes < 1024 ? String.valueOf(bytes) + " byte(s)"
                : bytes < 1024 * 1024 ? SIZE_FORMAT.format(bytes / 1024.0) + " kb"
                        : bytes < 1024 * 1024 * 1024 ? SIZE_FORMAT.format(bytes / 1024.0 / 1024.0) + " mb"
                                : SIZE_FORMAT.format(bytes / 1024.0 / 1024.0 / 1024.0) + " gb";
    }

    /**
     * Returns value untrimmed when it has any non-whitespace character, otherwise the trimmed
     * fallback, or "" when fallback is null. Example: ("  ", " x ") gives "x", while (" y ", "x")
     * gives " y ".
     */
    public static String firstNonEmpty(String value, String fallback) {
        if ((value != null) && (value.trim().length() > 0)) {
            return value;
        }

        return ((fallback != null) ? fallback.trim() : "");
    }

    /**
     * Existing pairs are decoded and collected first, so a key also in params takes the new value
     * but keeps its original position in the LinkedHashMap, and new keys follow. Blank keys or
     * values are dropped; keys and values are trimmed and UTF-8 form-encoded. Example: "/p?a=1"
     * with {a:"2", b:"x y"} gives "/p?a=2&b=x+y".
     */
    public static String buildUrl(String url, LinkedHashMap params) throws UnsupportedEncodingException {
        LinkedHashMap queryParams = new LinkedHashMap();
        String baseUrl = MiscUtils.parseUrlParams(url, queryParams);

        if (params != null) {
            for (String key : (Set<String>) params.keySet()) {
                String val = (String) params.get(key);

                if ((key != null) && (key.trim().length() > 0) && (val != null) && (val.trim().length() > 0)) {
                    queryParams.put(key.trim(), val.trim());
                }
            }
        }

        StringBuffer buffer = new StringBuffer();
        for (String key : (Set<String>) queryParams.keySet()) {
            String val = (String) queryParams.get(key);

            if ((key != null) && (key.trim().length() > 0) && (val != null) && (val.trim().length() > 0)) {
                buffer.append((buffer.length() > 0 ? "&" : "") + URLEncoder.encode(key.trim(), "UTF-8") + "=" + URLEncoder.encode(val.trim(), "UTF-8"));
            }
        }

        // With no pair left, the base URL comes back without a '?'.
        return (baseUrl + (buffer.length() > 0 ? "?" + buffer.toString() : ""));
    }

    /**
     * Fills params with decoded pairs from the query and returns the trimmed part before '?'. A
     * null, blank or non-matching url is returned as given and adds nothing.
     */
    private static String parseUrlParams(String url, LinkedHashMap params) {
        if ((url != null) && (url.trim().length() > 0)) {
            Matcher matcher = URL_PATTERN.matcher(url);
            if (matcher.matches()) {
                url = matcher.group(1).trim();

                if ((matcher.group(2) != null) && (matcher.group(2).trim().length() > 0)) {
                    Matcher param = QUERY_PARAM_PATTERN.matcher(matcher.group(2).trim());
                    // find() walks the pairs in order, so a repeated key keeps its last value.
                    while (param.find()) {
                        String key = MiscUtils.decodeParam(param.group(1));
                        String val = MiscUtils.decodeParam(param.group(2));

                        if ((key != null) && (key.trim().length() > 0) && (val != null) && (val.trim().length() > 0)) {
                            params.put(key.trim(), val.trim());
                        }
                    }
                }
            }
        }

        return url;
    }

    /**
     * Falls back to the raw text when decoding fails, for example on "%zz", so one malformed
     * escape does not stop the rest of the query from being parsed.
     */
    private static String decodeParam(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            return value;
        } catch (IllegalArgumentException ex) {
            return value;
        }
    }

    /**
     * Compares case-insensitively against the qualified name, or the local name when the qualified
     * name is blank, and returns the first match. Returns null for null attributes or no match;
     * name must not be null.
     */
    public static String getAttributeValue(Attributes attributes, String name) {
        if (attributes != null) {
            for (int i = 0; i < attributes.getLength(); i++) {
                if (name.equalsIgnoreCase(firstNonEmpty(attributes.getQName(i), attributes.getLocalName(i)))) {
                    return attributes.getValue(i);
                }
            }
        }

        return null;
    }

    /**
     * Truncates to midnight in the default time zone and returns the Calendar itself, so callers
     * can go on with date arithmetic.
     */
    public static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar;
    }

    /**
     * Same truncation as startOfDay, applied to the current time and returned as a Date.
     */
    public static Date today() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime();
    }

    /**
     * Blank input returns null with nothing logged; unparseable input is logged and returns null.
     * DateFormat.parse(String) need not consume the whole text, so characters after a valid date
     * are ignored.
     */
    public static synchronized Date parseDate(String date) {
        if ((date != null) && (date.trim().length() > 0)) {
            try {
                // Re-applied on each call so a change of the default time zone takes effect.
                MiscUtils.DATE_FORMAT.setTimeZone(TimeZone.getDefault());

                return MiscUtils.DATE_FORMAT.parse(date.trim());
            } catch (ParseException ex) {
                Log.e("AndroidLib", ex.getMessage(), ex);
            }
        }

        return null;
    }

    /**
     * Deletes children depth-first before the directory itself, since File.delete removes only
     * empty directories; with recursive false a non-empty directory remains. Failures are not
     * reported, and when listFiles returns null only the final delete is tried.
     */
    public static void deleteRecursively(File file, boolean recursive) {
        if ((recursive) && (file.isDirectory())) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    MiscUtils.deleteRecursively(child, recursive);
                }
            }
        }

        file.delete();
    }

    /**
     * Turns each 3 bytes into 4 characters. enclen counts the characters that carry data, dest is
     * rounded up to a multiple of 4, and slots at or past enclen get '='. Example: 1 byte gives
     * enclen 2 in 4 slots, so two '='; 2 bytes give 3 and one '='; 3 bytes give 4 and none. Empty
     * input gives an empty array.
     */
    public static char[] encodeBase64(byte[] src) {
        final int length = src.length;
        final int enclen = ((length * 4) + 2) / 3;
        final char[] dest = new char[((length + 2) / 3) * 4];

        for (int i = 0, j = 0; i < length;) {
            // Masking with 0xFF maps the signed byte to 0 to 255 so the shifts below carry no sign
            // bits; missing trailing bytes count as 0.
            final int c1 = src[i++] & 0xFF;

            final int c2;
            if (i < length) {
                c2 = src[i++] & 0xFF;
            } else {
                c2 = 0;
            }

            final int c3;
            if (i < length) {
                c3 = src[i++] & 0xFF;
            } else {
                c3 = 0;
            }

            // Splits the 24 bits of c1, c2 and c3 into four 6-bit alphabet indexes.
            final int b1 = c1 >>> 2;
            final int b2 = ((c1 & 0x3) << 4) | (c2 >>> 4);
            final int b3 = ((c2 & 0xF) << 2) | (c3 >>> 6);
            final int b4 = c3 & 0x3F;

            dest[j++] = BASE64_CHARS[b1];
            dest[j++] = BASE64_CHARS[b2];

            if (j < enclen) {
                dest[j++] = BASE64_CHARS[b3];
            } else {
                dest[j++] = '=';
            }

            if (j < enclen) {
                dest[j++] = BASE64_CHARS[b4];
            } else {
                dest[j++] = '=';
            }
        }

        return dest;
    }

    /**
     * Null becomes "", so the result can go straight into a text field.
     */
    public static synchronized String formatDate(Date date) {
        if (date != null) {
            MiscUtils.DATE_FORMAT.setTimeZone(TimeZone.getDefault());

            return MiscUtils.DATE_FORMAT.format(date);
        }

        return "";
    }

    /**
     * Tries yyyy-MM-dd HH:mm:ss.SSS first, then yyyy-MM-dd HH:mm:ss, then the date-only pattern.
     * Only the last failure is logged, and null is returned.
     */
    public static synchronized Date parseDateTime(String dateTime) {
        // Blank input returns null with nothing logged, and each attempt trims the text again and
        // resets its own formatter's zone.
        if ((dateTime != null) && (dateTime.trim().length() > 0)) {
            try {
                MiscUtils.DATE_TIME_MILLIS_FORMAT.setTimeZone(TimeZone.getDefault());

                return MiscUtils.DATE_TIME_MILLIS_FORMAT.parse(dateTime.trim());
            } catch (ParseException ex) {
                try {
                    MiscUtils.DATE_TIME_FORMAT.setTimeZone(TimeZone.getDefault());

                    return MiscUtils.DATE_TIME_FORMAT.parse(dateTime.trim());
                } catch (ParseException ex1) {
                    // continue with the date-only pattern
                }

                try {
                    MiscUtils.DATE_FORMAT.setTimeZone(TimeZone.getDefault());

                    return MiscUtils.DATE_FORMAT.parse(dateTime.trim());
                } catch (ParseException ex2) {
                    Log.e("AndroidLib", ex2.getMessage(), ex2);
                }
            }
        }

        return null;
    }

    /**
     * Same null handling and zone reset as formatDate, at millisecond precision, which is the
     * first pattern parseDateTime tries.
     */
    public static synchronized String formatDateTimeMillis(Date dateTime) {
        if (dateTime != null) {
            MiscUtils.DATE_TIME_MILLIS_FORMAT.setTimeZone(TimeZone.getDefault());

            return MiscUtils.DATE_TIME_MILLIS_FORMAT.format(dateTime);
        }

        return "";
    }

    /**
     * Seconds precision; a fractional part is not written.
     */
    public static synchronized String formatDateTime(Date dateTime) {
        if (dateTime != null) {
            MiscUtils.DATE_TIME_FORMAT.setTimeZone(TimeZone.getDefault());

            return MiscUtils.DATE_TIME_FORMAT.format(dateTime);
        }

        return "";
    }
}
