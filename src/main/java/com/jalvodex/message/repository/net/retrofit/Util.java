/*
 * Builds the multipart pieces used by ApiRequest's upload methods.
 */
package com.jalvodex.message.repository.net.retrofit;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.commons.lang3.StringUtils;

public class Util {

    /**
     * Null or empty input becomes an empty part, so the key is still sent.
     */
    public static RequestBody createStringPart(String str) {
        return RequestBody.create(MultipartBody.FORM, StringUtils.isEmpty(str) ? "" : str);
    }

    public static MultipartBody.Part createFilePart(
            String parameterName,
            File file) throws UnsupportedEncodingException {
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The file name is URL-encoded as UTF-8, so my photo.jpg is sent as my+photo.jpg.
        return MultipartBody.Part.createFormData(parameterName, URLEncoder.encode(file.getName(), "utf-8"), requestFile);
    }
}
