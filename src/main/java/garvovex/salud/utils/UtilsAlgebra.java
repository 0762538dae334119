/*
 * Decides whether a reference value meets a comparison rule against one or more other values, all
 * given as strings. Each public check hands the field type and strings to genericOperation, which
 * parses them all into one comparable type (Float, Date, or minutes of the day) and wraps them in
 * an Algebraic. The Algebraic method then compares the reference with the first value, the first
 * two, or every value. If any single string fails to parse, the whole comparison falls back to
 * plain String ordering, so one Algebraic never mixes types.
 */
package garvovex.salud.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Clase que se emplea para comprobar si un valor cumple una regla respecto a otros valores.
 */
public class UtilsAlgebra {

    /**
     * Parsea los valores según el tipo de campo; si no se pueden parsear, se comparan como Strings.
     */
    private static Algebraic<?> genericOperation(
            String fieldType, String reference, String... values){
        // Every parse sits inside this try, so any bad value drops to the String fallback below. A
        // null fieldType does too, because the equals call then throws.
        try {
            Algebraic<?> algebraic;
            if (fieldType.equals("FLOAT")) {
                Float floatReference;
                Float[] valuesAux = new Float[values.length];

                floatReference = Float.parseFloat(reference);
                for (int i = 0; i < values.length; i++){
                    valuesAux[i] = Float.parseFloat(values[i]);
                }

                algebraic = new Algebraic<>(floatReference, valuesAux);
            } else if (fieldType.equals("DATE_TIME")){
                // SimpleDateFormat.parse(String) reads from the start of the text and may ignore
                // trailing characters. Dates are compared down to the minute.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());

                Date dateReference = dateFormat.parse(reference);
                Date[] datesAux = new Date[values.length];
                for (int i = 0; i < values.length; i++){
                    datesAux[i] = dateFormat.parse(values[i]);
                }

                algebraic = new Algebraic<>(dateReference, datesAux);
            } else if (fieldType.equals("DATE")){
                // Only the day is kept, so two dates on the same day compare as equal whatever
                // their hour.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

                Date dateReference = dateFormat.parse(reference);
                Date[] datesAux = new Date[values.length];
                for (int i = 0; i < values.length; i++){
                    datesAux[i] = dateFormat.parse(values[i]);
                }

                algebraic = new Algebraic<>(dateReference, datesAux);
            } else if (fieldType.equals("TIME")){
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

                // Times become minutes since midnight, so the placeholder date that parsing fills
                // in never affects the result. For example, "08:30" gives 8*60+30 = 510. The one
                // Calendar is reused for every value.
                Calendar cal = Calendar.getInstance(Locale.getDefault());
                cal.setTime(dateFormat.parse(reference));

                int minutesReference =  cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
                Integer[] datesAux = new Integer[values.length];
                for (int i = 0; i < values.length; i++){

                    cal.setTime(dateFormat.parse(values[i]));
                    datesAux[i] = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
                }

                algebraic = new Algebraic<>(minutesReference, datesAux);
            } else {

                // Any other field type is handled as FLOAT. An unlisted type with values "5" and
                // "7" still compares 5.0 with 7.0.
                Float floatReference;
                Float[] valuesAux = new Float[values.length];

                floatReference = Float.parseFloat(reference);
                for (int i = 0; i < values.length; i++){
                    valuesAux[i] = Float.parseFloat(values[i]);
                }
                algebraic = new Algebraic<>(floatReference, valuesAux);
            }

            return algebraic;
        } catch (Exception e){
            // The String fallback is lexicographic. "10" counts as less than "9", and "1.0" is not
            // equal to "1".
            Log.d(UtilsAlgebra.class.getSimpleName(), "Error comparando, usaremos Strings para el tipo " + fieldType);
            return new Algebraic<>(reference, values);
        }
    }

