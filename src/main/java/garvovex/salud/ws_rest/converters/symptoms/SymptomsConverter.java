/*
 * Converts symptom data between the REST layer and the domain `Descompensacion` type, in both
 * directions. Registered episodes and symptom definitions each map to a `Descompensacion`, and
 * `toSymptomRegisterREST` maps one back to a register. Each single-item converter catches any
 * exception and returns null. The list converters skip those nulls, so one bad item is dropped
 * instead of failing the whole list. `toDescompensacion` sets the register id to -1, and
 * `toSymptomRegisterREST` reads that sentinel as "no register id".
 */
package garvovex.salud.ws_rest.converters.symptoms;

import java.util.ArrayList;

import garvovex.salud.clases.Descompensacion;
import garvovex.salud.clases.Descompensaciones;
import garvovex.salud.utils.UtilsTypeCast;
import garvovex.salud.ws_rest.clases.symptoms.SymptomREST;
import garvovex.salud.ws_rest.clases.symptoms.SymptomRegisterREST;

public class SymptomsConverter {

    /**
     * A null list yields an empty container rather than null, and items whose conversion fails are
     * left out.
     */
    public static Descompensaciones toDescompensacionesFromRegister(ArrayList<SymptomRegisterREST> lstRegisters) {
        Descompensaciones descompensaciones = new Descompensaciones();
        if (lstRegisters != null)
        {
            for (SymptomRegisterREST item : lstRegisters)
            {
                Descompensacion descompensacion = toDescompensacionesFromRegister(item);
                if (descompensacion != null)
                {
                    descompensaciones.add(descompensacion);
                }
            }
        }

        return descompensaciones;
    }

    /**
     * Any exception, including a null argument, returns null, which the list overload above skips.
     */
    public static Descompensacion toDescompensacionesFromRegister(SymptomRegisterREST objRegister) {
        try {
            Descompensacion desc = new Descompensacion();
            // An episode counts as closed exactly when it has an end date; an open register has a
            // null end date.
            desc.setCerrada(objRegister.getEndDate() != null);
            // Registers carry no criticality, so it is always false here. The symptom name is left
            // empty because the register holds only the symptom id.
            desc.setCritica(false);
            desc.setFechaFin(objRegister.getEndDate());
            desc.setFechaInicio(objRegister.getStartDate());

            desc.setIdDescompensacion(UtilsTypeCast.toInt(objRegister.getSymptomRegisterId()));
            desc.setIdSintoma(UtilsTypeCast.toInt(objRegister.getSymptomId()));
            desc.setNombreSintoma("");
            desc.setObservaciones(objRegister.getComments());

            return desc;
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * Unlike the register list, a failure outside the per-item conversion returns null here
     * instead of an empty container.
     */
    public static Descompensaciones toDescompensaciones(ArrayList<SymptomREST> lstSymptoms) {
        try {
            Descompensaciones descompensaciones = new Descompensaciones();
            if (lstSymptoms != null)
            {
                for (SymptomREST item : lstSymptoms)
                {
                    Descompensacion descompensacion = toDescompensacion(item);
                    if (descompensacion != null)
                    {
                        descompensaciones.add(descompensacion);
                    }
                }
            }

            return descompensaciones;
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * Symptom definitions are not episodes, so no dates are set and the register id is the -1
     * sentinel.
     */
    public static Descompensacion toDescompensacion(SymptomREST objSymptom) {
        try {
            Descompensacion desc = new Descompensacion();
            desc.setCerrada(false);
            desc.setAlertaInterna(objSymptom.getInternalAlert());
            desc.setCritica(objSymptom.isCritical());
            desc.setFechaFin(null);
            desc.setFechaInicio(null);
            // The -1 tells `toSymptomRegisterREST` not to send a register id.
            desc.setIdDescompensacion(-1);
            desc.setIdSintoma(UtilsTypeCast.toInt(objSymptom.getSymptomId()));
            desc.setNombreSintoma(objSymptom.getName());
            desc.setObservaciones(objSymptom.getInformationText());

            return desc;
        }
        catch (Exception ex) {
            return null;
        }
    }

    public static SymptomRegisterREST toSymptomRegisterREST(Descompensacion objDescompensacion) {
        try {
            SymptomRegisterREST obj = new SymptomRegisterREST();
            obj.setComments(objDescompensacion.getObservaciones());
            obj.setEndDate(objDescompensacion.getFechaFin());
            obj.setStartDate(objDescompensacion.getFechaInicio());
            // The int symptom id is widened to the long the REST type uses.
            obj.setSymptomId((long)objDescompensacion.getIdSintoma());
            // An id of -1, as set by `toDescompensacion`, leaves the register id unset, so the
            // register goes out without one. An id of 0 or more is copied as a long.
            if (objDescompensacion.getIdDescompensacion() > -1)
            {
                obj.setSymptomRegisterId((long)objDescompensacion.getIdDescompensacion());
            }

            return obj;
        }
        catch (Exception ex) {
            return null;
        }
    }
}
