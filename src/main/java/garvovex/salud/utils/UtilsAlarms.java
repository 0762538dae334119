package garvovex.salud.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import garvovex.salud.broadcast_receivers.AlarmBroadcastReceiver;
import garvovex.salud.clases.Alarma;
import garvovex.salud.clases.Autocontroles;
import garvovex.salud.clases.Evento;
import garvovex.salud.clases.Eventos;
import garvovex.salud.database.DatabaseHandler;
import garvovex.salud.managers.AgendaManager;
import garvovex.salud.managers.ContextManager;
import garvovex.salud.managers.TracingManager;
import garvovex.salud.managers.TratamientosManager;
import garvovex.salud.managers.TratamientosV4Manager;
import garvovex.salud.ws_rest.clases.calendars.CalendarEventREST;
import garvovex.salud.ws_rest.converters.events.EventConverter;

/**
 * Each alarm is kept in two places: a database row, and a PendingIntent in AlarmManager whose
 * request code is the alarm id.
 */
public class UtilsAlarms {

    static final String TAG = "UtilsAlarms";

    static final long MIN_TO_MILLSECS = 1000 * 60;

    /**
     * Creamos las alarmas de los eventos del día y de los eventos anteriores
     * hasta la 01:00 del día siguiente
     */
    private static void addAlarmasForThisDay(Context context, Eventos eventos,
                                             Eventos eventosAnteriores, Date fechaAlarma){
        ArrayList<Evento> listaEventosAnteriores;
        Evento evento;

        Date fechaDespues = new Date();

        //Dia siguiente a la fecha de la alarma
        Calendar cal = UtilsFechas.castingDateToCalendar(fechaAlarma);
        // fechaDespues is fechaAlarma plus one day. For example, 10 May 15:30 gives 11 May 15:30.
        cal.add(Calendar.DAY_OF_YEAR, 1);
        fechaDespues.setTime(cal.getTimeInMillis());

        for (int i = 0; i < eventos.getListaEventos().size(); i++) {
            evento = eventos.getListaEventos().get(i);
            // An alarm is made for events not yet validated, and for type-3 events even when
            // validated. Continuous-intake events never get one, nor events after fechaDespues
            // (the list holds whole days, the window ends 24 hours after fechaAlarma).
            if ((!evento.isValidado() || (evento.getIdTipoEvento() == 3) )
                    && !evento.isTomaContinua() && !evento.getFechaProgramada().getTime().after(fechaDespues)) {

                Alarma alarma = new Alarma();
                alarma.setNombreAlarma(evento.getNombre());

                Calendar fecha = Calendar.getInstance();
                fecha.setTime(evento.getFechaProgramada().getTime());

                //Obtenemos los minutos de la alarma del evento, para que
                //el evento -2minutos la alarma se active 2 minutos antes del evento
                int minutosAlarmaEvento = evento.getAvisoAlarma();
                // An aviso of -1 means the event has no alarm.
                if (minutosAlarmaEvento != -1) {
                    // The alarm fires aviso minutes before the event. For example, an event at
                    // 10:00 with aviso 15 gives 09:45.
                    fecha.add(Calendar.MINUTE, (-1 * minutosAlarmaEvento));

                    //Si la fecha ya ha pasado no la añado
                    if (fecha.after(Calendar.getInstance())) {

                        alarma.setFechaProgramada(fecha.getTime());
                        alarma.setIdTipoEvento(evento.getIdTipoEvento());
                        alarma.setIdPauta(evento.getIdPauta());
                        alarma.setIdAutocontrol(evento.getIdAutocontrol());
                        alarma.setToma(evento.getToma());
                        alarma.setRecomendaciones(evento.getRecomendaciones());
                        alarma.setIdFarmaco(evento.getIdFarmaco());
                        alarma.setIdTratamiento(evento.getIdTratamiento());

                        addAlarma(context, alarma);
                    }
                }
            }
        }

        // Cutoff for earlier events: 01:00:00 of the day after fechaAlarma. For example,
        // fechaAlarma 10 May 15:30 gives 11 May 01:00:00.
        Calendar calAux1hora = UtilsFechas.castingDateToCalendar(fechaDespues);
        calAux1hora.set(Calendar.HOUR_OF_DAY, 1);
        calAux1hora.set(Calendar.MINUTE, 0);
        calAux1hora.set(Calendar.SECOND, 0);

            // eventosAnteriores must not be null. An empty list adds nothing.
            listaEventosAnteriores = eventosAnteriores.getListaEventos();
            for (int i = 0; i < listaEventosAnteriores.size(); i++) {
                evento = listaEventosAnteriores.get(i);
                //Si la fecha del evento es anterior al dia de después añado la toma
                //Y ademas que se tome uno y no varios
                if (evento.getFechaProgramada().before(calAux1hora) && !evento.isTomaContinua() && (!evento.isValidado() || (evento.getIdTipoEvento() == 3) )) {

                    Alarma alarma = new Alarma();

                    alarma.setNombreAlarma(evento.getNombre());

                    Calendar fecha = Calendar.getInstance();
                    fecha.setTime(evento.getFechaProgramada().getTime());

                    int minutosAlarmaEvento = evento.getAvisoAlarma();
                    if (minutosAlarmaEvento != -1) {
                        fecha.add(Calendar.MINUTE, (-1 * minutosAlarmaEvento));

                        // There is no future check here. addAlarma drops any date not after now.
                        alarma.setFechaProgramada(fecha.getTime());

                        alarma.setIdTipoEvento(evento.getIdTipoEvento());
                        alarma.setIdPauta(evento.getIdPauta());
                        alarma.setIdAutocontrol(evento.getIdAutocontrol());
                        alarma.setToma(evento.getToma());
                        alarma.setRecomendaciones(evento.getRecomendaciones());
                        alarma.setIdFarmaco(evento.getIdFarmaco());
                        alarma.setIdTratamiento(evento.getIdTratamiento());

                        addAlarma(context, alarma);
                    }
                }
            }
    }

