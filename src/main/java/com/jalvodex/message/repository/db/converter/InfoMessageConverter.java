/*
 * Room converters that store a list of InfoMessage as a comma-joined string of their ids, and
 * rebuild the list by loading each id through InfoMessageDao.
 */
package com.jalvodex.message.repository.db.converter;

import androidx.room.TypeConverter;

import com.jalvodex.message.repository.db.AppDatabase;
import com.jalvodex.message.repository.db.entity.InfoMessage;

import java.util.ArrayList;
import java.util.List;

public class InfoMessageConverter {

    @TypeConverter
    public String fromInfoMessage(List<InfoMessage> list) {
        if ((list == null) || (list.isEmpty())) {
            return null;
        } else {
            String id_list = "";
            for (InfoMessage infoMessage : list) {
                // Writing the list also marks each passed message as in a folder, which changes
                // the caller's objects.
                infoMessage.setInFolder(true);
                id_list = id_list + infoMessage.getId() + ",";
            }
            // Cuts the trailing comma, so ids 7 and 9 become "7,9". An empty list is stored as
            // null and reads back as null.
            return id_list.substring(0, id_list.length() - 1);
        }
    }


    @TypeConverter
    public List<InfoMessage> toInfoMessage(String idList) {
        if (idList == null) {
            return null;
        } else {
            String[] ids = idList.split(",");
            List<InfoMessage> infoMessageList = new ArrayList<>();
            for (String id : ids) {
                // Runs one query per id; an id with no row adds a null entry.
                infoMessageList.add(AppDatabase.getInstance(null).infoMessageDao().getInfoMessageById(id));
            }
            return infoMessageList;
        }
    }
}
