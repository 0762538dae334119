/*
 * Mutable holder passed from the caller through an ECDefinition to the pill or injection view. It
 * carries the events, the row height, the validation flag, the operation name and the computed
 * quantity.
 */
package garvovex.salud.widgets.coolcalendar.classes;

import garvovex.salud.clases.Evento;
import garvovex.salud.clases.Eventos;

public class EventoEspecialEstructura {
    private Eventos eventosTotalesDelMismoTipo;
    private Evento evento;
    /**
     * Height in pixels for the view's layout params; the views truncate it to an int.
     */
    private float alturaDelContenedor;
    private boolean estaValidado;
    /**
     * Starts at 0, and the definitions' setQuantityToDraw adds to the current value, so a reused
     * instance carries its old total into the sum.
     */
    private float quantityToDraw;
    /**
     * Compared, ignoring case, against Sum and Rest.
     */
    private String operacionMatematica;

    public Eventos getEventosTotalesDelMismoTipo() {
        return eventosTotalesDelMismoTipo;
    }

    public void setEventosTotalesDelMismoTipo(Eventos eventosTotalesDelMismoTipo) {
        this.eventosTotalesDelMismoTipo = eventosTotalesDelMismoTipo;
    }

    public Evento getEvento() {
        return evento;
    }

    public void setEvento(Evento evento) {
        this.evento = evento;
    }

    public float getAlturaDelContenedor() {
        return alturaDelContenedor;
    }

    public void setAlturaDelContenedor(float alturaDelContenedor) {
        this.alturaDelContenedor = alturaDelContenedor;
    }

    public boolean isEstaValidado() {
        return estaValidado;
    }

    public void setEstaValidado(boolean estaValidado) {
        this.estaValidado = estaValidado;
    }

    public String getOperacionMatematica() {
        return operacionMatematica;
    }

    public void setOperacionMatematica(String operacionMatematica) {
        this.operacionMatematica = operacionMatematica;
    }

    public float getQuantityToDraw() {
        return quantityToDraw;
    }

    public void setQuantityToDraw(float quantityToDraw) {
        this.quantityToDraw = quantityToDraw;
    }
}
