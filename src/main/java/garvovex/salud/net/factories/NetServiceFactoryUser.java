/*
 * Builds user-account and event request objects from the extras of an Intent handed to the network
 * service, with one static method per request. Each method reads slot keys and passes the values
 * by position to a constructor, so the sender must place each value in the slot that method reads.
 * Missing longs and ints become 0, and missing strings and objects become null. The class keeps no
 * state.
 */
package garvovex.salud.net.factories;

import android.content.Intent;

import garvovex.salud.net.request.events.RequestDeletePrivateEvent;
import garvovex.salud.net.request.events.RequestGetOtherCompoundEvent;
import garvovex.salud.net.request.events.RequestGetPatientDrugsEvent;
import garvovex.salud.net.request.events.RequestGetPatientEvent;
import garvovex.salud.net.request.events.RequestGetPrivateEvents;
import garvovex.salud.net.request.events.RequestGetTracingsEvent;
import garvovex.salud.net.request.events.RequestInsertPrivateEvent;
import garvovex.salud.net.request.user.RequestUserLegalConditions;
import garvovex.salud.net.request.user.RequestUserLogin;
import garvovex.salud.net.request.user.RequestUserLogout;
import garvovex.salud.net.request.user.RequestUserRememberPassword;
import garvovex.salud.net.request.user.RequestUserUrl;
import garvovex.salud.ws_rest.clases.events.EventREST;

public class NetServiceFactoryUser {

    /**
     * Passes string slots 1 to 6 to the constructor in order. Any slot left unset arrives as null
     * rather than failing here.
     */
    public static RequestUserLogin getRequestUserLogin(Intent intent){
        return new RequestUserLogin(
                intent.getStringExtra("service_extra_string_1"),
                intent.getStringExtra("service_extra_string_2"),
                intent.getStringExtra("service_extra_string_3"),
                intent.getStringExtra("service_extra_string_4"),
                intent.getStringExtra("service_extra_string_5"),
                intent.getStringExtra("service_extra_string_6")

        );
    }

    public static RequestUserUrl getRequestUserUrl(Intent intent){
        return new RequestUserUrl(
                intent.getStringExtra("service_extra_string_1")
        );
    }

    /**
     * The private-events, other-compound, patient-drugs, tracings and patient-event methods below
     * all use one layout: long slot 1, then string slots 1 and 2.
     */
    public static RequestGetPrivateEvents getRequestGetPrivateEvents(Intent intent){
        return new RequestGetPrivateEvents(
                intent.getLongExtra("service:extra_long_1", 0),
                intent.getStringExtra("service_extra_string_1"),
                intent.getStringExtra("service_extra_string_2")
        );
    }

    public static RequestGetOtherCompoundEvent getRequestGetOtherCompoundEvent(Intent intent){
        return new RequestGetOtherCompoundEvent(
                intent.getLongExtra("service:extra_long_1", 0),
                intent.getStringExtra("service_extra_string_1"),
                intent.getStringExtra("service_extra_string_2")
        );
    }

    public static RequestGetPatientDrugsEvent getRequestGetPatientDrugsEvent(Intent intent){
        return new RequestGetPatientDrugsEvent(
                intent.getLongExtra("service:extra_long_1", 0),
                intent.getStringExtra("service_extra_string_1"),
                intent.getStringExtra("service_extra_string_2")
        );
    }

    public static RequestGetTracingsEvent getRequestGetTracingsEvent(Intent intent){
        return new RequestGetTracingsEvent(
                intent.getLongExtra("service:extra_long_1", 0),
                intent.getStringExtra("service_extra_string_1"),
                intent.getStringExtra("service_extra_string_2")
        );
    }

    /**
     * Reads two long slots and then the object slot, cast to EventREST, before string slot 1. The
     * constructor receives the object ahead of the string, and a wrong object type throws
     * ClassCastException.
     */
    public static RequestInsertPrivateEvent getRequestInsertPrivateEvent(Intent intent){
        return new RequestInsertPrivateEvent(
                intent.getLongExtra("service:extra_long_1", 0),
                intent.getLongExtra("service:extra_long_2", 0),
                (EventREST) intent.getSerializableExtra("service:extra_object_1"),
                intent.getStringExtra("service_extra_string_1")
        );
    }

    /**
     * Returns a RequestDeletePrivateEvent built from long slot 1 (default 0L) and string slot 1.
     */
    public static RequestDeletePrivateEvent getRequestValidatePrivateEvent(Intent intent){
        return new RequestDeletePrivateEvent(
                intent.getLongExtra("service:extra_long_1", 0L),
                intent.getStringExtra("service_extra_string_1")
        );

    }

    public static RequestGetPatientEvent getRequestGetPatientEvent(Intent intent){
        return new RequestGetPatientEvent(
                intent.getLongExtra("service:extra_long_1", 0L),
                intent.getStringExtra("service_extra_string_1"),
                intent.getStringExtra("service_extra_string_2")
        );
    }

    /**
     * Reads three string slots and no numeric extras.
     */
    public static RequestUserLogout getRequestUserLogout(Intent intent){
        return new RequestUserLogout(
                intent.getStringExtra("service_extra_string_1"),
                intent.getStringExtra("service_extra_string_2"),
                intent.getStringExtra("service_extra_string_3")
        );
    }

    /**
     * Reads two int slots; each one missing becomes 0.
     */
    public static RequestUserLegalConditions getRequestUserLegalConditions(Intent intent){
        return new RequestUserLegalConditions(
                intent.getIntExtra("service:extra_int_1", 0),
                intent.getIntExtra("service:extra_int_2", 0)
        );
    }

    /**
     * Reads only string slot 1; if it is unset, the request is built with null.
     */
    public static RequestUserRememberPassword getRequestUserRememberPassword(Intent intent){
        return new RequestUserRememberPassword(
                intent.getStringExtra("service_extra_string_1")
        );
    }
}
