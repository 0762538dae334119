/*
 * Converts form definitions received from the REST layer into the app's Form, Variable,
 * VariableOpcion and Disparador models, and maps forms, variables and options back into REST
 * request objects. Inbound, toForms calls toForm for each entry, and toForm picks one of two
 * variable paths. Plain form variables go through toVariablesForm and toVariableForm.
 * Tracing-configuration variables go through toVariablesTracing and toVariableTracing, which also
 * build triggers through toTracingDisparadores and toDisparador. Options and triggers are sorted
 * with the nested comparators before they are stored. Every method is static and keeps no shared
 * state, so calls can be made in any order.
 */
package garvovex.salud.ws_rest.converters.forms;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import garvovex.salud.clases.Disparador;
import garvovex.salud.clases.DisparadorAccion;
import garvovex.salud.clases.DisparadorAlerta;
import garvovex.salud.clases.Pautas;
import garvovex.salud.clases.Traduccion;
import garvovex.salud.clases.Traducciones;
import garvovex.salud.clases.Variable;
import garvovex.salud.clases.VariableOpcion;
import garvovex.salud.clases.Variables;
import garvovex.salud.clases.forms.Form;
import garvovex.salud.clases.forms.Forms;
import garvovex.salud.utils.UtilsTypeCast;
import garvovex.salud.ws_rest.clases.projects.ImageREST;
import garvovex.salud.ws_rest.clases.registers.variables.DataTypeREST;
import garvovex.salud.ws_rest.clases.tracings.TracingConfigurationREST;
import garvovex.salud.ws_rest.clases.tracings.VariableConfigurationREST;
import garvovex.salud.ws_rest.clases.tracings.VariableTracingListValueREST;
import garvovex.salud.ws_rest.clases.tracings.triggers.AlertREST;
import garvovex.salud.ws_rest.clases.tracings.triggers.TriggerActionREST;
import garvovex.salud.ws_rest.clases.tracings.triggers.TriggerREST;
import garvovex.salud.ws_rest.clases.v4treatments.forms.FormREST;
import garvovex.salud.ws_rest.clases.v4treatments.forms.VariableFormDropdownREST;
import garvovex.salud.ws_rest.clases.v4treatments.forms.VariableFormREST;
import garvovex.salud.ws_rest.converters.PatternsConverter;

public class FormConverter {

    /**
     * The input list must not be null, because the enhanced for loop would throw. Forms that
     * toForm could not convert come back as null and are skipped, so the result can hold fewer
     * forms than the input.
     */
    public static Forms toForms(List<FormREST> formListREST)
    {
        Forms forms = new Forms();
        for (FormREST formREST : formListREST)
        {
            Form form = toForm(formREST);
            if (form != null)
                forms.add(form);
        }
        return forms;
    }

    /**
     * The presence of a tracing configuration selects the shape of the result. Without one, the
     * form is treated as a visible treatment whose title is the form name and whose Pautas are
     * empty. With one, the id, visibility, treatment flag, title, icon and patterns all come from
     * the configuration. Any exception during conversion is logged and turns into null, which
     * toForms then drops.
     */
    public static Form toForm(FormREST formREST)
    {
        if (formREST == null)
            return null;
        try {
            Form f = new Form();
            f.setIdForm(UtilsTypeCast.toInt(formREST.getFormId()));
            // A missing form type becomes an empty string rather than null.
            f.setFormType(formREST.getFormType() == null ? "" : formREST.getFormType().getName());
            TracingConfigurationREST tracingConfigurationREST = formREST.getTracingConfiguration();
            if (tracingConfigurationREST == null) {
                // No es un autocontrol
                f.setOculto(false);
                f.setEsTratamiento(true);
                Traducciones traducciones = new Traducciones();
                Traduccion trad = new Traduccion();
                // Only a single translation is built, with language id 1, holding the form name as
                // its title.
                trad.setIdIdioma(1);
                trad.setTitulo(formREST.getName());
                traducciones.add(trad);
                f.setTraduccionesAutocontrol(traducciones);
                f.setPautas(new Pautas());
            }
            else {
                if (tracingConfigurationREST.getTracingConfigurationId() != null)
                    f.setIdAutocontrol((int)tracingConfigurationREST.getTracingConfigurationId().longValue());
                // The hidden flag is the inverse of the configuration's display-on-apps value.
                f.setOculto(!tracingConfigurationREST.getDisplayOnApps());
                // A null treatment flag counts as false.
                f.setEsTratamiento(tracingConfigurationREST.getIsTreatment() == null ? false : tracingConfigurationREST.getIsTreatment());
                Traducciones traducciones = new Traducciones();
                Traduccion trad = new Traduccion();
                trad.setIdIdioma(1);
                trad.setTitulo(tracingConfigurationREST.getDisplayText());
                traducciones.add(trad);
                f.setTraduccionesAutocontrol(traducciones);
                f.setIconName(tracingConfigurationREST.getImage());
                // Patterns are converted by PatternsConverter; only this branch sets an icon name.
                f.setPautas(PatternsConverter.toPautasByPatternREST(tracingConfigurationREST.getPatterns()));
            }
            f.setInternalName(formREST.getName());
            // Tracing variables are used only when the configuration exists and has a variable
            // list. For example, a configuration whose variable list is null falls back to the
            // form's own variables.
            f.setVariables(tracingConfigurationREST == null || tracingConfigurationREST.getVariables() == null
                    ? toVariablesForm(formREST.getVariables())
                    : toVariablesTracing(tracingConfigurationREST.getVariables()));
            return f;
        }
        catch (Exception e)
        {
            Log.e("FormConverter", "Error convirtiendo FormREST a Form", e);
            return null;
        }

    }

