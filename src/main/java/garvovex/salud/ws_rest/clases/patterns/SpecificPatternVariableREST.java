package garvovex.salud.ws_rest.clases.patterns;

import java.io.Serializable;

/**
 * Variable of a specific pattern (listed in SpecificPatternREST; no field of it is read).
 */
public class SpecificPatternVariableREST implements Serializable {

    private static final long serialVersionUID = 1L;
}
