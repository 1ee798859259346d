/*
 * Writes comma-separated records through the inherited encoder: each non-null field goes in double
 * quotes with inner quotes doubled, commas separate fields, and CR LF ends each record. writeBytes
 * goes straight to the raw stream, so characters still held in the writer's buffer need a flush
 * first to keep output in order.
 */
package com.fennetia.android.csv;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public final class CsvWriter extends OutputStreamWriter {
  private OutputStream out;

  public CsvWriter(OutputStream out, String enc) throws UnsupportedEncodingException {
    super(out, enc);
    this.out = out;
  }

  public final void writeBytes(byte[] bytes) throws IOException {
    if (bytes != null) {
      out.write(bytes);
    }
  }

  public final void writeRecord(String[] fields) throws IOException {
    // A null array writes nothing, not even a line end; an empty array writes only CR LF.
    if (fields != null) {
      for (int i = 0; i < fields.length; i++) {
        String field = fields[i];
        if (i != 0) {
          write(',');
        }
        // A null field writes nothing between its commas, e.g. a"b, null, c gives "a""b",,"c".
        if (field != null) {
          write('"');
          if (field.indexOf('"') >= 0) {
            for (int j = 0; j < field.length(); j++) {
              char c = field.charAt(j);
              if (c == '"') {
                write('"');
              }
              write(c);
            }
          } else {
            write(field);
          }
          write('"');
        }
      }
      write('\r');
      write('\n');
    }
  }
}