    /**
     * Actualizamos la alarma nocturna
     */
    private static void updateAlarmaNocturna(Context context) {
        //Borramos la alarma, ya que la quermos actualizar
        deleteAlarmaInDatabaseByIdTipoEvento(context, 0);

        //Añadimos la alarma
        addAlarmaNocturna(context);
    }

    /**
     * Añadimos una alarma nocturna
     */
    private static void addAlarmaNocturna(Context context) {

        Alarma alarma = new Alarma();
        // Type 0 marks the nightly alarm. updateAlarmaNocturna removes it by that type before
        // adding a new one.
        alarma.setIdTipoEvento(0);
        alarma.setNombreAlarma("AlarmaNocturna");

        //La alarma nocturna se programará para la 00:00:00 del dia siguiente
        Calendar calendar = Calendar.getInstance();
        // Next midnight. For example, now 10 May 22:15 gives 11 May 00:00:00.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        alarma.setFechaProgramada(calendar.getTime());

        addAlarma(context, alarma);
    }

    /**
     * Añadimos la alarma en el {@link AlarmManager} y en la base de datos
     */
    private static void addAlarma(Context context, Alarma alarma) {
        //Comprobamos que la fecha de la alarma sea mayor que la fecha de ahora, si no es así no la podemos programar
        Calendar fechaAhora = Calendar.getInstance();
        Calendar fechaAlarma = UtilsFechas.castingDateToCalendar(alarma.getFechaProgramada());

        // The check is strict: an alarm due exactly now, or already past, is neither stored nor
        // scheduled.
        if (fechaAhora.before(fechaAlarma)) {
            //Añadimos la alarma
            long idAlarma = addAlarmaInDatabase(context, alarma);

            //Añadimos la alarma al objeto real
            if (idAlarma >= 0) {
                alarma.setIdAlarma((int) idAlarma);
                addAlarmaInAlarmManager(context, alarma);
            }
        }
    }

    /**
     * Elimina las alarmas de pautas y crea la nocturna
     */
    private static void deleteAllAlarmasPautasAndAddAlarmaNocturna(Context context){
        // Deletion must run first. On the AlarmManager side it cancels every alarm that is not a
        // future type-4 one, including the nightly one, so a nightly alarm added earlier would be
        // cancelled.
        deleteAllAlarmasPautas(context);
        addAlarmaNocturna(context);
    }

    private static void deleteAllAlarmasAndAddAlarmaNocturna(Context context){
        deleteAllAlarmas(context);
        addAlarmaNocturna(context);
    }

    /**
     * Método para volver a cargar las alarmas
     */
    private static void updateAllAlarms(Context context, Eventos eventos,
                                        Eventos eventosAnteriores, Date fechaAlarma){
        //Cada vez que se llama a este método se eliminan las alarmas y vuelven a cargar
        deleteAllAlarmasPautasAndAddAlarmaNocturna(context);

        //Añadimos las alarmas anteriores
        addAlarmasForThisDay(context, eventos, eventosAnteriores, fechaAlarma);
    }