    /**
     * A null list yields an empty Variables. Entries with a null form-variable id are skipped,
     * because toVariableForm unboxes that id and would otherwise throw.
     */
    private static Variables toVariablesForm(List<VariableFormREST> variablesFormREST) {
        Variables vars = new Variables();
        if (variablesFormREST != null)
        {
            for (VariableFormREST variableREST : variablesFormREST)
            {
                if (variableREST.getVariableFormId() == null)
                    continue;
                vars.add(toVariableForm(variableREST));
            }
        }
        return vars;
    }

    /**
     * Same pattern as toVariablesForm, but it filters on the tracing variable id that
     * toVariableTracing unboxes.
     */
    public static Variables toVariablesTracing(List<VariableConfigurationREST> variablesTracingREST) {
        Variables vars = new Variables();
        if (variablesTracingREST != null)
        {
            for (VariableConfigurationREST variableREST : variablesTracingREST)
            {
                if (variableREST.getVariableId() == null)
                    continue;
                vars.add(toVariableTracing(variableREST));
            }
        }
        return vars;
    }

    /**
     * The caller must pass a non-null form-variable id, since it is unboxed directly. A missing
     * data type falls back to "LABEL_BIG". The default value fills both the current value and the
     * default value. Form variables carry no triggers or images, so both get empty lists.
     */
    public static Variable toVariableForm(VariableFormREST variableREST) {
        Variable vr = new Variable();
        vr.setIdVariable((int)variableREST.getVariableFormId().longValue());
        vr.setValor(variableREST.getDefaultValue());
        if (variableREST.getDataType() == null)
            vr.setTipo("LABEL_BIG");
        else
            vr.setTipo(variableREST.getDataType().getTypeName());
        vr.setOrden(variableREST.getOrder());
        vr.setNombreVista(variableREST.getDisplayText());
        vr.setValorDefecto(variableREST.getDefaultValue());
        vr.setMaxLongitud(UtilsTypeCast.toInt(variableREST.getMaxLength()));
        vr.setMinValor(variableREST.getMinValue());
        vr.setMaxValor(variableREST.getMaxValue());
        vr.setDecimales(UtilsTypeCast.toInt(variableREST.getDecimals()));
        vr.setRequerido(variableREST.isRequired());
        vr.setIdVariablePadre(UtilsTypeCast.toInt(variableREST.getParentVariableId()));

        ArrayList<VariableOpcion> opciones = new ArrayList<>();
        if (variableREST.getOptions() != null) {
            // Copying the options before sorting leaves the REST object's own list in its received
            // order.
            ArrayList<VariableFormDropdownREST> optionsREST = new ArrayList<>(variableREST.getOptions());
            Collections.sort(optionsREST, new VariableFormOptionComparator());
            for (VariableFormDropdownREST optionREST : optionsREST)
            {
                VariableOpcion opcion = new VariableOpcion();
                opcion.setId(UtilsTypeCast.toLong(optionREST.getVariableFormDropdownId()));
                opcion.setValue(optionREST.getValue());
                opcion.setOrden(UtilsTypeCast.toInt(optionREST.getOrder()));
                opcion.setScoreValue(optionREST.getOption());
                opciones.add(opcion);
            }
        }
        vr.setOpciones(opciones);
        vr.setDispadores(new ArrayList<>());
        vr.setImagenes(new ArrayList<String>());
        return vr;
    }

