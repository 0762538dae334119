/*
 * Null-tolerant conversions from boxed numbers, strings and Booleans to primitives: null maps to
 * 0, "" or false instead of throwing.
 */
package garvovex.salud.utils;

public class UtilsTypeCast {


    public static int toInt(Long number) {
        if (number == null) {
            return 0;
        }

        // The narrowing cast keeps only the low 32 bits, so 4294967297L becomes 1.
        return (int) (long) number;
    }

    public static java.lang.String toString(Long number) {
        if (number == null) {
            return "";
        }

        return String.valueOf(number);
    }

    public static int toInt(Integer number) {
        if (number == null) {
            return 0;
        }

        return number;
    }

    public static long toLong(java.lang.String number) {
        long lNumber = 0;
        try {
            // A null, empty or unparsable string such as "12a" gives 0.
            lNumber = Long.parseLong(number);

        } catch (Exception e) {

        }
        return lNumber;
    }

    public static long toLong(Long number) {
        if (number == null) {
            return 0;
        }

        return number;
    }

    public static boolean toBoolean(Boolean value) {
        // True only when the reference is the cached Boolean.TRUE, which autoboxing and
        // Boolean.valueOf return; null gives false.
        return (value == Boolean.TRUE);
    }

}
