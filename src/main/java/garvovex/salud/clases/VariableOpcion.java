package garvovex.salud.clases;

import java.io.Serializable;

/**
 * Option of a form variable (spinner, slider, multi choice): its id, display order, the text
 * shown and the score it adds.
 */
public class VariableOpcion implements Serializable {
    private static final long serialVersionUID = 1L;
    private long id;
    private int orden;
    private String value;
    private String scoreValue;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getScoreValue() {
        return scoreValue;
    }

    public void setScoreValue(String scoreValue) {
        this.scoreValue = scoreValue;
    }
}
