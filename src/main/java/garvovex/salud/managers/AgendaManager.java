/*
 * Keeps calendar events grouped by month, each month keyed as the year, an underscore and the
 * zero-based Calendar.MONTH, both in an in-memory map and in a disk cache named "agenda" plus that
 * key. Reads go through load, which fills the map from disk on first use; once a month is in
 * memory, that copy is used from then on. Writers update the in-memory month and store it back to
 * disk under the same name. The invalidate methods mark months stale on disk and in memory, so has
 * and uncached month queries skip them. One shared instance comes from getInstance, and it relies
 * on ContextManager already holding a Context.
 */
package garvovex.salud.managers;

import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import garvovex.salud.clases.Evento;
import garvovex.salud.utils.UtilsCache;
import garvovex.salud.utils.UtilsCacheInvalidable;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsString;
import garvovex.salud.utils.UtilsTypeCast;
import garvovex.salud.ws_rest.clases.calendars.CalendarEventREST;
import garvovex.salud.ws_rest.clases.calendars.CalendarEvents;
import garvovex.salud.ws_rest.converters.events.EventConverter;

public class AgendaManager {
    private static AgendaManager mInstance;

    /**
     * Creates the instance lazily on the first call; after removeInstance, the next call starts
     * again with an empty memory map.
     */
    public static AgendaManager getInstance() {
        if (mInstance == null) mInstance = new AgendaManager();

        return mInstance;
    }

    /**
     * Month key to events. A key can map to null when invalidateData found nothing on disk, and
     * the getters treat that entry as missing.
     */
    private final HashMap<String, CalendarEvents> mCache;

    /**
     * Just calls load, so a true result also means mCache.get(key) can now be read for that month.
     */
    private boolean hasData(String key) {
        return load(key);
    }

    // Carga el mes desde la caché en disco si no está ya en memoria
    private boolean load(String key) {
        synchronized (mCache) {
            if (!mCache.containsKey(key)) {
                UtilsCacheInvalidable<CalendarEvents> utilsCache = new UtilsCacheInvalidable<>(ContextManager.getContext(),"agenda" + key, CalendarEvents.class);

                if (utilsCache.loadFromCache()) {
                    try {
                        mCache.put(key, utilsCache.getData());
                    } catch (Exception e) {
                        // Si no se pueden leer los datos, el mes no se considera cargado
                        return false;
                    }
                } else return false;
            }
            // Returns true whether the month was already in memory or has just been read from
            // disk.
            return true;
        }
    }

    /**
     * Reads the month from disk, invalidates the stored copy, flags the data and puts it in
     * memory, replacing any entry there. Because the put happens even when getData is null, load
     * finds the key and will not reread disk for this month until the entry is removed.
     */
    private void invalidateData(String key) {
        UtilsCacheInvalidable<CalendarEvents> utilsCache = new UtilsCacheInvalidable<>(ContextManager.getContext(),"agenda" + key, CalendarEvents.class);
        utilsCache.loadFromCache();
        utilsCache.invalidate();
        if (utilsCache.getData() != null) {
            utilsCache.getData().invalidated = true;
        }
        mCache.put(key, utilsCache.getData());
    }

    /**
     * With true, each stored month is invalidated through UtilsCache and every memory entry is
     * dropped, so later reads go back to disk. With false, each stored month is invalidated
     * through UtilsCacheInvalidable and memory entries are only flagged invalidated.
     */
    public void invalidateAll(boolean invalidateAll) {
        // Invalidamos las cachés guardadas y después las que están en memoria
        List<String> lista = UtilsCacheInvalidable.getAll(ContextManager.getContext(), "agenda");

        for (String str: lista) {
            if (invalidateAll) {
                UtilsCache<CalendarEvents> utilsCache = new UtilsCache<>(ContextManager.getContext(), str.substring(3));
                utilsCache.invalidate();
            } else {
                UtilsCacheInvalidable<CalendarEvents> utilsCache = new UtilsCacheInvalidable<>(ContextManager.getContext(), str.substring(3), CalendarEvents.class);
                utilsCache.invalidate();
            }
        }

        try {
            // Removal must go through the iterator; removing through mCache while iterating throws
            // ConcurrentModificationException. A null memory entry is skipped in the false branch.
            for (Iterator<String> it = mCache.keySet().iterator(); it.hasNext(); ) {
                String keys = it.next();
                if (invalidateAll) {
                    it.remove();
                } else {
                    CalendarEvents events = mCache.get(keys);
                    if (events != null) events.invalidated = true;
                }
            }

        } catch (Exception ignored) {}

    }

