/*
 * Describes one theme pack stored as a zip: the constructor reads version, title and thumbnail
 * entry name from its theme.xml, and loadBitmap later decodes that thumbnail on demand. The
 * decoded bitmap is held only through a soft reference, so it may be decoded again after memory
 * pressure, and recycle frees it explicitly. ThemePackHandler fills the package-level fields
 * during parsing.
 */
package com.fennetia.android.view;

import android.graphics.Bitmap;

import com.fennetia.android.format.MiscUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.lang.ref.SoftReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public final class ThemePack2 {
    public ThemePack2(File file) throws IOException,
            ParserConfigurationException, SAXException {
        this.file = file;
        // A missing or unreadable file gives a pack whose fields other than the file stay null,
        // with no error.
        if (this.file == null || !this.file.exists() || !this.file.canRead())
            return;

        final ZipInputStream in = new ZipInputStream(new FileInputStream(
                this.file));
        try {
            ZipEntry ze = null;
            while ((ze = in.getNextEntry()) != null) {
                // Entry names match case-insensitively; only the first theme.xml is parsed, and a
                // zip without one leaves the metadata null.
                if ("theme.xml".equalsIgnoreCase(ze.getName())) {
                    final XMLReader xmlReader = SAXParserFactory.newInstance()
                            .newSAXParser().getXMLReader();
                    // External entities resolve to empty content
                    xmlReader.setEntityResolver(new EntityResolver() {
                        @Override
                        public InputSource resolveEntity(String publicId,
                                String systemId) {
                            return new InputSource(new StringReader(""));
                        }
                    });
                    xmlReader.setContentHandler(new ThemePackHandler(this));
                    // Parsing reads from the zip stream while it is positioned at this entry.
                    xmlReader.parse(new InputSource(in));
                    break;
                }
            }
        } finally {
            in.close();
        }
    }

    public final Bitmap loadBitmap(Integer maxWidth, Integer maxHeight)
            throws IOException {
        // Reloads only when nothing is cached or the soft reference was cleared, and only while a
        // thumbnail name is known and the file is readable.
        if ((cachedBitmap == null || cachedBitmap.get() == null)
                && thumbnailName != null && file != null && file.exists()
                && file.canRead()) {
            ZipInputStream in = new ZipInputStream(new FileInputStream(
                    this.file));
            // Two passes are needed because a zip stream cannot rewind: the first hands the
            // thumbnail entry to MiscUtils.calculateSampleSize, the second reopens the file and
            // decodes with that result.
            Integer sampleScale = null;
            try {
                ZipEntry ze = null;
                while ((ze = in.getNextEntry()) != null) {
                    if (thumbnailName.trim().equalsIgnoreCase(ze.getName())) {
                        sampleScale = MiscUtils.calculateSampleSize(in,
                                maxWidth, maxHeight);
                        break;
                    }
                }
            } finally {
                in.close();
            }
            in = new ZipInputStream(new FileInputStream(this.file));
            try {
                ZipEntry ze = null;
                while ((ze = in.getNextEntry()) != null) {
                    if (thumbnailName.trim().equalsIgnoreCase(ze.getName())) {
                        cachedBitmap = new SoftReference<Bitmap>(
                                MiscUtils.decodeBitmapSampled(in, sampleScale));
                        break;
                    }
                }
            } finally {
                in.close();
            }
            // When no bitmap came out, the name is dropped so later calls skip both zip scans and
            // return null.
            if (cachedBitmap == null || cachedBitmap.get() == null)
                thumbnailName = null;
        }
        if (cachedBitmap != null)
            return cachedBitmap.get();
        else
            return null;
    }

    public final File getFile() {
        return file;
    }

    public final String getVersion() {
        return version;
    }

    public final String getTitle() {
        return title;
    }

    /**
     * Recycles the cached bitmap and drops the reference; a later loadBitmap decodes again while
     * the thumbnail name is still set.
     */
    public final void recycle() {
        Bitmap bitmap = null;
        if (cachedBitmap != null)
            bitmap = cachedBitmap.get();
        if (bitmap != null)
            bitmap.recycle();
        cachedBitmap = null;
    }

    String version;
    String title;
    String thumbnailName;
    private SoftReference<Bitmap> cachedBitmap;
    private File file;
}
