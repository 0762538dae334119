/*
 * Pairs one entered text with its register-value id; Variable keeps a list of these, and its
 * getValor skips a null text while still adding its separator.
 */
package garvovex.salud.clases;

import java.io.Serializable;

public class VariableValor implements Serializable {
    private static final long serialVersionUID = 1L;

    private int idRegistroValor;
    private String valor;

    public int getIdRegistroValor() {
        return idRegistroValor;
    }

    public void setIdRegistroValor(int idRegistroValor) {
        this.idRegistroValor = idRegistroValor;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }
}
