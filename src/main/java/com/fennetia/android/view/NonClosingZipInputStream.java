/*
 * Zip stream whose close is ignored, so code handed it cannot end it; the underlying stream needs
 * closing separately.
 */
package com.fennetia.android.view;

import java.io.InputStream;
import java.util.zip.ZipInputStream;

final class NonClosingZipInputStream extends ZipInputStream {
    @Override
    public final void close() {
    }

    NonClosingZipInputStream(InputStream in) {
        super(in);
    }
}