    /**
     * Example: options with orders 3, null and 1 end up in the order 1, 3, null. Two options with
     * no order compare equal and keep their relative order, because Collections.sort is stable.
     */
    private static class VariableFormOptionComparator implements Comparator<VariableFormDropdownREST>
    {
        @Override
        public int compare(VariableFormDropdownREST left, VariableFormDropdownREST right)
        {
            // Lower order comes first. An option with no order goes after every option that has one.
            return
                    left.getOrder() != null && right.getOrder() != null
                        ? Integer.compare(left.getOrder().intValue(), right.getOrder().intValue())
                        : (left.getOrder() == null ? (right.getOrder() == null ? 0 : 1) : -1);
        }
    }


    /**
     * Mirrors toVariableForm, and in addition sets the variable name, takes the data type as a
     * plain string, converts triggers and collects image paths. The variable id must be non-null
     * because it is unboxed.
     */
    public static Variable toVariableTracing(VariableConfigurationREST variableREST)
    {
        Variable vr = new Variable();
        vr.setIdVariable((int)variableREST.getVariableId().longValue());
        vr.setValor(variableREST.getDefaultValue());
        vr.setNameVariable(variableREST.getVariableName());
        if (variableREST.getDataType() == null)
            vr.setTipo("LABEL_BIG");
        else
            vr.setTipo(variableREST.getDataType());
        vr.setOrden(variableREST.getOrder());
        vr.setNombreVista(variableREST.getDisplayText());
        vr.setValorDefecto(variableREST.getDefaultValue());
        vr.setMaxLongitud(UtilsTypeCast.toInt(variableREST.getMaxLength()));
        vr.setMinValor(variableREST.getMinValue());
        vr.setMaxValor(variableREST.getMaxValue());
        vr.setDecimales(UtilsTypeCast.toInt(variableREST.getDecimals()));
        vr.setRequerido(variableREST.isRequired());
        vr.setIdVariablePadre(UtilsTypeCast.toInt(variableREST.getParentVariableId()));

        ArrayList<VariableOpcion> opciones = new ArrayList<>();
        if (variableREST.getOptions() != null) {
            ArrayList<VariableTracingListValueREST> optionsREST = new ArrayList<>(variableREST.getOptions());
            // Sorting a copy keeps the REST list untouched. The order values are compared as long
            // here, unlike the int comparison used for form options.
            Collections.sort(optionsREST, new VariableOptionComparator());
            for (VariableTracingListValueREST optionREST : optionsREST)
            {
                VariableOpcion opcion = new VariableOpcion();
                opcion.setId(UtilsTypeCast.toLong(optionREST.getValueItemId()));
                opcion.setValue(optionREST.getValue());
                opcion.setOrden(UtilsTypeCast.toInt(optionREST.getOrder()));
                opcion.setScoreValue(optionREST.getValueItem());
                opciones.add(opcion);
            }
        }
        vr.setOpciones(opciones);
        vr.setDispadores(toTracingDisparadores(variableREST.getTriggers()));
        List<String> imageURLs = new ArrayList<>();
        // Images without a path are skipped. For example, paths a, null and b give the list a, b.
        if (variableREST.getImages() != null)
            for (ImageREST imagePath : variableREST.getImages())
                if (imagePath.getPath() == null) continue;
                else imageURLs.add(imagePath.getPath());
        vr.setImagenes(imageURLs);
        return vr;
    }

    /**
     * Example: orders 10, null and 2 sort to 2, 10, null.
     */
    private static class VariableOptionComparator implements Comparator<VariableTracingListValueREST>
    {
        @Override
        public int compare(VariableTracingListValueREST left, VariableTracingListValueREST right)
        {
            // Lower order comes first. An option with no order goes after every option that has one.
            return
                left.getOrder() != null && right.getOrder() != null
                    ? Long.compare(left.getOrder().longValue(), right.getOrder().longValue())
                    : (left.getOrder() == null ? (right.getOrder() == null ? 0 : 1) : -1);
        }
    }

