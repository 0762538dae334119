/*
 * Holds one configurable trigger rule and evaluates it against a variable's value. cumpleCondicion
 * picks a branch by the Simbolo operator, resolves valor1 and valor2 through parseValue, which
 * swaps "#id" references for values from the OnAskReferredValue callback, and compares through
 * UtilsAlgebra. The _PLUS operators compare the sum of stored registers in the hour window set by
 * horasDesde and horasHasta instead, fetched by sumRegisters through OnAskForRegisters. CALCULATE
 * evaluates valor1 as an expression with parseException and writes the result through
 * OnSetReferredValue to the variable named in valor2. Any exception during evaluation is logged,
 * and the condition then counts as not met.
 */
package garvovex.salud.clases;

import android.util.Log;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import garvovex.salud.utils.UtilsAlgebra;
import garvovex.salud.utils.expressions.Parser;
import garvovex.salud.utils.expressions.SyntaxException;

public class Disparador implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Trigger kinds stored in tipo; nothing in this class reads tipo, so its meaning lies with
     * callers.
     */
    public static final int TIPO_ONSERVERSAVE = 0;
    public static final int TIPO_ONCHANGE = 1;
    public static final int TIPO_ONSAVE = 2;
    /**
     * Operator to evaluate; when it is null, cumpleCondicion fails on simbolo.equals, catches the
     * exception and returns false.
     */
    private Simbolo simbolo;
    /**
     * Comparison operand, lower bound for BETWEEN and EXCLUDE, ';'-separated set for INSET and
     * NOTINSET, or expression for CALCULATE; it may be a "#id" reference that is resolved each
     * time the rule is evaluated.
     */
    private String valor1;
    /**
     * Upper bound for BETWEEN, BETWEEN_PLUS and EXCLUDE, or the "#id" target variable that
     * CALCULATE writes to.
     */
    private String valor2;
    private int prioridad;
    private int tipo;
    private List<DisparadorAlerta> alertas;
    private List<DisparadorAccion> acciones;
    /**
     * Rango de horas, hacia atrás desde la fecha de comprobación, en el que se evalúan los registros
     */
    private int horasDesde;
    /**
     * Nearer end of the window, in hours before the check date; when it is 0 or less, the datum
     * under check is added to the registers that are counted or summed.
     */
    private int horasHasta;

    public Simbolo getSimbolo() {
        return simbolo;
    }

    /**
     * Enum que contiene todos los operadores posibles en un disparador. Además indica si se requiere que el símbolo tengo en cuenta los
     * valores previos de las otras variables
     */
    public enum Simbolo implements Serializable {

        /**
         * toSimbolo matches symbols by exact text. Only the four "+"-prefixed variants set
         * requireRegisters, and they are the ones whose evaluation calls sumRegisters.
         */
        UNDEFINED(""), EQUAL("="), NOTEQUAL("<>"), GREATER(">"), GREATER_PLUS("+>", true), GREATER_EQUAL(">="), GREATER_EQUAL_PLUS(
                "+>=", true), ALW("ALW"), LESS("<"), LESS_PLUS("+<", true), LESS_EQUAL("<="), LESS_EQUAL_PLUS(
                "+<=", true), BETWEEN("[]"), BETWEEN_PLUS("+[]", true), EXCLUDE("]["),
        HR_GREATER("HR>"), HR_LESS("HR<"), INSET("IN"), NOTINSET("NIN"), CALCULATE("CALC"), IF("IF");

        private final String symbol;

        private final boolean requireRegisters;

        private Simbolo(String symbol) {
            this(symbol, false);
        }

        private Simbolo(String symbol, boolean requireRegisters) {
            this.symbol = symbol;
            this.requireRegisters = requireRegisters;
        }

        /**
         * Linear scan by exact symbol text; an unknown or null string yields UNDEFINED, which
         * cumpleCondicion never evaluates as true.
         */
        public static Simbolo toSimbolo(String pString) {

            for (Simbolo s : values()) {
                if (s.symbol.equals(pString)) {
                    return s;
                }
            }

            return UNDEFINED;
        }

        public boolean requireRegisters() {
            return requireRegisters;
        }

        @Override
        public String toString() {
            return "Simbolo{" + symbol + '}';
        }
    }

    /**
     * Reads the current values of a variable referenced as "#id"; when several values come back,
     * the operators try each as an alternative.
     */
    public interface OnAskReferredValue {

        /**
         * Debe devolver el valor de la variable con el identificador indicado
         *
         * @param identificador Identificador de la variable
         * @return Valores de la variable
         */
        String[] getVariableValue(final int identificador);
    }

    /**
     * Used only by CALCULATE, through setValueReferred.
     */
    public interface OnSetReferredValue {

        /**
         * Debe establecer el valor de la variable indicado
         *
         * @param identificador Identificador de la variable
         * @param value         Valor que se desea establecer
         * @return {@code true} Si se asignó el valor a la variable, {@code false} si no se pudo asignar el valor a la variable
         */
        boolean setVariableValue(final int identificador, final String value);
    }

    /**
     * sumRegisters and countRegisters call this with the window computed from horasDesde and
     * horasHasta.
     */
    public interface OnAskForRegisters {

        /**
         * Debe devolver los valores de la variable con el identificador indicado entre las dos fechas especificadas. Los valores deben ser
         * los registrados en el dato.
         *
         * @param identificador identificador de la variable
         */
        String[] getVariableRegisters(final int identificador, final Date desde, final Date hasta);

    }

    /**
     * Turns an operand into candidate values. With parsePuntoYComa, each ';'-separated piece is
     * resolved on its own and the results are joined back into one string; for example "1;#4" with
     * variable 4 = {"7","8"} gives {"1;7;8"}. Otherwise a "#id" text becomes the callback's
     * values, and plain text, a bad id or a missing callback leave the text as the only value.
     */
    private String[] parseValue(String text, OnAskReferredValue onAskReferredValue, boolean parsePuntoYComa) {

        String[] resultado = null;
        if (parsePuntoYComa) {

            String[] valores = text.split(";");
            String retorno = "";
            for (String valor : valores) {
                if (retorno.length() > 0) {
                    retorno += ";";
                }

                String[] parsedValores = parseValue(valor, onAskReferredValue, false);
                if (parsedValores == null) { // En caso de que no pueda parsear el valor no toca
                    retorno += valor;
                } else {
                    for (int i = 0; i < parsedValores.length; i++) {
                        if (i > 0) {
                            retorno += ";";
                        }
                        retorno += parsedValores[i];
                    }
                }
            }

            resultado = new String[]{retorno};
        } else if (onAskReferredValue != null && text.startsWith("#")) {

            try {
                String identificadorString = text.substring(1);
                // trim lets "# 12" resolve to 12; a non-numeric id throws, and the catch below
                // keeps the raw text as the value.
                int identificador = Integer.parseInt(identificadorString.trim());
                resultado = onAskReferredValue.getVariableValue(identificador);
            } catch (Exception e) {
                Log.e(Disparador.class.toString(), "Error obteniendo el identificador de la variable " + text);
                resultado = new String[]{text};
            }
        } else {
            resultado = new String[]{text};
        }

        return resultado;
    }

    /**
     * Replaces each "#id@" reference with the variable's value, then evaluates the whole text with
     * Parser. It returns the number as a Double string, or null on a syntax error; for example
     * "#3@" with variable 3 = {"5"} becomes "5" and yields "5.0".
     */
    private String parseException(String text, OnAskReferredValue onAskReferredValue) {

        String retorno = text;
        if (onAskReferredValue != null) {
            int indiceAlmohadilla = 0;

            // Sustituye cada referencia #identificador@ por el valor de la variable
            do {
                // The post-increment in the while test moves the search one character past the '#'
                // just handled; the loop stops when indexOf returns -1.
                indiceAlmohadilla = retorno.indexOf('#', indiceAlmohadilla);
                if (indiceAlmohadilla != -1) {
                    int indiceArroba = retorno.indexOf('@', indiceAlmohadilla);
                    if (indiceArroba != -1) {
                        String identificadorString = retorno.substring(indiceAlmohadilla + 1, indiceArroba);
                        try {
                            String[] valores = onAskReferredValue.getVariableValue(Integer.parseInt(identificadorString));
                            // Only a single value can be inlined; any other count is thrown,
                            // logged below, and the reference stays in the text.
                            if (valores.length != 1) {
                                throw new Exception("Cantidad de valores devueltos no soportados");
                            }
                            String valor = valores[0];
                            // A null value is inlined as nothing.
                            retorno = retorno.substring(0, indiceAlmohadilla) + (valor == null ? "" : valor) + retorno.substring(indiceArroba
                                    + 1);
                        } catch (Exception e) {
                            Log.e(getClass().toString(), "Error obteniendo valor de variable " + identificadorString, e);
                        }
                    }
                }
            } while (indiceAlmohadilla++ != -1);
        }

        String resultado = null;
        try {
            resultado = Double.toString(Parser.parse(retorno).value());
        } catch (SyntaxException e) {
            e.printStackTrace();
        }

        return resultado;
    }

    /**
     * The condition is met when any of the condition variable's values satisfies the operator;
     * with a null or empty array the rule is checked once against an empty condition datum.
     */
    public boolean cumpleCondicion(String dato, int identificadorVariable, String[] datosVariablesCondicion, Date fecha,
                                   OnAskReferredValue onAskReferredValue, OnSetReferredValue onSetReferredValue, OnAskForRegisters onAskForRegisters) {
        if (datosVariablesCondicion != null && datosVariablesCondicion.length > 0) {

            for (String datoVariableCondicion : datosVariablesCondicion) {
                if (cumpleCondicion(dato, identificadorVariable, datoVariableCondicion, fecha, onAskReferredValue, onSetReferredValue, onAskForRegisters)) {
                    return true;
                }
            }

            return false;
        } else {
            return cumpleCondicion(dato, identificadorVariable, "", fecha, onAskReferredValue, onSetReferredValue, onAskForRegisters);

        }
    }

    /**
     * Evaluates the rule for one condition datum. Operators that no branch handles, such as
     * HR_GREATER, HR_LESS, IF and UNDEFINED, fall into the final loop, match no test and return
     * false.
     */
    public boolean cumpleCondicion(String dato, int identificadorVariable, String datoVariableCondicion, Date fecha,
                                   OnAskReferredValue onAskReferredValue, OnSetReferredValue onSetReferredValue, OnAskForRegisters onAskForRegisters) {
        boolean resultado = false;
        try {

            if (simbolo.equals(Simbolo.ALW)) {
                resultado = true;
            } else if (simbolo.equals(Simbolo.INSET)) {
                // With splitting on, parseValue returns one joined string, so this loop runs once
                // and passes the whole set to UtilsAlgebra.isInset.
                String[] values = parseValue(valor1, onAskReferredValue, true);
                boolean pertenece = false;
                for (String value : values) {
                    if (UtilsAlgebra.isInset(dato, datoVariableCondicion, value)) {
                        pertenece = true;
                        break;
                    }
                }

                resultado = pertenece;
            } else if (simbolo.equals(Simbolo.NOTINSET)) {
                String[] values = parseValue(valor1, onAskReferredValue, true);
                boolean noPertenece = false;
                for (String value : values) {
                    if (UtilsAlgebra.isNotInset(dato, datoVariableCondicion, value)) {
                        noPertenece = true;
                        break;
                    }
                }

                resultado = noPertenece;
            } else if (simbolo.equals(Simbolo.BETWEEN)) {
                // Every pair of lower and upper candidates is tried; once a pair matches, the flag
                // stays true.
                String[] valoresValor1 = parseValue(valor1, onAskReferredValue, false);
                String[] valoresValor2 = parseValue(valor2, onAskReferredValue, false);

                boolean between = false;
                for (String valorValor1 : valoresValor1) {
                    for (String valorValor2 : valoresValor2) {
                        if (UtilsAlgebra.isBetween(dato, datoVariableCondicion, valorValor1, valorValor2)) {
                            between = true;
                            break;
                        }
                    }
                }
                resultado = between;
            } else if (simbolo.equals(Simbolo.BETWEEN_PLUS)) {

                String[] valoresValor1 = parseValue(valor1, onAskReferredValue, false);
                String[] valoresValor2 = parseValue(valor2, onAskReferredValue, false);
                // The register sum takes the place of the condition datum; here it is computed
                // once, while the other _PLUS operators recompute it for each candidate.
                float valorSuma = sumRegisters(identificadorVariable, datoVariableCondicion, fecha, onAskForRegisters);
                boolean between = false;
                for (String valorValor1 : valoresValor1) {
                    for (String valorValor2 : valoresValor2) {
                        if (UtilsAlgebra.isBetween(dato, String.valueOf(valorSuma), valorValor1, valorValor2)) {
                            between = true;
                            break;
                        }
                    }
                }

                resultado = between;
            } else if (simbolo.equals(Simbolo.EXCLUDE)) {
                String[] valoresValor1 = parseValue(valor1, onAskReferredValue, false);
                String[] valoresValor2 = parseValue(valor2, onAskReferredValue, false);

                boolean exclude = false;
                for (String valorValor1 : valoresValor1) {
                    for (String valorValor2 : valoresValor2) {
                        if (UtilsAlgebra.isNotBetween(dato, datoVariableCondicion, valorValor1, valorValor2)) {
                            exclude = true;
                            break;
                        }
                    }
                }
                resultado = exclude;
            } else if (simbolo.equals(Simbolo.CALCULATE)) {
                // The expression result, which is null on a syntax error, goes to the "#id" in
                // valor2; the condition is met only if that write is accepted.
                String valorExcepcion = valor1;
                valorExcepcion = parseException(valorExcepcion, onAskReferredValue);
                resultado = setValueReferred(valor2, valorExcepcion, onSetReferredValue);
            } else {
                // Each candidate from valor1 is compared, and only the test that matches simbolo
                // can pass; the _PLUS tests use the register sum in place of the condition datum.
                String[] valoresValor1 = parseValue(valor1, onAskReferredValue, false);
                for (String valorValor1 : valoresValor1) {
                    if (simbolo.equals(Simbolo.EQUAL) && UtilsAlgebra.isEqual(dato, datoVariableCondicion, valorValor1)) {
                        resultado = true;
                        break;
                    }
                    if (simbolo.equals(Simbolo.NOTEQUAL) && UtilsAlgebra.isNotEqual(dato, datoVariableCondicion, valorValor1)) {
                        resultado = true;
                        break;
                    }
                    if (simbolo.equals(Simbolo.GREATER) && UtilsAlgebra.isGreater(dato, datoVariableCondicion, valorValor1)) {
                        resultado = true;
                        break;
                    }
                    if (simbolo.equals(Simbolo.GREATER_PLUS) && UtilsAlgebra.isGreater(dato, String.valueOf(sumRegisters(identificadorVariable, datoVariableCondicion,
                            fecha, onAskForRegisters)), valorValor1)) {
                        resultado = true;
                        break;
                    }
                    if (simbolo.equals(Simbolo.GREATER_EQUAL) && UtilsAlgebra.isGreaterEqual(dato, datoVariableCondicion, valorValor1)) {
                        resultado = true;
                        break;
                    }
                    if (simbolo.equals(Simbolo.GREATER_EQUAL_PLUS) && UtilsAlgebra.isGreaterEqual(dato, String.valueOf(sumRegisters(identificadorVariable,
                            datoVariableCondicion, fecha, onAskForRegisters)), valorValor1)) {
                        resultado = true;
                        break;
                    }
                    if (simbolo.equals(Simbolo.LESS) && UtilsAlgebra.isLess(dato, datoVariableCondicion, valorValor1)) {
                        resultado = true;
                        break;
                    }
                    if (simbolo.equals(Simbolo.LESS_PLUS) && UtilsAlgebra.isLess(dato, String.valueOf(sumRegisters(identificadorVariable, datoVariableCondicion,
                            fecha, onAskForRegisters)), valorValor1)) {
                        resultado = true;
                        break;
                    }
                    if (simbolo.equals(Simbolo.LESS_EQUAL) && UtilsAlgebra.isLessEqual(dato, datoVariableCondicion, valorValor1)) {
                        resultado = true;
                        break;
                    }
                    if (simbolo.equals(Simbolo.LESS_EQUAL_PLUS) && UtilsAlgebra.isLessEqual(dato, String.valueOf(sumRegisters(identificadorVariable,
                            datoVariableCondicion, fecha, onAskForRegisters)), valorValor1)) {
                        resultado = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // This covers a null simbolo, a null result from the value callback and a non-numeric
            // "#id" in valor2; each ends as false.
            Log.e(Disparador.class.toString(), "Error comprobando condición", e);
        }

        return resultado;
    }

    /**
     * Cuenta el número de registros que hay en el horario definido en el disparador
     *
     * @param identificador     Identificador de la variable
     * @param fechaComprobacion Fecha de referencia para contar los registros validos
     * @return número de registros
     */
    private int countRegisters(int identificador, Date fechaComprobacion, OnAskForRegisters onAskForRegisters) {
        // The window runs from fechaComprobacion minus horasDesde to fechaComprobacion minus
        // horasHasta. For example, horasDesde 24, horasHasta 0 and three stored registers give 3 +
        // 1 = 4, where the extra one counts the current datum.
        int cantidadDias = 0;
        if (onAskForRegisters != null) {

            Calendar cal = Calendar.getInstance(Locale.getDefault());
            cal.setTime(fechaComprobacion);
            cal.add(Calendar.HOUR_OF_DAY, -horasDesde);
            Date fechaDesde = cal.getTime();

            cal.setTime(fechaComprobacion);
            cal.add(Calendar.HOUR_OF_DAY, -horasHasta);
            Date fechaHasta = cal.getTime();

            String[] valoresVariable = onAskForRegisters.getVariableRegisters(identificador, fechaDesde,
                    fechaHasta);

            if (valoresVariable != null) {
                cantidadDias += valoresVariable.length;
            }

            if (horasHasta <= 0) {
                cantidadDias++;
            }
        }

        return cantidadDias;
    }

    /**
     * Sums the numeric registers in the same window as countRegisters, logging and skipping values
     * that don't parse. With registers "2" and "3", dato "1.5" and horasHasta 0, the result is
     * 6.5; without a register callback it is 0.
     */
    private float sumRegisters(int identificador, String dato, Date fechaComprobacion, OnAskForRegisters onAskForRegisters) {
        float resultado = 0;
        if (onAskForRegisters != null) {
            Calendar cal = Calendar.getInstance(Locale.getDefault());
            cal.setTime(fechaComprobacion);
            cal.add(Calendar.HOUR_OF_DAY, -horasDesde);
            Date fechaDesde = cal.getTime();

            cal.setTime(fechaComprobacion);
            cal.add(Calendar.HOUR_OF_DAY, -horasHasta);
            Date fechaHasta = cal.getTime();

            String[] valoresVariable = onAskForRegisters.getVariableRegisters(identificador, fechaDesde,
                    fechaHasta);

            if (valoresVariable != null) {
                for (String valorVariable : valoresVariable) {
                    try {
                        resultado += Float.parseFloat(valorVariable);
                    } catch (Exception e) {
                        Log.e("Disparador", "No se pudo parsear a float el valor " + valorVariable);
                    }
                }
            }

            // A window that reaches the check time also takes in the value being checked.
            if (horasHasta <= 0) {
                try {
                    resultado += Float.parseFloat(dato);
                } catch (Exception e) {
                    Log.e("Disparador", "No se pudo parsear a float el valor " + dato);
                }
            }
        }

        return resultado;
    }

    /**
     * Only a "#id" target is written; a null target, other text or a missing callback returns
     * false, and a non-numeric id throws NumberFormatException to the caller.
     */
    private boolean setValueReferred(String variableString, String value, OnSetReferredValue onSetReferredValue) {
        if (variableString != null && variableString.startsWith("#") && onSetReferredValue != null) {
            int identificador = Integer.valueOf(variableString.substring(1));
            return onSetReferredValue.setVariableValue(identificador, value);
        }

        return false;
    }

    public void setSimbolo(Simbolo pSimbolo) {
        simbolo = pSimbolo;
    }

    public String getValor1() {
        return valor1;
    }

    public void setValor1(String pValor1) {
        valor1 = pValor1;
    }

    public String getValor2() {
        return valor2;
    }

    public void setValor2(String pValor2) {
        valor2 = pValor2;
    }

    public int getPrioridad() {
        return prioridad;
    }

    public void setPrioridad(int pPrioridad) {
        prioridad = pPrioridad;
    }

    public List<DisparadorAlerta> getAlertas() {
        return alertas;
    }

    public void setAlertas(List<DisparadorAlerta> pAlertas) {
        alertas = pAlertas;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int pTipo) {
        tipo = pTipo;
    }

    public List<DisparadorAccion> getAcciones() {
        return acciones;
    }

    public void setAcciones(List<DisparadorAccion> acciones) {
        this.acciones = acciones;
    }

    public int getHorasDesde() {
        return horasDesde;
    }

    public void setHorasDesde(int horasDesde) {
        this.horasDesde = horasDesde;
    }

    public int getHorasHasta() {
        return horasHasta;
    }

    public void setHorasHasta(int horasHasta) {
        this.horasHasta = horasHasta;
    }

    /**
     * The hour-window fields are not included.
     */
    @Override
    public String toString() {
        return "Disparador{" + "simbolo=" + simbolo + ", valor1='" + valor1 + '\'' + ", valor2='" + valor2 + '\'' + ", prioridad=" + prioridad
                + ", alertas=" + alertas + ", tipo=" + tipo + ", acciones=" + acciones + '}';
    }
}
