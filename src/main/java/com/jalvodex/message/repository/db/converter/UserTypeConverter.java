/*
 * Room converters that store UserType by its enum name; null is written as NONE, and null, empty
 * or unknown strings read back as NONE.
 */
package com.jalvodex.message.repository.db.converter;

import androidx.room.TypeConverter;

import com.jalvodex.message.constant.UserType;

public class UserTypeConverter {
    @TypeConverter
    public String fromUserType(UserType userType) {
        if (userType == null) {
            return UserType.NONE.name();
        }
        return userType.name();
    }

    @TypeConverter
    public UserType toUserType(String userType) {
        if (userType == null || userType.isEmpty()) {
            return UserType.NONE;
        }
        // valueOf throws on an unknown name, and the catch maps that to NONE.
        try {
            return UserType.valueOf(userType);
        } catch (Exception e) {
            return UserType.NONE;
        }
    }
}
