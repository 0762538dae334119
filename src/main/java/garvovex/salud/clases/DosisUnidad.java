/*
 * A serializable pair of an integer id and a unit name, with plain accessors and no checks; id
 * stays 0 and unidad null until set.
 */
package garvovex.salud.clases;

import java.io.Serializable;

/**
 * Dosage unit of a drug (Farmaco.getDosisUnidades).
 */
public class DosisUnidad implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private String unidad;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUnidad() {
        return unidad;
    }

    public void setUnidad(String unidad) {
        this.unidad = unidad;
    }
}