    /**
     * Returns events.clone() rather than the cached instance. Returns null when the month is on
     * neither memory nor disk, or maps to null.
     */
    private CalendarEvents getAllAux(String key) {
        load(key);

        if (mCache.containsKey(key)) {
            CalendarEvents events = mCache.get(key);

            if (events != null) {
                return events.clone();
            }
        }

        return null;
    }

    private AgendaManager() {
        mCache = new HashMap<>();
    }

    /**
     * Builds the key in the default time zone; Calendar.MONTH counts from 0, so a date in March
     * gives a key ending in _2.
     */
    public CalendarEvents getAll(Date date) {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTime(date);

        return getAllAux(cal.get(Calendar.YEAR) + "_" + cal.get(Calendar.MONTH));
    }

    /**
     * Writes to disk first and updates memory only when that write succeeds, so a failed write
     * leaves the previous in-memory month in place.
     */
    public boolean set(String month, CalendarEvents calendar) {
        UtilsCacheInvalidable<CalendarEvents> utilsCache = new UtilsCacheInvalidable<>(ContextManager.getContext(),"agenda" + month, CalendarEvents.class);

        if (utilsCache.storeInCache(calendar)) {
            mCache.put(month, calendar);
            return true;
        } else  {
            return false;
        }
    }

    // ==========================================================
    // =================== Métodos WS ===========================
    // ==========================================================

    public boolean set(List<CalendarEventREST> events) {
        return set(events, false);
    }

    /**
     * Wraps the event in a one-element list and appends it to its month through set with add true.
     */
    public boolean add(CalendarEventREST event) {
        ArrayList<CalendarEventREST> events = new ArrayList<>();
        events.add(event);

        return set(events, true);
    }

    public boolean add(ArrayList<CalendarEventREST> events) {
        return set(events, true);
    }

