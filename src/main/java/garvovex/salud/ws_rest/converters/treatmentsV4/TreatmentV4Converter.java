/*
 * Converts V4 treatments between the REST classes and the app's TreatmentV4 model, handing
 * devices, drugs, forms, other compounds and patterns to their own converters while handling
 * associated treatments and remote authorization here. Inbound, toArrayListTreatmentV4 calls
 * toTreatmentV4 per entry and keeps only non-null results, and toTreatmentV4 logs and returns null
 * for any entry whose conversion throws. Associated treatments arrive as full TreatmentV4REST
 * objects but are held in the model only as their IDs; outbound they are rebuilt as stubs carrying
 * just the ID. The outbound path, toTreatmentV4REST, has no catch, so its failures reach the
 * caller.
 */
package garvovex.salud.ws_rest.converters.treatmentsV4;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import garvovex.salud.clases.othercompounds.OtherCompountConverter;
import garvovex.salud.clases.treatments.RemoteAuthorization;
import garvovex.salud.clases.treatments.RemoteAuthorizationState;
import garvovex.salud.clases.treatments.RemoteAuthorizationV4;
import garvovex.salud.clases.treatments.TreatmentV4;
import garvovex.salud.clases.treatments.TreatmentsV4;
import garvovex.salud.ws_rest.clases.drugs.DrugREST;
import garvovex.salud.ws_rest.clases.drugs.RemoteAuthorizationREST;
import garvovex.salud.ws_rest.clases.drugs.RemoteAuthorizationStateREST;
import garvovex.salud.ws_rest.clases.v4treatments.treatments.TreatmentRemoteAuthorizationV4REST;
import garvovex.salud.ws_rest.clases.v4treatments.treatments.TreatmentV4REST;
import garvovex.salud.ws_rest.converters.PatternsConverter;
import garvovex.salud.ws_rest.converters.devices.DeviceConverter;
import garvovex.salud.ws_rest.converters.drugs.DrugConverter;
import garvovex.salud.ws_rest.converters.forms.FormConverter;

public class TreatmentV4Converter {
    /**
     * The list itself must be non-null because the loop doesn't check it; null or failing entries
     * are skipped, since toTreatmentV4 returns null for them.
     */
    public static TreatmentsV4 toArrayListTreatmentV4(List<TreatmentV4REST> treatmentV4RESTList){
        TreatmentsV4 treatmentsV4 = new TreatmentsV4();
        for (TreatmentV4REST treatmentV4REST : treatmentV4RESTList) {
            TreatmentV4 treatmentV4 = toTreatmentV4(treatmentV4REST);
            if (treatmentV4 != null) treatmentsV4.add(treatmentV4);
        }
        return treatmentsV4;
    }

