/*
 * Exercises app logic that runs without screens. It covers which takes of a drug pattern fall on a
 * date (v3 Pauta through UtilsAgenda, v4 PatternV4 directly), the day's counters written to
 * preferences, injection session numbers from UtilsPinchazos and the database, and alarms set for
 * the next 24 hours. It also covers the request queue's match check and the round trips of the
 * REST converters. at() and plus() build local dates, and drug() builds the Farmaco with takes at
 * 08:00 and 20:00 that most cases reuse. Tests that fill AgendaManager do so before calling the
 * code that reads it.
 */
package garvovex.salud.rules;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.*;

import garvovex.salud.AppTest;
import garvovex.salud.clases.*;
import garvovex.salud.clases.patterns.PatternV4;
import garvovex.salud.clases.treatments.TreatmentsV4;
import garvovex.salud.copagenda.clases.Pinchazo;
import garvovex.salud.copagenda.clases.Pinchazos;
import garvovex.salud.copagenda.utils.UtilsPinchazos;
import garvovex.salud.database.DatabaseHandler;
import garvovex.salud.managers.AgendaManager;
import garvovex.salud.net.request.treatmentsV4.RequestTreatmentV4ValidateForm;
import garvovex.salud.net.stack.RequestStackBase;
import garvovex.salud.utils.UtilsAgenda;
import garvovex.salud.utils.UtilsAlarms;
import garvovex.salud.ws_rest.clases.calendars.CalendarEventREST;
import garvovex.salud.ws_rest.clases.drugs.DrugREST;
import garvovex.salud.ws_rest.clases.pathology.ClinicalDataREST;
import garvovex.salud.ws_rest.clases.tracings.TracingConfigurationREST;
import garvovex.salud.ws_rest.clases.tracings.VariableConfigurationREST;
import garvovex.salud.ws_rest.clases.treatments.TreatmentREST;
import garvovex.salud.ws_rest.clases.v4treatments.forms.FormREST;
import garvovex.salud.ws_rest.clases.v4treatments.forms.FormRegisterREST;
import garvovex.salud.ws_rest.clases.v4treatments.forms.VariableFormRegisterREST;
import garvovex.salud.ws_rest.converters.DatosClinicosConverter;
import garvovex.salud.ws_rest.converters.PatternsConverter;
import garvovex.salud.ws_rest.converters.forms.FormConverter;
import garvovex.salud.ws_rest.converters.treatments.TreatmentConverter;

/** Takes of a date by pattern (v3, v4), the day's counters, injection sessions, 24-h reminders, the offline queue, the server's data converted. 1/6/2026 is a Monday. */
public class RulesTest extends AppTest {
    private static Date at(int y, int m, int d, int h, int min) {
        // Months are zero-based, so callers pass Calendar constants; the date is in the default
        // time zone.
        return new GregorianCalendar(y, m, d, h, min).getTime();
    }

    private static Date plus(Date d, double hours) {
        // Fractional hours become milliseconds, truncated toward zero; 1/60.0 gives roughly one
        // minute.
        return new Date(d.getTime() + (long) (hours * 3600_000L));
    }

    /** A drug taken at 08:00 and 20:00 (take ids 1 and 2) with this pattern. */
    private static Farmaco drug(String frequency, Date start, Date end, Date interruption) {
        Pauta p = new Pauta();
        p.setFrecuencia(frequency);
        p.setFechaInicio(start);
        p.setFechaFin(end);
        p.setFechaInterrupcion(interruption);
        p.getTomas().add(new Toma(1, new Hora(8, 0), 1));
        p.getTomas().add(new Toma(2, new Hora(20, 0), 1));
        Farmaco f = new Farmaco();
        f.setIdFarmaco("F1");
        f.getPautas().add(p);
        return f;
    }

    /** The times of the drug's takes the agenda builds for that date. */
    private List<String> takes(Farmaco f, Date date) {
        List<String> out = new ArrayList<>();
        // The Farmacos gets a fresh list holding only f, so every event belongs to this drug; each
        // event's scheduled time is formatted as HH:mm in the agenda's order.
        for (Evento e : UtilsAgenda.preparaListaEventosFarmacos(app, new Farmacos(new ArrayList<>(List.of(f))), date).getListaEventos())
            out.add(new SimpleDateFormat("HH:mm").format(e.getFechaProgramada().getTime()));
        return out;
    }

