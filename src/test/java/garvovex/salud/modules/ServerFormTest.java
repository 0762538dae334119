package garvovex.salud.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import garvovex.salud.R;
import garvovex.salud.adapters.HomeAdapter;
import garvovex.salud.clases.Evento;
import garvovex.salud.fragments.AutocontrolDetalleFragment;
import garvovex.salud.fragments_autocontroles.AutocontrolGenericFragment;
import garvovex.salud.fragments_autocontroles.AutocontrolGenericScoreFragment;

/** Server-defined forms built from the server's definition, checked, sent as a tracing record (and scored) or as a treatment form. */
public class ServerFormTest extends ModuleTest {
    @Test
    public void tracingFormIsBuiltCheckedSentAndScored() throws Exception {
        Activity screen = openGeneralForm();
        AutocontrolGenericFragment first = waitForContent(screen, AutocontrolGenericFragment.class);
        ViewGroup widgets = first.getView().findViewById(R.id.autocontrolWidgetGroupLevel01);
        screenshot(screen, "form");
        // The first section holds every widget type but the section's own (sliders, score): 18 views, the
        // fever date (child of "fever") and the calculated value (still empty) hidden.
        assertEquals(18, widgets.getChildCount());
        for (String label : new String[]{"Responda a las siguientes preguntas", "Horas de sueño *", "Temperatura", "Resumen en pocas palabras",
                "¿Ha tenido fiebre?", "Hora de la última toma", "Inicio del síntoma", "Estado de ánimo", "Síntomas", "Apetito", "Más información", "Vídeo explicativo"}) {
            assertEquals(label, View.VISIBLE, field(widgets, label).getVisibility());
        }

        // Next with the required field empty: told, and the form stays on the first section.
        menuItem(screen, R.id.action_next);
        assertTrue(shown(screen).contains("Horas de sueño\n" + screen.getString(R.string.debe_introducir_valor)));
        assertSame(first, content(screen));

        // The calculated value follows its source: minutes = hours * 60.
        ((EditText) field(widgets, "Horas de sueño").findViewById(R.id.txtValor)).setText("7");
        waitFor("the calculated value", () -> texts(widgets).contains("Minutos de sueño"));
        View minutes = field(widgets, "Minutos de sueño");
        assertEquals(View.VISIBLE, minutes.getVisibility());
        assertEquals("420.0", ((TextView) minutes.findViewById(R.id.txtValor)).getText().toString());

        // A change trigger: fever shows its date and a notice.
        ((CheckBox) field(widgets, "¿Ha tenido fiebre?").findViewById(R.id.checkBox1)).setChecked(true);
        idle(300);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("Si la fiebre supera 38,5 ºC"));
        dialog().dismiss();
        assertEquals(View.VISIBLE, field(widgets, "¿Desde qué día?").getVisibility());