    public static TreatmentV4 toTreatmentV4(TreatmentV4REST treatmentV4REST){

        TreatmentV4 treatmentV4=null;
        // A null input returns null without logging anything.
        if (treatmentV4REST != null) {
            try{
                treatmentV4 = new TreatmentV4();
                treatmentV4.setActivePatterns(treatmentV4REST.isActivePatterns());
                treatmentV4.setAddedByPatient(treatmentV4REST.isAddedByPatient());
                treatmentV4.setAdherence(treatmentV4REST.getAdherence());
                // Only the IDs of associated treatments are kept; see toListLong for which entries
                // are dropped.
                treatmentV4.setAssociatedTreatments(TreatmentV4Converter.toListLong(treatmentV4REST.getAssociatedTreatments()));
                treatmentV4.setDevice(DeviceConverter.toDevice(treatmentV4REST.getDevice()));
                treatmentV4.setDrug(DrugConverter.toFarmacos(treatmentV4REST.getDrug()));
                treatmentV4.setLastAdherenceDate(treatmentV4REST.getLastAdherenceDate());
                treatmentV4.setLastUserName(treatmentV4REST.getLastUserName());
                treatmentV4.setNonpharmacological(FormConverter.toForm(treatmentV4REST.getNonpharmacological()));
                treatmentV4.setOtherCompound(OtherCompountConverter.toOtherCompound(treatmentV4REST.getOtherCompound()));
                treatmentV4.setPatterns(PatternsConverter.toListPatternV4(treatmentV4REST.getPatterns()));
                // A failed authorization conversion leaves this field null instead of discarding
                // the treatment, because toRemoteAuthorizationInfoV4 catches its own exceptions.
                treatmentV4.setRemoteAuthorizationInfo(toRemoteAuthorizationInfoV4(treatmentV4REST.getRemoteAuthorizationInfo()));
                treatmentV4.setSheltered(treatmentV4REST.isSheltered());
                treatmentV4.setTreatmentId(treatmentV4REST.getTreatmentId());
                treatmentV4.setTreatmentName(treatmentV4REST.getTreatmentName());
            }catch (Exception ex){
                // A partially converted treatment is discarded
                treatmentV4 = null;
                // The exception is logged so that the dropped entry can be traced; the list caller
                // only sees a missing element.
                Log.e("TreatmentConverterV4", "Error convirtiendo TreatmentV4REST a TReatmentV4", ex);
            }

        }
        return treatmentV4;
    }

    /**
     * Maps the non-V4 authorization shape; any exception, including one from a null argument,
     * yields null.
     */
    private static RemoteAuthorization toRemoteAuthorizationInfo(RemoteAuthorizationREST remoteAuthorizationREST) {
        try{
            RemoteAuthorization remoteAuthorization = new RemoteAuthorization();
            remoteAuthorization.setDescription(remoteAuthorizationREST.getDescription());
            remoteAuthorization.setId(remoteAuthorizationREST.getId());
            remoteAuthorization.setOtherCompound(remoteAuthorizationREST.getOtherCompound());
            remoteAuthorization.setRemarks(remoteAuthorizationREST.getRemarks());
            remoteAuthorization.setRemoteAuthorizationId(remoteAuthorizationREST.getRemoteAuthorizationId());
            remoteAuthorization.setRequest(remoteAuthorizationREST.getRequest());
            // toRemoteAuthorizationState throws on a null state, so the catch then makes the whole
            // authorization null, not just its state.
            remoteAuthorization.setState(TreatmentV4Converter.toRemoteAuthorizationState(remoteAuthorizationREST.getState()));
            return remoteAuthorization;
        }catch (Exception ex){
            return null;
        }
    }

    /**
     * Same pattern as toRemoteAuthorizationInfo: the REST field getRemoteAuthorizationV4Id becomes
     * the model's remote authorization ID, and the treatment ID is read from the REST object
     * itself.
     */
    private static RemoteAuthorizationV4 toRemoteAuthorizationInfoV4(TreatmentRemoteAuthorizationV4REST treatmentRemoteAuthorizationV4REST) {
        try{
            RemoteAuthorizationV4 treatmentRemoteAuthorizationV4 = new RemoteAuthorizationV4();
            treatmentRemoteAuthorizationV4.setDescription(treatmentRemoteAuthorizationV4REST.getDescription());
            treatmentRemoteAuthorizationV4.setRemarks(treatmentRemoteAuthorizationV4REST.getRemarks());
            treatmentRemoteAuthorizationV4.setRemoteAuthorizationId(treatmentRemoteAuthorizationV4REST.getRemoteAuthorizationV4Id());
            treatmentRemoteAuthorizationV4.setRequest(treatmentRemoteAuthorizationV4REST.getRequest());
            treatmentRemoteAuthorizationV4.setState(TreatmentV4Converter.toRemoteAuthorizationState(treatmentRemoteAuthorizationV4REST.getState()));
            treatmentRemoteAuthorizationV4.setTreatmentId(treatmentRemoteAuthorizationV4REST.getTreatmentId());

            return treatmentRemoteAuthorizationV4;
        }catch (Exception ex){
            return null;
        }
    }

