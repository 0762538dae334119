/*
 * Creates patient requests from Intent extras: a list query from three ints, a profile update with
 * weight and height, single-patient lookups by id, a token request, acceptance of conditions and
 * clinical data. Each builder hands its extras to a constructor without checks, so absent numeric
 * extras become 0 and absent strings or objects become null.
 */
package garvovex.salud.net.factories;

import android.content.Intent;

import garvovex.salud.net.request.patient.RequestPatientClinicalData;
import garvovex.salud.net.request.patient.RequestPatientConditionsAccept;
import garvovex.salud.net.request.patient.RequestPatientList;
import garvovex.salud.net.request.patient.RequestPatientQuery;
import garvovex.salud.net.request.patient.RequestPatientUpdate;
import garvovex.salud.retrofit.RequestSetTokenQuery;
import garvovex.salud.ws_rest.clases.patients.PatientREST;

public final class NetServiceFactoryPatient
{
    public static RequestPatientList getRequestPatientList(Intent iIntent)
    {
        return new RequestPatientList(iIntent.getIntExtra("service:extra_int_1", 0),
                iIntent.getIntExtra("service:extra_int_2", 0),
                iIntent.getIntExtra("service:extra_int_3", 0));
    }

    public static RequestPatientUpdate getRequestPatientUpdate(Intent iIntent)
    {
        PatientREST oPatientREST = (PatientREST) iIntent.getSerializableExtra("service:extra_object_1");
        String strProfileId = iIntent.getStringExtra("service_extra_string_1");
        // Weight and height are whole longs, and the sender must store them as longs: a value
        // stored as an int or a float under these keys reads back as the default 0.
        long nWeight = iIntent.getLongExtra("service:extra_long_1", 0);
        long nHeight = iIntent.getLongExtra("service:extra_long_2", 0);

        return new RequestPatientUpdate(oPatientREST, strProfileId, nWeight, nHeight);
    }

    public static RequestPatientQuery getRequestPatientQuery(Intent iIntent)
    {
        long nPatientId = iIntent.getLongExtra("service:extra_long_1", 0);

        return new RequestPatientQuery(nPatientId);
    }

    public static RequestSetTokenQuery getRequestPatientQueryToken(Intent iIntent)
    {
        String strToken = iIntent.getStringExtra("service_extra_string_1");

        return new RequestSetTokenQuery(strToken);
    }

    public static RequestPatientConditionsAccept getRequestPatientConditionsAccept(Intent iIntent)
    {
        long nPatientId = iIntent.getLongExtra("service:extra_long_1", 0);

        return new RequestPatientConditionsAccept(nPatientId);
    }

    public static RequestPatientClinicalData getRequestPatientClinicalData(Intent iIntent)
    {
        // The profile id is passed third to this constructor, after the weight and height, whereas
        // the update builder passes it second.
        long nWeight = iIntent.getLongExtra("service:extra_long_1", 0),
                nHeight = iIntent.getLongExtra("service:extra_long_2", 0),
                nSurvey = iIntent.getLongExtra("service:extra_long_3", 0);
        String strProfileId = iIntent.getStringExtra("service_extra_string_1");

        return new RequestPatientClinicalData(nWeight, nHeight, strProfileId, nSurvey);
    }
}