        // A save trigger: a temperature over 42 is refused with an error.
        EditText temperature = field(widgets, "Temperatura").findViewById(R.id.txtValor);
        temperature.setText("42.5");
        menuItem(screen, R.id.action_next);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("no puede superar 42"));
        dialog().dismiss();
        assertSame(first, content(screen));
        temperature.setText("38.5");
        tapText(field(widgets, "Apetito"), "Poco");

        // The second section, then send.
        menuItem(screen, R.id.action_next);
        waitFor("the second section", () -> content(screen) != first && content(screen) instanceof AutocontrolGenericFragment);
        assertEquals(1, ((AutocontrolGenericFragment) content(screen)).getSectionPosition());
        assertTrue(texts(content(screen).getView()).contains("¿Cómo se siente hoy?"));
        screenshot(screen, "form-section2");
        menuItem(screen, R.id.action_accept);

        // The server holds the record; the score screen shows the score it was sent with.
        AutocontrolGenericScoreFragment score = waitForContent(screen, AutocontrolGenericScoreFragment.class);
        screenshot(screen, "form-score");
        List<JsonObject> record = held("tracingRegisters", r -> r.get("tracingConfigurationId").getAsLong() == 430);
        assertEquals("7", value(record, 434));
        assertEquals("38.5", value(record, 435));
        assertEquals("1", value(record, 438));
        assertEquals("420.0", value(record, 450));
        assertEquals("4442", value(record, 444));
        assertEquals(value(record, 449), ((TextView) score.getView().findViewById(R.id.textView3)).getText().toString());
    }

    @Test
    public void formOnItsSecondSectionIsKeptWhenTheUserLeavesTheApp() throws Exception {
        Activity screen = openGeneralForm();
        AutocontrolGenericFragment first = waitForContent(screen, AutocontrolGenericFragment.class);
        ViewGroup widgets = first.getView().findViewById(R.id.autocontrolWidgetGroupLevel01);
        ((EditText) field(widgets, "Horas de sueño").findViewById(R.id.txtValor)).setText("7");
        menuItem(screen, R.id.action_next);
        waitFor("the second section", () -> content(screen) != first && content(screen) instanceof AutocontrolGenericFragment);

        // The user switches to another app: the system saves the screen's state (the form's widgets travel in
        // the section's arguments) and writes it into a parcel.
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(screen, state);
        Parcel parcel = Parcel.obtain();
        try {
            state.writeToParcel(parcel, 0);
            assertTrue(parcel.dataSize() > 0);
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void treatmentFormIsSent() throws Exception {
        Activity home = loginAsPatient();
        RecyclerView agenda = home.findViewById(R.id.recyclerDias);
        // Today's dose of the non-pharmacological treatment opens its form.
        waitFor("today's diet record in the agenda", () -> dietRow(agenda) >= 0);
        HomeAdapter rows = (HomeAdapter) agenda.getAdapter();
        int row = dietRow(agenda);
        // The row as the list draws it (bound by the adapter), tapped.
        RecyclerView.ViewHolder holder = rows.createViewHolder(agenda, rows.getItemViewType(row));
        rows.bindViewHolder(holder, row);
        holder.itemView.findViewById(R.id.base).performClick();
        AutocontrolGenericFragment form = waitForContent(home, AutocontrolGenericFragment.class);
        ViewGroup widgets = form.getView().findViewById(R.id.autocontrolWidgetGroupLevel01);
        ((EditText) field(widgets, "Raciones de fruta y verdura").findViewById(R.id.txtValor)).setText("5");
        screenshot(home, "treatment-form");
        menuItem(home, R.id.action_accept);
        waitFor("the form on the server", () -> !held("formRegisters", r -> r.get("variableId").getAsLong() == 221).isEmpty());
        JsonObject sent = held("formRegisters", r -> r.get("variableId").getAsLong() == 221).get(0);
        assertEquals("5", sent.getAsJsonArray("valuesInfo").get(0).getAsJsonObject().get("value").getAsString());
        assertEquals(1, sent.get("patientId").getAsLong());
    }

    private static int dietRow(RecyclerView agenda) {
        if (!(agenda.getAdapter() instanceof HomeAdapter)) return -1;
        List<Evento> events = ((HomeAdapter) agenda.getAdapter()).getItemList();
        for (int i = 0; i < events.size(); i++) if ("Registro de dieta".equals(events.get(i).getNombre())) return i;
        return -1;
    }

    private static String value(List<JsonObject> registers, long variableId) {
        for (JsonObject r : registers) if (r.get("variableId").getAsLong() == variableId) return r.getAsJsonArray("values").get(0).getAsString();
        return null;
    }

    /** Opens "Cuestionario de estado general" from the self-controls list, on a new record. */
    private Activity openGeneralForm() {
        Activity screen = openFromMenu(loginForSelfControls(), R.id.linBtnAutocontroles);
        tapRow((ListView) screen.findViewById(R.id.generic_listView), "Cuestionario de estado general");
        waitForContent(screen, AutocontrolDetalleFragment.class);
        screen.findViewById(R.id.btnRegistrarControl).performClick();
        idle(300);
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) confirm(); // a control due today
        return screen;
    }
}