    /**
     * Has no null check: a null argument throws a NullPointerException, which only the callers'
     * catch blocks absorb; the opposite direction, toRemoteAuthorizationStateRest, returns null
     * instead.
     */
    private static RemoteAuthorizationState toRemoteAuthorizationState(RemoteAuthorizationStateREST remoteAuthorizationState){
        RemoteAuthorizationState remoteAuthorizationState1 = new RemoteAuthorizationState();
        remoteAuthorizationState1.setId(remoteAuthorizationState.getId());
        remoteAuthorizationState1.setName(remoteAuthorizationState.getName());
        remoteAuthorizationState1.setRemoteAuthorizationStateId(remoteAuthorizationState.getRemoteAuthorizationStateId());
        return remoteAuthorizationState1;
    }

    /**
     * Null-safe reverse of toRemoteAuthorizationInfo: a null authorization gives null, and the
     * drug comes from the argument, not from the authorization.
     */
    private static RemoteAuthorizationREST toRemoteAuthorizationInfoRest(RemoteAuthorization remoteAuthorization, DrugREST drug) {
        RemoteAuthorizationREST remoteAuthorizationREST = null;
        if (remoteAuthorization != null) {
            remoteAuthorizationREST = new RemoteAuthorizationREST();
            remoteAuthorizationREST.setDescription(remoteAuthorization.getDescription());
            remoteAuthorizationREST.setDrug(drug);
            remoteAuthorizationREST.setId(remoteAuthorization.getId());
            remoteAuthorizationREST.setOtherCompound(remoteAuthorization.getOtherCompound());
            remoteAuthorizationREST.setRemarks(remoteAuthorization.getRemarks());
            remoteAuthorizationREST.setRemoteAuthorizationId(remoteAuthorization.getRemoteAuthorizationId());
            remoteAuthorizationREST.setState(TreatmentV4Converter.toRemoteAuthorizationStateRest(remoteAuthorization.getState()));
        }
        return remoteAuthorizationREST;
    }

    /**
     * The treatment ID is passed in by toTreatmentV4REST from the owning treatment rather than
     * read from the authorization, so the REST object carries the ID of the treatment it belongs
     * to.
     */
    private static TreatmentRemoteAuthorizationV4REST toRemoteAuthorizationV4InfoRest(RemoteAuthorizationV4 remoteAuthorization, Long treatmentId) {
        TreatmentRemoteAuthorizationV4REST treatmentRemoteAuthorizationV4REST = null;
        if (remoteAuthorization != null) {
            treatmentRemoteAuthorizationV4REST = new TreatmentRemoteAuthorizationV4REST();
            treatmentRemoteAuthorizationV4REST.setDescription(remoteAuthorization.getDescription());
            treatmentRemoteAuthorizationV4REST.setTreatmentId(treatmentId);
            treatmentRemoteAuthorizationV4REST.setRemarks(remoteAuthorization.getRemarks());
            treatmentRemoteAuthorizationV4REST.setState(TreatmentV4Converter.toRemoteAuthorizationStateRest(remoteAuthorization.getState()));
            treatmentRemoteAuthorizationV4REST.setRemoteAuthorizationV4Id(remoteAuthorization.getRemoteAuthorizationId());
            treatmentRemoteAuthorizationV4REST.setRequest(remoteAuthorization.getRequest());
        }
        return treatmentRemoteAuthorizationV4REST;
    }

    /**
     * Returns null for a null state, so an authorization without a state can still be converted
     * outbound.
     */
    private static RemoteAuthorizationStateREST toRemoteAuthorizationStateRest(RemoteAuthorizationState remoteAuthorizationState){
        RemoteAuthorizationStateREST remoteAuthorizationState1 = null;
        if(remoteAuthorizationState != null){
            remoteAuthorizationState1 = new RemoteAuthorizationStateREST();
            remoteAuthorizationState1.setId(remoteAuthorizationState.getId());
            remoteAuthorizationState1.setName(remoteAuthorizationState.getName());
            remoteAuthorizationState1.setRemoteAuthorizationStateId(remoteAuthorizationState.getRemoteAuthorizationStateId());
        }
        return remoteAuthorizationState1;
    }

