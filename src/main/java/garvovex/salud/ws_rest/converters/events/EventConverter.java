/*
 * Converts calendar events between the local model (Evento with its Archivo files and Toma dose
 * slot) and the REST objects exchanged with the server, in both directions. Outbound, the numeric
 * event type becomes a type string and files become upload DTOs. Inbound, the type string picks
 * the numeric type, and the dose slot is found by its hour id through overloaded getToma searches
 * over treatments, drugs or self-control patterns. File conversion joins or splits the remote URL
 * at its last slash. Files that fail to convert are dropped rather than passed on.
 */
package garvovex.salud.ws_rest.converters.events;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import garvovex.salud.clases.Archivo;
import garvovex.salud.clases.Autocontroles;
import garvovex.salud.clases.Evento;
import garvovex.salud.clases.Eventos;
import garvovex.salud.clases.Farmaco;
import garvovex.salud.clases.Farmacos;
import garvovex.salud.clases.Pautas;
import garvovex.salud.clases.Toma;
import garvovex.salud.clases.Tomas;
import garvovex.salud.clases.patterns.PatternV4;
import garvovex.salud.clases.treatments.TreatmentV4;
import garvovex.salud.clases.treatments.TreatmentsV4;
import garvovex.salud.managers.PreferredDrugsManager;
import garvovex.salud.utils.UtilsFiles;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.utils.UtilsTypeCast;
import garvovex.salud.ws_rest.clases.calendars.CalendarEventREST;
import garvovex.salud.ws_rest.clases.events.EventREST;
import garvovex.salud.ws_rest.clases.files.UploadedFileREST;
import garvovex.salud.ws_rest.clases.v4treatments.events.PharmacologicalEventREST;

/**
 * Stateless set of static conversions; no instance state is kept between calls.
 */
public class EventConverter {

    /**
     * Plain ids are copied first. The switch then sets the type string and, for every listed type
     * except private events, replaces idHour with the attached slot's hour id when a slot exists.
     * Private events (3) copy observations instead. Type codes not listed, such as 4, leave the
     * type unset.
     */
    public static CalendarEventREST toCalendarEventREST(Evento evento) {
        CalendarEventREST calendarEventREST = new CalendarEventREST();
        calendarEventREST.setAlert(evento.getAvisoAlarma());
        // Without a scheduled date, start is simply not set.
        if (evento.getFechaProgramada() != null) {
            calendarEventREST.setStart(evento.getFechaProgramada().getTime());
        }
        calendarEventREST.setTitle(evento.getNombre());
        calendarEventREST.setDescription(evento.getObservaciones());
        // idHour starts as the pattern id and may be overridden by the switch below.
        calendarEventREST.setIdHour((long) evento.getIdPauta());
        calendarEventREST.setEventID(Long.valueOf(evento.getIdEvento()));
        calendarEventREST.setDrugId(evento.getIdFarmaco());
        calendarEventREST.setTracingID((long) evento.getIdAutocontrol());
        calendarEventREST.setEventTypeID(Long.valueOf(evento.getIdEventType()));
        calendarEventREST.setTracingInternalName(evento.getAutocontrolInternalName());
        calendarEventREST.setAlreadyDone(evento.isValidado());

        // Podemos tener diferentes tipos de eventos:
        switch (evento.getIdTipoEvento()) {
            case 2: // Avisos de toma de medicamentos.
                calendarEventREST.setType("DRUG");
                if (evento.getToma() != null) {
                    calendarEventREST.setIdHour(evento.getToma().getIdHora());
                }
                break;
            case 1: // Avisos de autocontroles.
                calendarEventREST.setType("TRACING");
                if (evento.getToma() != null) {
                    calendarEventREST.setIdHour(evento.getToma().getIdHora());
                }
                break;
            case 3: // Eventos privados.
                calendarEventREST.setType("PRIVATE_EVENT");
                calendarEventREST.setObservations(evento.getObservaciones());
                break;
            case 5: // Otros compuestos.
                calendarEventREST.setType("OTHER_COMPOUNDS");
                if (evento.getToma() != null) {
                    calendarEventREST.setIdHour(evento.getToma().getIdHora());
                }
                break;
            case 6: // Tracing associated to medication.
                calendarEventREST.setType("TREATMENT_TRACING");
                if (evento.getToma() != null) {
                    calendarEventREST.setIdHour(evento.getToma().getIdHora());
                }
                break;
            case 7: // Great day.
                calendarEventREST.setType("GREAT_DAY");
                if (evento.getToma() != null) {
                    calendarEventREST.setIdHour(evento.getToma().getIdHora());
                }
                break;
        }

        // Cargamos los archivos.
        List<UploadedFileREST> archivos = new ArrayList<UploadedFileREST>();
        // Files that fail to convert are skipped, so the list can be shorter than the source. A
        // null source list still yields an empty list, never null.
        if (evento.getArchivos() != null) {
            for (Archivo archivo : evento.getArchivos()) {
                UploadedFileREST archivoREST = toUploadedFileREST(archivo);
                if (archivoREST != null) {
                    archivos.add(archivoREST);
                }
            }
        }
        calendarEventREST.setUploadedFilesREST(archivos);

        // The continuous-dose flag travels as allDay; toEvent maps it back.
        calendarEventREST.setAllDay(evento.isTomaContinua());

        return calendarEventREST;
    }

