/*
 * A Gson deserializer that reads a JSON string as a Date in DATE_TIME_FORMAT_2. A value that does
 * not match the format fails the whole Gson parse.
 */
package com.jalvodex.btsplanner.okHttp;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.jalvodex.btsplanner.util.DateUtils;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.Date;

/**
 * Reads the server's dates (a task's lastModified) in DateUtils.DATE_TIME_FORMAT_2.
 */
public class DateDeserializer1 implements JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            return DateUtils.DATE_TIME_FORMAT_2.parse(json.getAsString());
        } catch (ParseException e) {
            // The checked ParseException is wrapped because deserialize may throw only
            // JsonParseException.
            throw new JsonParseException(e);
        }
    }
}
