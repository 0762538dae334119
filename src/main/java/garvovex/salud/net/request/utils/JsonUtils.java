package garvovex.salud.net.request.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import garvovex.salud.utils.UtilsFechas;

/**
 * The Gson shared by the Volley requests and the ws_rest converters (ConverterUtils). Field names
 * are the JSON names. Dates travel as server date strings, "2016-08-02T04:23:00.000Z" in GMT
 * (UtilsFechas.calendarToServerDate), and are read back with UtilsFechas.serverDateToCalendar, so
 * a Date shifted with UtilsFechas.addTimezoneDif is sent with the local wall-clock time.
 */
public class JsonUtils {

    private static Gson gson;

    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (date, type, context) -> {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        return new JsonPrimitive(UtilsFechas.calendarToServerDate(calendar));
                    })
                    .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, context) -> {
                        if (json == null || json instanceof JsonNull) {
                            return null;
                        }
                        try {
                            Calendar calendar = UtilsFechas.serverDateToCalendar(json.getAsString());
                            return calendar == null ? null : calendar.getTime();
                        } catch (ParseException e) {
                            throw new JsonParseException(e);
                        }
                    })
                    .create();
        }
        return gson;
    }
}
