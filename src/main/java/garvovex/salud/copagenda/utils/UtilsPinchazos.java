/*
 * Helpers for a schedule of numbered points grouped into lettered zones. Two lookups translate
 * between a point number and its slot inside a zone, and three helpers convert between Date values
 * and text. getSesionDeFechaSeleccionada works out which session a selected event falls in. It
 * reads the stored pinchazos and walks day by day from the last one to the selected date, asking
 * each pauta of the farmaco which tomas are due. The tomas in between become pending Pinchazo
 * records, which reasignarSesionesPorFecha renumbers by date and DatabaseHandler writes. Zone
 * names are matched against string resources, so both lookups depend on the Context resolving
 * them.
 */
package garvovex.salud.copagenda.utils;

import android.content.Context;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import garvovex.salud.R;
import garvovex.salud.clases.Evento;
import garvovex.salud.clases.Farmaco;
import garvovex.salud.clases.Pauta;
import garvovex.salud.clases.Toma;
import garvovex.salud.copagenda.clases.Pinchazo;
import garvovex.salud.copagenda.clases.Pinchazos;
import garvovex.salud.database.DatabaseHandler;
import garvovex.salud.utils.UtilsFechas;

/**
 * Only static helpers; nothing is kept between calls, and stored data is reached only through
 * DatabaseHandler.
 */
public class UtilsPinchazos {

    /**
     * Log tag used when opening the database fails inside the day walk.
     */
    private static String TAG = "UtilsPinchazos";

    /**
     * Returns the slot (1, 2 or 3) a point number holds inside zona, or 0 when the zone is unknown
     * or the point is not one of its points. Zones A to F each hold three points spaced seven
     * apart (zonaC holds 3, 10 and 17). G and H hold only 7 and 14, each as slot 1. The checks are
     * separate ifs rather than else-ifs.
     */
    public static int obtenerPosicionPunto(Context context, int punto, String zona) {

        // 0 stays as the result for a point outside the zone, e.g. punto 8 with zonaB.
        int position = 0;

        if (zona.equals(context.getString(R.string.zonaA))) {
            if (punto == 1) {
                position = 1;
            }
            if (punto == 8) {
                position = 2;
            }

            if (punto == 15) {
                position = 3;
            }
        }

        if (zona.equals(context.getString(R.string.zonaB))) {
            if (punto == 2) {
                position = 1;
            }
            if (punto == 9) {
                position = 2;
            }

            if (punto == 16) {
                position = 3;
            }
        }

        if (zona.equals(context.getString(R.string.zonaC))) {
            if (punto == 3) {
                position = 1;
            }
            if (punto == 10) {
                position = 2;
            }

            if (punto == 17) {
                position = 3;
            }
        }

        if (zona.equals(context.getString(R.string.zonaD))) {
            if (punto == 4) {
                position = 1;
            }
            if (punto == 11) {
                position = 2;
            }

            if (punto == 18) {
                position = 3;
            }
        }
        if (zona.equals(context.getString(R.string.zonaE))) {
            if (punto == 5) {
                position = 1;
            }
            if (punto == 12) {
                position = 2;
            }

            if (punto == 19) {
                position = 3;
            }
        }

        if (zona.equals(context.getString(R.string.zonaF))) {
            if (punto == 6) {
                position = 1;
            }
            if (punto == 13) {
                position = 2;
            }

            if (punto == 20) {
                position = 3;
            }

        }

        // G and H have a single slot, so any other point in them returns 0.
        if (zona.equals(context.getString(R.string.zonaG))) {
            if (punto == 7) {
                position = 1;
            }

        }
        if (zona.equals(context.getString(R.string.zonaH))) {
            if (punto == 14) {
                position = 1;
            }

        }

        return position;
    }

