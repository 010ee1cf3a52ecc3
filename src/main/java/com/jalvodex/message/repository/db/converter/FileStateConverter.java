/*
 * Room converters that store FileState by its enum name, with DOWNLOADED as the fallback in both
 * directions.
 */
package com.jalvodex.message.repository.db.converter;

import androidx.room.TypeConverter;

import com.jalvodex.message.constant.FileState;

public class FileStateConverter {

    @TypeConverter
    public String fromFileState(FileState fileState) {
        // A null state is written as DOWNLOADED, so it reads back as DOWNLOADED, never as null.
        if (fileState == null) {
            return FileState.DOWNLOADED.name();
        }
        return fileState.name();
    }

    @TypeConverter
    public FileState toFileState(String fileState) {
        if (fileState == null || fileState.isEmpty()) {
            return FileState.DOWNLOADED;
        }
        // Any name not in FileState is caught and mapped to DOWNLOADED, so loading the row still
        // succeeds.
        try {
            return FileState.valueOf(fileState);
        } catch (Exception e) {
            return FileState.DOWNLOADED;
        }
    }
}
