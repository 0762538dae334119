package garvovex.salud.clases;

import java.io.Serializable;

/**
 * Representa un item que puede ser invalidado.
 */
public class InvalidableItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean invalidated = false;

}
