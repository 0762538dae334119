/*
 * Builds treatment requests from Intent extras: the treatment list, a treatment register entry,
 * the reason list, remote authorizations and their deletion, and an other-compound drug change.
 * The register builder assembles a DrugEventREST the same way as the drug take builder, using the
 * same keys and date adjustments, and then adds the other-compound fields. The authorization
 * builders read the prescription id as a string and convert it with UtilsTypeCast.toLong, while
 * the other ids come from long extras.
 */
package garvovex.salud.net.factories;

import android.content.Intent;

import java.util.Calendar;

import garvovex.salud.clases.Farmaco;
import garvovex.salud.clases.Pautas;
import garvovex.salud.net.request.drugs.RequestFarmacoModificarOtherCompound;
import garvovex.salud.net.request.treatments.RequestAuthorization;
import garvovex.salud.net.request.treatments.RequestAuthorizationDelete;
import garvovex.salud.net.request.treatments.RequestAuthorizationOtherCompound;
import garvovex.salud.net.request.treatments.RequestAuthorizationOtherCompoundDelete;
import garvovex.salud.net.request.treatments.RequestTreatmentReason;
import garvovex.salud.net.request.treatments.RequestTreatmentRegisterAdd;
import garvovex.salud.net.request.treatments.RequestTreatmentsList;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsTypeCast;
import garvovex.salud.ws_rest.clases.drugs.DrugEventREST;
import garvovex.salud.ws_rest.clases.drugs.RemoteAuthorizationREST;

public class NetServiceFactoryTreatment
{
    public static RequestTreatmentsList getRequestTreatments(Intent iIntent)
    {
        // The caregiver id is an int extra here, so storing it as a long at the sender would make
        // this read return 0.
        int nCaregiverId = iIntent.getIntExtra("service:extra_int_1", 0);

        return new RequestTreatmentsList(nCaregiverId);
    }

    public static RequestTreatmentRegisterAdd geTreatmentRegisterAdd(Intent iIntent)
    {
        int nPatientId = iIntent.getIntExtra("service:extra_int_1", 0);
        DrugEventREST oDrugEventREST = new DrugEventREST();
        oDrugEventREST.setOtherCompoundRegisterId(-1L);
        oDrugEventREST.setOtherTimeId(-1L);
        oDrugEventREST.setProcessDate((java.util.Date) iIntent.getSerializableExtra("service:extra_object_1"));
        oDrugEventREST.setValidationDate((java.util.Date) iIntent.getSerializableExtra("service:extra_object_2"));
        oDrugEventREST.setScheduledDate((java.util.Date) iIntent.getSerializableExtra("service:extra_object_3"));
        // The dose is stored as text: 2.5f becomes "2.5" and a missing extra becomes "0.0".
        oDrugEventREST.setTakenDose(iIntent.getFloatExtra("service:extra_float_1", 0) + "");
        oDrugEventREST.setValidated(iIntent.getIntExtra("service:extra_int_3", 0) == 1);
        oDrugEventREST.setUntakenReason(iIntent.getLongExtra("service:extra_long_1", -1));
        oDrugEventREST.setOtherCompoundRegisterId(iIntent.getLongExtra("service:extra_long_2", -1));
        oDrugEventREST.setRemarks(iIntent.getStringExtra("service_extra_string_1"));

        // -- quitar los segundos al scheduledDate --
        Calendar calAux = Calendar.getInstance();
        // As in the take builder, both the scheduled and the process date are needed, since
        // Calendar.setTime dereferences its argument. The scheduled date gets the seconds reset
        // and the timezone shift, the process date only the shift.
        calAux.setTime(oDrugEventREST.getScheduledDate());
        calAux = UtilsFechas.resetSecondsAndMs(calAux);
        calAux = UtilsFechas.addTimezoneDif(calAux);

        // Copying the value out with getTime before calAux is reused keeps the scheduled value
        // from being overwritten by the process date.
        oDrugEventREST.setScheduledDate(calAux.getTime());

        calAux.setTime(oDrugEventREST.getProcessDate());
        calAux = UtilsFechas.addTimezoneDif(calAux);
        oDrugEventREST.setProcessDate(calAux.getTime());

        int nOtherCompoundId = iIntent.getIntExtra("service:extra_int_4", 0);
        // Only 1 turns the all-other-compound flag on; any other value, or a missing extra, leaves
        // it false.
        boolean bAllOtherCompound = iIntent.getIntExtra("service:extra_int_5", 0) == 1;
        String strOtherCompoundInitialConcentration = iIntent.getStringExtra("service_extra_string_3");
        // String extra 2 holds the profile id and string extra 3 the initial concentration, while
        // string extra 1 has already gone into the remarks.
        String strPatientProfileId = iIntent.getStringExtra("service_extra_string_2");
        int nOtherCompoundRegisterId = iIntent.getIntExtra("service:extra_int_7", 0);

        // The constructor takes the flag and the concentration before the two other-compound ids,
        // an order that differs from the reads above, so argument positions must follow its
        // signature.
        return new RequestTreatmentRegisterAdd(nPatientId, oDrugEventREST, bAllOtherCompound, strOtherCompoundInitialConcentration, nOtherCompoundId, nOtherCompoundRegisterId, strPatientProfileId);
    }

