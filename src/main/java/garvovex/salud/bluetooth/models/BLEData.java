/*
 * Holds one reading of systolic and diastolic values and heart rate, together with the date and
 * time fields it was taken at. The constructor also builds a Calendar from those date and time
 * fields. toString turns the reading into translated, multi-line display text. toData rebuilds an
 * instance from any object that exposes the same getters, by calling them through reflection.
 */
package garvovex.salud.bluetooth.models;

import java.io.Serializable;
import java.util.Calendar;

import garvovex.salud.R;
import garvovex.salud.utils.UtilsString;
import garvovex.salud.utils.UtilsTranslate;

public class BLEData implements Serializable {

    private int systolic;
    private int diastolic;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int heartRate;

    /**
     * Built only in the constructor or replaced through setCalendar; the year, month, day, hour
     * and minute setters do not touch it, so after one of them runs the Calendar and the separate
     * fields can differ.
     */
    private Calendar calendar;

    public BLEData(int systolic, int diastolic, int year, int month, int day, int hour, int minute, int heartRate) {
        this.systolic = systolic;
        this.diastolic = diastolic;
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.heartRate = heartRate;

        calendar = Calendar.getInstance();
        // The month value is passed unchanged as the Calendar month, and Calendar months count
        // from zero. Seconds are forced to 0, but milliseconds keep whatever Calendar.getInstance
        // captured.
        calendar.set(year, month, day, hour, minute, 0);
    }

    @Override
    public String toString() {
        // Pads month, day, hour and minute to two digits, so hour 9 and minute 5 print as "09:05".
        // The labelled systolic and diastolic values follow on their own lines, then the heart
        // rate after a heart symbol.
        return UtilsTranslate.getString(R.string.fecha_)+" "+year+"/"+UtilsString.addLeadingZeros(2,""+month)+"/"+UtilsString.addLeadingZeros(2,""+day)+" "+
                UtilsString.addLeadingZeros(2,""+hour)+":"+UtilsString.addLeadingZeros(2,""+minute)
                +"\n"+UtilsTranslate.getString(R.string.pas_sistolica)+" "+systolic+"\n"+
                UtilsTranslate.getString(R.string.pad_diastolica)+" "+diastolic+"\n♥"+heartRate;
    }

    /**
     * Looks up each getter by name on the object's runtime class, so any object with public
     * no-argument getters of these names that return ints can be converted. Every exception is
     * swallowed: a null argument or a missing getter leaves the result null, while a failure at
     * getCalendar still returns the object with its constructor-built Calendar.
     */
    public static BLEData toData(Object o){
        BLEData data = null;
        try {
            data = new BLEData(
                    (int) o.getClass().getMethod("getSystolic").invoke(o),
                    (int) o.getClass().getMethod("getDiastolic").invoke(o),
                    (int) o.getClass().getMethod("getYear").invoke(o),
                    (int) o.getClass().getMethod("getMonth").invoke(o),
                    (int) o.getClass().getMethod("getDay").invoke(o),
                    (int) o.getClass().getMethod("getHour").invoke(o),
                    (int) o.getClass().getMethod("getMinute").invoke(o),
                    (int) o.getClass().getMethod("getHeartRate").invoke(o)
            );
            // Replaces the Calendar built by the constructor with the one the source object
            // returns.
            data.setCalendar((Calendar) o.getClass().getMethod("getCalendar").invoke(o));
        } catch (Exception e) {}
        return data;
    }

    public int getSystolic() {
        return systolic;
    }

    public void setSystolic(int systolic) {
        this.systolic = systolic;
    }

    public int getDiastolic() {
        return diastolic;
    }

    public void setDiastolic(int diastolic) {
        this.diastolic = diastolic;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }
}