    /**
     * Rebuilds a local event. Returns null when the start date can't be applied, which lets
     * toEventos drop that entry. The type string decides the numeric type and where the slot is
     * looked up: TRACING searches self-control patterns, while DRUG, OTHER_COMPOUNDS,
     * TREATMENT_TRACING and GREAT_DAY search treatments and then drugs.
     */
    public static Evento toEvent(CalendarEventREST calendarEventREST, Farmacos farmacos, Autocontroles autocontroles,
                                 TreatmentsV4 treatments) {
        Evento evento = new Evento();
        evento.setAvisoAlarma(calendarEventREST.getAlert());

        Calendar fechaHora = Calendar.getInstance();
        // Calendar.setTime throws on a null date, so a missing start ends the conversion here
        // before any other field is read.
        try {
            fechaHora.setTime(calendarEventREST.getStart());
        } catch (Exception e) {
            return null; // No podemos crear el evento sin una fecha de inicio.
        }
        evento.setFechaProgramada(fechaHora);

        evento.setNombre(calendarEventREST.getTitle());
        evento.setObservaciones(calendarEventREST.getDescription());
        // The REST hour id fills idPauta. In the outbound direction idHour may have held the
        // slot's hour id instead of the pattern id.
        evento.setIdPauta(UtilsTypeCast.toInt(calendarEventREST.getIdHour()));
        evento.setIdEvento(UtilsTypeCast.toInt(calendarEventREST.getEventID()));
        evento.setIdFarmaco(calendarEventREST.getDrugId());
        evento.setIdAutocontrol(UtilsTypeCast.toInt(calendarEventREST.getTracingID()));
        evento.setIdEventType(UtilsTypeCast.toInt(calendarEventREST.getEventTypeID()));

        // Por defecto, el evento no está tomado ni validado:
        evento.setTomado(false);
        // Both flags start false whatever the REST data says. The server's done state is kept
        // separately in alreadyDone just below.
        evento.setValidado(false);

        evento.setAlreadyDone(calendarEventREST.isAlreadyDone());
        evento.setAutocontrolInternalName(calendarEventREST.getTracingInternalName());

        // Podemos tener diferentes tipos de eventos:
        if (calendarEventREST.getType().equals("DRUG")) { // Avisos de toma de medicamentos.
            // A slot that matches nothing leaves the event without a Toma (null).
            evento.setIdTipoEvento(2);
            evento.setToma(
                    getToma(UtilsTypeCast.toInt(calendarEventREST.getIdHour()), farmacos, treatments));

            // Plantilla de visualizado del fármaco:
            Farmaco farmaco = PreferredDrugsManager.getInstance().getFarmaco(evento.getIdFarmaco());
            // The template comes from the preferred-drugs manager and stays unset when that
            // manager has no drug with this id.
            if (farmaco != null) {
                evento.setDisplayTemplate(farmaco.getPlantillaVisualizado());
            }
            // Si no hay descripción, usamos las observaciones:
            if (evento.getObservaciones() == null || evento.getObservaciones().length() == 0) {
                // Only for drugs does the description take priority. Observations fill in only
                // when the description is null or empty.
                evento.setObservaciones(calendarEventREST.getObservations());
            }
        } else if (calendarEventREST.getType().equals("OTHER_COMPOUNDS")) {// Avisos de otros compuestos.
            evento.setIdTipoEvento(5);
            evento.setToma(getToma(UtilsTypeCast.toInt(calendarEventREST.getIdHour()), farmacos, treatments));
            // Here observations overwrite the description copied earlier, even when they are null;
            // the branches below do the same.
            evento.setObservaciones(calendarEventREST.getObservations());
        } else if (calendarEventREST.getType().equals("PRIVATE_EVENT")) { // Avisos de eventos privados.
            evento.setIdTipoEvento(3);
            evento.setObservaciones(calendarEventREST.getObservations());
        } else if (calendarEventREST.getType().equals("TRACING")) { // Avisos autocontroles.
            evento.setIdTipoEvento(1);
            // Tracing slots are looked up only in self-control patterns, never in treatments or
            // drugs.
            evento.setToma(getToma(UtilsTypeCast.toInt(calendarEventREST.getIdHour()), autocontroles));
            evento.setObservaciones(calendarEventREST.getObservations());
        } else if (calendarEventREST.getType().equals("TREATMENT_TRACING")) { // Tracing associated to medication.
            evento.setIdTipoEvento(6);
            evento.setToma(getToma(UtilsTypeCast.toInt(calendarEventREST.getIdHour()), farmacos, treatments));
            evento.setObservaciones(calendarEventREST.getObservations());
        } else if (calendarEventREST.getType().equals("GREAT_DAY")) { // Great day.
            evento.setIdTipoEvento(7);
            evento.setToma(getToma(UtilsTypeCast.toInt(calendarEventREST.getIdHour()), farmacos, treatments));
            evento.setObservaciones(calendarEventREST.getObservations());
        }

        // Cargamos los archivos.
        if (calendarEventREST.getUploadedFilesREST() != null) {
            for (UploadedFileREST archivoREST : calendarEventREST.getUploadedFilesREST()) {
                Archivo archivo = toArchivo(archivoREST);
                if (archivo != null) {
                    // A file that fails to convert (toArchivo returns null) is skipped without
                    // failing the event.
                    evento.getArchivos().add(archivo);
                }
            }
        }

        // A null allDay counts as false; the Boolean is only unboxed after the null check.
        evento.setTomaContinua((calendarEventREST.isAllDay() != null) ? calendarEventREST.isAllDay() : false);

        // Cargamos el tratamiento.
        evento.setIdTratamiento(UtilsTypeCast.toInt(calendarEventREST.getTreatmentId()));

        return evento;
    }

