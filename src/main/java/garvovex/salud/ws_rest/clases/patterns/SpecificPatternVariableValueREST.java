package garvovex.salud.ws_rest.clases.patterns;

import java.io.Serializable;

/**
 * Value of a specific pattern variable (listed in PatternREST and PatternListREST; no field of
 * it is read).
 */
public class SpecificPatternVariableValueREST implements Serializable {

    private static final long serialVersionUID = 1L;
}