    @Test
    public void patternsGiveTheTakesOfADate() {
        Farmaco weekly = drug("semanal", at(2026, Calendar.JUNE, 1, 0, 0), null, null);
        weekly.getPautas().get(0).setDomingo(true);
        // 1 June 2026 is a Monday, so 7 June is a Sunday and has both takes, while Saturday 6 June
        // has none.
        assertEquals(List.of("08:00", "20:00"), takes(weekly, at(2026, Calendar.JUNE, 7, 0, 0)));
        assertEquals(List.of(), takes(weekly, at(2026, Calendar.JUNE, 6, 0, 0)));

        // Every 3 days counted from the start day; on the start day only the takes after its time
        Farmaco every3 = drug("intervalo", at(2026, Calendar.JUNE, 1, 10, 0), null, null);
        every3.getPautas().get(0).setIntervalo_dias(3);
        // The pattern starts on 1 June at 10:00, so that day keeps only the 20:00 take; 4 June is
        // three days on and has both takes.
        assertEquals(List.of("20:00"), takes(every3, at(2026, Calendar.JUNE, 1, 0, 0)));
        assertEquals(List.of("08:00", "20:00"), takes(every3, at(2026, Calendar.JUNE, 4, 0, 0)));
        // 3 June is only two days after the start, so it is not a dose day even at 23:59.
        assertFalse(every3.getPautas().get(0).esteDiaTocaPauta(at(2026, Calendar.JUNE, 3, 23, 59)));

        // Interrupted before its end: the takes before the interruption, then none; its dates show the interruption
        Farmaco stopped = drug("diario", at(2026, Calendar.JUNE, 1, 0, 0), at(2026, Calendar.JUNE, 30, 0, 0), at(2026, Calendar.JUNE, 10, 12, 0));
        // The interruption on 10 June at 12:00 keeps the 08:00 take, drops the 20:00 one and
        // leaves 11 June empty.
        assertEquals(List.of("08:00"), takes(stopped, at(2026, Calendar.JUNE, 10, 0, 0)));
        assertEquals(List.of(), takes(stopped, at(2026, Calendar.JUNE, 11, 0, 0)));
        // The end shown is the interruption day, not the 30 June end date.
        assertEquals("01/06/2026 - 10/06/2026", stopped.getPautas().get(0).toStringFechas(app));

        // v4: week days 1 (Monday) .. 7 (Sunday); an interval counted from the start; interruption
        PatternV4 v4 = new PatternV4();
        v4.setStartDate(at(2026, Calendar.JUNE, 1, 9, 0));
        v4.setFrequency("SEMANAL");
        v4.setWeekDays(List.of("7"));
        // Week day "7" is Sunday: 7 June matches and Monday 8 June does not.
        assertTrue(v4.esteDiaTocaPauta(at(2026, Calendar.JUNE, 7, 8, 0)));
        assertFalse(v4.esteDiaTocaPauta(at(2026, Calendar.JUNE, 8, 8, 0)));
        v4.setFrequency("INTERVALO");
        // An interval frequency without daysInterval never matches.
        assertFalse("no interval given", v4.esteDiaTocaPauta(at(2026, Calendar.JUNE, 3, 8, 0)));
        v4.setDaysInterval(2L);
        // With an interval of 2, 3 June is two days after the 1 June start.
        assertTrue(v4.esteDiaTocaPauta(at(2026, Calendar.JUNE, 3, 8, 0)));
        v4.setEndDate(at(2026, Calendar.JUNE, 30, 0, 0));
        v4.setInterruptionDate(at(2026, Calendar.JUNE, 11, 12, 0));
        // 13 June lies on the two-day interval and before the end date, but it falls after the 11
        // June interruption, so it does not match.
        assertFalse(v4.esteDiaTocaPauta(at(2026, Calendar.JUNE, 13, 8, 0)));
    }