    /**
     * Añadimos la alarma en la base de datos si no existe ya
     */
    private static long addAlarmaInDatabase(Context context, Alarma alarma) {

        // Primero tenemos que comprobar que la alarma no exista
        DatabaseHandler databaseHandler = new DatabaseHandler(context);
        databaseHandler.openDB();

        // Seconds are set to zero before the duplicate lookup, so alarms match to the minute. This
        // also changes the date of the caller's alarma.
        Calendar fecha = UtilsFechas.castingDateToCalendar(alarma.getFechaProgramada());

        //A la hora de comparar ponemos a 0 los segundos, para que nos salgan todas las comparaciones podamos sacarlas
        fecha.set(Calendar.SECOND, 0);
        alarma.setFechaProgramada(fecha.getTime());
        // A duplicate is one with the same date, event type, pauta and toma. Name, farmaco and
        // recomendaciones are not compared.
        Alarma alarmaBuscada = databaseHandler.getAlarmaBy_FechaProgramada_IdTipoEvento_IdPauta_IdToma(alarma);

        //Como no existe, la añado
        if (alarmaBuscada == null) {
            long i;
            DatabaseHandler databaseHandlerAdd = new DatabaseHandler(context);
            databaseHandlerAdd.openDB();
            i = databaseHandlerAdd.insertAlarma(alarma);

            if (i >= 0)
                alarma.setIdAlarma((int)i);
            else
                Log.e(TAG + "::addAlarmInDatabase()", "Insert Alarma: ERROR! -> " + i);

            return i;
        } else {
            Log.e(TAG, "addAlarmaInDatabase(): ALARMA YA INSERTADA!!");
            // -1 is returned both for a duplicate and for a failed insert, so callers cannot tell
            // them apart.
            return -1;
        }
    }

