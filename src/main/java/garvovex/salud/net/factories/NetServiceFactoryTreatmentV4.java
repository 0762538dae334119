/*
 * Turns an Intent that reaches the network service into one of the V4 treatment and patient-event
 * request objects, with one static method per request type. Each method reads extras by fixed slot
 * keys and passes them in a set order to the request constructor, so whoever fills the Intent must
 * put each value under the slot that method reads. Missing int and long extras arrive as 0, and
 * missing string and serializable extras arrive as null. No state is kept between calls.
 */
package garvovex.salud.net.factories;

import android.content.Intent;

import garvovex.salud.net.request.events.RequestGetPatientEventV4;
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
import garvovex.salud.ws_rest.clases.v4treatments.events.PharmacologicalEventREST;
import garvovex.salud.ws_rest.clases.v4treatments.forms.FormRegisterREST;
import garvovex.salud.ws_rest.clases.v4treatments.treatments.TreatmentV4REST;

public class NetServiceFactoryTreatmentV4 {

    /**
     * Reads only int slot 1, so an Intent without it still builds a request, with 0 as its
     * argument.
     */
    public static RequestTreatmentsV4List getRequestTreatmentsV4List(Intent intent) {
        return new RequestTreatmentsV4List(
                intent.getIntExtra("service:extra_int_1", 0)
        );
    }

    /**
     * Int keys use a colon after "service" and string keys use an underscore, so both spellings
     * must match exactly or the read falls back to its default.
     */
    public static RequestTreatmentsV4NoPharmacologicalList getRequestTreatmentsV4NoPharmacologicalList(Intent intent) {
        return new RequestTreatmentsV4NoPharmacologicalList(
                intent.getIntExtra("service:extra_int_1", 0),
                intent.getStringExtra("service_extra_string_1")
        );
    }

    /**
     * Reads the long slot, not an int slot. A value stored as an int under this key is not
     * returned by getLongExtra and comes back as 0.
     */
    public static RequestGetPatientEventV4 getRequestGetPatientEventV4(Intent intent) {
        return new RequestGetPatientEventV4(
                intent.getLongExtra("service:extra_long_1", 0),
                intent.getStringExtra("service_extra_string_1"),
                intent.getStringExtra("service_extra_string_2")
        );
    }

    /**
     * The constructor takes the slots interleaved: int 1, string 1, int 2, string 2, then the
     * object. The cast throws ClassCastException if the object slot holds some other Serializable,
     * and passes null through when the slot is empty.
     */
    public static RequestTreatmentV4Save getRequestTreatmentV4Save(Intent intent) {
        return new RequestTreatmentV4Save(
                intent.getIntExtra("service:extra_int_1", 0),
                intent.getStringExtra("service_extra_string_1"),
                intent.getIntExtra("service:extra_int_2", 0),
                intent.getStringExtra("service_extra_string_2"),
                (TreatmentV4REST) intent.getSerializableExtra("service:extra_object_1")
        );
    }

    /**
     * Reads the same five slots in the same order as the save request above, so one Intent layout
     * fills either request.
     */
    public static RequestTreatmentV4SaveInfo getRequestTreatmentV4SaveInfo(Intent intent) {
        return new RequestTreatmentV4SaveInfo(
                intent.getIntExtra("service:extra_int_1", 0),
                intent.getStringExtra("service_extra_string_1"),
                intent.getIntExtra("service:extra_int_2", 0),
                intent.getStringExtra("service_extra_string_2"),
                (TreatmentV4REST) intent.getSerializableExtra("service:extra_object_1")
        );
    }

    /**
     * Both int slots come before the single string slot here, unlike the save requests, which
     * alternate the two kinds.
     */
    public static RequestTreatmentV4Stop getRequestTreatmentV4Stop(Intent intent) {
        return new RequestTreatmentV4Stop(
                intent.getIntExtra("service:extra_int_1", 0),
                intent.getIntExtra("service:extra_int_2", 0),
                intent.getStringExtra("service_extra_string_1")
        );
    }

    /**
     * Reads three int slots and then one string. An absent third int reaches the request as 0,
     * with nothing to tell it apart from a real 0.
     */
    public static RequestTreatmentV4StopPattern getRequestTreatmentV4StopPattern(Intent intent) {
        return new RequestTreatmentV4StopPattern(
                intent.getIntExtra("service:extra_int_1", 0),
                intent.getIntExtra("service:extra_int_2", 0),
                intent.getIntExtra("service:extra_int_3", 0),
                intent.getStringExtra("service_extra_string_1")
        );
    }

    /**
     * The object slot is cast to PharmacologicalEventREST rather than TreatmentV4REST, so the
     * sender must store that type under service:extra_object_1.
     */
    public static RequestTreatmentV4Validate getRequestTreatmentV4Validate(Intent intent) {
        return new RequestTreatmentV4Validate(
                intent.getIntExtra("service:extra_int_1", 0),
                intent.getIntExtra("service:extra_int_2", 0),
                intent.getIntExtra("service:extra_int_3", 0),
                intent.getStringExtra("service_extra_string_1"),
                (PharmacologicalEventREST) intent.getSerializableExtra("service:extra_object_1")
        );
    }

    /**
     * Here the object slot must hold a FormRegisterREST; it is read after two ints and one string.
     */
    public static RequestTreatmentV4ValidateForm getRequestTreatmentV4ValidateForm(Intent intent) {
        return new RequestTreatmentV4ValidateForm(
                intent.getIntExtra("service:extra_int_1", 0),
                intent.getIntExtra("service:extra_int_2", 0),
                intent.getStringExtra("service_extra_string_1"),
                (FormRegisterREST) intent.getSerializableExtra("service:extra_object_1")

        );
    }

    /**
     * Reads only int slots 1 to 3; no string or object extra is looked at.
     */
    public static RequestTreatmentV4StopAssociation getRequestTreatmentV4StopAssociation(Intent intent) {
        return new RequestTreatmentV4StopAssociation(
                intent.getIntExtra("service:extra_int_1", 0),
                intent.getIntExtra("service:extra_int_2", 0),
                intent.getIntExtra("service:extra_int_3", 0)

        );
    }

    public static RequestTreatmentV4Devices getRequestTreatmentV4Devices(Intent intent) {
        return new RequestTreatmentV4Devices(
                intent.getIntExtra("service:extra_int_1", 0),
                intent.getStringExtra("service_extra_string_1")
        );
    }

    /**
     * Same object type as the save requests, but only two ints and one string come before it.
     */
    public static RequestTreatmentV4Request getRequestTreatmentV4Request(Intent intent) {
        return new RequestTreatmentV4Request(
                intent.getIntExtra("service:extra_int_1", 0),
                intent.getIntExtra("service:extra_int_2", 0),
                intent.getStringExtra("service_extra_string_1"),
                (TreatmentV4REST) intent.getSerializableExtra("service:extra_object_1")
        );
    }

    /**
     * Reads the same int, int, string layout as the stop request.
     */
    public static RequestTreatmentV4RequestDelete getRequestTreatmentV4RequestDelete(Intent intent) {
        return new RequestTreatmentV4RequestDelete(
                intent.getIntExtra("service:extra_int_1", 0),
                intent.getIntExtra("service:extra_int_2", 0),
                intent.getStringExtra("service_extra_string_1")
        );
    }
}
