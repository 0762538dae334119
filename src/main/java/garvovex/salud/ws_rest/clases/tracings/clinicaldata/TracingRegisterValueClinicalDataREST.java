package garvovex.salud.ws_rest.clases.tracings.clinicaldata;

import java.io.Serializable;

/**
 * Value of a clinical-data tracing register (listed in TracingRegisterClinicalDataREST; no field
 * of it is read).
 */
public class TracingRegisterValueClinicalDataREST implements Serializable {

    private static final long serialVersionUID = 1L;
}
