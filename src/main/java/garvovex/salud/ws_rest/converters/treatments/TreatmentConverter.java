/*
 * Maps between the REST API's treatment records and the app's Farmaco model, in both directions.
 * Inbound, toFarmacos runs each TreatmentREST through toFarmaco, which copies drug fields itself
 * and hands patterns, active ingredients, administration ways and dosage units to their own
 * converters. Outbound, toTreatmentREST builds a TreatmentREST from a Farmaco plus its Pautas.
 * Neither direction catches exceptions, so null input or a missing nested object reaches the
 * caller as an exception.
 */
package garvovex.salud.ws_rest.converters.treatments;

import java.util.List;

import garvovex.salud.clases.Farmaco;
import garvovex.salud.clases.Farmacos;
import garvovex.salud.clases.Pautas;
import garvovex.salud.ws_rest.clases.treatments.TreatmentREST;
import garvovex.salud.ws_rest.converters.PatternsConverter;
import garvovex.salud.ws_rest.converters.drugs.ActiveIngredientsConverter;
import garvovex.salud.ws_rest.converters.drugs.AdministrationWaysConverter;
import garvovex.salud.ws_rest.converters.drugs.DosageUnitsConverter;
import garvovex.salud.ws_rest.converters.drugs.DrugConverter;

public class TreatmentConverter {

    public static Farmacos toFarmacos(List<TreatmentREST> treatmentRESTs)
    {
        Farmacos farmacos=new Farmacos();
        // Entries are neither null-checked nor filtered: a null list, or one entry that throws,
        // fails the whole call.
        for(TreatmentREST treatmentREST:treatmentRESTs)
        {
            farmacos.add(toFarmaco(treatmentREST));
        }
        return farmacos;
    }

    public static Farmaco toFarmaco(TreatmentREST treatmentREST)
    {
        Farmaco farmaco=new Farmaco();
        farmaco.setFarmacoActivo(treatmentREST.isActivePatterns());
        // getDrug() is dereferenced repeatedly below, so a treatment without a drug throws a
        // NullPointerException; the commercial name fills both the description and the name.
        farmaco.setDescripcion(treatmentREST.getDrug().getCommercialName());
        farmaco.setEsOtroCompuesto(treatmentREST.getDrug().isOtherCompound());
        // The status is unboxed here, so a null status throws; any non-zero value counts as
        // pending, e.g. status 2 gives pending true and state 2, while 0 gives false and 0.
        farmaco.setEsPendienteAutorizacionRemota(treatmentREST.getStatus()!=0);
        farmaco.setEstadoAutorizacionRemota(treatmentREST.getStatus().intValue());
        farmaco.setIdFarmaco(treatmentREST.getDrug().getDrugId());
        farmaco.setIndicacionesAutorizacionRemota(treatmentREST.getRemoteAuthRemarks());
        // Always false for treatments built from REST data.
        farmaco.setModuloPinchazos(false);
        farmaco.setNombre(treatmentREST.getDrug().getCommercialName());
        farmaco.setPautas(PatternsConverter.toPautas(treatmentREST.getPatterns()));
        // Prescribed is the inverse of added-by-patient; toTreatmentREST inverts it back, so the
        // flag survives a round trip.
        farmaco.setPrescrito(!treatmentREST.isAddedByPatient());
        farmaco.setPrincipiosActivos(ActiveIngredientsConverter.toString(treatmentREST.getDrug().getActiveIngredients()));
        farmaco.setProtegido(treatmentREST.isSheltered());
        farmaco.setRecomendaciones(treatmentREST.getDrug().getMoreInfoLink());
        farmaco.setUnidadContenido(treatmentREST.getDrug().getContentUnitName());
        farmaco.setViasAdministracion(AdministrationWaysConverter.toViasAdministracion(treatmentREST.getDrug().getAdministrationWays()));
        farmaco.setDosisUnidades(DosageUnitsConverter.toDosisUnidades(treatmentREST.getDrug().getDosageUnits()));
        farmaco.setEsContinuo(treatmentREST.getDrug().isContinuous());
        farmaco.setUltimaActualizacionAEMPS(treatmentREST.getDrug().getLastUpdateAemps());
        farmaco.setUnidadContenido(treatmentREST.getDrug().getContentUnitName());
        farmaco.setProspecto(treatmentREST.getDrug().getLeafletLink());




        return farmaco;
    }

    public static TreatmentREST toTreatmentREST(Farmaco farmaco, Pautas pautas)
    {
        TreatmentREST treatmentREST=new TreatmentREST();

        treatmentREST.setAddedByPatient(!farmaco.isPrescrito());
        treatmentREST.setActivePatterns(pautas.isVigente());
        // Adherence is never sent from this path, and the active-patterns flag comes from the
        // Pautas' isVigente rather than from the Farmaco.
        treatmentREST.setAdherence(null);
        treatmentREST.setDrug(DrugConverter.toDrugRest(farmaco));
        treatmentREST.setPatterns(PatternsConverter.toDrugPatternREST(pautas));
        treatmentREST.setRemoteAuthRemarks(farmaco.getIndicacionesAutorizacionRemota());
        treatmentREST.setSheltered(farmaco.isProtegido());
        // Widened to long to match the REST status, the reverse of the intValue() taken in
        // toFarmaco.
        treatmentREST.setStatus((long)farmaco.getEstadoAutorizacionRemota());

        return treatmentREST;
    }

}
