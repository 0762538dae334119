/*
 * Describes one form variable: its type, limits, display flags, options, triggers and the records
 * captured for it. Entered values live in a list of VariableValor, and getValor joins them into
 * text, mapping option ids to option labels for spinner types through opciones. Trigger helpers
 * sort dispadores by priority and build the hour range of those that need records, and the record
 * helpers filter, sort or remove registros by validation date. registros must be set before the
 * record helpers run, and opciones before getValor on a spinner variable.
 */
package garvovex.salud.clases;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class Variable implements Serializable {

    private static final long serialVersionUID = 10L;

    private String chartColor; //Color para el grafico.
    private Long chartOrder;     //Posicion en el filtro del grafico.

    private boolean showInChart;
    private boolean showInRegistersList;
    private boolean showInSummaryPatient;

    private int idVariable;    //Instancia de variable
    private int idRegistro;    //Valor registro instancia
    private int decimales;
    private int orden;
    private int maxLongitud;

    private boolean requerido;
    private boolean hasChildren;

    /**
     * Read by getRegistros(desde, hasta), orderRegistersByDate and removeRegistros, which iterate
     * it directly, so it must not be null when they run.
     */
    private List<VariableRegistro> registros;

    /**
     * Several entries are joined with ", " by getValor; setValor writes the same text into each of
     * them.
     */
    private ArrayList<VariableValor> valor; //Valor a introducir en el registro.

    private String valorDefecto;
    private String nameVariable;
    private String alias;
    private String tipo;
    private String nombreVista;
    private String minValor;
    private String maxValor;
    private String tracingName;

    private int idVariablePadre;    //cod de la variable padre
    private List<Disparador> dispadores;
    /**
     * Looked up by getValorCorrected to turn a stored option id into its label for spinner types.
     */
    private ArrayList<VariableOpcion> opciones;
    private List<String> dataSource;
    private List<String> imagenes;

    public boolean isShowInChart() {
        return showInChart;
    }

    public void setShowInChart(boolean showInChart) {
        this.showInChart = showInChart;
    }

    public int getIdVariable() {
        return idVariable;
    }

    public void setIdVariable(int idVariable) {
        this.idVariable = idVariable;
    }

    /**
     * For SPINNER_MULTI or SPINNER_SINGLE, treats valor as an option id and returns that option's
     * value, or "" when that value is null; e.g. "2" with an option of id 2 gives that option's
     * value. Other types, null input and ids with no option come back unchanged.
     */
    private String getValorCorrected(String valor) {
        if (valor != null) {
            if ("SPINNER_MULTI".equals(this.tipo) || "SPINNER_SINGLE".equals(this.tipo)) {
                //Si el registro es de tipo SPINNER. nos interesa poner el valor de las opciones.
                for (VariableOpcion op : this.opciones) {
                    if (valor.equals(String.valueOf(op.getId()))) {
                        //Opcion encontrada.
                        return (op.getValue() != null) ? op.getValue() : "";
                    }
                }
            }
        }

        return valor;
    }

    /**
     * Joins each stored value, corrected through getValorCorrected, with ", "; the separator is
     * added before the null check, so values "1", null, "3" give "1, , 3". A null list gives "".
     */
    public String getValor() {
        String valorConsulta = "";

        if (this.valor != null) {
            for (int i = 0; i < this.valor.size(); i++) {
                if (i > 0)
                    valorConsulta += ", ";

                String valor = getValorCorrected(this.valor.get(i).getValor());

                if (valor != null)
                    valorConsulta += valor;
            }
        }

        return valorConsulta;
    }

    /**
     * With no entries yet, creates the list if needed and adds a single VariableValor; otherwise
     * overwrites every existing entry with the same text, so the number of entries never changes
     * here.
     */
    public void setValor(String valor) {
        if (this.valor == null)
            this.valor = new ArrayList<VariableValor>();

        if (this.valor.size() == 0) {
            VariableValor v = new VariableValor();
            v.setValor(valor);
            this.valor.add(v);
        } else {
            for (int i = 0; i < this.valor.size(); i++) {
                this.valor.get(i).setValor(valor);
            }
        }
    }

    public void setValores(ArrayList<VariableValor> valor) {
        this.valor = valor;
    }

    public ArrayList<VariableValor> getValores() {
        return this.valor;
    }

    //Util solo para el caso del integer
    public void setValor(int valor) {
        // Stores the decimal text of the int, e.g. 42 becomes "42", under the String overload's
        // rules.
        setValor(String.valueOf(valor));
    }

    public String getNameVariable() {
        return nameVariable;
    }

    public void setNameVariable(String nameVariable) {
        this.nameVariable = nameVariable;
    }

    public ArrayList<VariableOpcion> getOpciones() {
        return opciones;
    }

    public void setOpciones(ArrayList<VariableOpcion> opciones) {
        this.opciones = opciones;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }

    public String getNombreVista() {
        return nombreVista;
    }

    public void setNombreVista(String nombreVista) {
        this.nombreVista = nombreVista;
    }

    public String getValorDefecto() {
        return valorDefecto;
    }

    public void setValorDefecto(String valorDefecto) {
        this.valorDefecto = valorDefecto;
    }

    public String getMinValor() {
        return minValor;
    }

    public void setMinValor(String minValor) {
        this.minValor = minValor;
    }

    public String getMaxValor() {
        return maxValor;
    }

    public void setMaxValor(String maxValor) {
        this.maxValor = maxValor;
    }

    public int getMaxLongitud() {
        return maxLongitud;
    }

    public void setMaxLongitud(int maxLongitud) {
        this.maxLongitud = maxLongitud;
    }

    public int getDecimales() {
        return decimales;
    }

    public void setDecimales(int decimales) {
        this.decimales = decimales;
    }

    public boolean isRequerido() {
        return requerido;
    }

    public void setRequerido(boolean requerido) {
        this.requerido = requerido;
    }

    public int getIdVariablePadre() {
        return idVariablePadre;
    }

    public void setIdVariablePadre(int idVariablePadre) {
        this.idVariablePadre = idVariablePadre;
    }

    public List<Disparador> getDispadores() {
        return dispadores;
    }

    public void setDispadores(List<Disparador> dispadores) {
        this.dispadores = dispadores;
    }

    /*
     * Ordena los disparadores en relacion a su prioridad (mayor prioridad primero)
     * */
    public void ordenarDisparadores() {

        if (dispadores != null) {
            // The comparator returns -1 when the first trigger has the higher prioridad, so
            // priorities 1, 5, 3 end as 5, 3, 1. Null entries compare as equal to anything, and
            // Collections.sort is stable, so ties keep their order.
            Collections.sort(dispadores, (disparadores1, disparadores2) -> {

                int equal = 0;

                if ((disparadores1 == null) || (disparadores2 == null))
                    return equal;

                if (disparadores1.getPrioridad() != disparadores2.getPrioridad()) {
                    equal = disparadores1.getPrioridad() > disparadores2.getPrioridad() ? -1 : 1;
                }

                return equal;
            });
        }
    }

    public List<String> getImagenes() {
        return imagenes;
    }

    public void setImagenes(List<String> imagenes) {
        this.imagenes = imagenes;
    }

    public int getIdRegistro() {
        return idRegistro;
    }

    public void setIdRegistro(int idRegistro) {
        this.idRegistro = idRegistro;
    }

    public List<VariableRegistro> getRegistros() {
        return registros;
    }

    public void setRegistros(List<VariableRegistro> registros) {
        this.registros = registros;
    }

    /*
     * Rango de horas (minimo y maximo) que abarcan los disparadores
     * que requieren registros, o null si ninguno los requiere.
     * */
    public DisparadorRango requiredRegisters() {

        // Starts as null so the first trigger needing records creates the range from its
        // horasDesde and horasHasta; each later one is passed to setMaxMin on that same range.
        // Stays null when dispadores is null or none qualifies; getSimbolo() must not be null.
        DisparadorRango rango = null;
        if (dispadores != null) {
            for (Disparador dispador : dispadores) {
                if (dispador.getSimbolo().requireRegisters()) {
                    if (rango == null) {
                        rango = new DisparadorRango(dispador.getHorasDesde(), dispador.getHorasHasta());
                    } else {
                        rango.setMaxMin(dispador.getHorasDesde(), dispador.getHorasHasta());
                    }
                }
            }

        }

        return rango;
    }


    //Return registros filtrados por fechas.
    public List<VariableRegistro> getRegistros(Calendar desde, Calendar hasta) {
        // Keeps a record when either bound is null, or when its validation date is neither before
        // desde nor after hasta, so both bounds are inclusive: a record at exactly hasta is kept.
        // One Calendar is reused for each date; registros and every validationDate must be
        // non-null.
        List<VariableRegistro> registrosFiltrados = new ArrayList<>();
        Calendar fecha = Calendar.getInstance();

        for (VariableRegistro registro : registros) {
            fecha.setTime(registro.getValidationDate());

            if ((desde == null) || (hasta == null) ||
                    !((desde.after(fecha)) || (hasta.before(fecha)))) {

                registrosFiltrados.add(registro);
            }
        }

        return registrosFiltrados;
    }

    public String getChartColor() {
        return chartColor;
    }

    public void setChartColor(String color) {
        this.chartColor = color;
    }

    public Long getChartOrder() {
        return chartOrder;
    }

    public void setChartOrder(Long chartOrder) {
        this.chartOrder = chartOrder;
    }

    public boolean isShowInRegistersList() {
        return showInRegistersList;
    }

    public void setShowInRegistersList(boolean showInRegistersList) {
        this.showInRegistersList = showInRegistersList;
    }

    public boolean isShowInSummaryPatient() {
        return showInSummaryPatient;
    }

    public void setShowInSummaryPatient(boolean showInSummaryPatient) {
        this.showInSummaryPatient = showInSummaryPatient;
    }

    // Order asc events dates.
    public void orderRegistersByDate() {
        // Sorts registros in place from earliest to latest validation date; equal dates return 0
        // and keep their order, since Collections.sort is stable. Every validationDate must be
        // non-null.
        Collections.sort(registros, (R1, R2) -> {
            // Note -1 is less, 0 is equal, 1 is greater.
            if (R1.getValidationDate().after(R2.getValidationDate()))
                return 1;
            else if (R1.getValidationDate().before(R2.getValidationDate()))
                return -1;
            else
                return 0;
        });
    }

    public List<String> getDataSource() {
        return dataSource;
    }

    public boolean isHasChildren() {
        return hasChildren;
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

    public void setDataSource(List<String> dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * True when any entry of dataSource equals any of the given codes; the break only leaves the
     * inner loop, which does not change the result. No codes or a null dataSource gives false, and
     * entries must not be null.
     */
    public boolean hasDataSource(String... c) {
        boolean hasDataSource = false;

        if (dataSource != null) {

            for (String d : dataSource) {

                for (String s : c) {

                    if (d.equals(s)) {
                        hasDataSource = true;
                        break;
                    }
                }
            }
        }

        return hasDataSource;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    // Remove the variable registros inside the range (all of them if a limit is missing).
    public void removeRegistros(Calendar desde, Calendar hasta) {

        Calendar fecha = Calendar.getInstance();

        // Uses the same inclusive test as getRegistros. After a removal the next record shifts
        // into index i, so i is stepped back to check it too; without that, each record right
        // after a removed one would be skipped.
        for (int i = 0; i < this.registros.size(); i++) {
            fecha.setTime(this.registros.get(i).getValidationDate());

            if ((desde == null) || (hasta == null) ||
                    !((desde.after(fecha)) || (hasta.before(fecha)))) {

                this.registros.remove(i);
                i--;
            }
        }
    }


    public void setTracingName(String tracingName) {
        this.tracingName = tracingName;
    }

    public String getTracingName() {
        return tracingName;
    }

    /**
     * Assigns every instance field a fixed sample value: three options with ids, orders and values
     * 0 to 2, empty lists for values, triggers, images, records and data sources, and all display
     * flags false. Since tipo is "tipo", getValor does not map option ids.
     */
    public void mockData() {
        idVariable = 1;
        idRegistro = 1;

        valor = new ArrayList<>();

        valorDefecto = "123";
        nameVariable = "nameVariable";

        opciones = new ArrayList<>();
        for (int i = 0; i < 3; ++i) {
            VariableOpcion opcion = new VariableOpcion();
            opcion.setId(i);
            opcion.setOrden(i);
            opcion.setScoreValue("" + i);
            opcion.setValue("" + i);
            opciones.add(opcion);
        }

        tipo = "tipo";
        orden = 1;
        nombreVista = "nombreVista";

        minValor = "-999";
        maxValor = "999";

        maxLongitud = 3;
        decimales = 1;

        requerido = true;

        idVariablePadre = 1;

        dispadores = new ArrayList<>();
        imagenes = new ArrayList<>();

        registros = new ArrayList<>();

        chartColor = "#c8c8c8";
        chartOrder = 0L;

        showInChart = false;
        showInRegistersList = false;
        showInSummaryPatient = false;

        hasChildren = false;

        dataSource = new ArrayList<>();

        tracingName = "tracingName";
        alias = "alias";
    }

}