    /**
     * Inverse of obtenerPosicionPunto: gives the point number for a slot of zona. For zonaE slot 2
     * it returns 12, and obtenerPosicionPunto with 12 and zonaE gives back 2. Slot 2 of zonaG,
     * slot 4 anywhere, or an unknown zone return -1.
     */
    public static int puntoCuerpoDesdePosicion(Context context, int position, String zona) {

        // Unlike the opposite lookup, the not-found value here is -1, so callers must test for -1
        // rather than 0.
        int punto = -1;

        if (zona.equals(context.getString(R.string.zonaA))) {
            if (position == 1) {
                punto = 1;
            }
            if (position == 2) {
                punto = 8;
            }
            if (position == 3) {
                punto = 15;
            }

        }
        if (zona.equals(context.getString(R.string.zonaB))) {
            if (position == 1) {
                punto = 2;
            }
            if (position == 2) {
                punto = 9;
            }
            if (position == 3) {
                punto = 16;
            }
        }
        if (zona.equals(context.getString(R.string.zonaC))) {
            if (position == 1) {
                punto = 3;
            }
            if (position == 2) {
                punto = 10;
            }
            if (position == 3) {
                punto = 17;
            }
        }
        if (zona.equals(context.getString(R.string.zonaD))) {
            if (position == 1) {
                punto = 4;
            }
            if (position == 2) {
                punto = 11;
            }
            if (position == 3) {
                punto = 18;
            }
        }
        if (zona.equals(context.getString(R.string.zonaE))) {
            if (position == 1) {
                punto = 5;
            }
            if (position == 2) {
                punto = 12;
            }
            if (position == 3) {
                punto = 19;
            }
        }
        if (zona.equals(context.getString(R.string.zonaF))) {
            if (position == 1) {
                punto = 6;
            }
            if (position == 2) {
                punto = 13;
            }
            if (position == 3) {
                punto = 20;
            }
        }
        if (zona.equals(context.getString(R.string.zonaG))) {
            if (position == 1) {
                punto = 7;
            }

        }
        if (zona.equals(context.getString(R.string.zonaH))) {
            if (position == 1) {
                punto = 14;
            }

        }
        return punto;
    }

    /**
     * Formats the current system time as yyyy-MM-dd. Locale.ENGLISH keeps the digits in ASCII
     * whatever the device locale is.
     */
    public static String fechaActualYYYYMMDD() {
        long date = System.currentTimeMillis();
        Date dateTime = new Date(date);
        SimpleDateFormat dateFormatYY = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String currentDate = dateFormatYY.format(dateTime);
        return currentDate;
    }

    /**
     * Builds a long Spanish date: two-digit day, full month name from the es-ES locale and
     * four-digit year, joined with " de ", e.g. "07 de marzo de" followed by the year.
     */
    public static String formatearFecha(Date date) {
        SimpleDateFormat simpleDateFormatD = new SimpleDateFormat("dd", new Locale("es", "ES"));
        SimpleDateFormat simpleDateFormatM = new SimpleDateFormat("MMMM", new Locale("es", "ES"));
        SimpleDateFormat simpleDateFormatY = new SimpleDateFormat("yyyy", new Locale("es", "ES"));

        String dia = simpleDateFormatD.format(date);
        String mes = simpleDateFormatM.format(date);
        String anyo = simpleDateFormatY.format(date);

        return  dia + " de " + mes + " de " + anyo;
    }

    /**
     * Parses a yyyy-MM-dd string with the default locale and time zone, giving midnight of that
     * day. On a ParseException it prints the stack trace and returns the Date created before
     * parsing, which holds the moment of the call.
     */
    public static Date fechaYYYYMMDDaDate(String fechaformateada) {
        Date fecha = new Date();
        SimpleDateFormat formateador = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault());
        try {
            fecha = formateador.parse(fechaformateada);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return fecha;
    }

