package com.jalvodex.message.repository.net.response;

/**
 * Answer to an upload: for a file, the id the server gave it.
 */
public class UploadMessageResponse extends AbstractResponse {

    private int fileId;

    public int getFileId() {
        return fileId;
    }
}
