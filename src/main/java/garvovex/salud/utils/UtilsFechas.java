package garvovex.salud.utils;

import android.content.Context;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import garvovex.salud.R;
import garvovex.salud.clases.Hora;
import garvovex.salud.clases.Pauta;
import garvovex.salud.clases.Toma;

/**
 * Esta clase contiene métodos de utilidad con respecto al tratamiento de fechas.
 */
public class UtilsFechas {

    /**
     * Values are doubles, so dividing a millisecond span gives fractions. Example: 5400000 / HORAS
     * = 1.5.
     */
    public static final double SEGUNDOS = 1000.0; // 1 segundo en ms
    public static final double MINUTOS  = 60000.0; // 1 minuto en ms
    public static final double HORAS    = 3600000.0; // 1 hora en ms
    public static final double DIAS     = 86400000.0; // 1 dia en ms
    public static final double SEMANA   = 604800000.0; // 1 semana en ms

    public static boolean equal (Date date1, Date date2) {
        // Null-safe: two nulls count as equal, and one null never equals a date.
        if (date1 == null && date2 == null)
            return true;
        else if (date1 == null)
            return false;
        else if (date2 == null)
            return false;
        return date1.equals(date2);
    }

    /**
     * Modifies and returns the same calendar. Seconds and milliseconds keep their previous values.
     */
    public static Calendar convertHoraToCalendar (Calendar date, Hora hora) {
        date.set(Calendar.HOUR_OF_DAY, hora.getHoras());
        date.set(Calendar.MINUTE, hora.getMinutos());
        return date;
    }

