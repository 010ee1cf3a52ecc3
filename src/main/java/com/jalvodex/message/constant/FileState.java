/*
 * Lists six file transfer states, covering download stages and upload stages.
 */
package com.jalvodex.message.constant;

public enum FileState {
    NEED_DOWNLOAD,
    IS_DOWNLOADING,
    DOWNLOADED,
    NEED_UPLOAD,
    IS_UPLOADING,
    UPLOADED
}
