package garvovex.salud.clases;

import java.io.Serializable;
import java.util.Date;

/**
 * One registered value of a clinical datum (DatoClinico.getValores). For option types the value
 * holds the chosen option ids separated by ";". Kept in DatosClinicos, so its fields stay within
 * the classes DatosClinicos.loadObject allows.
 */
public class ValorDatoClinico implements Serializable {
    private static final long serialVersionUID = 1L;
    private String value;
    private Date fecha;
    private String observacion;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Date getFecha() {
        return fecha;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public String getObservacion() {
        return observacion;
    }

    public void setObservacion(String observacion) {
        this.observacion = observacion;
    }

    /**
     * The value itself, as the clinical data list shows it; "" when there is none.
     */
    @Override
    public String toString() {
        return value != null ? value : "";
    }
}
