package garvovex.salud.ws_rest.clases.tracings.clinicaldata;

import java.io.Serializable;

/**
 * Variable of a clinical-data tracing (listed in TracingClinicalDataREST; no field of it is read).
 */
public class TracingVariableClinicalDataREST implements Serializable {

    private static final long serialVersionUID = 1L;
}
