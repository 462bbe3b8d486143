/*
 * Turns a JSON string in zone-less ISO form into a Date by parsing it as GMT, and wraps a parse
 * failure in JsonParseException so Gson reports it like malformed JSON.
 */
package com.teldetro.albaniatv.wordpress;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads WordPress's GMT dates, such as "2026-12-12T06:01:02" (no zone), as GMT.
 */
public class DateSerializer implements JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // A new format is made on each call, so no SimpleDateFormat, which is not thread-safe, is
        // shared between parses.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        // Without this line, the device zone would be used, and the time would be read as local
        // rather than GMT.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return format.parse(json.getAsString());
        } catch (ParseException exception) {
            throw new JsonParseException(exception);
        }
    }
}