    /** Runs the check on a device set to Turkish, where "i" and "I" are not each other's case. */
    private static void onATurkishDevice(Runnable check) {
        Locale device = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            check.run();
        } finally {
            // Restored in finally, so a failing check does not leave later tests on the Turkish
            // locale.
            Locale.setDefault(device);
        }
    }

    @Test
    public void upperCaseFrequenciesGiveTakesOnATurkishDevice() {
        onATurkishDevice(() -> {
            // The server sends the codes upper-cased
            assertEquals(List.of("08:00", "20:00"), takes(drug("DIARIO", at(2026, Calendar.JUNE, 1, 0, 0), null, null), at(2026, Calendar.JUNE, 2, 0, 0)));
            PatternV4 v4 = new PatternV4();
            v4.setStartDate(at(2026, Calendar.JUNE, 1, 9, 0));
            v4.setFrequency("DIARIO");
            assertTrue(v4.esteDiaTocaPauta(at(2026, Calendar.JUNE, 2, 8, 0)));
        });
    }

    @Test
    public void aPatternIsSentWithItsFrequencyCodeFromATurkishDevice() {
        // A pattern stored as "diario" must go out as "DIARIO"; upper-casing with the Turkish
        // default would produce a dotted İ instead.
        onATurkishDevice(() -> assertEquals("DIARIO",
                PatternsConverter.toDrugPatternREST(drug("diario", at(2026, Calendar.JUNE, 1, 0, 0), null, null).getPautas()).get(0).getFrequency()));
    }

    @Test
    public void aClinicalDatumTheServerSendsWithoutPatientValuesIsKept() {
        ClinicalDataREST weight = new ClinicalDataREST();
        weight.setClinicalDataId(1001L);
        weight.setName("peso_inicial");
        weight.setDescription("Peso inicial (kg)");
        weight.setDataType("FLOAT");
        // A datum without values still converts to exactly one DatoClinico, with an empty value
        // list.
        List<DatoClinico> data = DatosClinicosConverter.toDatosClinicos(List.of(weight), "Diabetes", "1");
        assertEquals(1, data.size());
        assertTrue(data.get(0).getValores().isEmpty());
    }

    private static CalendarEventREST event(String type, String title, Date start, int alert, boolean done) {
        CalendarEventREST e = new CalendarEventREST();
        e.setType(type);
        e.setTitle(title);
        e.setStart(start);
        e.setAlert(alert);
        e.setAlreadyDone(done);
        return e;
    }

    @Test
    public void dayCountersCountPendingTakesAndControls() {
        Calendar c = Calendar.getInstance();
        // Midnight of the current day; the events are placed at offsets in hours from it.
        Date today = at(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0);
        CalendarEventREST allDay = event("DRUG", "continuous", plus(today, 12), 0, false);
        allDay.setAllDay(true);
        AgendaManager.getInstance().set(Arrays.asList(event("DRUG", "drug 8h", plus(today, 8), 0, false),
                event("DRUG", "drug 9h taken", plus(today, 9), 0, true), event("OTHER_COMPOUNDS", "compound 10h", plus(today, 10), 0, false),
                event("TRACING", "control 0h", today, 0, false), allDay, event("DRUG", "drug tomorrow", plus(today, 25), 0, false)));
        List<String> names = new ArrayList<>();
        for (Evento e : UtilsAgenda.preparaListaTotalEventos(app, new Farmacos(), new Autocontroles(), new Date(), new TreatmentsV4()).getListaEventos())
            names.add(e.getNombre());
        // Tomorrow's drug, 25 hours on, is left out; the all-day event comes first and the others
        // follow in time order.
        assertEquals(List.of("continuous", "control 0h", "drug 8h", "drug 9h taken", "compound 10h"), names);
        // Three pending takes: drug 8h, compound 10h and the all-day drug; the taken 9h drug and
        // tomorrow's are not counted.
        assertEquals(3, prefs().getInt("slidingMenuTomasFarmacoPorRealizar", -1));
        // One control is due: the tracing event at midnight.
        assertEquals(1, prefs().getInt("slidingMenuAutocontrolesRealizar", -1));
    }

    private int session(Date when, Pinchazos earlier) {
        Evento ev = new Evento();
        ev.setIdFarmaco("F1");
        ev.getFechaProgramada().setTime(when);
        ev.setToma(new Toma(1, new Hora(8, 0), 1));
        // Daily pattern from 1 November 2025; the event is take 1 at 08:00 on the given date.
        return UtilsPinchazos.getSesionDeFechaSeleccionada(app, ev, drug("diario", at(2025, Calendar.NOVEMBER, 1, 0, 0), null, null), earlier);
    }

    @Test
    public void injectionSessionFollowsEarlierInjectionsAcrossTheYear() {
        Pinchazos earlier = new Pinchazos();
        earlier.add(new Pinchazo("F1", 0, 2, at(2025, Calendar.DECEMBER, 31, 20, 0), 5, 5, new char[0], true));
        // The only earlier injection is at 20:00 on 31 December, and the 08:00 take on 1 January
        // follows it as session 6.
        assertEquals(6, session(at(2026, Calendar.JANUARY, 1, 8, 0), earlier));

        // A day of takes missed: kept as sessions 6 and 7 with no point, the take is session 8
        assertEquals(8, session(at(2026, Calendar.JANUARY, 2, 8, 0), earlier));
        DatabaseHandler db = new DatabaseHandler(app);
        db.openDB();
        List<String> kept = new ArrayList<>();
        // Each kept injection is read back in session order as "session day time point".
        for (Pinchazo p : db.getPinchazosByIdFarmaco_OrderBySesion("F1").getListaPinchazos())
            kept.add(p.getSesion() + " " + new SimpleDateFormat("dd/MM HH:mm").format(p.getFechaProgramada()) + " " + p.getPuntoPinchado());
        db.closeDB();
        assertEquals(List.of("6 01/01 08:00 0", "7 01/01 20:00 0"), kept);

        // Last injection in November, the take in February: over a month without injections
        Pinchazos november = new Pinchazos();
        november.add(new Pinchazo("F1", 0, 2, at(2025, Calendar.NOVEMBER, 20, 20, 0), 5, 5, new char[0], true));
        // With the last injection in November and the take in February, over a month apart, the
        // session comes out as 60.
        assertEquals(60, session(at(2026, Calendar.FEBRUARY, 10, 8, 0), november));
    }

    @Test
    public void remindersOfTheNext24HoursAcrossTheMonthsEnd() {
        // 22:00 on the last day of next month (ahead of now)
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, 1);
        // The last day of next month at 22:00, so the later events cross into the following month
        // and every alarm lies in the future.
        Date date = at(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.getActualMaximum(Calendar.DAY_OF_MONTH), 22, 0);
        AgendaManager.getInstance().set(Arrays.asList(event("DRUG", "23h", plus(date, 1), 0, false),
                event("DRUG", "9h, 15 min before", plus(date, 11), 15, false), event("DRUG", "no reminder", plus(date, 12), -1, false),
                event("DRUG", "22h, 24 h later", plus(date, 24), 0, false), event("DRUG", "22:01", plus(date, 24 + 1 / 60.0), 0, false)));
        UtilsAlarms.updateAllAlarms(date);

        List<Long> scheduled = new ArrayList<>();
        // The shadow reports trigger times in milliseconds; both sides are compared in whole
        // seconds.
        shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().forEach(s -> scheduled.add(s.getTriggerAtMs() / 1000));
        List<String> set = new ArrayList<>();
        for (Alarma a : UtilsAlarms.getAllAlarmas(app)) {
            // Every stored alarm must also be set on the AlarmManager.
            assertTrue(a.getNombreAlarma(), scheduled.contains(a.getFechaProgramada().getTime() / 1000));
            // Alarms of event type 0 are left out of the list; the rest are kept as name plus
            // offset in minutes from date.
            if (a.getIdTipoEvento() != 0) set.add(a.getNombreAlarma() + " @" + (a.getFechaProgramada().getTime() - date.getTime()) / 60_000);
        }
        Collections.sort(set);
        // 23h sits at +60; the 9h event sits at 660 - 15 = 645; the one exactly 24 hours later at
        // 1440 is kept. "no reminder" (alert -1) and 22:01, past the 24 hours, get no alarm. The
        // strings sort "22h" < "23h" < "9h".
        assertEquals(List.of("22h, 24 h later @1440", "23h @60", "9h, 15 min before @645"), set);
    }

    /** A treatment form sent by the patient, answering these variables. */
    private static RequestTreatmentV4ValidateForm formSent(long... variableIds) {
        List<VariableFormRegisterREST> answers = new ArrayList<>();
        for (long id : variableIds) {
            VariableFormRegisterREST v = new VariableFormRegisterREST();
            v.setVariableId(id);
            answers.add(v);
        }
        FormRegisterREST register = new FormRegisterREST();
        register.setVariableRegisters(answers);
        return new RequestTreatmentV4ValidateForm(1, 2, "token", register);
    }

    @Test
    public void aFormWithMoreAnswersIsNotTakenForOneAlreadyQueued() {
        RequestStackBase stack = RequestStackBase.getInstance(app);
        stack.add(formSent(1, 2));
        // The queued form answers variables 1 and 2; one answering 1, 2 and 3 must not count as
        // already queued.
        assertFalse(stack.has(formSent(1, 2, 3)));
    }

    @Test
    public void aV3TreatmentSavedBackKeepsItsAuthorisationRemarks() {
        DrugREST drug = new DrugREST();
        drug.setDrugId("700004");
        drug.setMoreInfoLink("pages/drugs/700004.html");
        TreatmentREST read = new TreatmentREST();
        read.setStatus(1L);
        read.setDrug(drug);
        read.setRemoteAuthRemarks("Revisar la dosis en la proxima visita");
        Farmaco f = TreatmentConverter.toFarmaco(read);
        // The remarks must survive the round trip through toFarmaco and back through
        // toTreatmentREST.
        assertEquals("Revisar la dosis en la proxima visita", TreatmentConverter.toTreatmentREST(f, f.getPautas()).getRemoteAuthRemarks());
    }

    @Test
    public void aNonPharmacologicalFormWhoseVariablesHaveNoTriggersIsKept() {
        VariableConfigurationREST minutes = new VariableConfigurationREST();
        minutes.setVariableId(212L);
        minutes.setDataType("INTEGER");
        minutes.setOrder(1);
        TracingConfigurationREST configuration = new TracingConfigurationREST();
        configuration.setDisplayOnApps(true);
        configuration.setVariables(new ArrayList<>(List.of(minutes)));
        FormREST form = new FormREST();
        form.setTracingConfiguration(configuration);
        // A configuration whose only variable has no triggers must still convert to a form, not to
        // null.
        assertNotNull(FormConverter.toForm(form));
    }
}
