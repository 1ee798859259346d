/*
 * A zip stream whose close() does nothing, so code that closes it leaves the wrapped stream open.
 */
package com.fennetia.android.view;

import java.io.InputStream;
import java.util.zip.ZipInputStream;

class ThemeInputStream extends ZipInputStream {

    public ThemeInputStream(InputStream src) {

        super(src);
    }

    @Override
    public void close() {
    }
}
