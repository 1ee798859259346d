/*
 * Writes rows as comma-separated text through the OutputStreamWriter encoder it extends, keeping
 * the raw stream so that writeBOM can emit mark bytes without encoding them. writeBOM accepts the
 * array readBOM returns, including null for none. It goes before the first writeRow, since
 * characters written earlier may still sit in the writer's buffer and would reach the stream after
 * the mark.
 */
package com.fennetia.android.model;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

public class CsvWriter extends OutputStreamWriter {

    public static final char QUOTE = '"';

    public static final char SEPARATOR = ',';

    public static final char LINE_FEED = '\n';

    public static final char CARRIAGE_RETURN = '\r';

    private OutputStream out;

    public CsvWriter(OutputStream out) {
        super(out);
        this.out = out;
    }

    public CsvWriter(OutputStream out, String enc) throws UnsupportedEncodingException {
        super(out, enc);
        this.out = out;
    }

    public CsvWriter(OutputStream out, Charset cs) {
        super(out, cs);
        this.out = out;
    }

    public CsvWriter(OutputStream out, CharsetEncoder enc) {
        super(out, enc);
        this.out = out;
    }

    public void writeBOM(byte[] bom) throws IOException {
        if (bom != null) {
            out.write(bom);
        }
    }

    /**
     * Every non-null column is quoted with embedded quotes doubled; a null column writes nothing
     * between separators, and a null array writes no line. Example: a, null, x"y gives "a",,"x""y"
     * then CRLF, which readRow reads back as a, an empty string and x"y.
     */
    public void writeRow(String[] cols) throws IOException {
        if (cols != null) {
            for (int i = 0; i < cols.length; i++) {
                String col = cols[i];
                if (i != 0) {
                    write(SEPARATOR);
                }
                if (col != null) {
                    write(QUOTE);
                    if (col.indexOf(QUOTE) >= 0) {
                        for (int j = 0; j < col.length(); j++) {
                            char chr = col.charAt(j);
                            if (chr == QUOTE) {
                                write(QUOTE);
                            }
                            write(chr);
                        }
                    } else {
                        write(col);
                    }
                    write(QUOTE);
                }
            }
            write(CARRIAGE_RETURN);
            write(LINE_FEED);
        }
    }

}
