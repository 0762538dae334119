package garvovex.salud.clases;

import java.io.Serializable;

/**
 * Alert of a Disparador that the form shows when the trigger holds. tipo is the kind of alert
 * ("popup", "error", "webview"), mensaje its text and accion the action sent by the server.
 */
public class DisparadorAlerta implements Serializable {
    private static final long serialVersionUID = 1L;
    private String accion;
    private String mensaje;
    private String tipo;

    public String getAccion() {
        return accion;
    }

    public void setAccion(String accion) {
        this.accion = accion;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    @Override
    public String toString() {
        return "DisparadorAlerta{" + "accion='" + accion + '\'' + ", mensaje='" + mensaje + '\'' + ", tipo='" + tipo + '\'' + '}';
    }
}