    /**
     * In these checks the reference is the left operand. isGreater("FLOAT", "7.5", "7") asks
     * whether 7.5 > 7, which is true.
     */
    public static boolean isEqual(String fieldType, String referenceString, String origin){
        return genericOperation(fieldType, referenceString, origin).isEqual();
    }

    public static boolean isNotEqual(String fieldType, String referenceString, String origin){
        return genericOperation(fieldType, referenceString, origin).isNotEqual();
    }

    public static boolean isGreater(String fieldType, String referenceString, String origin){
        return genericOperation(fieldType, referenceString, origin).isGreater();
    }

    public static boolean isGreaterEqual(String fieldType, String referenceString, String origin){
        return genericOperation(fieldType, referenceString, origin).isGreaterEqual();
    }

    public static boolean isLess(String fieldType, String referenceString, String origin){
        return genericOperation(fieldType, referenceString, origin).isLess();
    }

    public static boolean isLessEqual(String fieldType, String referenceString, String origin){
        return genericOperation(fieldType, referenceString, origin).isLessEqual();
    }

    /**
     * Both bounds are inclusive, with origin1 as the lower and origin2 as the upper. If origin1 is
     * greater than origin2, no reference can satisfy the rule.
     */
    public static boolean isBetween(String fieldType, String referenceString, String origin1, String origin2){
        return genericOperation(fieldType, referenceString, origin1, origin2).isBetween();
    }

    public static boolean isNotBetween(String fieldType, String referenceString, String origin1, String origin2){
        return genericOperation(fieldType, referenceString, origin1, origin2).isNotBetween();
    }

    /**
     * Los valores del conjunto vienen separados por ";"
     */
    public static boolean isInset(String fieldType, String referenceString, String originString){
        // Each element is parsed on its own. One element that fails to parse turns the whole set
        // into Strings: with FLOAT, reference "1.0" and set "1;x", the check becomes "1.0" against
        // "1" and finds no match.
        String[] inset = originString.split(";");
        return genericOperation(fieldType, referenceString, inset).isInset();
    }

    /**
     * Los valores del conjunto vienen separados por ";"
     */
    public static boolean isNotInset(String fieldType, String referenceString, String originString){
        String[] inset = originString.split(";");
        return genericOperation(fieldType, referenceString, inset).isNotInset();
    }

    /**
     * The reference and all values share one type T. The binary checks read only mValues[0], the
     * range checks mValues[0] and mValues[1], and the set checks every element.
     */
    private static class Algebraic<T extends Comparable<T>> {
        @SafeVarargs
        public Algebraic(T reference, T... valuesArray){
            mReference = reference;
            mValues = valuesArray;
        }

        /**
         * Equality uses equals rather than compareTo. For Float this treats NaN as equal to NaN
         * and tells 0.0 apart from -0.0.
         */
        public boolean isEqual(){return mReference.equals(mValues[0]);}
        public boolean isNotEqual(){return !mReference.equals(mValues[0]);}
        public boolean isGreater(){return mReference.compareTo(mValues[0]) > 0;}
        public boolean isGreaterEqual(){return mReference.compareTo(mValues[0]) >= 0;}
        public boolean isLess(){return mReference.compareTo(mValues[0]) < 0;}
        public boolean isLessEqual(){return mReference.compareTo(mValues[0]) <= 0;}
        public boolean isBetween(){return mReference.compareTo(mValues[0]) >= 0
                && mReference.compareTo(mValues[1]) <= 0;}
        public boolean isNotBetween(){return mReference.compareTo(mValues[0]) < 0
                || mReference.compareTo(mValues[1]) > 0;}
        /**
         * A linear scan that stops at the first value equal to the reference.
         */
        public boolean isInset(){
            for(int i = 0; i < mValues.length; i++){
                if (mReference.equals(mValues[i])) return true;
            }
            return false;
        }

        public boolean isNotInset(){
            for(int i = 0; i < mValues.length; i++){
                if (mReference.equals(mValues[i])) return false;
            }
            return true;
        }

        private T mReference;
        private T[] mValues;
    }
}