    /**
     * A null input gives an empty list, and entries that fail to convert are left out.
     */
    public static List<Archivo> toArchivos(List<UploadedFileREST> archivosREST) {
        List<Archivo> archivos = new ArrayList<Archivo>();
        if (archivosREST != null) {
            for (UploadedFileREST archivoREST : archivosREST) {
                Archivo archivo = toArchivo(archivoREST);
                if (archivo != null) {
                    archivos.add(archivo);
                }
            }
        }
        return archivos;
    }

    /**
     * The server id is chosen in order: id, then uploadedFileId, then 0. The remote URL is the v3
     * host base + path + "/" + realName, so path "docs" and name "a.pdf" give base + "docs/a.pdf".
     * The local path is derived from the title. Any exception, such as a null DTO, makes the
     * method return null.
     */
    public static Archivo toArchivo(UploadedFileREST archivoREST) {

        try {
            Archivo archivo = new Archivo();
            archivo.setServerId(
                    (archivoREST.getId() != null) ? archivoREST.getId().intValue() : (archivoREST.getUploadedFileId() == null) ? 0 :
                            archivoREST.getUploadedFileId().intValue());
            archivo.setRemoteUrl(
                    UtilsSesion.host.getUrl_v3() +
                            archivoREST.getPath() + "/" + archivoREST.getRealName());
            archivo.setLocalUrl(UtilsFiles.getExternalPathMediaByName(archivoREST.getTitle()));
            archivo.setRemoteName(archivoREST.getTitle());
            return archivo;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Searches each self-control's patterns in order and returns the first slot whose hour id
     * matches. Returns null for a null collection.
     */
    private static Toma getToma(long idToma, Autocontroles autocontroles) {
        if (autocontroles != null) {
            for (int i = 0; i < autocontroles.size(); i++) {
                Toma toma = getToma(idToma, autocontroles.get(i).getPautas());
                if (toma != null) return toma;
            }
        }
        return null;
    }


    /**
     * Search order is V4 treatment patterns first, then each drug's patterns. The first slot whose
     * hour id matches wins, so when ids are duplicated a treatment slot shadows a drug slot. Null
     * inputs are skipped, and null is returned when nothing matches.
     */
    public static Toma getToma(long idToma, Farmacos farmacos, TreatmentsV4 treatments) {
        if (treatments != null) {
            for (TreatmentV4 treatmentV4 : treatments) {
                Toma toma = getToma(idToma, treatmentV4.getPatterns());
                if (toma != null) return toma;
            }
        }

        if (farmacos != null) {
            for (int i = 0; i < farmacos.size(); i++) {
                Toma toma = getToma(idToma, farmacos.get(i).getPautas());
                if (toma != null) return toma;
            }
        }

        return null;
    }

    /**
     * Walks legacy patterns and delegates each pattern's slots to the Tomas overload.
     */
    private static Toma getToma(long idToma, Pautas pautas) {
        if (pautas != null) {
            for (int i = 0; i < pautas.size(); i++) {
                Toma toma = getToma(idToma, pautas.get(i).getTomas());
                if (toma != null) return toma;
            }
        }
        return null;
    }

    /**
     * Same walk for V4 patterns; it differs from the Pautas overload only in the pattern type.
     */
    private static Toma getToma(long idToma, List<PatternV4> patterns) {
        if (patterns != null) {
            for (int i = 0; i < patterns.size(); i++) {
                Toma toma = getToma(idToma, patterns.get(i).getTomas());
                if (toma != null) return toma;
            }
        }
        return null;
    }

    /**
     * The int hour id is widened to long for the comparison, so idToma 12 matches a slot whose
     * getIdHoraInt() is 12. The first match is returned.
     */
    private static Toma getToma(long idToma, Tomas tomas) {
        if (tomas != null) {
            for (int i = 0; i < tomas.size(); i++) {
                if (tomas.get(i).getIdHoraInt() == idToma) return tomas.get(i);
            }
        }
        return null;
    }

    /**
     * The same lookup collections are reused for every entry. Events that toEvent rejects are left
     * out, so the result can be shorter than the input.
     */
    public static Eventos toEventos(ArrayList<CalendarEventREST> eventosREST, Farmacos farmacos,
                                    Autocontroles autocontroles, TreatmentsV4 treatments) {
        Eventos eventos = new Eventos();

        for (CalendarEventREST calendarEventREST : eventosREST) {
            Evento evento = toEvent(calendarEventREST, farmacos, autocontroles, treatments);
            if (evento != null) {
                eventos.add(evento);
            }
        }

        return eventos;
    }

    /**
     * List form of the single-file conversion below; files that fail to convert are omitted.
     */
    public static List<UploadedFileREST> toUploadedFileREST(List<Archivo> archivos) {
        List<UploadedFileREST> archivosREST = new ArrayList<UploadedFileREST>();
        for (Archivo archivo : archivos) {
            UploadedFileREST archivoREST = toUploadedFileREST(archivo);
            if (archivoREST != null) {
                archivosREST.add(archivoREST);
            }
        }
        return archivosREST;
    }

    /**
     * Both id fields get the same server id. The remote URL is split at its last slash:
     * "h/files/x.pdf" gives path "h/files" and real name "x.pdf". A URL with no slash gives index
     * -1, substring throws, and the method returns null. A null remote URL leaves path and real
     * name unset.
     */
    public static UploadedFileREST toUploadedFileREST(Archivo archivo) {
        try {
            UploadedFileREST archivoREST = new UploadedFileREST();
            // Usamos el mismo id en ambos campos:
            archivoREST.setId(Long.valueOf(archivo.getServerId()));
            archivoREST.setUploadedFileId(Long.valueOf(archivo.getServerId()));

            archivoREST.setTitle(archivo.getRemoteName());

            if (archivo.getRemoteUrl() != null) {
                int posicion = archivo.getRemoteUrl().lastIndexOf("/");
                archivoREST.setPath(archivo.getRemoteUrl().substring(0, posicion));
                archivoREST.setRealName(archivo.getRemoteUrl().substring(posicion + 1));
            }
            return archivoREST;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Maps a generic event record onto a private calendar event with alert 0. Its observations
     * fill both description and observations, and its file list is passed through unchanged. A
     * missing event type gives type id 0.
     */
    public static CalendarEventREST toCalendarEventREST(EventREST eventREST) {
        CalendarEventREST calendarEventREST = new CalendarEventREST();
        calendarEventREST.setAlert(0);
        calendarEventREST.setStart(eventREST.getProcessDate());
        calendarEventREST.setTitle(eventREST.getTitle());
        calendarEventREST.setDescription(eventREST.getObservations());
        calendarEventREST.setEventID(eventREST.getEventId());
        calendarEventREST.setType("PRIVATE_EVENT");
        calendarEventREST.setObservations(eventREST.getObservations());
        calendarEventREST.setUploadedFilesREST(eventREST.getEventFilesREST());
        calendarEventREST.setEventTypeID(
                (eventREST.getEventTypeREST() == null) ? 0L : eventREST.getEventTypeREST().getEventTypeId().longValue());
        return calendarEventREST;
    }

    /**
     * Builds the report of a validated intake. The process date is the current moment and the
     * scheduled date comes from the event.
     */
    public static PharmacologicalEventREST toPHarmacologicalEventREST(Evento evento) {
        PharmacologicalEventREST pharmacologicalEventREST = new PharmacologicalEventREST();
        pharmacologicalEventREST.setProcessDate(new Date());
        pharmacologicalEventREST.setRemarks(evento.getObservaciones());
        pharmacologicalEventREST.setScheduledDate(evento.getFechaProgramada().getTime());
        // An untaken reason is sent only when the event is marked not taken.
        if (!evento.isTomado()) pharmacologicalEventREST.setUntakenReasonId((long) evento.getIdMotivo());
        // The slot's dose is sent as text through string concatenation, and only when a slot is
        // attached.
        if (evento.getToma() != null) pharmacologicalEventREST.setTakenDose(evento.getToma().getDosis() + "");
        // Validated is always true in this report. A validation date is added only when the event
        // has one.
        pharmacologicalEventREST.setValidated(true);
        if (evento.getFechaValidacion() != null)
            pharmacologicalEventREST.setValidationDate(evento.getFechaValidacion().getTime());
        return pharmacologicalEventREST;
    }

}
