/*
 * Reads comma-separated rows from a byte stream, decoding characters through the InputStreamReader
 * it extends. The stream is wrapped in a PushbackInputStream that both the decoder and readBOM
 * use. readBOM peeks at raw leading bytes, consumes a recognised byte-order mark and pushes back
 * everything else. Its result reflects the start of the stream only if it runs before the first
 * readRow, while the decoder has not yet consumed those bytes. readRow then returns one row per
 * call, handling quoted fields, doubled quotes and CR, LF, CRLF or LFCR line ends, and keeps one
 * character of lookahead in the code field between calls.
 */
package com.fennetia.android.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CsvReader extends InputStreamReader {

    public static final char QUOTE = '"';

    public static final char SEPARATOR = ',';

    public static final char LINE_FEED = '\n';

    public static final char CARRIAGE_RETURN = '\r';

    /**
     * Known byte-order marks as unsigned byte values, one array per mark; the static block
     * reorders them longest first, so BOM[0] has the greatest length, four.
     */
    private static final int[][] BOM = new int[][] {
            /*
             * UTF-8
             */
            new int[] { 0xef, 0xbb, 0xbf },
            /*
             * UTF-16, big-endian
             */
            new int[] { 0xfe, 0xff },
            /*
             * UTF-16, little-endian
             */
            new int[] { 0xff, 0xfe },
            /*
             * UTF-32, big-endian
             */
            new int[] { 0x00, 0x00, 0xfe, 0xff },
            /*
             * UTF-32, little-endian
             */
            new int[] { 0xff, 0xfe, 0x00, 0x00 },
            /*
             * UTF-7
             */
            new int[] { 0x2b, 0x2f, 0x76, 0x38 }, new int[] { 0x2b, 0x2f, 0x76, 0x39 },
            new int[] { 0x2b, 0x2f, 0x76, 0x2b }, new int[] { 0x2b, 0x2f, 0x76, 0x2f },
            /*
             * UTF-1
             */
            new int[] { 0xf7, 0x64, 0x4c },
            /*
             * UTF-EBCDIC
             */
            new int[] { 0xdd, 0x73, 0x66, 0x73 },
            /*
             * SCSU
             */
            new int[] { 0x0e, 0xfe, 0xff },
            /*
             * BOCU-1
             */
            new int[] { 0xfb, 0xee, 0x28 },
            /*
             * BOCU-1, longer form
             */
            new int[] { 0xfb, 0xee, 0x28, 0xff },
            /*
             * GB18030
             */
            new int[] { 0x84, 0x31, 0x95, 0x33 }};

    static {
        /*
         * To check for the longest match, sort the BOMs from longest to shortest.
         */
        for (int i = 0; i < BOM.length - 1; i++) {
            for (int j = i + 1; j < BOM.length; j++) {
                // Swaps whenever a later entry is longer, so after pass i slot i holds a longest
                // remaining entry; entries of equal length may change their relative order.
                if (BOM[i].length < BOM[j].length) {
                    int[] temp = BOM[i];
                    BOM[i] = BOM[j];
                    BOM[j] = temp;
                }
            }
        }
    }

    /**
     * The PushbackInputStream the constructors create, the same object handed to the superclass
     * decoder; readBOM reads and unreads bytes through it directly.
     */
    private InputStream in;

    /**
     * Bytes readBOM read but did not return as a mark; they are pushed back onto the stream so
     * the decoder reads them.
     */
    private LinkedList<Integer> buffer = new LinkedList<Integer>();

    /**
     * One character of lookahead carried between readRow calls: ending a row requires reading the
     * character after the line break, which is kept here and handled first by the next call. It
     * starts at -1.
     */
    private int code = -1;

    public CsvReader(InputStream in) {
        // The parameter is reassigned to the wrapper inside the super call, so this.in gets the
        // same object. A capacity of BOM[0].length covers every byte readBOM can buffer, since it
        // reads only while the buffer is shorter than the candidate mark.
        super(in = new PushbackInputStream(in, BOM[0].length));
        this.in = in;
    }

    public CsvReader(InputStream in, String enc) throws UnsupportedEncodingException {
        super(in = new PushbackInputStream(in, BOM[0].length), enc);
        this.in = in;
    }

    public CsvReader(InputStream in, Charset charset) {
        super(in = new PushbackInputStream(in, BOM[0].length), charset);
        this.in = in;
    }

    public CsvReader(InputStream in, CharsetDecoder dec) {
        super(in = new PushbackInputStream(in, BOM[0].length), dec);
        this.in = in;
    }

    /**
     * Tries the marks longest first against bytes already buffered, reading more only while the
     * current candidate still matches. A full match returns that mark's bytes consumed and pushes
     * back any extra bytes; no match pushes everything back and returns null. Example: input ff fe
     * 41 00 leaves ff fe 41 buffered after the four-byte marks, then the mark ff fe matches, so ff
     * fe is returned and 41 is unread for the decoder.
     */
    public byte[] readBOM() throws IOException {
        int i = 0;
        int j = 0;
        int code;

        for (i = 0; i < BOM.length; i++) {
            boolean match = true;
            // Compares only the overlap with bytes already read; a candidate inconsistent with
            // them is skipped without reading anything.
            for (j = 0; j < Math.min(BOM[i].length, buffer.size()); j++) {
                if (BOM[i][j] != buffer.get(j)) {
                    match = false;
                    break;
                }
            }
            if (!match) {
                continue;
            }
            // The buffer already holds the whole candidate, as when a longer mark read past the
            // end of a shorter one.
            if (BOM[i].length <= buffer.size()) {
                byte[] result = new byte[BOM[i].length];
                for (j = 0; j < result.length; j++) {
                    result[j] = (byte) buffer.poll().intValue();
                }
                unreadBuffer();
                return result;
            }
            // Extends the buffer byte by byte; a mismatching byte stays buffered for the shorter
            // candidates, and end of stream moves on to the next candidate.
            do {
                code = this.in.read();
                if (code != -1) {
                    buffer.add(Integer.valueOf(code));
                    if (BOM[i][buffer.size() - 1] != code) {
                        break;
                    }
                    if (BOM[i].length <= buffer.size()) {
                        byte[] result = new byte[BOM[i].length];
                        for (j = 0; j < result.length; j++) {
                            result[j] = (byte) buffer.poll().intValue();
                        }
                        unreadBuffer();
                        return result;
                    }
                }
            } while (code != -1);
        }
        // No mark found: every byte read goes back to the stream, so the decoder sees the input
        // unchanged. Each exit empties buffer this way.
        unreadBuffer();
        return null;
    }

    /**
     * Unreads from the tail because a pushback stream returns the last unread byte first: buffer
     * 41 42 is unread as 42 then 41, so the next read yields 41 again.
     */
    private void unreadBuffer() throws IOException {
        PushbackInputStream pushback = (PushbackInputStream) this.in;
        while (!buffer.isEmpty()) {
            pushback.unread(buffer.removeLast().intValue());
        }
    }

    /**
     * Returns the fields of the next row; a blank line gives one empty field. Example: a,"b,""c"""
     * then CRLF yields a and b,"c", with code left holding the character after the LF.
     */
    public String[] readRow() throws IOException {
        List<String> result = new ArrayList<String>();
        StringBuffer builder = new StringBuffer();

        boolean quotes = false;
        boolean lineEnd = false;
        do {
            // False on the first call, since code starts at -1, so the loop skips straight to
            // reading the first character.
            if (code != -1) {
                if (code == SEPARATOR) {
                    if (quotes) {
                        builder.append((char) code);
                    } else {
                        result.add(builder.toString());
                        builder.delete(0, builder.length());
                    }
                } else if (code == QUOTE) {
                    if (quotes) {
                        // A quote inside quotes needs one character of lookahead: a second quote
                        // is an escaped literal quote, and anything else ends the quoting.
                        code = buffer.isEmpty() ? read() : buffer.poll().intValue();
                        if (code == QUOTE) {
                            builder.append((char) code);
                        } else {
                            quotes = false;
                            // continue goes to the loop condition, so the character just read is
                            // processed on the next pass instead of being overwritten by another
                            // read.
                            continue;
                        }
                    } else {
                        // The opening quote itself is not stored; a quote in the middle of an
                        // unquoted field also switches quoting on here.
                        quotes = true;
                    }
                } else if (code == CARRIAGE_RETURN) {
                    if (quotes) {
                        builder.append((char) code);
                    } else {
                        // An LF right after CR is swallowed so CRLF counts as one break; the
                        // character after that becomes the next call's first character.
                        code = buffer.isEmpty() ? read() : buffer.poll().intValue();
                        if (code == LINE_FEED) {
                            code = buffer.isEmpty() ? read() : buffer.poll().intValue();
                        }
                        result.add(builder.toString());
                        builder.delete(0, builder.length());
                        lineEnd = true;
                        break;
                    }
                } else if (code == LINE_FEED) {
                    if (quotes) {
                        builder.append((char) code);
                    } else {
                        // The mirror case: LF followed by CR is one break.
                        code = buffer.isEmpty() ? read() : buffer.poll().intValue();
                        if (code == CARRIAGE_RETURN) {
                            code = buffer.isEmpty() ? read() : buffer.poll().intValue();
                        }
                        result.add(builder.toString());
                        builder.delete(0, builder.length());
                        lineEnd = true;
                        break;
                    }
                } else {
                    builder.append((char) code);
                }
            }
            // buffer is empty here unless readBOM ended with an exception, because every return
            // from it unreads the buffer; reads therefore come from the decoder.
            code = buffer.isEmpty() ? read() : buffer.poll().intValue();
        } while (code != -1);
        // A last line without a line break still ends its last column
        if (!lineEnd && (builder.length() > 0 || !result.isEmpty())) {
            result.add(builder.toString());
        }
        // Null only when the stream is exhausted with nothing collected, as on empty input or a
        // call after the last row, so a trailing line break adds no extra empty row.
        if (code == -1) {
            if (result.isEmpty()) {
                return null;
            }
        }
        return result.toArray(new String[result.size()]);
    }

}
