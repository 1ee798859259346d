/*
 * Reads comma-separated records from a byte stream. readBom optionally consumes a byte order mark
 * from the raw bytes, then readRecord decodes characters through the inherited reader and splits
 * them into fields. Both share one PushbackInputStream. readBom must run before any character
 * read, because the reader may pull bytes ahead into its own buffer. readRecord keeps one
 * character of lookahead in current between calls.
 */
package com.fennetia.android.csv;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Bytes readBom reads but does not consume are pushed back onto the stream, so readRecord reads
 * them through the decoder.
 */
public final class CsvReader extends InputStreamReader {
  private InputStream stream;
  private LinkedList pushBuffer = new LinkedList();
  /**
   * Lookahead for readRecord: -1 before the first read and at end of input; after a line break it
   * holds the first character of the next record.
   */
  private int current = -1;

  public CsvReader(InputStream in, String charsetName) throws UnsupportedEncodingException {
    // A capacity of 4 matches the longest entry in BOM_SIGNATURES, so unreadQueued can push back
    // everything readBom buffered.
    this(new PushbackInputStream(in, 4), charsetName);
  }

  private CsvReader(PushbackInputStream in, String charsetName) throws UnsupportedEncodingException {
    super(in, charsetName);
    // Keeps the pushback stream so readBom can read and unread raw bytes beneath the decoder; the
    // cast in unreadQueued relies on this being the only place stream is set.
    stream = in;
  }

  /**
   * Returns and consumes the matched byte order mark, or returns null. For FF FE 41, FF FE 00 00
   * is tried first, reads all three bytes and fails; then FF FE matches, leaving 41 unread.
   */
  public final byte[] readBom() throws IOException {
    for (int i = 0; i < BOM_SIGNATURES.length; i++) {
      boolean match = true;
      for (int j = 0; j < Math.min(BOM_SIGNATURES[i].length, pushBuffer.size()); j++) {
        if (BOM_SIGNATURES[i][j] != (Integer) pushBuffer.get(j)) {
          match = false;
          break;
        }
      }
      if (match) {
        if (BOM_SIGNATURES[i].length <= pushBuffer.size()) {
          byte[] bom = new byte[BOM_SIGNATURES[i].length];
          for (int j = 0; j < bom.length; j++) {
            bom[j] = (byte) ((Integer) pushBuffer.poll()).intValue();
          }
          unreadQueued();
          return bom;
        } else {
          // Reads one byte at a time and checks it against the signature's next position; a
          // mismatch drops this signature but leaves the bytes buffered for later ones. For EF BB
          // BF 61, a 4-byte signature reads EF and fails, and the UTF-8 entry later reads BB and
          // BF and returns all three, leaving 61 unread.
          int val = -1;
          do {
            if ((val = stream.read()) != -1) {
              pushBuffer.add(val);
              if (BOM_SIGNATURES[i][pushBuffer.size() - 1] == val) {
                if (BOM_SIGNATURES[i].length <= pushBuffer.size()) {
                  byte[] bom = new byte[BOM_SIGNATURES[i].length];
                  for (int j = 0; j < bom.length; j++) {
                    bom[j] = (byte) ((Integer) pushBuffer.poll()).intValue();
                  }
                  // The buffer held fewer bytes than the signature and grew by one per byte, so it
                  // is emptied exactly here and nothing needs unreading.
                  return bom;
                }
              } else {
                break;
              }
            }
          } while (val != -1);
        }
      }
    }
    // No signature matched: every buffered byte, at most 4, goes back to the stream for the
    // decoder.
    unreadQueued();
    return null;
  }

  /**
   * Drains pushBuffer in order into one array and unreads it, so the stream yields those bytes
   * again first, in their original order.
   */
  private void unreadQueued() throws IOException {
    byte[] queued = new byte[pushBuffer.size()];
    for (int j = 0; j < queued.length; j++) {
      queued[j] = (byte) ((Integer) pushBuffer.poll()).intValue();
    }
    ((PushbackInputStream) stream).unread(queued);
  }

