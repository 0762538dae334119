package garvovex.salud.utils;

import java.text.DecimalFormat;
import java.text.Normalizer;

/**
 * Null-safe string helpers: comparison, emptiness, dose formatting, accent stripping for
 * searches, zero padding and capitalisation.
 */
public class UtilsString {

    /**
     * True when both are null or both hold the same text.
     */
    public static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * True for null or "". Whitespace counts as content.
     */
    public static boolean empty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Dose text with up to two decimals and the default locale's separator: 1.0 gives "1", 0.5
     * gives "0,5" in Spanish and "0.5" in English.
     */
    public static String toDecimalString(float value) {
        return new DecimalFormat("0.##").format(value);
    }

    /**
     * Removes accents and other combining marks, so "Pérez" gives "Perez". Case is kept. Null
     * gives null.
     */
    public static String normalize(String str) {
        if (str == null) {
            return null;
        }
        return Normalizer.normalize(str, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    /**
     * Left-pads with zeros up to length: (2, "5") gives "05". Longer text is returned unchanged.
     */
    public static String addLeadingZeros(int length, String str) {
        StringBuilder sb = new StringBuilder(str == null ? "" : str);
        while (sb.length() < length) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    /**
     * Upper-cases the first character and keeps the rest: "paracetamol 1g" gives "Paracetamol 1g".
     * Null or empty text is returned as it is.
     */
    public static String capitalize(String str) {
        if (empty(str)) {
            return str;
        }
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }
}
