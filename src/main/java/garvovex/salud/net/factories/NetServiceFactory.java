/*
 * Turns a request class and an Android Intent into a ready request object. obtainRequest tests the
 * class against a fixed chain of known request types and hands the Intent to a static builder for
 * that area, which reads the extras it needs and constructs the request. Each test uses
 * Class.equals, so only the exact class matches, never a subclass, and the first match returns at
 * once. A null class, or any class without a branch, yields null, so every caller has to handle a
 * null request. The Intent is not checked here; it is passed on unchanged to the chosen builder.
 */
package garvovex.salud.net.factories;

import android.content.Intent;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.crisis.RequestCrisisPatologyList;
import garvovex.salud.net.request.crisis.RequestCrisisRegistersList;
import garvovex.salud.net.request.crisis.RequestCrisisSave;
import garvovex.salud.net.request.drugs.RequestFarmacoInsertar;
import garvovex.salud.net.request.drugs.RequestFarmacoInterrumpir;
import garvovex.salud.net.request.drugs.RequestFarmacoInterrumpirOtroCompuesto;
import garvovex.salud.net.request.drugs.RequestFarmacoInterrumpirPauta;
import garvovex.salud.net.request.drugs.RequestFarmacoModificar;
import garvovex.salud.net.request.drugs.RequestFarmacoModificarOtherCompound;
import garvovex.salud.net.request.drugs.RequestFarmacoTake;
import garvovex.salud.net.request.drugs.RequestFarmacosPreferentes;
import garvovex.salud.net.request.events.RequestDeletePrivateEvent;
import garvovex.salud.net.request.events.RequestGetEventTypes;
import garvovex.salud.net.request.events.RequestGetOtherCompoundEvent;
import garvovex.salud.net.request.events.RequestGetPatientDrugsEvent;
import garvovex.salud.net.request.events.RequestGetPatientEvent;
import garvovex.salud.net.request.events.RequestGetPatientEventV4;
import garvovex.salud.net.request.events.RequestGetPrivateEvents;
import garvovex.salud.net.request.events.RequestGetTracingsEvent;
import garvovex.salud.net.request.events.RequestInsertPrivateEvent;
import garvovex.salud.net.request.files.RequestFileUpload;
import garvovex.salud.net.request.greatDay.RequestCigarDia;
import garvovex.salud.net.request.greatDay.RequestGreatDay;
import garvovex.salud.net.request.greatDay.RequestNumCigar;
import garvovex.salud.net.request.greatDay.RequestPrecioCigar;
import garvovex.salud.net.request.messaging.RequestMessageAsRead;
import garvovex.salud.net.request.messaging.RequestMessagesGet;
import garvovex.salud.net.request.messaging.RequestMessagesMultiInsert;
import garvovex.salud.net.request.messaging.RequestMessagesUpsert;
import garvovex.salud.net.request.patient.RequestPatientClinicalData;
import garvovex.salud.net.request.patient.RequestPatientConditionsAccept;
import garvovex.salud.net.request.patient.RequestPatientList;
import garvovex.salud.net.request.patient.RequestPatientQuery;
import garvovex.salud.net.request.patient.RequestPatientUpdate;
import garvovex.salud.net.request.project.RequestProjectConfigurationList;
import garvovex.salud.net.request.symptoms.RequestSymptomPatient;
import garvovex.salud.net.request.symptoms.RequestSymptomProject;
import garvovex.salud.net.request.symptoms.RequestSymptomSave;
import garvovex.salud.net.request.tracings.RequestAutocontrolRegisterTracings;
import garvovex.salud.net.request.tracings.RequestAutocontrolTracings;
import garvovex.salud.net.request.tracings.RequestBuhlmannApiToken;
import garvovex.salud.net.request.tracings.RequestBuhlmannPatients;
import garvovex.salud.net.request.tracings.RequestTracingBuhlmannTask;
import garvovex.salud.net.request.tracings.RequestTracingInformation;
import garvovex.salud.net.request.tracings.RequestTracingPatternAdd;
import garvovex.salud.net.request.tracings.RequestTracingPatternInterrupt;
import garvovex.salud.net.request.tracings.RequestTracingPatternsList;
import garvovex.salud.net.request.tracings.RequestTracingsList;
import garvovex.salud.net.request.treatments.RequestAuthorization;
import garvovex.salud.net.request.treatments.RequestAuthorizationDelete;
import garvovex.salud.net.request.treatments.RequestAuthorizationOtherCompound;
import garvovex.salud.net.request.treatments.RequestAuthorizationOtherCompoundDelete;
import garvovex.salud.net.request.treatments.RequestTreatmentReason;
import garvovex.salud.net.request.treatments.RequestTreatmentRegisterAdd;
import garvovex.salud.net.request.treatments.RequestTreatmentsList;
import garvovex.salud.net.request.treatmentsV4.RequestTreatmentV4Devices;
import garvovex.salud.net.request.treatmentsV4.RequestTreatmentV4Request;
import garvovex.salud.net.request.treatmentsV4.RequestTreatmentV4RequestDelete;
import garvovex.salud.net.request.treatmentsV4.RequestTreatmentV4Save;
import garvovex.salud.net.request.treatmentsV4.RequestTreatmentV4SaveInfo;
import garvovex.salud.net.request.treatmentsV4.RequestTreatmentV4Stop;
import garvovex.salud.net.request.treatmentsV4.RequestTreatmentV4StopAssociation;
import garvovex.salud.net.request.treatmentsV4.RequestTreatmentV4StopPattern;
import garvovex.salud.net.request.treatmentsV4.RequestTreatmentV4Validate;
import garvovex.salud.net.request.treatmentsV4.RequestTreatmentV4ValidateForm;
import garvovex.salud.net.request.treatmentsV4.RequestTreatmentsV4List;
import garvovex.salud.net.request.treatmentsV4.RequestTreatmentsV4NoPharmacologicalList;
import garvovex.salud.net.request.user.RequestUserLegalConditions;
import garvovex.salud.net.request.user.RequestUserLogin;
import garvovex.salud.net.request.user.RequestUserLogout;
import garvovex.salud.net.request.user.RequestUserRememberPassword;
import garvovex.salud.net.request.user.RequestUserUrl;
import garvovex.salud.retrofit.RequestSetTokenQuery;

