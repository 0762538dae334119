/*
 * Static converters between strings, numbers, booleans and char arrays, plus helpers for
 * capitalization, JSON string quoting and zero padding. Most parsers pass the value through
 * esCampoValido first and return a fixed fallback (false, 0, -1 or null) for null or "". Any other
 * malformed text reaches the JDK parser and throws NumberFormatException, except in
 * parseInt(String, int), which returns its default.
 */
package garvovex.salud.utils;

public class UtilsParsers {

    public static Boolean parseBoolean(String val) {
        boolean retorno = false;

        if (esCampoValido(val)) {
            // Gives true for "true" in any case or exactly "1"; anything else, including " 1",
            // gives false.
            retorno = (Boolean.parseBoolean(val) || "1".equals(val));
        }
        return retorno;
    }

    public static float parseFloat(String val) {
        float retorno = 0;

        // A comma is taken as the decimal separator, so "3,5" gives 3.5f, while "1.234,5" becomes
        // "1.234.5" and throws.
        if (esCampoValido(val))
            retorno = Float.parseFloat(val.replace(',', '.'));

        return retorno;
    }

    public static Integer parseInteger(String val) {
        // The -1 fallback for null or "" can't be told apart from a parsed "-1".
        int retorno = -1;

        if (esCampoValido(val))
            retorno = Integer.parseInt(val);

        return retorno;
    }

    public static int parseInt(String str, int defaultValue) {
        int retorno = defaultValue;

        try {
            // Integer.parseInt(null) also throws NumberFormatException, so null yields
            // defaultValue too.
            retorno = Integer.parseInt(str);
        } catch (NumberFormatException nfe) {

        }
        return retorno;
    }

    public static Long parseLong(String val) {
        Long valor = null;

        if (esCampoValido(val))
            valor = Long.parseLong(val);
        return valor;
    }

    public static boolean esCampoValido(String val) {
        return (val != null && !val.equals("")) ? true : false;
    }

    public static String castingCharArrayToString(char[] array) {
        String retorno = "";

        // Each char is followed by a comma, including the last: {'a','b'} gives "a,b,", and an
        // empty array gives "".
        for (char resultado : array)
            retorno += resultado + ",";

        return retorno;
    }

    public static boolean castingIntToBoolean(String val) {
        // null or "" parse to -1 and give false; only a value parsing to 1 gives true.
        int valor = parseInteger(val);

        return valor == 1;
    }

    public static char[] castingStringToCharArray(String campo, String anyadir) {
        char retorno[] = new char[0];

        // anyadir is used as a regex, and the first char of each piece is kept, e.g. "a,b,c" with
        // "," gives {'a','b','c'}; an empty campo splits to [""] and returns an empty array.
        String regs[] = campo.split(anyadir);

        if (!regs[0].equals("")) {

            retorno = new char[regs.length];

            int cont = 0;
            for (String element : regs) {
                retorno[cont] = element.charAt(0);
                cont++;
            }
        }

        return retorno;
    }

    /**
     * Uppercases the first non-whitespace char after each whitespace run and leaves the other
     * chars as they are: "hola  mundo" becomes "Hola  Mundo".
     */
    public static String capitalizamosAllPalabras(String val) {
        char[] arr = val.toCharArray();
        boolean capitalizeNext = true;

        int longitud = val.length();

        for (int i = 0; i < longitud; i++) {
            if (Character.isWhitespace(arr[i])) {
                capitalizeNext = true;
            } else if (capitalizeNext) {
                arr[i] = Character.toUpperCase(arr[i]);
                capitalizeNext = false;
            }
        }
        return new String(arr);
    }

    /**
     * Lowercases everything and then uppercases the first char, e.g. "hOLA MUNDO" becomes "Hola
     * mundo"; null gives "".
     */
    public static String capitalizamosPrimeraPalabra(String val) {
        String secondPart;
        if (val == null)
            return "";

        val = val.toLowerCase();

        if (val.equals(""))
            return val;

        if (val.length() == 1) {
            val = String.valueOf(val.charAt(0)).toUpperCase();
        } else {
            secondPart = val.substring(1);
            val = String.valueOf(val.charAt(0)).toUpperCase() + secondPart;
        }
        return val;
    }

    public static String jsonStringQuoted(String valor) {
        String retorno = "";

        // Backslashes are escaped before quotes, so the backslashes added for quotes aren't
        // doubled.
        retorno = valor.replace("\\", "\\\\");
        retorno = retorno.replace("\"", "\\\"");
        StringBuilder sb = new StringBuilder();
        for (char c : retorno.toCharArray())
            sb.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        retorno = sb.toString();

        return "\"" + retorno + "\"";
    }

    /**
     * Left-pads with zeros up to length, e.g. (7, 3) gives "007"; longer values come back
     * unchanged.
     */
    public static String intToString(int num, int length) {
        String r = Integer.toString(num);

        while (r.length() < length) {
            r = "0" + r;
        }

        return r;
    }

    public static int castingBooleanToInt(boolean val) {
        int retorno = 0;

        if (val)
            retorno = 1;

        return retorno;
    }

    public static boolean castingIntToBoolean(int val) {
        return (val == 1) ? true : false;
    }

}