    /**
     * A null trigger list gives an empty result. Triggers whose conversion failed come back as
     * null and are dropped. The rest are ordered by priority, highest first.
     */
    public static List<Disparador> toTracingDisparadores(List<TriggerREST> triggers)
    {
        List<Disparador> disparadores = new ArrayList<>();
        if (triggers != null)
        for (TriggerREST trigger : triggers)
        {
            Disparador disp = toDisparador(trigger);
            if (disp != null)
                disparadores.add(disp);
        }
        Collections.sort(disparadores, new DisparadorComparator());
        return disparadores;
    }

    private static class DisparadorComparator implements Comparator<Disparador>
    {
        @Override
        public int compare(Disparador left, Disparador right)
        {
            // Returning -1 when the left priority is larger puts higher priorities first. For
            // example, priorities 1, 5 and 3 sort to 5, 3, 1.
            return
                (left.getPrioridad() == right.getPrioridad())
                    ? 0
                    : (left.getPrioridad() > right.getPrioridad()) ? -1 : 1;
        }
    }

    /**
     * Any exception yields null, including the NullPointerException a null trigger raises at its
     * first getter call. toTracingDisparadores then leaves that trigger out.
     */
    public static Disparador toDisparador(TriggerREST triggerREST)
    {
        try {
            Disparador disparador = new Disparador();
            disparador.setPrioridad(UtilsTypeCast.toInt(triggerREST.getPriority()));
            disparador.setSimbolo(Disparador.Simbolo.toSimbolo(triggerREST.getSymbol()));
            // When no trigger event is given, the type defaults to 2.
            disparador.setTipo(triggerREST.getTriggerEvent() == null ? 2 : triggerREST.getTriggerEvent().intValue());
            disparador.setValor1(triggerREST.getValue1());
            disparador.setValor2(triggerREST.getValue2());
            disparador.setHorasDesde(UtilsTypeCast.toInt(triggerREST.getStart()));
            disparador.setHorasHasta(UtilsTypeCast.toInt(triggerREST.getEnd()));

            List<DisparadorAccion> acciones = new ArrayList<>();
            // A null action list leaves an empty list. Each action keeps its type and the id of
            // the variable it affects.
            if (triggerREST.getActions() != null)
                for (TriggerActionREST actionREST : triggerREST.getActions())
                {
                    DisparadorAccion action = new DisparadorAccion();
                    action.setTipo(actionREST.getAction());
                    action.setVariableIdAfectada(UtilsTypeCast.toInt(actionREST.getVariableConfigurationId()));
                    acciones.add(action);
                }
            disparador.setAcciones(acciones);

            List<DisparadorAlerta> alertas = new ArrayList<>();
            // The alert list is handled the same way: null gives an empty list, and each alert
            // keeps its action, message and type.
            if (triggerREST.getAlerts() != null)
                for (AlertREST alertREST : triggerREST.getAlerts())
                {
                    DisparadorAlerta alerta = new DisparadorAlerta();
                    alerta.setAccion(alertREST.getAction());
                    alerta.setMensaje(alertREST.getMessage());
                    alerta.setTipo(alertREST.getAlertType());
                    alertas.add(alerta);
                }


            disparador.setAlertas(alertas);
            return disparador;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only the form id and the internal name are mapped back. An id of 0 or below leaves formId
     * unset, so the request goes out without one.
     */
    public static FormREST toFormRest(Form form) {
        if (form == null)
            return null;
        FormREST formREST = new FormREST();
        if (form.getIdForm() > 0) formREST.setFormId((long)form.getIdForm());
        formREST.setName(form.getInternalName());
        return formREST;
    }

    /**
     * A null Variables gives null rather than an empty list, and null entries are dropped.
     */
    private static List<VariableFormREST> toVariablesFormRest(Variables variables) {
        List<VariableFormREST> varsFormREST = variables != null
                ? new ArrayList<VariableFormREST>()
                : null;
        if (variables != null)
            for (Variable v : variables.getListaVariables())
            {
                VariableFormREST vf = toVariableFormRest(v);
                if (vf != null) varsFormREST.add(vf);
            }
        return varsFormREST;
    }

    /**
     * The type string is wrapped in a new DataTypeREST, because form variables carry their type as
     * an object. A variable with no options, or an empty option list, sends null options instead
     * of an empty list.
     */
    private static VariableFormREST toVariableFormRest(Variable v) {
        if (v == null) return null;
        VariableFormREST vf = new VariableFormREST();
        DataTypeREST dataTypeREST = new DataTypeREST();
        dataTypeREST.setTypeName(v.getTipo());
        vf.setDataType(dataTypeREST);
        vf.setDecimals(v.getDecimales());
        vf.setDefaultValue(v.getValorDefecto());
        vf.setDisplayText(v.getNombreVista());
        vf.setMaxLength(v.getMaxLongitud());
        vf.setMaxValue(v.getMaxValor());
        vf.setMinValue(v.getMinValor());
        List<VariableFormDropdownREST> op = null;
        if (v.getOpciones() != null && v.getOpciones().size() > 0)
        {
            op = new ArrayList<>();
            for (VariableOpcion opt : v.getOpciones())
            {
                VariableFormDropdownREST o = toVariableFormDropdownREST(opt);
                if (o != null)
                    op.add(o);
            }
        }
        vf.setOptions(op);
        return vf;
    }

    /**
     * This reverses the inbound option mapping: the score value goes back to the option field, and
     * the id goes back to the dropdown id.
     */
    private static VariableFormDropdownREST toVariableFormDropdownREST(VariableOpcion opt) {
        if (opt == null) return null;
        VariableFormDropdownREST o = new VariableFormDropdownREST();
        o.setOption(opt.getScoreValue());
        o.setOrder(opt.getOrden());
        o.setValue(opt.getValue());
        o.setVariableFormDropdownId(opt.getId());
        return o;
    }

    /**
     * A null input gives null. Null variables inside the list are skipped.
     */
    private static List<VariableConfigurationREST> toVariablesConfigRest(Variables variablesTracing) {
        if (variablesTracing == null)
            return null;
        List<VariableConfigurationREST> varsTracingREST = new ArrayList<VariableConfigurationREST>();
        for (Variable v : variablesTracing.getListaVariables())
        {
            VariableConfigurationREST vt = toVariableConfigRest(v);
            if (vt != null) varsTracingREST.add(vt);
        }
        return varsTracingREST;
    }

    /**
     * Unlike the form-variable path, options are always sent as a list, which may be empty. The
     * parent id and the variable id are set only when positive, so 0 leaves them absent.
     */
    private static VariableConfigurationREST toVariableConfigRest(Variable v) {
        if (v == null)
            return null;
        VariableConfigurationREST varT = new VariableConfigurationREST();
        varT.setDataType(v.getTipo());
        varT.setDecimals(v.getDecimales());
        varT.setDefaultValue(v.getValorDefecto());
        varT.setDisplayText(v.getNombreVista());
        varT.setMaxLength(v.getMaxLongitud());
        varT.setMaxValue(v.getMaxValor());
        varT.setMinValue(v.getMinValor());
        List<VariableTracingListValueREST> optionsREST = new ArrayList<VariableTracingListValueREST>();
        if (v.getOpciones() != null)
        {
            for (VariableOpcion option : v.getOpciones())
            {
                VariableTracingListValueREST optionREST = toVariableTracingListValueRest(option);
                if (optionREST != null)
                    optionsREST.add(optionREST);
            }
        }
        varT.setOptions(optionsREST);
        varT.setOrder(v.getOrden());
        if (v.getIdVariablePadre() > 0)
            varT.setParentVariableId((long)v.getIdVariablePadre());
        varT.setRequired(v.isRequerido());
        if (v.getIdVariable() > 0)
            varT.setVariableId((long)v.getIdVariable());
        varT.setVariableName(v.getNameVariable());
        return varT;
    }

    /**
     * The int order is widened to long for the tracing option type.
     */
    private static VariableTracingListValueREST toVariableTracingListValueRest(VariableOpcion option) {
        if (option == null)
            return null;
        VariableTracingListValueREST o = new VariableTracingListValueREST();
        o.setOrder((long)option.getOrden());
        o.setValue(option.getValue());
        o.setValueItem(option.getScoreValue());
        o.setValueItemId(option.getId());
        return o;
    }
}
