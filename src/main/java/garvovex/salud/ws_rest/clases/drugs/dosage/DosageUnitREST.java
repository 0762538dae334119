/*
 * Carries a dosage unit as an id and a unit label; both start null and the setters store whatever
 * they get, without checks.
 */
package garvovex.salud.ws_rest.clases.drugs.dosage;

import java.io.Serializable;

/**
 * Dosage unit of a drug.
 */
public class DosageUnitREST implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String unit;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