    /**
     * Reduces associated treatments to their IDs; a null list gives null, and null entries or
     * entries without an ID are dropped, e.g. [id 5, null, id null] becomes [5].
     */
    private static List<Long> toListLong(List<TreatmentV4REST> treatmentV4RESTList){
        List<Long> toListLong = null;
        if(treatmentV4RESTList != null){
            toListLong = new ArrayList<>();
            for (TreatmentV4REST treatmentV4REST: treatmentV4RESTList){
                if (treatmentV4REST != null && treatmentV4REST.getTreatmentId() !=null)
                    toListLong.add(treatmentV4REST.getTreatmentId());
            }
        }
        return toListLong;
    }

    /**
     * treatmentV4 must be non-null, and nothing here catches exceptions.
     */
    public static TreatmentV4REST toTreatmentV4REST(TreatmentV4 treatmentV4){
        TreatmentV4REST treatmentV4REST = new TreatmentV4REST();
        treatmentV4REST.setActivePatterns(treatmentV4.isActivePatterns());
        treatmentV4REST.setAddedByPatient(treatmentV4.isAddedByPatient());
        treatmentV4REST.setAdherence(treatmentV4.getAdherence());
        treatmentV4REST.setAssociatedTreatments(TreatmentV4Converter.toListTreatments(treatmentV4.getAssociatedTreatments()));
        treatmentV4REST.setDevice(DeviceConverter.toDeviceREST(treatmentV4.getDevice()));
        treatmentV4REST.setDrug(DrugConverter.toDrugRest(treatmentV4.getDrug()));
        treatmentV4REST.setLastAdherenceDate(treatmentV4.getLastAdherenceDate());
        treatmentV4REST.setLastUserName(treatmentV4.getLastUserName());
        treatmentV4REST.setNonpharmacological(FormConverter.toFormRest(treatmentV4.getNonpharmacological()));
        treatmentV4REST.setOtherCompound(OtherCompountConverter.toOtherCompountRest(treatmentV4.getOtherCompound()));
        treatmentV4REST.setPatterns(PatternsConverter.toListPatternV4Rest(treatmentV4.getPatterns()));
        // The treatment's own ID is passed along so that the authorization refers back to it.
        treatmentV4REST.setRemoteAuthorizationInfo(TreatmentV4Converter.toRemoteAuthorizationV4InfoRest(treatmentV4.getRemoteAuthorizationInfo(),treatmentV4.getTreatmentId()));
        treatmentV4REST.setSheltered(treatmentV4.isSheltered());
        treatmentV4REST.setTreatmentId(treatmentV4.getTreatmentId());
        treatmentV4REST.setTreatmentName(treatmentV4.getTreatmentName());
        return treatmentV4REST;
    }

    /**
     * Reverse of toListLong: each ID, null included, becomes a TreatmentV4REST with only its ID
     * set, and a null list stays null, e.g. [5, 7] becomes two stubs with IDs 5 and 7.
     */
    private static List<TreatmentV4REST> toListTreatments(List<Long> treatmentsId){
        List<TreatmentV4REST> listAssociadesTreatments = null;
        if (treatmentsId != null) {
            listAssociadesTreatments = new ArrayList<>();
            for (Long treatmentId: treatmentsId) {
                TreatmentV4REST treatmentV4REST = new TreatmentV4REST();
                treatmentV4REST.setTreatmentId(treatmentId);
                listAssociadesTreatments.add(treatmentV4REST);
            }
        }
        return listAssociadesTreatments;
    }
}
