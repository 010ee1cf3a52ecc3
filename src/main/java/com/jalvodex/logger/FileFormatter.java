/*
 * Contract that names log files by timestamp and formats single log lines.
 */
package com.jalvodex.logger;

public interface FileFormatter {

    String formatFileName(long timestamp);

    String formatLine(long timestamp, String level, String tag, String msg);

}
