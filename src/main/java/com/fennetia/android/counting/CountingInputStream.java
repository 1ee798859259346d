/*
 * Wraps an input stream and keeps a running total of the bytes read or skipped through it,
 * forwarding every call to the wrapped stream. A null wrapped stream behaves as empty: reads
 * return -1, available and skip return 0, and mark and reset do nothing.
 */
package com.fennetia.android.counting;

import java.io.IOException;
import java.io.InputStream;

public final class CountingInputStream extends InputStream {
  private InputStream in;
  private long count = 0;
  private long markCount = 0;

  public CountingInputStream(InputStream in) {
    this.in = in;
  }

  public final long getCount() {
    return count;
  }

  public final int available() throws IOException {
    return (in != null ? in.available() : 0);
  }

  public final void close() throws IOException {
    if (in != null) {
      in.close();
    }
  }

  public final void mark(int readLimit) {
    if (in != null) {
      in.mark(readLimit);
      // mark saves the current total and reset restores it, so after reading 10 bytes, marking and
      // reading 5 more, count goes from 15 back to 10.
      markCount = count;
    }
  }

  public final boolean markSupported() {
    return (in != null ? in.markSupported() : false);
  }

  public final int read() throws IOException {
    int result = -1;
    if (in != null) {
      result = in.read();
      // End of stream (-1) leaves the count unchanged, and a read of zero bytes adds 0.
      if (result != -1) {
        count++;
      }
    }
    return result;
  }

  public final int read(byte[] buffer) throws IOException {
    int result = -1;
    if (in != null) {
      result = in.read(buffer);
      if (result != -1) {
        count += result;
      }
    }
    return result;
  }

  public final int read(byte[] buffer, int off, int len) throws IOException {
    int result = -1;
    if (in != null) {
      result = in.read(buffer, off, len);
      if (result != -1) {
        count += result;
      }
    }
    return result;
  }

  public final synchronized void reset() throws IOException {
    if (in != null) {
      in.reset();
      count = markCount;
    }
  }

  public final long skip(long n) throws IOException {
    long result = 0;
    if (in != null) {
      result = in.skip(n);
      count += result;
    }
    return result;
  }
}
