/*
 * Builds domain tracing configurations (`Autocontrol`) from their REST form, walking the tree
 * tracing → variables → options, triggers, images and registers. Patterns and registers are
 * delegated to `PatternsConverter` and `VariableConverter`. `toAutocontrol` and `toDisparador`
 * catch exceptions, print the stack trace and return null, and their list converters skip nulls.
 * `toVariable` has no catch, so a failure inside a variable propagates up and drops its whole
 * tracing. Triggers come out sorted by descending priority, and options by ascending order with
 * unordered ones last.
 */
package garvovex.salud.ws_rest.converters.tracings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.Autocontroles;
import garvovex.salud.clases.Disparador;
import garvovex.salud.clases.DisparadorAccion;
import garvovex.salud.clases.DisparadorAlerta;
import garvovex.salud.clases.Traduccion;
import garvovex.salud.clases.Traducciones;
import garvovex.salud.clases.Variable;
import garvovex.salud.clases.VariableOpcion;
import garvovex.salud.clases.Variables;
import garvovex.salud.utils.UtilsTypeCast;
import garvovex.salud.ws_rest.clases.projects.ImageREST;
import garvovex.salud.ws_rest.clases.tracings.TracingConfigurationREST;
import garvovex.salud.ws_rest.clases.tracings.VariableConfigurationREST;
import garvovex.salud.ws_rest.clases.tracings.VariableTracingListValueREST;
import garvovex.salud.ws_rest.clases.tracings.triggers.AlertREST;
import garvovex.salud.ws_rest.clases.tracings.triggers.TriggerActionREST;
import garvovex.salud.ws_rest.clases.tracings.triggers.TriggerREST;
import garvovex.salud.ws_rest.converters.PatternsConverter;
import garvovex.salud.ws_rest.converters.forms.VariableConverter;

public class TracingConverter {

    public static Autocontroles toAutocontroles(List<TracingConfigurationREST> lstItems) {
        Autocontroles autocontroles = new Autocontroles();

        // A tracing whose conversion fails returns null and is skipped, so the other tracings
        // still load.
        for (TracingConfigurationREST item : lstItems)
        {
            Autocontrol autocontrol = toAutocontrol(item);
            if (autocontrol != null)
            {
                autocontroles.add(autocontrol);
            }
        }

        return autocontroles;
    }

    public static Autocontrol toAutocontrol(TracingConfigurationREST objTracing) {
        try {
            Autocontrol autocontrol = new Autocontrol();

            // A null configuration id throws on `longValue()`, and the catch below drops this
            // tracing. The long is narrowed to int by the cast.
            autocontrol.setIdAutocontrol((int)objTracing.getTracingConfigurationId().longValue());
            autocontrol.setOculto(!objTracing.getDisplayOnApps());
            // A null treatment flag is read as false.
            autocontrol.setEsTratamiento(objTracing.getIsTreatment() != null ? objTracing.getIsTreatment() : false);

            // Only a single translation is built, holding the display text as its title.
            Traducciones lstTraducciones = new Traducciones();
            Traduccion showTraduccion = new Traduccion();
            showTraduccion.setIdIdioma(1); //De momento es 1 siempre
            showTraduccion.setTitulo(objTracing.getDisplayText());
            lstTraducciones.add(showTraduccion);
            autocontrol.setTraduccionesAutocontrol(lstTraducciones);
            autocontrol.setInternalName(objTracing.getTracingName());
            autocontrol.setIconName(objTracing.getImage());
            autocontrol.setCharType(objTracing.getChartType());
            autocontrol.setFilterDays(objTracing.getFilterDays());

            // Variables must be converted before the heart-rate check below, because that loop
            // reads them.
            autocontrol.setVariables(toVariables(objTracing.getVariables()));

            //Frecuencia cardiaca?
            if ("frecuencia_cardiaca".equals(autocontrol.getInternalName()))
            {
                List<String> dataSources = new ArrayList<>();
                dataSources.add("BT_HEART_RATE");
                dataSources.add("CAMERA_HEART_RATE");

                // Only INTEGER and FLOAT variables get the two heart-rate sources, replacing
                // whatever list `toVariable` set. All such variables share the same list instance.
                for (Variable var : autocontrol.getVariables().getListaVariables())
                {
                    if ("INTEGER".equals( var.getTipo()) || "FLOAT".equals( var.getTipo()))
                    {
                        var.setDataSource(dataSources);
                    }
                }
            }

            //Pautas
            autocontrol.setPautas(PatternsConverter.toPautasByPatternREST(objTracing.getPatterns()));

            return autocontrol;
        }
        catch (Exception ex) {
            // Returning null lets `toAutocontroles` skip this tracing.
            ex.printStackTrace();
            return null;
        }
    }

