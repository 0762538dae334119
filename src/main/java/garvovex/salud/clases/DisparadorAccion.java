package garvovex.salud.clases;

import java.io.Serializable;

/**
 * Action of a Disparador: when the trigger holds, the variable with id variableIdAfectada is
 * told (AutocontrolWidget.onTriggerVariableAffected) with this tipo.
 */
public class DisparadorAccion implements Serializable {
    private static final long serialVersionUID = 1L;
    private String tipo;
    private int variableIdAfectada;

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public int getVariableIdAfectada() {
        return variableIdAfectada;
    }

    public void setVariableIdAfectada(int variableIdAfectada) {
        this.variableIdAfectada = variableIdAfectada;
    }

    @Override
    public String toString() {
        return "DisparadorAccion{" + "tipo='" + tipo + '\'' + ", variableIdAfectada=" + variableIdAfectada + '}';
    }
}
