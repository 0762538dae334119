/*
 * Helpers over Pauta schedules: formatting doses, finding the overall date span of the patterns
 * under treatments, autocontroles or farmacos, detecting hour collisions between current Pautas,
 * and sorting. Each getMinMaxPattern overload starts from inverted sentinels (min at
 * Long.MAX_VALUE, max at epoch 0) and folds every range in through correctMinMaxPattern. A range
 * whose max is epoch 0 counts as open-ended and pushes the span's max to Long.MAX_VALUE.
 */
package garvovex.salud.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.Autocontroles;
import garvovex.salud.clases.DateRange;
import garvovex.salud.clases.Farmaco;
import garvovex.salud.clases.Farmacos;
import garvovex.salud.clases.Pauta;
import garvovex.salud.clases.Pautas;
import garvovex.salud.clases.Toma;
import garvovex.salud.clases.patterns.PatternV4;
import garvovex.salud.clases.treatments.TreatmentV4;
import garvovex.salud.clases.treatments.TreatmentsV4;

public class UtilsPautas {

    /**
     * Each toma's dose is followed by " - ", and the trailing 3 chars are cut, so "1 - 0.5 - "
     * becomes "1 - 0.5"; no tomas gives "".
     */
    public static String dosisToString(Pauta pauta) {
        String pre = "";
        for (int i = 0; i < pauta.getTomas().size(); i++) {
            pre += pauta.getTomas().get(i).getDosisString()
                    + " - ";
        }
        if (pre.length() > 0)
            pre = pre.substring(0, pre.length() - 3);
        return pre;
    }

    /**
     * Widens result in place. Once max is Long.MAX_VALUE, later ranges can't lower it, because
     * after() on that value is never true.
     */
    private static void correctMinMaxPattern(DateRange result, DateRange range) {
        // Min
        if (range.min.before(result.min)) {
            // result.min and result.max may end up as the same Date instances that a range holds,
            // not copies.
            result.min = range.min;
        }

        // Max
        if (range.max.getTime() == 0) {
            result.max = new Date(Long.MAX_VALUE);
        } else {
            if (range.max.after(result.max)) {
                result.max = range.max;
            }
        }
    }

    public static DateRange getMinMaxPattern(TreatmentsV4 treatments) {
        DateRange result = new DateRange();
        result.max = new Date(0);
        result.min = new Date(Long.MAX_VALUE);

        Iterator<TreatmentV4> iterator = treatments.iterator();
        while (iterator.hasNext()) {
            for (PatternV4 pattern : iterator.next().getPatterns()) {
                DateRange range = pattern.getRange();

                correctMinMaxPattern(result, range);
            }
        }

        // When no range set a max, the span is treated as unbounded; when none set a min, min
        // falls back to epoch 0, so empty input yields [0, Long.MAX_VALUE].
        if (result.max.getTime() == 0) {
            result.max.setTime(Long.MAX_VALUE);
        }

        if (result.min.getTime() == Long.MAX_VALUE) {
            result.min.setTime(0);
        }

        return result;
    }

    /**
     * Same fold as the TreatmentsV4 overload, over each autocontrol's pautas.
     */
    public static DateRange getMinMaxPattern(Autocontroles autocontroles) {
        DateRange result = new DateRange();
        result.max = new Date(0);
        result.min = new Date(Long.MAX_VALUE);

        for (Autocontrol autocontrol : autocontroles.getListaAutocontroles()) {
            for (Pauta pauta : autocontrol.getPautas().getListaPautas()) {
                DateRange range = pauta.getRange();

                correctMinMaxPattern(result, range);
            }
        }

        if (result.max.getTime() == 0) {
            result.max.setTime(Long.MAX_VALUE);
        }

        if (result.min.getTime() == Long.MAX_VALUE) {
            result.min.setTime(0);
        }

        return result;
    }

    /**
     * Same fold, over each farmaco's pautas.
     */
    public static DateRange getMinMaxPattern(Farmacos farmacos) {
        DateRange result = new DateRange();
        result.max = new Date(0);
        result.min = new Date(Long.MAX_VALUE);

        for (Farmaco farmaco : farmacos.getListaFarmacos()) {
            for (Pauta pauta : farmaco.getPautas().getListaPautas()) {
                DateRange range = pauta.getRange();

                correctMinMaxPattern(result, range);
            }
        }

        if (result.max.getTime() == 0) {
            result.max.setTime(Long.MAX_VALUE);
        }

        if (result.min.getTime() == Long.MAX_VALUE) {
            result.min.setTime(0);
        }

        return result;
    }

    /**
     * Returns true at the first list entry that collides with pauta; the same object in the list
     * collides with itself when it is current and has tomas.
     */
    public static boolean hasCollisionPattern(Pautas pautas, Pauta pauta) {
        for (Pauta itemPauta : pautas.getListaPautas()) {
            if (hasCollisionPattern(itemPauta, pauta))
                return true;
        }

        return false;
    }

    /**
     * Two pautas collide only when both are current (isVigente) and share at least one toma hour
     * by equals.
     */
    public static boolean hasCollisionPattern(Pauta a, Pauta b) {
        if (a == null || b == null) {
            return false;
        }

        if (!a.isVigente() || !b.isVigente())
            return false;

        for (Toma at : a.getTomas().getListaTomas()) {
            for (Toma bt : b.getTomas().getListaTomas()) {
                if (at.getHora().equals(bt.getHora())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Puts current pautas first and orders each group by start date ascending; a null element
     * compares equal to everything. Any exception from the comparator, such as a null start date,
     * is logged rather than thrown.
     */
    public static void ordenar(ArrayList<Pauta> pautas) {
        try {
            Collections.sort(pautas, (obj1, obj2) -> {
                if (obj1 != null && obj2 != null) {
                    if (obj1.isVigente() == obj2.isVigente()) {
                        return obj1.getFechaInicio().compareTo(
                                obj2.getFechaInicio());
                    } else {
                        if (obj1.isVigente())
                            return -1;
                        else
                            return 1;
                    }
                } else {
                    return 0;
                }
            });
        } catch (Exception e) {
            Log.e("UtilsPautas", "Error ordenando pautas", e);
        }
    }
}
