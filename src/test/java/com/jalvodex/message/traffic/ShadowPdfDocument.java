/*
 * Swaps in PdfDocument's methods for Robolectric. Each started page draws on a fresh ARGB_8888
 * bitmap of the page's size, and finishing a page only counts it. writeTo emits the count as one
 * ASCII line, so two finished pages give "pages 2".
 */
package com.jalvodex.message.traffic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;

/**
 * Test stand-in for the PDF writer, which Robolectric's native graphics lack: pages are drawn on
 * bitmaps, and writeTo writes one line per finished page.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {

    private int pages;

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) throws Exception {
        Canvas canvas = new Canvas(Bitmap.createBitmap(pageInfo.getPageWidth(), pageInfo.getPageHeight(), Bitmap.Config.ARGB_8888));
        // Page has no public constructor, so it is built by reflection.
        Constructor<PdfDocument.Page> page = PdfDocument.Page.class.getDeclaredConstructor(Canvas.class, PdfDocument.PageInfo.class);
        page.setAccessible(true);
        return page.newInstance(canvas, pageInfo);
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        // Pages started but never finished are not counted.
        pages++;
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        out.write(("pages " + pages + "\n").getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * Nothing is released here, so writeTo still works after close.
     */
    @Implementation
    protected void close() {
    }
}