/**
 * Holds only the static lookup and no fields, so nothing has to be created or set up before
 * obtainRequest is called.
 */
public class NetServiceFactory {

    /**
     * Returns the request built from intentService for serviceClassRequest, or null. The declared
     * return type is the raw RequestAbstract, so each branch can return its own subclass and any
     * caller that needs the concrete type must cast the result itself. The Intent must already
     * carry the extras the chosen builder reads, under the keys that builder uses; this method
     * adds no defaults of its own.
     */
    public static RequestAbstract obtainRequest(Class<? extends RequestAbstract<?>> serviceClassRequest, Intent intentService){

        // Testing for null first keeps the equals calls below from throwing. A null class gives
        // the same null result as an unknown class, so the caller cannot tell the two cases apart
        // from the return value.
        if(serviceClassRequest == null)
            return null;

        // Farmaco requests mostly go to NetServiceFactoryFarmaco. Supporting a new request type
        // means adding both its import and a branch in this chain; without a branch the method
        // falls through to the final null for that type.
        if(serviceClassRequest.equals(RequestFarmacoInterrumpir.class))
            return NetServiceFactoryFarmaco.getRequestFarmacoInterrumpir(intentService);
        if(serviceClassRequest.equals(RequestFarmacoInterrumpirOtroCompuesto.class))
            return NetServiceFactoryFarmaco.getRequestFarmacoInterrumpirOtroCompuesto(intentService);
        if(serviceClassRequest.equals(RequestFarmacoInsertar.class))
            return NetServiceFactoryFarmaco.getRequestFarmacoInsertar(intentService);
        // A tracing request sits among the Farmaco branches. Its place in the chain does not
        // change the result, because every test is an exact match and no class is tested twice, so
        // the branches can be reordered freely.
        if(serviceClassRequest.equals(RequestAutocontrolTracings.class))
            return NetServiceFactoryTracing.getRequestAutocontrolTracings(intentService);
        if(serviceClassRequest.equals(RequestFarmacoInterrumpirPauta.class))
            return NetServiceFactoryFarmaco.getFarmacoInterrumpirPauta(intentService);
        // The treatment list request is built by NetServiceFactoryTreatment even though it appears
        // between Farmaco branches.
        if(serviceClassRequest.equals(RequestTreatmentsList.class))
            return NetServiceFactoryTreatment.getRequestTreatments(intentService);
        if(serviceClassRequest.equals(RequestFarmacoTake.class))
            return NetServiceFactoryFarmaco.geRequestFarmacoTake(intentService);
        if(serviceClassRequest.equals(RequestFarmacoModificar.class))
            return NetServiceFactoryFarmaco.getRequestFarmacoModificar(intentService);
        // This Farmaco modify request for another compound is built by NetServiceFactoryTreatment,
        // not by NetServiceFactoryFarmaco, so changes to the extras it reads belong in the
        // treatment builder.
        if(serviceClassRequest.equals(RequestFarmacoModificarOtherCompound.class))
            return NetServiceFactoryTreatment.getRequestFarmacoModificarOtherCompound(intentService);
        if(serviceClassRequest.equals(RequestTreatmentRegisterAdd.class))
            return NetServiceFactoryTreatment.geTreatmentRegisterAdd(intentService);
        if(serviceClassRequest.equals(RequestFarmacosPreferentes.class))
            return NetServiceFactoryFarmaco.getRequestFarmacosPreferentes(intentService);
        if(serviceClassRequest.equals(RequestTreatmentReason.class))
            return NetServiceFactoryTreatment.getRequestTreatmentReason(intentService);
        // The authorization requests, plain and for another compound, together with their delete
        // versions, are all built by NetServiceFactoryTreatment, each by its own method.
        if(serviceClassRequest.equals(RequestAuthorization.class))
            return NetServiceFactoryTreatment.getRequestAuthorization(intentService);
        if(serviceClassRequest.equals(RequestAuthorizationOtherCompound.class))
            return NetServiceFactoryTreatment.getRequestAuthorizationOtherCompound(intentService);
        if(serviceClassRequest.equals(RequestAuthorizationDelete.class))
            return NetServiceFactoryTreatment.getRequestAuthorizationDelete(intentService);
        if(serviceClassRequest.equals(RequestAuthorizationOtherCompoundDelete.class))
            return NetServiceFactoryTreatment.getRequestAuthorizationOtherCompoundDelete(intentService);
        // Every V4 request in this group is built by NetServiceFactoryTreatmentV4, including the
        // patient event V4 request, which lives in the events request package but is still routed
        // to the V4 treatment builder rather than to the events or user builders.
        if(serviceClassRequest.equals(RequestTreatmentsV4List.class))
            return NetServiceFactoryTreatmentV4.getRequestTreatmentsV4List(intentService);
        if(serviceClassRequest.equals(RequestTreatmentsV4NoPharmacologicalList.class))
            return NetServiceFactoryTreatmentV4.getRequestTreatmentsV4NoPharmacologicalList(intentService);
        if(serviceClassRequest.equals(RequestGetPatientEventV4.class))
            return NetServiceFactoryTreatmentV4.getRequestGetPatientEventV4(intentService);
        if(serviceClassRequest.equals(RequestTreatmentV4Save.class))
            return NetServiceFactoryTreatmentV4.getRequestTreatmentV4Save(intentService);
        if(serviceClassRequest.equals(RequestTreatmentV4SaveInfo.class))
            return NetServiceFactoryTreatmentV4.getRequestTreatmentV4SaveInfo(intentService);
        if(serviceClassRequest.equals(RequestTreatmentV4Stop.class))
            return NetServiceFactoryTreatmentV4.getRequestTreatmentV4Stop(intentService);
        if(serviceClassRequest.equals(RequestTreatmentV4StopPattern.class))
            return NetServiceFactoryTreatmentV4.getRequestTreatmentV4StopPattern(intentService);
        if(serviceClassRequest.equals(RequestTreatmentV4Validate.class))
            return NetServiceFactoryTreatmentV4.getRequestTreatmentV4Validate(intentService);
        if(serviceClassRequest.equals(RequestTreatmentV4ValidateForm.class))
            return NetServiceFactoryTreatmentV4.getRequestTreatmentV4ValidateForm(intentService);
        if(serviceClassRequest.equals(RequestTreatmentV4StopAssociation.class))
            return NetServiceFactoryTreatmentV4.getRequestTreatmentV4StopAssociation(intentService);
        if(serviceClassRequest.equals(RequestTreatmentV4Devices.class))
            return NetServiceFactoryTreatmentV4.getRequestTreatmentV4Devices(intentService);
        if(serviceClassRequest.equals(RequestTreatmentV4Request.class))
            return NetServiceFactoryTreatmentV4.getRequestTreatmentV4Request(intentService);
        if(serviceClassRequest.equals(RequestTreatmentV4RequestDelete.class))
            return NetServiceFactoryTreatmentV4.getRequestTreatmentV4RequestDelete(intentService);

        // Crisis requests are built by NetServiceFactoryCrisis, which reads their extras; the keys
        // each one expects are listed there.
        if(serviceClassRequest.equals(RequestCrisisPatologyList.class))
            return NetServiceFactoryCrisis.getRequestCrisisPatologyList(intentService);
        if(serviceClassRequest.equals(RequestCrisisRegistersList.class))
            return NetServiceFactoryCrisis.getRequestCrisisRegistersList(intentService);
        if(serviceClassRequest.equals(RequestCrisisSave.class))
            return NetServiceFactoryCrisis.getRequestCrisisSave(intentService);


        // Patient requests go to NetServiceFactoryPatient.
        if(serviceClassRequest.equals(RequestPatientList.class))
            return NetServiceFactoryPatient.getRequestPatientList(intentService);
        if(serviceClassRequest.equals(RequestPatientUpdate.class))
            return NetServiceFactoryPatient.getRequestPatientUpdate(intentService);
        if(serviceClassRequest.equals(RequestPatientQuery.class))
            return NetServiceFactoryPatient.getRequestPatientQuery(intentService);
        // RequestSetTokenQuery comes from the retrofit package rather than the net request
        // packages, yet it is built by the patient builder. Whatever that builder returns must
        // still be assignable to RequestAbstract for this return statement to compile.
        if(serviceClassRequest.equals(RequestSetTokenQuery.class))
            return NetServiceFactoryPatient.getRequestPatientQueryToken(intentService);
        if(serviceClassRequest.equals(RequestPatientConditionsAccept.class))
            return NetServiceFactoryPatient.getRequestPatientConditionsAccept(intentService);
        if(serviceClassRequest.equals(RequestPatientClinicalData.class))
            return NetServiceFactoryPatient.getRequestPatientClinicalData(intentService);

        // Only the event-types request is built by NetServiceFactoryEvents; the other event
        // requests further down are built by NetServiceFactoryUser.
        if(serviceClassRequest.equals(RequestGetEventTypes.class))
            return NetServiceFactoryEvents.getRequestGetEventTypes(intentService);
        
        // User requests, together with the private, other-compound, patient-drug, tracing and
        // patient event requests, are all built by NetServiceFactoryUser.
        if(serviceClassRequest.equals(RequestUserLogin.class))
            return NetServiceFactoryUser.getRequestUserLogin(intentService);
        if(serviceClassRequest.equals(RequestUserUrl.class))
            return NetServiceFactoryUser.getRequestUserUrl(intentService);
        if(serviceClassRequest.equals(RequestGetPrivateEvents.class))
            return NetServiceFactoryUser.getRequestGetPrivateEvents(intentService);
        if(serviceClassRequest.equals(RequestGetOtherCompoundEvent.class))
            return NetServiceFactoryUser.getRequestGetOtherCompoundEvent(intentService);
        if(serviceClassRequest.equals(RequestGetPatientDrugsEvent.class))
            return NetServiceFactoryUser.getRequestGetPatientDrugsEvent(intentService);
        if(serviceClassRequest.equals(RequestGetTracingsEvent.class))
            return NetServiceFactoryUser.getRequestGetTracingsEvent(intentService);
        if(serviceClassRequest.equals(RequestInsertPrivateEvent.class))
            return NetServiceFactoryUser.getRequestInsertPrivateEvent(intentService);
        if(serviceClassRequest.equals(RequestDeletePrivateEvent.class))
            return NetServiceFactoryUser.getRequestValidatePrivateEvent(intentService);
        if(serviceClassRequest.equals(RequestGetPatientEvent.class))
            return NetServiceFactoryUser.getRequestGetPatientEvent(intentService);
        if(serviceClassRequest.equals(RequestUserLogout.class))
            return NetServiceFactoryUser.getRequestUserLogout(intentService);
        if(serviceClassRequest.equals(RequestUserLegalConditions.class))
            return NetServiceFactoryUser.getRequestUserLegalConditions(intentService);
        if(serviceClassRequest.equals(RequestUserRememberPassword.class))
            return NetServiceFactoryUser.getRequestUserRememberPassword(intentService);


        // Messaging requests, covering fetch, upsert, multi-insert and mark-as-read, are built by
        // NetServiceFactoryMessage.
        if(serviceClassRequest.equals(RequestMessagesGet.class))
            return NetServiceFactoryMessage.getRequestMessagesGet(intentService);
        if(serviceClassRequest.equals(RequestMessagesUpsert.class))
            return NetServiceFactoryMessage.getRequestMessagesUpsert(intentService);
        if(serviceClassRequest.equals(RequestMessagesMultiInsert.class))
            return NetServiceFactoryMessage.getRequestMessagesMultiInsert(intentService);
        if(serviceClassRequest.equals(RequestMessageAsRead.class))
            return NetServiceFactoryMessage.getRequestMessageAsRead(intentService);


        // The Buhlmann and tracing requests, including the autocontrol register request, are all
        // built by NetServiceFactoryTracing.
        if(serviceClassRequest.equals(RequestBuhlmannApiToken.class))
            return NetServiceFactoryTracing.geRequestBuhlmannApiToken(intentService);
        if(serviceClassRequest.equals(RequestBuhlmannPatients.class))
            return NetServiceFactoryTracing.getRequestBuhlmannPatients(intentService);
        if(serviceClassRequest.equals(RequestTracingBuhlmannTask.class))
            return NetServiceFactoryTracing.getRequestTracingBuhlmannTask(intentService);
        if(serviceClassRequest.equals(RequestTracingsList.class))
            return NetServiceFactoryTracing.getRequestTracingsList(intentService);
        if(serviceClassRequest.equals(RequestTracingPatternsList.class))
            return NetServiceFactoryTracing.getRequestTracingPatternsList(intentService);
        if(serviceClassRequest.equals(RequestTracingPatternAdd.class))
            return NetServiceFactoryTracing.getRequestTraccingPatternAdd(intentService);
        if(serviceClassRequest.equals(RequestTracingPatternInterrupt.class))
            return NetServiceFactoryTracing.getRequestTracingPatternInterrupt(intentService);
        if(serviceClassRequest.equals(RequestAutocontrolRegisterTracings.class))
            return NetServiceFactoryTracing.getRequestAutocontrolRegisterTracings(intentService);
        if(serviceClassRequest.equals(RequestTracingInformation.class))
            return NetServiceFactoryTracing.getRequestTracingInformation(intentService);


        // Symptom requests for patient, project and save are built by NetServiceFactorySymptom.
        if(serviceClassRequest.equals(RequestSymptomPatient.class))
            return NetServiceFactorySymptom.getRequestSymptomPatient(intentService);
        if(serviceClassRequest.equals(RequestSymptomProject.class))
            return NetServiceFactorySymptom.getRequestSymptomProject(intentService);
        if(serviceClassRequest.equals(RequestSymptomSave.class))
            return NetServiceFactorySymptom.getRequestSymptomSave(intentService);

        // File upload has its own builder, NetServiceFactoryFile.
        if(serviceClassRequest.equals(RequestFileUpload.class))
            return NetServiceFactoryFile.getRequestFileUpload(intentService);

        // The project configuration list is built by NetServiceFactoryProject; the great-day and
        // cigar requests after it are built by NetServiceFactoryGreatDay.
        if(serviceClassRequest.equals(RequestProjectConfigurationList.class))
            return NetServiceFactoryProject.getRequestProjectConfigurationList(intentService);
        if(serviceClassRequest.equals(RequestGreatDay.class))
            return NetServiceFactoryGreatDay.getRequestGreatDay(intentService);
        if(serviceClassRequest.equals(RequestNumCigar.class))
            return NetServiceFactoryGreatDay.getRequestNumCigar(intentService);
        if(serviceClassRequest.equals(RequestPrecioCigar.class))
            return NetServiceFactoryGreatDay.getPrecioCigar(intentService);
        if(serviceClassRequest.equals(RequestCigarDia.class))
            return NetServiceFactoryGreatDay.getCigarDia(intentService);

        // Reached for any class that no branch above matches, including a RequestAbstract subclass
        // that was imported but never given a branch; the caller then receives null, exactly as
        // for a null class.
        return null;
    }
}