  /**
   * Returns the next record's fields, or null once input is exhausted and no field was collected.
   * A quote anywhere switches to a mode that keeps commas and line breaks, so x"y,z"w yields
   * xy,zw, and a doubled quote there yields one quote. A final field is added only when non-empty,
   * so a, at end of input yields just [a].
   */
  public final String[] readRecord() throws IOException {
    StringBuffer buffer = new StringBuffer();
    List fields = new ArrayList();
    boolean ignoreSpecial = false;
    do {
      // The lookahead left by the previous call is handled here before the next character is read.
      if (current != -1) {
        if (current == ',') {
          if (!ignoreSpecial) {
            fields.add(buffer.toString());
            buffer.delete(0, buffer.length());
          } else {
            buffer.append((char) current);
          }
        } else if (current == '"') {
          if (!ignoreSpecial) {
            ignoreSpecial = true;
          } else {
            current = pushBuffer.isEmpty() ? read() : (Integer) pushBuffer.poll();
            if (current == '"') {
              buffer.append((char) current);
            } else {
              // Any other character closes quoting; continue jumps to the while test with that
              // character still in current, so it is handled next without a new read, or ends the
              // loop if it is -1.
              ignoreSpecial = false;
              continue;
            }
          }
        } else if (current == '\r') {
          if (!ignoreSpecial) {
            // CR LF and LF CR each count as one line break, and the character after the break
            // stays in current; a blank line yields one empty field.
            current = pushBuffer.isEmpty() ? read() : (Integer) pushBuffer.poll();
            if (current == '\n') {
              current = pushBuffer.isEmpty() ? read() : (Integer) pushBuffer.poll();
            }
            fields.add(buffer.toString());
            buffer.delete(0, buffer.length());
            break;
          } else {
            buffer.append((char) current);
          }
        } else if (current == '\n') {
          if (!ignoreSpecial) {
            current = pushBuffer.isEmpty() ? read() : (Integer) pushBuffer.poll();
            if (current == '\r') {
              current = pushBuffer.isEmpty() ? read() : (Integer) pushBuffer.poll();
            }
            fields.add(buffer.toString());
            buffer.delete(0, buffer.length());
            break;
          } else {
            buffer.append((char) current);
          }
        } else {
          buffer.append((char) current);
        }
      }
      current = pushBuffer.isEmpty() ? read() : (Integer) pushBuffer.poll();
    } while (current != -1);

    if (buffer.length() > 0) {
      fields.add(buffer.toString());
      buffer.delete(0, buffer.length());
    }

    if (current == -1 && fields.isEmpty()) {
      return null;
    }
    return (String[]) fields.toArray(new String[fields.size()]);
  }

  /**
   * Byte order mark signatures given as unsigned byte values; the static block reorders them by
   * length, so this listed order is not the order readBom tries them in.
   */
  private static final int[][] BOM_SIGNATURES = { { 0xEF, 0xBB, 0xBF }, //UTF-8
      { 0xFE, 0xFF }, //UTF-16BE
      { 0xFF, 0xFE }, //UTF-16LE
      { 0x00, 0x00, 0xFE, 0xFF }, //UTF-32BE
      { 0xFF, 0xFE, 0x00, 0x00 }, //UTF-32LE
      { 0x2B, 0x2F, 0x76, 0x38 }, //UTF-7 => 0x38 == '8'
      { 0x2B, 0x2F, 0x76, 0x39 }, //UTF-7 => 0x39 == '9'
      { 0x2B, 0x2F, 0x76, 0x2B }, //UTF-7 => 0x2B == '+'
      { 0x2B, 0x2F, 0x76, 0x2F }, //UTF-7 => 0x2F == '/'
      { 0xF7, 0x64, 0x4C }, //UTF-1
      { 0xDD, 0x73, 0x66, 0x73 }, //UTF-EBCDIC
      { 0x0E, 0xFE, 0xFF }, //SCSU
      { 0xFB, 0xEE, 0x28 }, //BOCU-1
      { 0xFB, 0xEE, 0x28, 0xFF }, //BOCU-1
      { 0x84, 0x31, 0x95, 0x33 } }; // GB18030

  static { //ensure biggest signatures takes precedence
    // Swaps any longer entry forward, leaving lengths non-increasing; the order among entries of
    // equal length may change.
    for (int i = 0; i < BOM_SIGNATURES.length - 1; i++) {
      for (int j = i + 1; j < BOM_SIGNATURES.length; j++) {
        if (BOM_SIGNATURES[i].length < BOM_SIGNATURES[j].length) {
          int[] tmp = BOM_SIGNATURES[i];
          BOM_SIGNATURES[i] = BOM_SIGNATURES[j];
          BOM_SIGNATURES[j] = tmp;
        }
      }
    }
  }
}