    //DEVUELVE LA SESIÓN DESDE EL PUNTO DE VISTA DE LA FECHA SELECCIONADA
    //Genera y guarda los pinchazos pendientes desde el último pinchazo hasta la fecha seleccionada
    public static int getSesionDeFechaSeleccionada(Context context, Evento ev, Farmaco far, Pinchazos pinchzs) {

        // The selected date keeps the time of the event's scheduled Calendar. That time bounds the
        // day walk and becomes each pauta's interruption. Results: 1 starts a cycle; -1 means the
        // date cannot be placed; 60 means the last record is more than one month back; 41 means
        // the walk ended without reaching the event's toma. Any other value is the session of the
        // selected event.
        Date fechaSeleccionada = UtilsFechas.castingCalendarToDate(ev.getFechaProgramada());

        // Pending records built during the walk; they reach the database only if the event's toma
        // is found.
        Pinchazos pinchazos = new Pinchazos();
        Pinchazos pinchazosPorAsignar = new Pinchazos();

        // With no history, the first session is 1 as long as at least one pauta is current,
        // otherwise -1. Nothing is written in this branch.
        if (pinchzs == null || pinchzs.size() <= 0) {

            for (Pauta pauta : far.getPautas().getListaPautas()) {
                if (pauta.isVigente()) {
                    return 1;//Devolvemos el primer pinchazo
                }
            }
            return -1;
        }

        // Twenty or more stored records close a cycle: deleteAllPinchazos clears them and the
        // selected event restarts at session 1.
        if (pinchzs.size() >= 20) {
            //Borramos los pinchazos y se empieza de nuevo por la primera sesión

            DatabaseHandler baseDatos;
            baseDatos = new DatabaseHandler(context);
            baseDatos.openDB();
            baseDatos.deleteAllPinchazos();
            baseDatos.closeDB();

            return 1;
        }

        // The code expects the list in date order, index 0 being the earliest record and the last
        // index the latest.
        if (fechaSeleccionada.before(pinchzs.getListaPinchazos().get(0).getFechaProgramada())) {
            //Fecha anterior al inicio de tratamiento
            return -1;
        }

        //Si es correlativo hasta aquí, queremos ver el último y la siguiente fecha para generar pinchazos

        int numPinchazos = pinchzs.size();

        int sesionActual = 1;

        // The latest record's session, time and zonasSaltadas seed every record generated below.
        Pinchazo ultimoPinchazo = pinchzs.getListaPinchazos().get(numPinchazos - 1);

        Calendar ultimaFecha = UtilsFechas.castingDateToCalendar(ultimoPinchazo.getFechaProgramada());

        // Months are counted with their years. For example, a last record in February and a
        // selected date in May of the same year gives 2 < 4, which returns 60.
        Calendar calSeleccionada = UtilsFechas.castingDateToCalendar(fechaSeleccionada);
        if (ultimaFecha.get(Calendar.YEAR) * 12 + ultimaFecha.get(Calendar.MONTH) < calSeleccionada.get(Calendar.YEAR) * 12 + calSeleccionada.get(Calendar.MONTH) - 1) {
            return 60;
        }

        //Consideraremos que empezamos por el ultimo día del último pinchazo (cogemos su fecha)
        sesionActual = ultimoPinchazo.getSesion() + 1;
        // Cloned so advancing the walk leaves ultimaFecha, which still clamps each pauta's start,
        // unchanged. The first day starts at the last record's own time; later days start at
        // 00:00:00.
        Calendar fechaEnCurso = (Calendar) ultimaFecha.clone();

        // One pass per day, until the walk passes the selected moment or session 40 is exceeded.
        // The cap is tested only between days, so a day with many tomas can push sesionActual past
        // 40. Example: last session 5, two tomas due the next day, and the event's toma on the day
        // after. The pending records get sessions 6 and 7, and 8 is returned.
        while (fechaEnCurso.compareTo(UtilsFechas.castingDateToCalendar(fechaSeleccionada)) <= 0 && sesionActual <= 40) {

            // A connection is opened for each day walked and closed at the end of that same pass.
            DatabaseHandler baseDatos = null;
            try {
                baseDatos = new DatabaseHandler(context);
                baseDatos.openDB();

            } catch (Exception e) {
                Log.e(TAG, "::getSesionDeFechaSeleccionada (Abrir database) " + e.toString());
            }

            Boolean fechaDisponible = false;
            //Fecha disponible indica si tras pintar los pinchazos para fechaEnCurso
            //se encuentra que en alguno alcanza a aparecer la fecha seleccionada
            //En caso contrario seguiremos avanzando con fechaEnCurso

            //Para cada pauta del fármaco

            for (Pauta pauta : far.getPautas().getListaPautas()) {

                //Si la pauta empezó antes del último pinchazo se hará que empiece en el último pinchazo
                if (pauta.getFechaInicio().before(UtilsFechas.castingCalendarToDate(ultimaFecha))) {
                    // This changes the Pauta objects held by far, so the caller's farmaco keeps
                    // the clamped start and interruption after the call. With the start on the
                    // last record's time and the strict comparison below, that record's own toma
                    // is not generated again.
                    pauta.setFechaInicio(UtilsFechas.castingCalendarToDate(ultimaFecha));
                }

                if (pauta.getFechaInterrupcion() == null || pauta.getFechaInterrupcion().after(fechaSeleccionada)) {
                    // Caps each pauta at the selected moment so no toma after the event is
                    // generated; a pauta that already stopped earlier keeps its own end.
                    pauta.setFechaInterrupcion(fechaSeleccionada);
                }

                //La fecha de interrupción se ajusta al segundo 59

                Calendar calInter = UtilsFechas.castingDateToCalendar(pauta.getFechaInterrupcion());
                // Second 59 lets the inclusive fp <= interruption test keep a toma in the same
                // minute as the cap, e.g. a toma at 09:30:00 against a cap of 09:30:59.
                calInter.set(Calendar.SECOND, 59);
                pauta.setFechaInterrupcion(UtilsFechas.castingCalendarToDate(calInter));

                //Preguntar a cada pauta si hoy toca
                if (pauta.esteDiaTocaPauta(UtilsFechas.castingCalendarToDate(fechaEnCurso))) {

                    //Caso de misma fecha de inicio y fin

                    Boolean mismoDiaI = UtilsFechas.isTheSameDay(pauta.getFechaInicio(), UtilsFechas.castingCalendarToDate(fechaEnCurso));
                    // Chooses which ends of fechaEnCurso are bounded. If start and interruption
                    // both fall on it, tomas are limited on both sides; with only the start, from
                    // below; with only the interruption, from above. With neither, every toma of
                    // the day counts.
                    Boolean mismoDiaF = UtilsFechas.isTheSameDay(pauta.getFechaInterrupcion(), UtilsFechas.castingCalendarToDate(fechaEnCurso));

                    if (mismoDiaI && mismoDiaF) {
                        //Desde la hora de inicio a la de parada

                        for (Toma toma : pauta.getTomas().getListaTomas()) {

                            // fp combines fechaEnCurso's day with the toma's hour, so each toma
                            // yields at most one candidate per day walked.
                            Date fp = UtilsFechas.convertHoraToDate(fechaEnCurso, toma.getHora());

                            // Strictly after the start: a toma exactly at the start time is
                            // skipped.
                            if (fp.compareTo(pauta.getFechaInicio()) > 0) {
                                if (pauta.getFechaInterrupcion() == null || fp.compareTo(pauta.getFechaInterrupcion()) <= 0) {

                                    // In this branch the event's toma is recognised by id alone,
                                    // without the same-day check the other branches add.
                                    if (toma.getIdToma() == ev.getToma().getIdToma()) {

                                        // The event's own toma is not stored; it only signals that
                                        // the walk reached the selected event.
                                        fechaDisponible = true;
                                    } else {

                                        // Each other due toma becomes a pending record. Point 0
                                        // means no point chosen yet, zonasSaltadas is copied from
                                        // the last record, and the record is not yet confirmed by
                                        // the user.
                                        Pinchazo pi = new Pinchazo();
                                        pi.setSesion(sesionActual);
                                        pi.setIdFarmaco(ev.getIdFarmaco());
                                        pi.setIdPauta(pauta.getIdPauta());
                                        pi.setIdToma(toma.getIdToma());
                                        pi.setFechaProgramada(fp);
                                        pi.setPuntoPinchado(0);
                                        pi.setZonasSaltadas(ultimoPinchazo.getZonasSaltadas());
                                        pi.setValidadoUsuario(false);
                                        pinchazos.add(pi);
                                        // Sessions are handed out in pauta and toma order here,
                                        // and only later reordered by date.
                                        sesionActual = sesionActual + 1;
                                    }
                                }
                            }
                        }
                    } else {

                        //Caso de misma fecha de inicio
                        if (mismoDiaI) {
                            //Desde la hora de inicio al final del día

                            for (Toma toma : pauta.getTomas().getListaTomas()) {

                                Date fp = UtilsFechas.convertHoraToDate(fechaEnCurso, toma.getHora());

                                if (fp.compareTo(pauta.getFechaInicio()) > 0) {
                                    // Matching needs both the event's toma id and the selected
                                    // day, so the same toma on an earlier day of the walk is
                                    // stored as pending.
                                    if (toma.getIdToma() == ev.getToma().getIdToma() && UtilsFechas.isTheSameDay(fp, fechaSeleccionada)) {

                                        fechaDisponible = true;
                                    } else {

                                        Pinchazo pi = new Pinchazo();
                                        pi.setSesion(sesionActual);
                                        pi.setIdFarmaco(ev.getIdFarmaco());
                                        pi.setIdPauta(pauta.getIdPauta());
                                        pi.setIdToma(toma.getIdToma());
                                        pi.setFechaProgramada(fp);
                                        pi.setPuntoPinchado(0);
                                        pi.setZonasSaltadas(ultimoPinchazo.getZonasSaltadas());
                                        pi.setValidadoUsuario(false);
                                        pinchazos.add(pi);
                                        sesionActual = sesionActual + 1;
                                    }
                                }
                            }
                        } else {
                            //Caso de misma fecha de final
                            if (mismoDiaF) {
                                //Desde el inicio del día hasta la hora de parada

                                for (Toma toma : pauta.getTomas().getListaTomas()) {

                                    Date fp = UtilsFechas.convertHoraToDate(fechaEnCurso, toma.getHora());

                                    // Upper bound only: tomas later than the interruption time on
                                    // its day are left out.
                                    if (pauta.getFechaInterrupcion() == null || fp.compareTo(pauta.getFechaInterrupcion()) <= 0) {
                                        if (toma.getIdToma() == ev.getToma().getIdToma() && UtilsFechas.isTheSameDay(fp, fechaSeleccionada)) {

                                            fechaDisponible = true;
                                        } else {
                                            Pinchazo pi = new Pinchazo();
                                            pi.setSesion(sesionActual);
                                            pi.setIdFarmaco(ev.getIdFarmaco());
                                            pi.setIdPauta(pauta.getIdPauta());
                                            pi.setIdToma(toma.getIdToma());
                                            pi.setFechaProgramada(fp);
                                            pi.setPuntoPinchado(0);
                                            pi.setZonasSaltadas(ultimoPinchazo.getZonasSaltadas());
                                            pi.setValidadoUsuario(false);
                                            pinchazos.add(pi);
                                            sesionActual = sesionActual + 1;
                                        }
                                    }
                                }
                            } else {
                                //Desde el inicio del día hasta su final
                                for (Toma toma : pauta.getTomas().getListaTomas()) {

                                    Date fp = UtilsFechas.convertHoraToDate(fechaEnCurso, toma.getHora());

                                    // Neither bound falls on this day, so every toma of the day is
                                    // a candidate.
                                    if (toma.getIdToma() == ev.getToma().getIdToma() && UtilsFechas.isTheSameDay(fp, fechaSeleccionada)) {

                                        fechaDisponible = true;
                                    } else {
                                        Pinchazo pi = new Pinchazo();
                                        pi.setSesion(sesionActual);
                                        pi.setIdFarmaco(ev.getIdFarmaco());
                                        pi.setIdPauta(pauta.getIdPauta());
                                        pi.setIdToma(toma.getIdToma());
                                        pi.setFechaProgramada(fp);
                                        pi.setPuntoPinchado(0);
                                        pi.setZonasSaltadas(ultimoPinchazo.getZonasSaltadas());
                                        pi.setValidadoUsuario(false);
                                        pinchazos.add(pi);
                                        sesionActual = sesionActual + 1;
                                    }
                                }
                            }
                        }
                    }
                }
            }//Hemos terminado con el día en curso

            // Only the day that reaches the event's toma writes anything; on earlier days the
            // pending records accumulate in memory.
            if (fechaDisponible) {

                // Renumbering keeps the count and the starting session, so sesionActual is still
                // one past the last stored session. That makes it the session of the selected
                // event.
                pinchazosPorAsignar = reasignarSesionesPorFecha(pinchazos);

                baseDatos.insertPinchazos(context, pinchazosPorAsignar);
                baseDatos.closeDB();
                return sesionActual;
            }

            if (baseDatos != null) {
                baseDatos.closeDB();
            }

            // The next pass starts at midnight of the following day; adding to DAY_OF_YEAR rolls
            // over month and year ends.
            fechaEnCurso.add(Calendar.DAY_OF_YEAR, 1);
            fechaEnCurso.set(Calendar.HOUR_OF_DAY, 0);
            fechaEnCurso.set(Calendar.MINUTE, 0);
            fechaEnCurso.set(Calendar.SECOND, 0);
        }

        //Si llega hasta aquí es que ha fallado
        return 41;
    }