    public static Variables toVariables(List<VariableConfigurationREST> lstVariablesConfig) {
        Variables vars = new Variables();
        if (lstVariablesConfig != null)
        {
            for (VariableConfigurationREST item : lstVariablesConfig)
            {
                // Variables without an id are skipped, because `toVariable` calls `longValue()` on
                // the id and would throw.
                if (item.getVariableId() == null)
                    continue;

                // There is no null check because `toVariable` never returns null. It either builds
                // a variable or throws.
                Variable miVar = toVariable(item);
                vars.add(miVar);
            }
        }
        return vars;
    }

    /**
     * No exception is caught here. Any failure propagates to `toAutocontrol`, which then drops the
     * entire tracing.
     */
    public static Variable toVariable(VariableConfigurationREST variableREST) {
        Variable variableConfig = new Variable();

        variableConfig.setIdVariable((int)variableREST.getVariableId().longValue());
        variableConfig.setValor(variableREST.getDefaultValue());

        variableConfig.setNameVariable(variableREST.getVariableName());

        // A missing data type falls back to LABEL_BIG.
        if (variableREST.getDataType() == null)
        {
            variableConfig.setTipo("LABEL_BIG");
        }
        else {
            variableConfig.setTipo(variableREST.getDataType());
        }

        variableConfig.setOrden(variableREST.getOrder());

        //Nombre que se mostrara en la vista, el titulo?
        variableConfig.setNombreVista(variableREST.getDisplayText());
        // The default value is stored twice, once as the current value above and once as the
        // default.
        variableConfig.setValorDefecto(variableREST.getDefaultValue());
        variableConfig.setMaxLongitud(UtilsTypeCast.toInt(variableREST.getMaxLength()));

        variableConfig.setMinValor(variableREST.getMinValue());
        variableConfig.setMaxValor(variableREST.getMaxValue());
        variableConfig.setDecimales(UtilsTypeCast.toInt(variableREST.getDecimals()));
        variableConfig.setRequerido(variableREST.isRequired());

        variableConfig.setIdVariablePadre(UtilsTypeCast.toInt(variableREST.getParentVariableId()));
        variableConfig.setHasChildren(variableREST.isHasChildren());

        variableConfig.setShowInChart(variableREST.isShowInChart());
        variableConfig.setChartColor(variableREST.getChartColor());
        variableConfig.setChartOrder(variableREST.getChartOrder());

        variableConfig.setShowInSummaryPatient(variableREST.isShowInSummaryPatient());
        variableConfig.setShowInRegistersList(variableREST.isShowInRegistersList());

        variableConfig.setTracingName(variableREST.getTracingName());
        variableConfig.setAlias(variableREST.getAlias());

        //Lista de fuentes de datos
        variableConfig.setDataSource(variableREST.getDataSources());
        // A null source list is replaced by an empty one. The heart-rate step in `toAutocontrol`
        // may still overwrite it.
        if (variableConfig.getDataSource() == null)
        {
            variableConfig.setDataSource(new ArrayList<>());
        }

        //Generar una lista de VariableOpcion
        ArrayList<VariableOpcion> listaVarsOpciones = new ArrayList<>();

        if (variableREST.getOptions() != null)
        {
            // The options are copied before sorting, so the list inside the REST object keeps its
            // original order.
            ArrayList<VariableTracingListValueREST> listaOpcionesAuxiliar = new ArrayList<>(variableREST.getOptions());
            Collections.sort(listaOpcionesAuxiliar, new VariableOptionComparator());

            for (VariableTracingListValueREST opcion : listaOpcionesAuxiliar)
            {
                VariableOpcion miOpcion = new VariableOpcion();
                miOpcion.setId(UtilsTypeCast.toLong(opcion.getValueItemId()));
                miOpcion.setValue(opcion.getValue());
                miOpcion.setOrden(UtilsTypeCast.toInt(opcion.getOrder()));
                miOpcion.setScoreValue(opcion.getValueItem());

                listaVarsOpciones.add(miOpcion);
            }
        }

        // With no options in the REST data, the variable gets an empty list rather than null.
        variableConfig.setOpciones(listaVarsOpciones);

        // A null trigger list becomes an empty list.
        variableConfig.setDispadores(toDisparadores(variableREST.getTriggers()));

        //Imagenes
        List<String> lstImages = new ArrayList<>();
        if (variableREST.getImages() != null)
        {
            for (ImageREST imagen : variableREST.getImages())
            {
                // Images without a path are skipped, so the list holds only non-null paths.
                if (imagen.getPath() != null)
                {
                    lstImages.add(imagen.getPath());
                }
            }
        }

        variableConfig.setImagenes(lstImages);

        //Registros
        variableConfig.setRegistros(VariableConverter.toRegisters(variableREST.getRegisters()));

        return variableConfig;
    }