    /**
     * Groups events by the month of their start date. With add false, each month is emptied once
     * before it is refilled, so the incoming events replace it. With add true, events are
     * appended. Only months recorded in hashSave are written to disk. Months that already existed
     * are recorded too once they receive an event.
     */
    private boolean set(List<CalendarEventREST> events, boolean add) {
        HashMap<String, Boolean> hashSave = new HashMap<>();
        String month;
        Calendar cal = Calendar.getInstance(Locale.getDefault());

        for (CalendarEventREST event : events) {
            // A null entry is skipped without touching any month.
            if (event == null) continue;
            try {
                cal.setTime(event.getStart());
                month = cal.get(Calendar.YEAR) + "_" + cal.get(Calendar.MONTH);

                // Example with add false and two events of one month that is on disk: the first
                // finds the month loaded and not yet in hashSave, so the month is replaced by an
                // empty CalendarEvents. The second finds the key in hashSave and is only appended,
                // so the month ends with exactly those two events.
                if (!add && hasData(month) && !hashSave.containsKey(month)) {
                    mCache.put(month, new CalendarEvents());
                    hashSave.put(month, true);
                }

                // Reached when the month is in neither memory nor disk; after this put, hasData is
                // true for later events of the same month.
                if (!hasData(month)) {
                    mCache.put(month, new CalendarEvents());
                    hashSave.put(month, true);
                }

                CalendarEvents tempCal = mCache.get(month);

                if (tempCal.events == null) tempCal.events = new ArrayList<>();

                tempCal.events.add(event);
                hashSave.put(month, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The disk writes hold the mCache lock, the same lock load takes.
        synchronized (mCache) {
            for (String key: hashSave.keySet()) {
                if (hashSave.get(key)) {
                    UtilsCacheInvalidable<CalendarEvents> utils = new UtilsCacheInvalidable<>(ContextManager.getContext(), "agenda" + key, CalendarEvents.class);
                    utils.storeInCache(mCache.get(key));
                }

            }
        }
        // True when at least one month was reset, created or appended to. This does not report
        // whether the disk writes succeeded.
        return hashSave.size() > 0;
    }

    /**
     * The month must already exist in memory or on disk, because tempCal is dereferenced directly.
     * The cached object is changed in place, so memory holds the new event even when set's disk
     * write fails.
     */
    public boolean add(String idxMonth, CalendarEventREST event) {
        load(idxMonth);

        CalendarEvents tempCal = mCache.get(idxMonth);

        if (tempCal.events == null) tempCal.events = new ArrayList<>();

        tempCal.events.add(event);
        return set(idxMonth, tempCal);
    }

    /**
     * Same as the single-event add, but appends the whole list with addAll.
     */
    public boolean add(String idxMonth, ArrayList<CalendarEventREST> events) {
        load(idxMonth);

        CalendarEvents tempCal = mCache.get(idxMonth);

        if (tempCal.events == null) tempCal.events = new ArrayList<>();

        tempCal.events.addAll(events);
        return set(idxMonth, tempCal);
    }

    // ==========================================================
    // =================== Consultas ============================
    // ==========================================================

    public CalendarEvents getBetweenDays(Calendar calFrom, Calendar calTo, boolean cached) {
        // Loads whole months through getBetweenMonths, then keeps the events whose start day lies
        // from calFrom's day to calTo's day, both ends inclusive. The same-day checks ignore the
        // time of day: from day 10 at 09:00, an event on day 10 at 08:00 is still kept.
        CalendarEvents result = getBetweenMonths(calFrom, calTo, cached);
        CalendarEvents returnResult = new CalendarEvents();
        Calendar temp = Calendar.getInstance(Locale.getDefault());
        for (CalendarEventREST event: result.events) {
            try {
                temp.setTime(event.getStart());

                if (( UtilsFechas.isTheSameDay(temp, calFrom) || calFrom.before(temp)) &&
                        (UtilsFechas.isTheSameDay(temp, calTo) || calTo.after(temp))) {
                    returnResult.events.add(event);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return returnResult;
    }

    /**
     * Works on a clone, so the caller's calendar is not moved. Every month from calFrom's to
     * calTo's is included: the 31st to the 15th of the next month covers both months.
     */
    public CalendarEvents getBetweenMonths(Calendar calFrom, Calendar calTo, boolean cached) {
        CalendarEvents result = new CalendarEvents();
        calFrom = (Calendar) calFrom.clone();
        calFrom.set(Calendar.DAY_OF_MONTH, 1);
        // Compares months as year*12+month, so a range from November (10) of one year to February
        // (1) of the next runs four times and crosses the year boundary.
        while (calFrom.get(Calendar.YEAR) * 12 + calFrom.get(Calendar.MONTH) <= calTo.get(Calendar.YEAR) * 12 + calTo.get(Calendar.MONTH)) {
            String key = calFrom.get(Calendar.YEAR) + "_" + calFrom.get(Calendar.MONTH);
            load(key);

            // With cached true, any month found in memory or on disk is included, even one flagged
            // invalidated. With cached false, has also requires the month not to be invalidated.
            if ((cached && hasData(key)) || (!cached && has(calFrom.getTime()))) {
                result.addAll(getAllAux(key));
            }

            calFrom.add(Calendar.MONTH, 1);
        }

        return result;
    }

    // ==========================================================
    // =================== Borrados =============================
    // ==========================================================

    /**
     * Elimina un evento del calendario
     * @param cal Mes del calendario donde se ha producido el evento
     * @param event Evento a eliminar
     */
    public int remove(Calendar cal, Evento event) {
        String key = cal.get(Calendar.YEAR) + "_" + cal.get(Calendar.MONTH);
        int removed = 0;

        if (hasData(key)) {
            synchronized (mCache) {
                CalendarEvents events = mCache.get(key);

                // Matches on event id, hour id, drug id, tracing id and the same day and hour of
                // the scheduled date. Every match is removed, and i-- re-checks the index that the
                // next event shifts into.
                for (int i = 0; i < events.size(); i++) {
                    CalendarEventREST calendarEvent = events.get(i);

                    if (calendarEvent == null) continue;

                    if (UtilsTypeCast.toInt(calendarEvent.getEventID()) == event.getIdEvento() &&
                            UtilsTypeCast.toInt(calendarEvent.getIdHour()) == event.getIdPauta() &&
                            UtilsString.equal(calendarEvent.getDrugId(), event.getIdFarmaco()) &&
                                    UtilsTypeCast.toInt(calendarEvent.getTracingID()) == event.getIdAutocontrol() &&
                            UtilsFechas.isTheSameDayAndHour(EventConverter.toEvent(calendarEvent, null,null,null).getFechaProgramada(), event.getFechaProgramada())) {
                        events.remove(i);
                        i--;
                        removed++;
                    }
                }

                // Writes the month back to disk only when something was removed; memory was
                // already changed in place.
                if (removed > 0) {
                    UtilsCacheInvalidable<CalendarEvents> utilsCache = new UtilsCacheInvalidable<>(ContextManager.getContext(), "agenda" + key, CalendarEvents.class);
                    utilsCache.storeInCache(events);
                }
            }
        }

        return removed;
    }

    public int removeTracings(int idAutocontrolsHour, Calendar cal) {
        return removeAll("TRACING", idAutocontrolsHour, cal);
    }

    public int removeDrugs(int idFarmacosHour, Calendar cal) {
        return removeAll("DRUG", idFarmacosHour, cal);
    }

    public int removeOtherCompounds(int idOtherCompoundsHour, Calendar cal) {
        return removeAll("OTHER_COMPOUNDS", idOtherCompoundsHour, cal);
    }

    /**
     * Elimina de todos los meses guardados los eventos de una pauta
     * @param family Familia de los items (TRACING, OTHER_COMPOUNDS, DRUG)
     * @param idItem Id de la pauta a eliminar en el calendario
     * @param cal Calendario a partir del cual se deben eliminar
     */
    private int removeAll(String family, int idItem, Calendar cal) {
        // Walks every month stored on disk, not only the months already in memory.
        List<String> tempList = UtilsCacheInvalidable.getAll(ContextManager.getContext(), "agenda");
        int removed = 0;
        Calendar tempCal = Calendar.getInstance(Locale.getDefault());

        if (tempList != null) {
            for (String key: tempList) {
                // Drops the first nine characters of each stored name and uses the rest as the
                // month key for load.
                key = key.substring(9);

                // Si es correcto cargarlo entonces lo eliminamos de cada uno de los eventos creados
                if (load(key)) {
                    try {
                        String[] date = key.split("_");

                        // Day 1 is set before the year and month, so a current day such as the
                        // 31st cannot roll a 30-day month over into the next month when the
                        // calendar is normalised.
                        tempCal.set(Calendar.DAY_OF_MONTH, 1);
                        tempCal.set(Calendar.YEAR, Integer.parseInt(date[0]));
                        tempCal.set(Calendar.MONTH, Integer.parseInt(date[1]));
                        // With includeAll true, every event of the item in that month that starts
                        // after cal is removed, whatever its day and hour.
                        removed += remove(tempCal, idItem, true, cal);
                    } catch (Exception ex) {
                        Log.d(AgendaManager.class.toString(), "Error borrando de " + key, ex);
                    }
                }
            }
        }

        return removed;
    }

    /**
     * Removes events whose hour id equals idPauta and that start strictly after cal1; with
     * includeAll false they must also fall on cal's day and hour. An event starting exactly at
     * cal1 is kept.
     */
    public int remove(Calendar cal, int idPauta, boolean includeAll, Calendar cal1) {
        String key = cal.get(Calendar.YEAR) + "_" + cal.get(Calendar.MONTH);
        int removed = 0;

        if (hasData(key)) {
            synchronized (mCache) {
                CalendarEvents events = mCache.get(key);

                for (int i = 0; i < events.size(); i++) {
                    CalendarEventREST calendarEvent = events.get(i);

                    if (calendarEvent.getIdHour() != null && calendarEvent.getIdHour().longValue() == idPauta) {
                        Calendar calendarPauto = Calendar.getInstance(Locale.getDefault());
                        try {
                            calendarPauto.setTime(calendarEvent.getStart());
                            if ((includeAll || UtilsFechas.isTheSameDayAndHour(cal, calendarPauto)) && calendarPauto.after(cal1)) {
                                events.remove(i);
                                i--;
                                removed++;
                            }
                        } catch (Exception e) {
                            // An event whose start cannot be read is reported and left in the
                            // month.
                            e.printStackTrace();
                            System.err.println("No se pudo parsear el evento, contactar con servicio técnico");
                        }
                    }
                }

                if (removed > 0) {
                    UtilsCacheInvalidable<CalendarEvents> utilsCache = new UtilsCacheInvalidable<>(ContextManager.getContext(),"agenda" + key, CalendarEvents.class);
                    utilsCache.storeInCache(events);
                }
            }
        }

        return removed;
    }

    /**
     * True only when the month loads and its data is not flagged invalidated. A null memory entry
     * makes getAll return null, and the resulting exception is caught as false.
     */
    public boolean has(Date date) {
        Calendar newCal = Calendar.getInstance();
        newCal.setTime(date);

        String month = newCal.get(Calendar.YEAR) + "_" + newCal.get(Calendar.MONTH);

        try {
            if (hasData(month)) {
                return !getAll(date).invalidated;
            }
        } catch (Exception ignored) { }
        return false;
    }

    /**
     * Invalidates the single month containing date on disk and replaces its memory entry through
     * invalidateData.
     */
    public void invalidate(Date date) {
        Calendar newCal = Calendar.getInstance();
        newCal.setTime(date);

        String month = newCal.get(Calendar.YEAR) + "_" + newCal.get(Calendar.MONTH);

        invalidateData(month);
    }

    public void invalidateToday() {
        invalidate(new Date());
    }

    /**
     * With finalDate null, the range ends one year after initialDate. A start year below 2000 or
     * an end year above 3000 instead invalidates every stored month on disk and leaves memory
     * entries as they are.
     */
    public void invalidate(Date initialDate, Date finalDate, boolean forced) {
        Calendar initialCal = Calendar.getInstance(Locale.getDefault()), finalCal = Calendar.getInstance(Locale.getDefault());

        initialCal.setTime(initialDate);
        initialCal.set(Calendar.DAY_OF_MONTH, 1);
        if (finalDate == null) {
            finalCal.setTime(initialDate);
            finalCal.add(Calendar.YEAR, 1);
        }
        else {
            finalCal.setTime(finalDate);
        }

        if (initialCal.get(Calendar.YEAR) < 2000 || finalCal.get(Calendar.YEAR) > 3000) {
            // Fechas fuera de rango: se invalida toda la agenda

            UtilsCacheInvalidable.invalidateAll(ContextManager.getContext(), "agenda");

        } else {
            // Recorremos todos los meses entre la fecha inicial y final, y los invalidamos
            String key;
            // initialCal sits on day 1 at initialDate's time of day, so the final month counts
            // whenever that point is before finalCal. From the 15th of a month with finalDate
            // null, the loop covers 13 months, ending with the same month a year later.
            while (initialCal.before(finalCal)) {
                key = initialCal.get(Calendar.YEAR) + "_" + initialCal.get(Calendar.MONTH);

                UtilsCacheInvalidable<CalendarEvents> cache = new UtilsCacheInvalidable<>(ContextManager.getContext(), "agenda" + key, CalendarEvents.class);

                // Only months that already exist on disk are invalidated there; forced uses
                // invalidateForced.
                if (cache.exists()) {
                    if (forced) {
                        cache.invalidateForced();
                    } else {
                        cache.invalidate();
                    }
                }

                // Forced drops the memory entry so the next load rereads disk; otherwise the entry
                // is only flagged invalidated.
                if (mCache.containsKey(key)) {
                    if (forced) {
                        mCache.remove(key);
                    } else {
                        CalendarEvents calendar = mCache.get(key);
                        calendar.invalidated = true;
                    }
                }

                initialCal.add(Calendar.MONTH, 1);
            }
        }
    }

    /**
     * Clears the shared instance so the next getInstance builds a fresh one with an empty memory
     * map; disk caches are left as they are.
     */
    public void removeInstance() {
        mInstance = null;
    }

    /**
     * Takes the key from the event's scheduled date and uses the same five-field match as remove,
     * but stops at the first match. It then writes the month to disk whether or not anything
     * matched.
     */
    public void setDone(Evento event, boolean done) {
        String key = event.getFechaProgramada().get(Calendar.YEAR) + "_" + event.getFechaProgramada().get(Calendar.MONTH);

        if (hasData(key)) {
            synchronized (mCache) {
                CalendarEvents events = mCache.get(key);

                for (int i = 0; i < events.size(); i++) {
                    CalendarEventREST calendarEvent = events.get(i);

                    if (calendarEvent == null) continue;

                    if (UtilsTypeCast.toInt(calendarEvent.getEventID()) == event.getIdEvento() &&
                            UtilsTypeCast.toInt(calendarEvent.getIdHour()) == event.getIdPauta() &&
                            UtilsString.equal(calendarEvent.getDrugId(), event.getIdFarmaco()) &&
                            UtilsTypeCast.toInt(calendarEvent.getTracingID()) == event.getIdAutocontrol() &&
                            UtilsFechas.isTheSameDayAndHour(EventConverter.toEvent(calendarEvent, null,null,null).getFechaProgramada(), event.getFechaProgramada())) {
                        events.get(i).setAlreadyDone(done);

                        break;
                    }
                }

                UtilsCacheInvalidable<CalendarEvents> utilsCache = new UtilsCacheInvalidable<>(ContextManager.getContext(),"agenda" + key, CalendarEvents.class);
                utilsCache.storeInCache(events);
            }
        }
    }
}