    /**
     * Sorts the given list in place by fechaProgramada, then numbers sessions consecutively from
     * the session the first element had before sorting. Example: sessions 6, 7 and 8 dated day 3,
     * day 1 and day 2 come out as day 1 = 6, day 2 = 7, day 3 = 8. A null date compares equal to
     * any other. An empty input gives an empty new Pinchazos.
     */
    public static Pinchazos reasignarSesionesPorFecha(Pinchazos pinchazos) {

        Pinchazos pinchzas = new Pinchazos();

        if (pinchazos.size() > 0) {

            // Read before sorting, so the starting number comes from the first element as added,
            // not the earliest by date.
            int numSesion = pinchazos.get(0).getSesion();

            Collections.sort(pinchazos.getListaPinchazos(), new Comparator<Pinchazo>() {
                @Override
                public int compare(Pinchazo c, Pinchazo otro) {
                    if (c.getFechaProgramada() != null && otro.getFechaProgramada() != null) {
                        return c.getFechaProgramada().compareTo(otro.getFechaProgramada());
                    } else
                        return 0;
                }
            });

            // The returned container holds the same Pinchazo objects, whose sessions are changed
            // in place.
            for (Pinchazo pi : pinchazos.getListaPinchazos()) {
                pi.setSesion(numSesion);
                pinchzas.add(pi);
                numSesion++;
            }
        }
        return pinchzas;
    }

}
