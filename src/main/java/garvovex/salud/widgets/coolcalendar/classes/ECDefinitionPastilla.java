/*
 * Recognises pill events by their display template, ignoring case, and builds ECPastilla views for
 * them. Doses move in eighths from 0.125 to 9. An eighth is exact in binary floating point, so
 * repeated steps land exactly on values such as 1 and 2, which the view compares with ==. The
 * quantity is stored in the shared structure before the view is made, since the view reads it only
 * in its constructor.
 */
package garvovex.salud.widgets.coolcalendar.classes;

import android.content.Context;
import android.view.View;

import garvovex.salud.clases.Evento;
import garvovex.salud.clases.Eventos;

public class ECDefinitionPastilla extends garvovex.salud.widgets.coolcalendar.classes.ECDefinition {

    static final String PASTILLA = "pastilla_1_8";

    @Override
    public float getMinimumDosage() {
        return 0.125f;
    }

    @Override
    public float getMaximumDosage() {
        return 9;
    }

    @Override
    public float getDosageStep() {
        return 0.125f;
    }

    @Override
    protected boolean check(Eventos eventosDelMismoTipo) {

        // A null list means no pill event; the first match ends the loop.
        if (eventosDelMismoTipo != null) {
            for (Evento evento : eventosDelMismoTipo.getListaEventos()) {
                if (evento.getDisplayTemplate()!=null && PASTILLA.equalsIgnoreCase(evento.getDisplayTemplate())) {
                    return true;
                }
            }
        }
        return false;

    }

    @Override
    protected boolean checkAgenda(Evento evento) {
        if (evento != null) {
            try {
                // A null template is simply no match.
                if (PASTILLA.equalsIgnoreCase(evento.getDisplayTemplate())) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    @Override
    protected View inflate(EventoEspecialEstructura eEE, Context context) {

        setQuantityToDraw(eEE);
        ECPastilla eventoEspecial = new ECPastilla(context, eEE);
        return eventoEspecial;

    }

    @Override
    protected View inflateResult(EventoEspecialEstructura eEE, Context context) {

        setQuantityToDrawWithOperation(eEE);
        ECPastilla eventoEspecial = new ECPastilla(context, eEE);
        return eventoEspecial;

    }

    /**
     * Starts from the event's dose, or 0 if it is absent or cannot be read, then steps by one
     * eighth within the bounds; the operation string must be non-null. Example: 1.0 with Rest
     * gives 0.875, 0.125 with Rest stays 0.125, 8.875 with Sum gives exactly 9 and 9 with Sum
     * stays 9.
     */
    private void setQuantityToDrawWithOperation(EventoEspecialEstructura eEE) {
        Evento evento = eEE.getEvento();
        String operacionMatematica = eEE.getOperacionMatematica();
        float quantityToDraw = 0;
        if (evento != null) {
            try {
                quantityToDraw = evento.getToma().getDosis();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (operacionMatematica.equalsIgnoreCase("Sum")) {
            if (quantityToDraw < getMaximumDosage()) {
                quantityToDraw += getDosageStep();
                if (evento != null && evento.getToma() != null) {
                    // Stores the stepped dose in the event itself.
                    evento.getToma().setDosis(quantityToDraw);
                }
            }
        } else if (operacionMatematica.equalsIgnoreCase("Rest")) {
            if (quantityToDraw > getMinimumDosage()) {
                quantityToDraw -= getDosageStep();
                if (evento != null && evento.getToma() != null) {
                    evento.getToma().setDosis(quantityToDraw);
                }
            }
        }
        eEE.setQuantityToDraw(quantityToDraw);
    }

    /**
     * Sums the doses of the matching same-type events into the stored quantity. If an event is
     * present, its own dose then overwrites that total, so the sum remains only when there is no
     * event or its dose cannot be read.
     */
    private void setQuantityToDraw(EventoEspecialEstructura eEE) {
        Evento evento = eEE.getEvento();
        Eventos eventosTotalesDelMismoTipo = eEE.getEventosTotalesDelMismoTipo();

        if (eventosTotalesDelMismoTipo != null) {
            for (int index = 0; index < eventosTotalesDelMismoTipo.size(); index++) {
                String displayTemplate = eventosTotalesDelMismoTipo.get(index).getDisplayTemplate();
                if (displayTemplate != null && displayTemplate.equalsIgnoreCase(PASTILLA)) {
                    eEE.setQuantityToDraw(eEE.getQuantityToDraw() + eventosTotalesDelMismoTipo.get(index).getToma().getDosis());
                }
            }
        }

        if (evento != null) {
            try {
                eEE.setQuantityToDraw(evento.getToma().getDosis());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