    /**
     * Programamos la alarma en el {@link AlarmManager}
     */
    private static void addAlarmaInAlarmManager(Context context, Alarma alarma) {

        Intent intent;
        PendingIntent pendingIntent;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Calendar fecha = UtilsFechas.castingDateToCalendar(alarma.getFechaProgramada());
        //Ponemos los segundos a cero
        fecha.set(Calendar.SECOND, 0);

        alarma.setFechaProgramada(fecha.getTime());

        // Generamos el pending intent a través del broadcast que es el encargado de lanzar notificación
        intent = new Intent(context, AlarmBroadcastReceiver.class);
        alarma.write(intent);
        // The request code is the alarm id, so every id gets its own PendingIntent. Reusing an id
        // with FLAG_UPDATE_CURRENT replaces the extras written by alarma.write.
        pendingIntent = PendingIntent.getBroadcast(context, alarma.getIdAlarma(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Programamos la alarma
        try {
            // From API 23, setAndAllowWhileIdle lets the alarm fire in Doze. Older versions use
            // plain set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                // Para que salte también en modos de bajo consumo
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                        alarma.getFechaProgramada().getTime(), pendingIntent);
            else
                alarmManager.set(AlarmManager.RTC_WAKEUP, alarma.getFechaProgramada().getTime(), pendingIntent);

            Log.i(TAG + "::addAlarmInAlarmManager()", "ADD ALERT - ID: " + alarma.getIdAlarma() + " TITULO: "
                    + alarma.getNombreAlarma() + " FECHA: " + UtilsFechas.fechaToUniversalFormatString(alarma.getFechaProgramada()));
        } catch (Exception e) {
            // A scheduling failure is logged at debug level only, and the database row stays.
            Log.d(TAG + "::addAlarmInAlarmManager()", "ADD ALERT ERROR - ID: " + alarma.getIdAlarma() + " TITULO: "
                    + alarma.getNombreAlarma() + " FECHA: " + UtilsFechas.fechaToUniversalFormatString(alarma.getFechaProgramada()));
        }
    }

    /**
     * Obtiene el objeto Alarma dado un Evento
     *
     * @return Alarma
     */
    private static Alarma castingEventoToAlarma(Evento evento) {
        // Null gives null. avisoAlarma is not applied, so the alarm date is the event date.
        Alarma alarma = null;

        if (evento != null) {
            alarma = new Alarma();

            alarma.setNombreAlarma(evento.getNombre());
            alarma.setFechaProgramada(UtilsFechas.castingCalendarToDate(evento.getFechaProgramada()));
            alarma.setIdTipoEvento(evento.getIdTipoEvento());
            alarma.setIdPauta(evento.getIdPauta());
            alarma.setIdAutocontrol(evento.getIdAutocontrol());
            alarma.setToma(evento.getToma());
            alarma.setRecomendaciones(evento.getRecomendaciones());
            alarma.setIdFarmaco(evento.getIdFarmaco());

        }

        return alarma;
    }

    /**
     * Obtiene el objeto Evento dado una alarma
     *
     * @return Evento
     */
    private static Evento castingAlarmaToEvento(Alarma alarma) {
        // Null gives null.
        Evento evento = null;

        if (alarma != null) {
            evento = new Evento();

            evento.setNombre(alarma.getNombreAlarma());
            evento.setFechaProgramada(UtilsFechas.castingDateToCalendar(alarma.getFechaProgramada()));
            evento.setIdTipoEvento(alarma.getIdTipoEvento());
            evento.setIdPauta(alarma.getIdPauta());
            evento.setIdAutocontrol(alarma.getIdAutocontrol());
            evento.setToma(alarma.getToma());
            evento.setRecomendaciones(alarma.getRecomendaciones());
            evento.setIdFarmaco(alarma.getIdFarmaco());
        }

        return evento;
    }

    /**
     * Borramos todos las alarmas que tengamos
     */
    public static void deleteAllAlarmas(Context context) {
        // AlarmManager is cleared first because it rebuilds each PendingIntent from the rows read
        // from the database. Deleting the rows first would leave nothing to cancel.
        deleteAllAlarmasInAlarmManager(context);
        deleteAllAlarmasInDatabase(context);
    }

    /**
     * Borramos las alarmas de las pautas del {@link AlarmManager} y de la base de datos
     */
    private static void deleteAllAlarmasPautas(Context context) {
        // Same order as deleteAllAlarmas: cancel from the database rows before deleting them.
        deleteAllAlarmasPautasInAlarmManager(context);
        deleteAllAlarmasPautasInDatabase(context);
    }

    /**
     * Borramos todas las alarmas del {@link AlarmManager}
     */
    private static void deleteAllAlarmasInAlarmManager(Context context) {

        ArrayList<Alarma> listaAlarmas = new ArrayList<Alarma>();
        listaAlarmas = getAllAlarmas(context);
        // getAllAlarmas returns an empty list on error, so nothing is cancelled then.
        for (int i = 0; i < listaAlarmas.size(); i++) {
            deleteAlarmaInAlarmManager(context, listaAlarmas.get(i));
        }
    }

    /**
     * Borramos del {@link AlarmManager} todas las alarmas salvo las futuras de tipo 4
     */
    private static void deleteAllAlarmasPautasInAlarmManager(Context context) {

        ArrayList<Alarma> listaAlarmas = new ArrayList<Alarma>();
        listaAlarmas = getAllAlarmas(context);

        Alarma alarma;
        Date fechaProgramada;
        int idTipoEvento;
        for (int i = 0; i < listaAlarmas.size(); i++) {
            alarma = listaAlarmas.get(i);

            //Eliminamos las alarmas ya pasadas y las que no sean del tipo 4
            fechaProgramada = alarma.getFechaProgramada();
            idTipoEvento = alarma.getIdTipoEvento();
            // An alarm is kept only if it is type 4 and not yet due. Past type-4 alarms and every
            // other type, nightly included, are cancelled.
            if (fechaProgramada.before(new Date()) || idTipoEvento != 4) {
                deleteAlarmaInAlarmManager(context, alarma);
            }
        }
    }

    /**
     * Borramos una alarma del {@link AlarmManager}
     */
    private static void deleteAlarmaInAlarmManager(Context context, Alarma alarma) {

        Intent intent;
        PendingIntent pendingIntent;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        intent = new Intent(context, AlarmBroadcastReceiver.class);
        alarma.write(intent);
        // The cancel matches on the request code (the alarm id) and the receiver class. Intent
        // extras are not part of the match.
        pendingIntent = PendingIntent.getBroadcast(context, alarma.getIdAlarma(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        try {
            alarmManager.cancel(pendingIntent);
            Log.i(TAG + "::deleteAlarmInAlarmManager()", "DELETE ALERT - ID: " + alarma.getIdAlarma() + " TITULO: " + alarma.getNombreAlarma() + " FECHA: " + UtilsFechas.fechaToUniversalFormatString(alarma.getFechaProgramada()));
        } catch (Exception e) {
            Log.e(TAG + "::deleteAlarmInAlarmManager()", "FAIL DELETE ALERT - ID: " + alarma.getIdAlarma() + " TITULO: " + alarma.getNombreAlarma() + " FECHA: " + UtilsFechas.fechaToUniversalFormatString(alarma.getFechaProgramada()));
        }
    }

    /**
     * Borramos todas las alarmas de la base de datos
     */
    private static boolean deleteAllAlarmasInDatabase(Context context) {
        DatabaseHandler databaseHandler = new DatabaseHandler(context);
        databaseHandler.openDB();
        return databaseHandler.deleteAllAlarmas();
    }

    /**
     * Borramos las alarmas de pautas de la base de datos
     */
    private static boolean deleteAllAlarmasPautasInDatabase(Context context) {
        DatabaseHandler databaseHandler = new DatabaseHandler(context);
        databaseHandler.openDB();
        return databaseHandler.deleteAllAlarmasPautas();
    }

    /**
     * Borramos un alarma por su id
     */
    private static boolean deleteAlarmaInDatabaseById(Context context, int idAlarma) {
        DatabaseHandler databaseHandler = new DatabaseHandler(context);
        databaseHandler.openDB();
        return databaseHandler.deleteAlarmaById(idAlarma);
    }

    /**
     * Borramos todas las alarmas con este IdTipoEvento
     */
    private static boolean deleteAlarmaInDatabaseByIdTipoEvento(Context context, int idTipoEvento) {
        DatabaseHandler databaseHandler = new DatabaseHandler(context);
        databaseHandler.openDB();
        return databaseHandler.deleteAlarmasByIdTipoEvento(idTipoEvento);
    }


    /**
     * Devolvemos todas las alarmas que tenemos en la base de datos
     */
    public static ArrayList<Alarma> getAllAlarmas(Context context) {

        ArrayList<Alarma> ret;

        // Any exception while opening or reading gives an empty list, never null.
        try {
            DatabaseHandler databaseHandler = new DatabaseHandler(context);
            databaseHandler.openDB();
            ret = databaseHandler.getAllAlarmas();
        } catch (Exception e) {
            ret = new ArrayList<Alarma>();
        }

        return ret;
    }

    /**
     * Actualizmos todas las alarmas
     */
    public static void updateAllAlarms(Date date) {

        Context context = ContextManager.getContext();

        // Window runs from date plus 1 minute to date plus 1 day. For example, 10 May 08:00 gives
        // events from 08:01 to 11 May 08:00.
        Calendar calendar = UtilsFechas.castingDateToCalendar(date);
        Calendar calendarEnd = (Calendar)calendar.clone();
        calendar.add(Calendar.MINUTE, 1);
        calendarEnd.add(Calendar.DATE, 1);

        ArrayList<CalendarEventREST> calendarEvents = AgendaManager.getInstance().getBetweenDays(calendar, calendarEnd, false).events;
        Autocontroles autocontroles = TracingManager.getInstance().getAutocontroles();
        Eventos eventos = EventConverter.toEventos(
                calendarEvents, TratamientosManager.getInstance().getFarmacos(), autocontroles, TratamientosV4Manager.getInstance().getTreatments());

        try {
            // With an empty list of earlier events, only the day's events get alarms. Only this
            // call is guarded; failures while fetching events propagate.
            updateAllAlarms(context, eventos, new Eventos(), date);
        } catch (Exception exc) {
            Log.e("UtilsAlarms", "Fallo actualizando las alarmas", exc);
        }
    }

    /*
        Método de prueba para el testeo de las alarmas.
    */
    private static void debugAlarm(Context context) {
        // The seconds are zeroed later, so it can fire sooner than one minute. For example,
        // 10:00:45 becomes 10:01:45, which is stored as 10:01:00.
        Alarma alarma = new Alarma();
        Calendar cal = GregorianCalendar.getInstance();
        // 1 minuto adelante
        cal.add(Calendar.MINUTE, 1);
        alarma.setFechaProgramada(cal.getTime());
        alarma.setNombreAlarma("Alarma test");
        alarma.setIdTipoEvento(1);
        addAlarma(context, alarma);
    }

}