    public static RequestTreatmentReason getRequestTreatmentReason(Intent iIntent)
    {
        // The Intent is not read, and the request is built with no arguments.
        return new RequestTreatmentReason();
    }

    public static RequestAuthorization getRequestAuthorization(Intent iIntent)
    {
        long nPatientId = iIntent.getLongExtra("service:extra_long_1", 0);
        long nPrescriptionId = UtilsTypeCast.toLong(iIntent.getStringExtra("service_extra_string_2"));
        // The medicine id comes from long extra 3, not 2, just as in the delete builder below.
        long nMedicineId = iIntent.getLongExtra("service:extra_long_3", 0);
        RemoteAuthorizationREST oRemoteAuthorizationREST = (RemoteAuthorizationREST) iIntent.getSerializableExtra("service:extra_object_1");
        String strAuthorizationId = iIntent.getStringExtra("service_extra_string_1");

        return new RequestAuthorization(nPatientId, nPrescriptionId, nMedicineId, oRemoteAuthorizationREST, strAuthorizationId);
    }

    public static RequestAuthorizationOtherCompound getRequestAuthorizationOtherCompound(Intent iIntent)
    {
        long nPatientId = iIntent.getLongExtra("service:extra_long_1", 0);
        long nMedicineId = iIntent.getLongExtra("service:extra_long_2", 0);
        RemoteAuthorizationREST oRemoteAuthorizationREST = (RemoteAuthorizationREST) iIntent.getSerializableExtra("service:extra_object_1");
        String strAuthorizationId = iIntent.getStringExtra("service_extra_string_1");

        return new RequestAuthorizationOtherCompound(nPatientId, nMedicineId, oRemoteAuthorizationREST, strAuthorizationId);
    }

    public static RequestFarmacoModificarOtherCompound getRequestFarmacoModificarOtherCompound(Intent iIntent)
    {
        // These ids are read with getLongExtra, while the drug modify builder reads the same keys
        // as ints, so the sender must store longs here or the reads return 0.
        return new RequestFarmacoModificarOtherCompound(iIntent.getLongExtra("service:extra_long_1", 0),
                iIntent.getLongExtra("service:extra_long_2", 0),
                (Farmaco) iIntent.getSerializableExtra("service:extra_object_1"),
                (Pautas) iIntent.getSerializableExtra("service:extra_object_2"),
                iIntent.getStringExtra("service_extra_string_1"));
    }

    public static RequestAuthorizationDelete getRequestAuthorizationDelete(Intent iIntent)
    {
        long nPatientId = iIntent.getLongExtra("service:extra_long_1", 0);
        long nPrescriptionId = UtilsTypeCast.toLong(iIntent.getStringExtra("service_extra_string_2"));
        long nMedicineId = iIntent.getLongExtra("service:extra_long_3", 0);
        String strAuthorizationId = iIntent.getStringExtra("service_extra_string_1");

        return new RequestAuthorizationDelete(nPatientId, nPrescriptionId, nMedicineId, strAuthorizationId);
    }

    public static RequestAuthorizationOtherCompoundDelete getRequestAuthorizationOtherCompoundDelete(Intent iIntent)
    {
        long nPatientId = iIntent.getLongExtra("service:extra_long_1", 0);
        String strAuthorizationId = iIntent.getStringExtra("service_extra_string_1");
        long nMedicineId = iIntent.getLongExtra("service:extra_long_2", 0);
        // The register id stays a string and is passed on unconverted, unlike the prescription id
        // in the other delete builder.
        String strRegisterId = iIntent.getStringExtra("service_extra_string_2");

        return new RequestAuthorizationOtherCompoundDelete(nPatientId, strAuthorizationId, nMedicineId, strRegisterId);
    }
}
