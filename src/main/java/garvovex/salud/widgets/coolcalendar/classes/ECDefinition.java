/*
 * Template for one kind of dose event. Subclasses give the dose bounds and step, recognise their
 * own events and build the view. The two public methods decide whether a view is built at all.
 */
package garvovex.salud.widgets.coolcalendar.classes;

import android.content.Context;
import android.view.View;

import garvovex.salud.clases.Evento;
import garvovex.salud.clases.Eventos;

public abstract class ECDefinition {

    /**
     * Define min
     */
    public abstract float getMinimumDosage();

    /**
     * Define max
     *
     * @return float
     */
    public abstract float getMaximumDosage();

    /**
     * Define step
     *
     * @return float
     */
    public abstract float getDosageStep();

    protected abstract boolean check(Eventos eventosDelMismoTipo);

    protected abstract boolean checkAgenda(Evento evento);

    protected abstract View inflate(EventoEspecialEstructura eEE, Context context);

    protected abstract View inflateResult(EventoEspecialEstructura eEE, Context context);

    /**
     * Builds the display view if any same-type event or the single event matches, with check
     * tested first; otherwise returns null, which callers must handle.
     */
    public View checkAndInflate(EventoEspecialEstructura eEE, Context context) {
        if (check(eEE.getEventosTotalesDelMismoTipo()) || checkAgenda(eEE.getEvento())) {
            return inflate(eEE, context);
        }
        return null;
    }

    /**
     * Tests only the single event, then builds the view through inflateResult.
     */
    public View checkAndCalculate(EventoEspecialEstructura eEE, Context context) {
        if (checkAgenda(eEE.getEvento())) {
            return inflateResult(eEE, context);
        }
        return null;
    }

}