    /**
     * Null input yields an empty list. Failed triggers are omitted, and the rest are sorted with
     * the highest priority first.
     */
    public static List<Disparador> toDisparadores(List<TriggerREST> lstItems) {
        List<Disparador> lstRet = new ArrayList<>();
        if (lstItems != null)
        {
            for (TriggerREST item : lstItems)
            {
                Disparador disparador = toDisparador(item);
                if (disparador != null)
                {
                    lstRet.add(disparador);
                }
            }

            // For example, priorities 1, 5, 3 come out as 5, 3, 1.
            Collections.sort(lstRet, new DisparadorComparator());
        }
        return  lstRet;
    }

    public static Disparador toDisparador(TriggerREST objTrigger) {
        try {
            Disparador disparador = new Disparador();

            disparador.setPrioridad(UtilsTypeCast.toInt(objTrigger.getPriority()));
            disparador.setSimbolo(Disparador.Simbolo.toSimbolo(objTrigger.getSymbol()));
            // A missing trigger event defaults to type 2.
            disparador.setTipo(objTrigger.getTriggerEvent() == null ? 2 : objTrigger.getTriggerEvent().intValue());
            disparador.setValor1(objTrigger.getValue1());
            disparador.setValor2(objTrigger.getValue2());
            disparador.setHorasDesde(UtilsTypeCast.toInt(objTrigger.getStart()));
            disparador.setHorasHasta(UtilsTypeCast.toInt(objTrigger.getEnd()));

            //LISTA ACCIONES
            List<DisparadorAccion> lstDatos = new ArrayList<>();
            if (objTrigger.getActions() != null)
            {
                // Each action maps one-to-one. An action with a null element throws, and the catch
                // drops the whole trigger.
                for (TriggerActionREST item : objTrigger.getActions())
                {
                    DisparadorAccion disparadorAccion = new DisparadorAccion();
                    disparadorAccion.setTipo(item.getAction());
                    disparadorAccion.setVariableIdAfectada(UtilsTypeCast.toInt(item.getVariableConfigurationId()));
                    lstDatos.add(disparadorAccion);
                }
            }
            disparador.setAcciones(lstDatos);

            //LISTA ALERTAS
            List<DisparadorAlerta> lstDatosAlerta = new ArrayList<>();
            if (objTrigger.getAlerts() != null)
            {
                for (AlertREST item : objTrigger.getAlerts())
                {
                    DisparadorAlerta disparadorAlerta = new DisparadorAlerta();
                    disparadorAlerta.setAccion(item.getAction());
                    disparadorAlerta.setMensaje(item.getMessage());
                    disparadorAlerta.setTipo(item.getAlertType());

                    lstDatosAlerta.add(disparadorAlerta);
                }
            }

            disparador.setAlertas(lstDatosAlerta);

            return disparador;
        }
        catch( Exception ex)
        {
            // Returning null makes `toDisparadores` leave this trigger out.
            ex.printStackTrace();
            return null;
        }
    }

    private static class DisparadorComparator implements Comparator<Disparador> {
        @Override
        public int compare(Disparador o1, Disparador o2) {
            // Reversing the arguments sorts in descending order. For example, compare(priority 1,
            // priority 5) is positive, so 5 goes first.
            return Integer.compare(o2.getPrioridad(), o1.getPrioridad());
        }
    }

    /**
     * Sorts ascending by order. An option with no order sorts after every option that has one.
     */
    private static class VariableOptionComparator implements Comparator<VariableTracingListValueREST> {
        @Override
        public int compare(VariableTracingListValueREST o1, VariableTracingListValueREST o2) {
            // For example, orders 3, null, 1 sort to 1, 3, null. Two nulls compare equal, and
            // because `Collections.sort` is stable they keep their input order.
            if (o1.getOrder() == null || o2.getOrder() == null) {
                return o1.getOrder() == null ? (o2.getOrder() == null ? 0 : 1) : -1;
            }
            // `Long.compare` avoids the overflow that subtracting two longs could cause.
            return Long.compare(o1.getOrder().longValue(), o2.getOrder().longValue());
        }
    }
}