    // Devuelve un calendar con fecha del date y hora de la hora
    public static Calendar convertHoraToCalendar (Date date, Hora hora) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, hora.getHoras());
        calendar.set(Calendar.MINUTE, hora.getMinutos());
        return calendar;
    }

    // Castea un calendario y una hora, devolviendo un date con fecha del calendario y hora de la hora
    public static Date convertHoraToDate (Calendar date, Hora hora) {
        date.set(Calendar.HOUR_OF_DAY, hora.getHoras());
        date.set(Calendar.MINUTE, hora.getMinutos());
        return date.getTime();
    }

    // Castea un date y una hora, devolviendo un date con fecha del date y hora de la hora
    public static Date convertHoraToDate (Date date, Hora hora) {
        // Seconds and milliseconds are kept from date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, hora.getHoras());
        calendar.set(Calendar.MINUTE, hora.getMinutos());
        return calendar.getTime();
    }

    // Devuelve un date con fecha de hoy y hora de la hora. Si la hora es null, devuelve null
    public static Date convertHoraToDate (Hora hora) {
        if (hora == null)
            return null;
        // Seconds and milliseconds are those of the current moment, so two calls for the same Hora
        // seldom give equal Dates.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hora.getHoras());
        calendar.set(Calendar.MINUTE, hora.getMinutos());
        return calendar.getTime();
    }

    // Convierte una hora en un calendar con fecha de hoy. Si la hora es null, devuelve null
    public static Calendar convertHoraToCalendar (Hora hora) {
        if (hora != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hora.getHoras());
            calendar.set(Calendar.MINUTE, hora.getMinutos());
            return calendar;
        }

        return null;
    }

    // Convierte una hora en un string con formato HH:mm
    public static String horaToString (Hora hora) {
        // hora must not be null; horaToString(Calendar) reads the calendar directly.
        return horaToString(convertHoraToCalendar(hora));
    }

    // Convierte un date a un string con formato HH:mm
    public static String horaToString (Date date) {
        return horaToString(castingDateToCalendar(date));
    }

    // Convierte un string en formato 'T'HH:mm:ss.SSSZ o HH:mm a un date. Devuelve null si falla
    public static Date stringToHora (String fecha) {

        if (fecha == null)
            return null;

        Date time = null;

        // Formato 'T'HH:mm:ss.SSSZ
        try {
            // Only time fields are parsed, so the date part is the SimpleDateFormat default (1
            // January 1970). Returns null when neither pattern matches.
            time = new SimpleDateFormat("'T'HH:mm:ss.SSSZ", Locale.getDefault()).parse(fecha);
        }
        catch (Exception ex) {
            try {
                time = new SimpleDateFormat("HH:mm", Locale.getDefault()).parse(fecha);
            }
            catch (Exception ex2) {
            }
        }

        return time;
    }

    // Convierte un calendar a la hora en formato HH:mm
    public static String horaToString (Calendar calendar) {
        // Example: 9:05 gives "09:05".
        return String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendar.get(Calendar.MINUTE));
    }

    // Convierte un calendar a la fecha en formato universal. Si el calendar es null, devuelve "null"
    public static String fechaToUniversalFormatString (Calendar calendar) {
        // Returns the text "null", not a null reference. MONTH is zero-based, hence the +1.
        // Example: "2016-04-01 10:05:09".
        if (calendar == null)
            return "null";
        return calendar.get(Calendar.YEAR) + "-" +
                String.format("%02d",calendar.get(Calendar.MONTH) + 1) + "-" +
                String.format("%02d",calendar.get(Calendar.DAY_OF_MONTH)) + " " +
                String.format("%02d",calendar.get(Calendar.HOUR_OF_DAY)) + ":" +
                String.format("%02d",calendar.get(Calendar.MINUTE)) + ":" +
                String.format("%02d",calendar.get(Calendar.SECOND));
    }

    // Convierte un date a la fecha en formato universal. Si el date es null, devuelve "null"
    public static String fechaToUniversalFormatString (Date date) {
        if (date == null)
            return "null";

        return fechaToUniversalFormatString(castingDateToCalendar(date));
    }

    // Castea un date a un calendar
    public static Calendar castingDateToCalendar (Date date) {
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        }
        return null;
    }

    // Castea un calendar a un date
    public static Date castingCalendarToDate (Calendar calendar) {
        if (calendar != null) {
            // Each call returns a new Date instance.
            return new Date(calendar.getTimeInMillis());
        }
        return null;
    }

    // Devuelve si ambas fechas son el mismo año, mes, día o si comparandolas son mayores/menores
    // 0 si son el mismo, 1 si calendar1 es mayor, -1 si calendar2 es la mayor
    // calendar1: 2016-4-20, calendar2: 2016-6-15 -> Calendar2 es mayor y devuelve -1
    public static Integer compareOnlyDates (Calendar calendar1, Calendar calendar2) {

        // Returns null rather than a number when either side is null, so callers must check before
        // unboxing.
        if (calendar1 == null || calendar2 == null)
            return null;

        // Logs both calendars at info level on every call.
        Log.i("compareOnlyDates()", "Day of year: " + calendar1.get(Calendar.DAY_OF_YEAR) + " Year: " + calendar1.get(Calendar.YEAR) );
        Log.i("compareOnlyDates()", "Day of year: " + calendar2.get(Calendar.DAY_OF_YEAR) + " Year: " + calendar2.get(Calendar.YEAR) );

        // Same day means the same DAY_OF_YEAR and YEAR in each calendar's own time zone. Otherwise
        // the full instants are compared, including the time of day.
        if (calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR) &&
            calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                )
            return 0;
        else if(calendar1.after(calendar2))
            return 1;
        return -1;
    }

    // Devuelve si ambas fechas son el mismo año, mes, día o si comparandolas son mayores/menores
    // 0 si son el mismo, 1 si date1 es mayor, -1 si date2 es la mayor
    public static Integer compareOnlyDates (Date date1, Date date2) {

        if (date1 == null || date2 == null)
            return null;
        Calendar calendar1 = castingDateToCalendar(date1);
        Calendar calendar2 = castingDateToCalendar(date2);

        if (calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR) &&
                calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                )
            return 0;
        else if(date1.after(date2))
            return 1;
        return -1;
    }

    // Devuelve si date es el día de hoy o no
    public static boolean isToday (Date date) {
        boolean isToday = false;

        if (date == null)
            return isToday;

        Calendar calendarDate = UtilsFechas.castingDateToCalendar(date);
        // Compared with the current day in the default time zone. A null date gives false.
        Calendar calendarToday = Calendar.getInstance();
        // Si el día es el mismo
        if (calendarDate.get(Calendar.DAY_OF_YEAR) == calendarToday.get(Calendar.DAY_OF_YEAR) &&
                // del mismo año
                calendarDate.get(Calendar.YEAR) == calendarToday.get(Calendar.YEAR)) {
            isToday = true;
        }

        return isToday;
    }

    public static boolean isToday (Calendar calendar) {
        boolean isToday = false;

        if (calendar == null)
            return isToday;

        Calendar calendarToday = Calendar.getInstance();
        // Si el día es el mismo
        if (calendar.get(Calendar.DAY_OF_YEAR) == calendarToday.get(Calendar.DAY_OF_YEAR) &&
                // del mismo año
                calendar.get(Calendar.YEAR) == calendarToday.get(Calendar.YEAR)) {
            isToday = true;
        }

        return isToday;
    }

    // Devuelve si date1 y date2 son el mismo día o no
    public static boolean isTheSameDay (Date date1, Date date2) {
        // A null argument gives false.
        Integer compareResult = compareOnlyDates(date1, date2);
        return (compareResult != null && compareResult == 0);
    }

    public static boolean isTheSameDay (Calendar date1, Calendar date2) {
        // Unlike the Date overload, null calendars are dereferenced here, so both must be
        // non-null.
        Integer compareResult = compareOnlyDates(date1.getTime(), date2.getTime());
        return (compareResult != null && compareResult == 0);
    }

    //Compara año dia hora y minutos
    public static boolean isTheSameDayAndHour (Calendar date1, Calendar date2) {
        // Seconds and milliseconds are not compared.
        return  UtilsFechas.isTheSameDay(date1, date2) &&
                date1.get(Calendar.HOUR_OF_DAY) == date2.get(Calendar.HOUR_OF_DAY) &&
                date1.get(Calendar.MINUTE) == date2.get(Calendar.MINUTE);
    }

    // Establece la hora de un calendar a las 23 horas y 59 minutos, para abarcar todo el día en cuestión
    public static Calendar setDayAt2359 (Calendar date) {

        // A null calendar is returned as null. Milliseconds keep their value. The argument itself
        // is modified.
        if (date != null) {
            date.set(Calendar.HOUR_OF_DAY, 23);
            date.set(Calendar.MINUTE, 59);
            date.set(Calendar.SECOND, 59);
        }

        return date;
    }

    // Establece los segundos y ms de una fecha a 0
    public static Calendar resetSecondsAndMs (Calendar calendar) {
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static Calendar resetMs (Calendar calendar) {
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Moves the calendar by the whole-hour offset between the default time zone and GMT. It
     * modifies and returns the argument. When GlobalVariables.isPRODversion is true, the calendar
     * comes back untouched.
     */
    public static Calendar addTimezoneDif (Calendar calendar) {
        if (GlobalVariables.isPRODversion)
            return calendar;
        // Cálculo de la diferencia horaria con GMT
        SimpleDateFormat sdf = new SimpleDateFormat("HH", Locale.getDefault());
        Calendar auxCal = Calendar.getInstance();
        // Using today at noon keeps the local and GMT hours on the same day for offsets from -12
        // to +12, so their difference is the offset. Example: in UTC+2, 12 - 10 adds 2 hours.
        auxCal.set(Calendar.HOUR_OF_DAY, 12);
        int hourTimeZone = Integer.parseInt(sdf.format(auxCal.getTime()));

        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        int hourTimeZoneGMT = Integer.parseInt(sdf.format(auxCal.getTime()));

        calendar.add(Calendar.HOUR_OF_DAY, hourTimeZone - hourTimeZoneGMT);
        return calendar;
    }

    // Establece la hora de un date a las 23 horas y 59 minutos, para abarcar todo el día en cuestión
    public static Calendar setDayAt2359 (Date date) {
        return UtilsFechas.setDayAt2359(UtilsFechas.castingDateToCalendar(date));
    }

    // Establece la hora de un date a las 00 horas y 00 minutos, para abarcar todo el día en cuestión
    public static Calendar setDayAt0000 (Calendar date) {
        // date must not be null; this also applies to setDayAt0000(Date), unlike
        // setDayAt2359(Date).
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);

        return date;
    }

    // Establece la hora de un date a las 00 horas y 00 minutos, para abarcar todo el día en cuestión
    public static Calendar setDayAt0000 (Date date) {
        return UtilsFechas.setDayAt0000(UtilsFechas.castingDateToCalendar(date));
    }

    public static String calendarToServerDate (Calendar calendar) {
        // 2016-08-02T04:23:00.000Z
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // Formatted in GMT with a literal Z. Example: 06:23 on 2016-08-02 in UTC+2 gives
        // "2016-08-02T04:23:00.000Z".
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return simpleDateFormat.format(calendar.getTime());
    }

    public static String calendarToServerDateShort (Calendar calendar) {
        // 2016-08-01
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // The day is taken in GMT, so shortly after local midnight east of GMT it is the previous
        // day.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return simpleDateFormat.format(calendar.getTime());
    }

    public static String dateToString (Date date) {
        // 01-04-2016
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        // Also formatted in GMT, so the day can differ from the local one near midnight.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return simpleDateFormat.format(date);
    }

    public static String calendarToString (Calendar calendar) {
        // 01-04-2016
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return simpleDateFormat.format(calendar.getTime());
    }

    // Devuelve directamente un Calendar
    public static Calendar serverDateToCalendar (String fecha) throws ParseException {
        if (fecha == null)
            return null;
        // 2016-08-02T04:23:00.000Z
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(simpleDateFormat.parse(fecha));
        }
        catch (ParseException e) {
            // Without the 'Z' suffix the text is read in the default time zone, not GMT.
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault());
            try {
                calendar.setTime(simpleDateFormat2.parse(fecha));
            }
            catch (ParseException e2) {
                // Last resort: the formats of stringToFecha. The result is null if none of them
                // matches either.
                return UtilsFechas.castingDateToCalendar(stringToFecha(fecha));
            }
        }
        return calendar;
    }

    // Devuelve una fecha en formato dd-MM-yyyy de la fecha del servidor yyyy-MM-dd'T'HH:mm:ss.SSS'Z'
    // Fecha que debe venir en GMT
    public static String serverDateToString (String fecha) {
        if (fecha == null)
            return null;
        // 2016-08-02T04:23:00.000Z
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(simpleDateFormat.parse(fecha));
        }
        catch (ParseException e) {
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault());
            try {
                calendar.setTime(simpleDateFormat2.parse(fecha));
            }
            catch (ParseException e2) {
                return null;
            }
        }
        // 01-04-2016
        SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        simpleDateFormat3.setTimeZone(TimeZone.getTimeZone("GMT"));
        return simpleDateFormat3.format(calendar.getTime());
    }

    /*
    Convierte un string a date.
    El formato le debe venir como yyyy-MM-dd'T'HH:mm:ss.SSSZ o dd-MM-yyyy o dd/MM/yyyy
    Devuelve null si la fecha es incorrecta
     */
    public static Date stringToFecha (String fecha) {

        if (fecha == null)
            return null;

        Date time = null;

        // Formato yyyy-MM-dd'T'HH:mm:ss.SSSZ
        try {
            // Each pattern is tried in turn, and the first that parses wins. The two date-only
            // patterns give midnight in the default time zone.
            time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault()).parse(fecha);
        }
        catch (Exception ex) {
            // 01-08-2016
            try {
                // Second pattern, tried when the first fails.
                time = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).parse(fecha);
            }
            catch (Exception ex2) {
                // 01/08/2016
                try {
                    // Last pattern; if it fails too, time stays null.
                    time = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).parse(fecha);
                }
                catch (Exception ex4) {}
            }
        }
        return time;
    }

    // Convierte un calendar a la fecha en formato dd-MM-yyyy
    public static String fechaToString (Calendar calendar) {
        return fechaToString(calendar, '-');
    }

    // Convierte un calendar a la fecha en formato dd-MM-yyyy con el separador indicado.
    // Si el calendar es null, devuelve "null"
    public static String fechaToString (Calendar calendar, char separador) {
        if (calendar == null)
            return "null";
        // 01-04-2016
        return String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH)) + separador + String.format("%02d", calendar.get(Calendar.MONTH) + 1) + separador + calendar.get(Calendar.YEAR);
    }

    // Convierte un date a la fecha en formato dd-MM-yyyy. Si el date es null, devuelve "null"
    public static String fechaToString (Date date) {

        if (date == null)
            return "null";

        return fechaToString(castingDateToCalendar(date), '-');
    }

    // Convierte un calendar en formato mes/año (haciendo un split de la fecha por el guion -)
    public static String fechaToAgendaFormat (Calendar calendar) {
        String str = fechaToString(calendar);
        String[] splitted = str.split("-");
        // Example: "01-04-2016" gives "04/2016". calendar must not be null, since "null" does not
        // split into three parts.
        return splitted[1] + "/" + splitted[2];
    }

    // Convierte un date a la fecha en formato dd-MM-yyyy con el separador indicado.
    // Si el date es null, devuelve ""
    public static String fechaToString (Date date, char separador) {

        // Unlike the other fechaToString overloads, null gives an empty string.
        if (date == null)
            return "";

        return fechaToString(castingDateToCalendar(date), separador);
    }

    // Devuelve si ambas fechas son del mismo mes y año
    public static boolean isTheSameMonth (Calendar calendar1, Calendar calendar2) {
        // Coincide el año y el mes simplemente
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
            calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH);
    }

    // Devuelve si ambas fechas son del mismo mes y año
    public static boolean isTheSameMonth (Date date1, Date date2) {
        Calendar calendar1 = Calendar.getInstance(Locale.getDefault());
        // Neither date may be null.
        calendar1.setTime(date1);

        Calendar calendar2 = Calendar.getInstance(Locale.getDefault());
        calendar2.setTime(date2);

        // Coincide el año y el mes simplemente
        return calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) &&
                calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR);
    }


    // Dada una fecha y hora, lo pasa a formato de string de 24 horas añadiendo el 0 si fuera necesario
    public static String getHoraFromCalendar (Calendar calendar) {
        String minutos, horas;
        // Gives the same "HH:mm" text as horaToString(Calendar).
        horas = calendar.get(Calendar.HOUR_OF_DAY) < 10 ? "0" + calendar.get(Calendar.HOUR_OF_DAY) : calendar.get(Calendar.HOUR_OF_DAY) + "";
        minutos = calendar.get(Calendar.MINUTE) < 10 ? "0" + calendar.get(Calendar.MINUTE) : calendar.get(Calendar.MINUTE) + "";
        return horas + ":" + minutos;
    }

    // Convierte un string dd-MM-yyyy HH:mm a date
    public static Date stringToDateTime (String dateString) {
        if (dateString == null)
            return null;
        // Parsed in the default time zone. Any failure gives null.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());
        Date date = null;
        try {
            date = simpleDateFormat.parse(dateString);
        }
        catch (Exception e) {}

        return date;
    }

    /**
     * If one calendar is null, the other is returned as the same instance. If both are null, the
     * current moment is returned.
     */
    public static Calendar middleDate (Calendar calendar1, Calendar calendar2) {

        if (calendar1 == null || calendar2 == null) {
            if (calendar1 == null && calendar2 != null)
                return calendar2;
            else if (calendar1 != null)
                return calendar1;
            else
                return Calendar.getInstance();
        }

        // The half is rounded down. Example: 2016-03-01 and 2016-03-12 are 11 days apart, so 5
        // days are added, giving 2016-03-06.
        int daysBetween = UtilsFechas.getDaysBetween(calendar1, calendar2) / 2;

        // Adds to a clone of the earlier calendar, so neither argument is modified. The time of
        // day is that of the earlier one.
        Calendar calendarMinDate = (Calendar)(calendar1.before(calendar2) ? calendar1.clone() : calendar2.clone());
        calendarMinDate.add(Calendar.DAY_OF_YEAR, daysBetween);
        return calendarMinDate;
    }

    // Devuelve una fecha por cada mes desde la menor hasta la mayor, sin modificar los calendars recibidos
    public static List<Date> datesBetween (Calendar calendar1, Calendar calendar2) {
        List<Date> datesInRange = new ArrayList<>();
        Calendar beginCalendar = (Calendar) calendar1.clone();
        Calendar endCalendar = (Calendar) calendar2.clone();
        if (calendar1.after(calendar2)) {
            beginCalendar = (Calendar) calendar2.clone();
            endCalendar = (Calendar) calendar1.clone();
        }

        // The end is exclusive: equal calendars give an empty list.
        while (beginCalendar.before(endCalendar)) {
            datesInRange.add(beginCalendar.getTime());
            // Calendar.add clamps to the month's length, and the clamped day carries into later
            // months. Example: 31 Jan 2016, then 29 Feb, then 29 Mar.
            beginCalendar.add(Calendar.MONTH, 1);
        }

        return datesInRange;
    }

    /**
     * The millisecond span is truncated toward zero and keeps its sign. Example: 36 hours gives 1,
     * and date2 before date1 gives a negative value.
     */
    public static long daysBetween(final Date date1, final Date date2) {
        return TimeUnit.DAYS.convert(date2.getTime() - date1.getTime(), TimeUnit.MILLISECONDS);
    }

    /**
     * Counts calendar days between the two dates by day of year, ignoring the time of day. The
     * later date is always swapped to the end, so the result is never negative. Clones keep the
     * arguments unchanged. Example: 2016-03-01 23:00 and 2016-03-11 01:00 give 10.
     */
    public static int getDaysBetween(Calendar start, Calendar end){

        Calendar date = (Calendar) start.clone();
        Calendar otherDate = (Calendar) end.clone();
        if(date.after(otherDate)){
            Calendar swap = date;
            date = otherDate;
            otherDate = swap;
        }

        // Suma los días restantes de cada año completo hasta llegar al año de la fecha final
        int dateDays = 0;
        // Each pass adds the days from the date to 1 January of the next year, then moves the
        // date there.
        while (date.get(Calendar.YEAR)<otherDate.get(Calendar.YEAR)) {
            Calendar aux = (Calendar)date.clone();
            aux.set(Calendar.MONTH, 11);
            aux.set(Calendar.DAY_OF_MONTH,31);
            dateDays+= (aux.get(Calendar.DAY_OF_YEAR)-date.get(Calendar.DAY_OF_YEAR)) + 1;

            date.add(Calendar.YEAR, 1);
            date.set(Calendar.DAY_OF_MONTH,1);
            date.set(Calendar.MONTH, 0);
        }

        // Once both dates are in the same year, only the day-of-year difference remains.
        dateDays += otherDate.get(Calendar.DAY_OF_YEAR) - date.get(Calendar.DAY_OF_YEAR);


        return dateDays;
    }

    public static int getDaysBetween (Date date1, Date date2) {

        Calendar calendar1 = Calendar.getInstance(Locale.getDefault());
        Calendar calendar2 = Calendar.getInstance(Locale.getDefault());

        calendar1.setTime(date1);
        calendar2.setTime(date2);

        return getDaysBetween(calendar1, calendar2);
    }

    // Devuelve el texto de la frecuencia de la pauta (diario, semanal o intervalo)
    // Si la frecuencia no es ninguna de ellas devuelve String vacío
    public static String getFrecuenciaString (Context context, Pauta pauta) {

        // The frecuencia must not be null. Matching ignores case and surrounding spaces, so "
        // Diario" counts as "diario".
        String str = pauta.getFrecuencia().
                        toLowerCase(Locale.getDefault()).
                        trim();

        if (str.equals("diario"))
            str = context.getResources().
                    getString(R.string.todos_los_dias);
        else if (str.equals("semanal"))
            str = UtilsFechas.getFrecuenciaString_Semanal(context, pauta);
        else if (str.equals("intervalo"))
            str = String.format(context.getResources().
                            getString(R.string.cadaXdias, pauta.getIntervalo_dias()));
        else
            str = "";

        return str;

    }

    // Dada una pauta devuelve el texto con los días de la semana marcados,
    // convertido a algo como: L - X - V
    // Si no hay ningún día devuelve Sin día
    public static String getFrecuenciaString_Semanal (Context context, Pauta pauta) {

        // L-M-X-J-V-S-D
        String frecuenciaStr = "";
        // Days are always listed Monday to Sunday. isFirstDay keeps the " - " separator off the
        // first day. Sunday comes last, so its branch does not update the flag.
        boolean isFirstDay = true;

        if (pauta.isLunes()) {
            frecuenciaStr += context.getResources().
                    getString(R.string.lunes_abreviado);
            isFirstDay = false;
        }

        if (pauta.isMartes()) {
            if (isFirstDay) {
                frecuenciaStr += context.getResources().
                        getString(R.string.martes_abreviado);
                isFirstDay = false;
            }
            else
                frecuenciaStr += " - " + context.getResources().
                        getString(R.string.martes_abreviado);
        }

        if (pauta.isMiercoles()) {
            if (isFirstDay) {
                frecuenciaStr += context.getResources().
                        getString(R.string.miercoles_abreviado);
                isFirstDay = false;
            }
            else
                frecuenciaStr += " - " + context.getResources().
                        getString(R.string.miercoles_abreviado);
        }

        if (pauta.isJueves()) {
            if (isFirstDay) {
                frecuenciaStr += context.getResources().
                        getString(R.string.jueves_abreviado);
                isFirstDay = false;
            }
            else
                frecuenciaStr += " - " + context.getResources().
                        getString(R.string.jueves_abreviado);
        }

        if (pauta.isViernes()) {
            if (isFirstDay) {
                frecuenciaStr += context.getResources().
                        getString(R.string.viernes_abreviado);
                isFirstDay = false;
            }
            else
                frecuenciaStr += " - " + context.getResources().
                        getString(R.string.viernes_abreviado);
        }

        if (pauta.isSabado()) {
            if (isFirstDay) {
                frecuenciaStr += context.getResources().
                        getString(R.string.sabado_abreviado);
                isFirstDay = false;
            }
            else
                frecuenciaStr += " - " + context.getResources().
                        getString(R.string.sabado_abreviado);
        }

        if (pauta.isDomingo()) {
            if (isFirstDay)
                frecuenciaStr += context.getResources().
                        getString(R.string.domingo_abreviado);
            else
                frecuenciaStr += " - " + context.getResources().
                        getString(R.string.domingo_abreviado);
        }

        // No day selected gives the sin_dia text.
        if (frecuenciaStr.length() == 0) {
            frecuenciaStr = context.getResources().
                    getString(R.string.sin_dia);
        }

        return frecuenciaStr;
    }

    /**
     * Expects Calendar.DAY_OF_WEEK values (SUNDAY to SATURDAY). The names are fixed Spanish
     * literals, not resources. Any other value gives the text "null".
     */
    public static String getDiaNoAbreviadoFromDayOfWeek (int dayOfWeek) {
        String dia = "";
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                dia = "domingo";
                break;
            case Calendar.MONDAY:
                dia = "lunes";
                break;
            case Calendar.TUESDAY:
                dia = "martes";
                break;
            case Calendar.WEDNESDAY:
                dia = "miércoles";
                break;
            case Calendar.THURSDAY:
                dia = "jueves";
                break;
            case Calendar.FRIDAY:
                dia = "viernes";
                break;
            case Calendar.SATURDAY:
                dia = "sábado";
                break;
            default:
                dia = "null";
                break;
        }

        return dia;
    }

    public static String getDiaAbreviadoFromDayOfWeek (Context context, int dayOfWeek) {

        // Without a context no resource can be read, so an empty string is returned.
        if (context == null)
            return "";

        String dia = "";
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                dia = context.getResources().
                        getString(R.string.domingo_abreviado);
                break;
            case Calendar.MONDAY:
                dia = context.getResources().
                        getString(R.string.lunes_abreviado);
                break;
            case Calendar.TUESDAY:
                dia = context.getResources().
                        getString(R.string.martes_abreviado);
                break;
            case Calendar.WEDNESDAY:
                dia = context.getResources().
                        getString(R.string.miercoles_abreviado);
                break;
            case Calendar.THURSDAY:
                dia = context.getResources().
                        getString(R.string.jueves_abreviado);
                break;
            case Calendar.FRIDAY:
                dia = context.getResources().
                        getString(R.string.viernes_abreviado);
                break;
            case Calendar.SATURDAY:
                dia = context.getResources().
                        getString(R.string.sabado_abreviado);
                break;
            default:
                dia = "null";
                break;
        }

        return dia;
    }

    // Concatena las horas de las tomas separadas por espacios
    public static String getTomasToString (ArrayList<Toma> tomas) {

        String horarioStr = "";

        for (Toma t : tomas) {
            // Every hour, including the last, is followed by three spaces. An empty list gives "".
            horarioStr += t.getHora().toString() + "   ";
        }

        return horarioStr;
    }

    /**
     * Zero-based like Calendar.MONTH, so calendar.get(Calendar.MONTH) can be passed directly.
     * Other values give "null".
     */
    public static String getMesExtendido (int mes) {
        switch (mes) {
            case 0:
                return "Enero";
            case 1:
                return "Febrero";
            case 2:
                return "Marzo";
            case 3:
                return "Abril";
            case 4:
                return "Mayo";
            case 5:
                return "Junio";
            case 6:
                return "Julio";
            case 7:
                return "Agosto";
            case 8:
                return "Septiembre";
            case 9:
                return "Octubre";
            case 10:
                return "Noviembre";
            case 11:
                return "Diciembre";
            default:
                return "null";
        }
    }
}
