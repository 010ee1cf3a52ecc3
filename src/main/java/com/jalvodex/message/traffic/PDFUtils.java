/*
 * Renders traffic records as an A4 PDF table and saves it to external storage. generateTrafficPDF
 * draws one row per record with the time, sent and received kilobytes, network and request URL. It
 * wraps long URLs onto extra lines and starts a new page when the line counter reaches 53. Small
 * helpers turn a line index into page coordinates, and the static paints and date format are
 * shared by every call.
 */
package com.jalvodex.message.traffic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.os.Environment;

import com.jalvodex.logger.Logger;
import com.jalvodex.message.repository.db.entity.Traffic;
import com.jalvodex.message.util.DateUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PDFUtils {

    private static final int textMargin = 2;
    private static final int textSize = 10;
    private static final int textSizeBold = 14;
    private static final int headerHeight = 20;
    /**
     * Row height in points: 10 + 2 * 2 = 14.
     */
    private static final int cellHeight = textSize + 2*textMargin;

    private static final int cellWight = 130;

    /**
     * A4 size in PostScript points; content is inset by the padding at left, right and top.
     */
    private static final int a4Wight = 595;
    private static final int a4Height= 842;
    private static final int a4padding = 36;

    private static final Paint paintText = new Paint();
    private static final Paint paintTextBold = new Paint();
    private static final Paint backgroundPaint = new Paint();
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
    static {
        paintText.setColor(Color.BLACK);
        paintText.setTextSize(textSize);

        paintTextBold.setColor(Color.BLACK);
        paintTextBold.setTextSize(textSizeBold);

        backgroundPaint.setColor(0xfff4f4f4);
    }

    static File generateTrafficPDF(List<Traffic> list, Date from, Date to) {

        // PdfDocument needs API 19, so older devices get null and no file.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return null;
        }

        PdfDocument document = new PdfDocument();
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(a4Wight, a4Height, 1).create();
        PdfDocument.Page page = document.startPage(pageInfo);

        Canvas canvas = page.getCanvas();

        drawPageHeader(canvas, from, to);
        drawPageNumber(canvas, 1);

        int totalTransmitted = 0;
        int totalReceived = 0;
        // Flips once per record, so every other record, starting with the first, gets a grey band;
        // its wrapped URL lines share that shading.
        boolean altBitmap = false;
        int line = 1;
        int pageNumber = 1;
        for (Traffic traffic : list) {

            String time = DATE_FORMAT.format(new Date(traffic.getTime()));
            long bytesTransmitted = traffic.getBytesTransmitted();
            long bytesReceived = traffic.getBytesReceived();
            String network = traffic.getNetwork();
            String operator = traffic.getOperator();
            String url = traffic.getUrl();

            totalTransmitted += bytesTransmitted;
            totalReceived += bytesReceived;
            altBitmap = !altBitmap;
            if (altBitmap) {
                canvas.drawRect(a4padding, getRowTop(line), a4Wight - a4padding, getRowBottom(line), backgroundPaint);
            }

            if (line % 53 == 0) {
                pageNumber++;
                document.finishPage(page);
                pageInfo = new PdfDocument.PageInfo.Builder(a4Wight, a4Height, pageNumber).create();
                page = document.startPage(pageInfo);
                canvas = page.getCanvas();
                drawPageHeader(canvas, from, to);
                drawPageNumber(canvas, pageNumber);
                line = 1;
            }

            canvas.drawText(time != null ? time : "", getText1X(), getTextY(line),paintText);
            // Bytes are shown as kilobytes of 1000 with one decimal, so 1536 sent and 400 received
            // give "1.5   /   0.4", with the default locale's decimal separator.
            canvas.drawText(String.format(Locale.getDefault(), "%.1f   /   %.1f", bytesTransmitted / 1000f, bytesReceived / 1000f),
                    getText2X(), getTextY(line), paintText);
            canvas.drawText(network + (operator != null && !operator.isEmpty() ? " (" + operator + ")" : ""), getText3X(), getTextY(line), paintText);

            if (url != null) {

                // Cuts the URL into 23-character pieces for the last column. The first piece goes
                // on the record's line and each further piece on its own line, under the same
                // page-break rule.
                String[] urls = split(url, 23);

                for (int i=0; i < urls.length; i++) {

                    if(i > 0) {
                        line++;
                        if (altBitmap) {
                            canvas.drawRect(a4padding, getRowTop(line), a4Wight - a4padding, getRowBottom(line), backgroundPaint);
                        }
                        if (line % 53 == 0) {
                            pageNumber++;
                            document.finishPage(page);
                            pageInfo = new PdfDocument.PageInfo.Builder(a4Wight, a4Height, pageNumber).create();
                            page = document.startPage(pageInfo);
                            canvas = page.getCanvas();
                            drawPageHeader(canvas, from, to);
                            drawPageNumber(canvas, pageNumber);
                            line = 1;
                        }
                    }

                    canvas.drawText(urls[i], getText4X(), getTextY(line), paintText);
                }
            }

            // Moves past the record's last line, so after the loop line points at the free row
            // used for totals.
            line++;
        }

        // Separator 12 points above the totals baseline, at the top of that row.
        canvas.drawLine(a4padding,  getTextY(line) - textSize - textMargin, a4Wight - a4padding,  getTextY(line) - textSize - textMargin, backgroundPaint);

        canvas.drawText("Итого", getText1X(), getTextY(line), paintText);
        canvas.drawText(String.format(Locale.getDefault(), "%.1f   /   %.1f", totalTransmitted / 1000f, totalReceived / 1000f),
                getText2X(), getTextY(line), paintText);

        document.finishPage(page);

        // The file name holds both dates, so a repeat run for the same range writes over the
        // earlier file.
        String path = Environment.getExternalStorageDirectory().getPath() + "/bts/";
        File directory = new File(path);
        if (!directory.exists()) {
            directory.mkdirs();
        }

        String fileName = "traffic_" + DateUtils.dateToDMY(from) + " - " + DateUtils.dateToDMY(to);

        File file = new File(path + fileName + ".pdf");

        // A write error is logged and gives null; the document is closed on both paths.
        try {
            document.writeTo(new FileOutputStream(file));
        } catch (IOException e) {
            Logger.e(PDFUtils.class.getName(), e);
            return null;
        } finally {
            document.close();
        }
        return file;
    }

    /**
     * Makes ceil(length / len) pieces with the last one shorter, so 50 chars with len 23 give
     * pieces of 23, 23 and 4. An empty string gives no pieces, so nothing is drawn.
     */
    private static String[] split(String src, int len) {
        String[] result = new String[(int) Math.ceil(src.length() / (double) len)];
        for (int i = 0; i < result.length; i++)
            result[i] = src.substring(i * len, Math.min(src.length(), (i + 1) * len));
        return result;
    }


    private static void drawPageHeader(Canvas canvas, Date from, Date to) {
        // Title baseline at y 26, above the padding; the column titles sit at y 52, between rules
        // at y 36 and 56.
        canvas.drawText("Использование данных "+ DateUtils.dateToDMY(from) +" - "+ DateUtils.dateToDMY(to), getText1X(), a4padding - textSize, paintTextBold);

        canvas.drawLine(a4padding,  a4padding, a4Wight - a4padding,  a4padding, backgroundPaint);
        canvas.drawText("Дата", getText1X(), getTexHeaderY(), paintText);
        canvas.drawText("Трафик  out/in, КБ", getText2X(), getTexHeaderY(), paintText);
        canvas.drawText("Сеть", getText3X(), getTexHeaderY(), paintText);
        canvas.drawText("Запрос", getText4X(), getTexHeaderY(), paintText);
        canvas.drawLine(a4padding,  a4padding + headerHeight, a4Wight - a4padding, a4padding + headerHeight, backgroundPaint);
    }

    private static void drawPageNumber(Canvas canvas, int pageNumber) {
        canvas.drawText(String.valueOf(pageNumber), a4Wight / 2, a4Height - textSize, paintText);
    }

    /**
     * Column x positions: 40 for the time, then 166, 296 and 426, each 130 apart.
     */
    private static int getText1X() {
        return a4padding + 2 * textMargin;
    }

    private static int getText2X() {
        return a4padding + cellWight;
    }

    private static int getText3X() {
        return getText2X() + cellWight;
    }

    private static int getText4X() {
        return getText3X() + cellWight;
    }

    private static int getTextY(int line) {
        return a4padding + headerHeight + line * cellHeight - textMargin;
    }

    private static int getRowBottom(int line) {
        return a4padding + headerHeight + line * cellHeight + textMargin;
    }

    private static int getRowTop(int line) {
        return getRowBottom(line) - cellHeight;
    }

    private static int getTexHeaderY() {
        return a4padding + headerHeight - 2 * textMargin;
    }

}
