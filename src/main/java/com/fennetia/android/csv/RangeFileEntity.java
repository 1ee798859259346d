/*
 * Lets one PUT carry a single byte range of a file. writeTo streams only those bytes in 4 KiB
 * pieces, reporting progress after each piece. getContent returns a stream capped to the same
 * range, and getContentLength returns the range size so the body length matches the Content-Range
 * header that uploadFile sets. Checked exceptions are rethrown unchecked because these overrides
 * declare none.
 */
package com.fennetia.android.csv;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.FileEntity;

/**
 * File entity that sends only the bytes from rangeStart to rangeEnd (inclusive).
 */
final class RangeFileEntity extends FileEntity {

	public RangeFileEntity(File file, String contentType, long rangeStart, long rangeEnd, ProgressListener progressListener) {

		super(file, contentType);

		this.rangeStart = rangeStart;
		this.rangeEnd = rangeEnd;
		this.progressListener = progressListener;

	}

	@Override
	public InputStream getContent() {

		try {

			final FileInputStream inputStream = new FileInputStream(file);

			inputStream.skip(rangeStart);

			// The wrapper stops after the range's length, so readers of getContent never see bytes
			// past rangeEnd.
			return new RangeInputStream(inputStream, getContentLength());

		} catch (Throwable t_) {

			throw rethrowCastPrivate(t_);

		}

	}

	@Override
	public long getContentLength() {

		// Both ends are inclusive; for example, the range 10485760-20971519 gives 10485760.
		return rangeEnd-rangeStart + 1;

	}

	@Override
	public void writeTo(OutputStream outputStream) {

		try {

			final long fileLength = file.length();
			final long requestLength = rangeEnd-rangeStart + 1;
			long totalRead = 0;
			final FileInputStream inputStream = new FileInputStream(file);
			try {

				inputStream.skip(rangeStart);

				final byte[] buffer = new byte[4 * 1024];

				// requestLength - totalRead is the count still owed; each read asks for at most a
				// buffer's worth and never more than that count.
				while (requestLength-totalRead > 0) {

					final int read = inputStream.read(
						buffer,
						0,
						(int) Math.min(buffer.length,
							requestLength-totalRead)
						);

					// A negative read means end of file, which ends the loop.
					if (read < 0)

						break;

					outputStream.write(buffer, 0, read);
					totalRead += read;

					outputStream.flush();

					// Reports an absolute offset rather than a fraction. For example, the first
					// 4096-byte piece of a chunk starting at 10485760 reports 10489856.
					if (progressListener != null)

						progressListener.onProgress(rangeStart+totalRead);

				}

			} finally {

				inputStream.close();

			}

		} catch (Throwable t_) {

			throw rethrowCastPrivate(t_);

		}

	}

	/**
	 * Ends after the range's last byte, so the stream yields no more than the content length.
	 */
	private static final class RangeInputStream extends FilterInputStream {

		/**
		 * Bytes left before the stream reports end; it only decreases.
		 */
		private long remaining;

		RangeInputStream(InputStream in, long length) {
			super(in);
			this.remaining = length;
		}

		@Override
		public int read() throws IOException {
			if (remaining <= 0)
				return -1;
			final int b = super.read();
			if (b >= 0)
				remaining--;
			return b;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			if (remaining <= 0)
				return -1;
			// The request is clipped to what remains: with remaining 100 and len 4096, at most 100
			// bytes are read, and the next call returns -1.
			final int n = super.read(b, off, (int) Math.min(len, remaining));
			if (n > 0)
				remaining -= n;
			return n;
		}

		@Override
		public long skip(long n) throws IOException {
			// Skipping is capped the same way, so it cannot move past the end of the range.
			final long skipped = super.skip(Math.min(n, Math.max(remaining, 0)));
			if (skipped > 0)
				remaining -= skipped;
			return skipped;
		}

	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowCastPrivate(Throwable thrown) throws T {

		// The cast to T is erased, so the original throwable propagates unchanged while the
		// compiler sees no checked exception; the RuntimeException return type lets callers write
		// "throw".
		throw (T) thrown;

	}

		/**
		 * Zero-based file offsets of the first and last byte sent.
		 */
		private long rangeStart;

	private long rangeEnd;

	private ProgressListener progressListener;

}
