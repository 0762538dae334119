/*
 * Builds drug-related request objects from the extras of an Android Intent, with one static method
 * per request type and no state kept between calls. Each method reads fixed extra keys and passes
 * the values to the request constructor. The take builder is the exception: it first assembles a
 * DrugEventREST and adjusts its dates. Absent int, long and float extras fall back to their
 * defaults, and absent string and serializable extras become null. String keys use an underscore
 * separator while int, long, float and object keys use a colon, so a sender must match each
 * spelling exactly.
 */
package garvovex.salud.net.factories;

import android.content.Intent;

import java.util.Calendar;

import garvovex.salud.clases.Farmaco;
import garvovex.salud.clases.Pautas;
import garvovex.salud.net.request.drugs.RequestFarmacoInsertar;
import garvovex.salud.net.request.drugs.RequestFarmacoInterrumpir;
import garvovex.salud.net.request.drugs.RequestFarmacoInterrumpirOtroCompuesto;
import garvovex.salud.net.request.drugs.RequestFarmacoInterrumpirPauta;
import garvovex.salud.net.request.drugs.RequestFarmacoModificar;
import garvovex.salud.net.request.drugs.RequestFarmacoTake;
import garvovex.salud.net.request.drugs.RequestFarmacosPreferentes;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsTypeCast;
import garvovex.salud.ws_rest.clases.drugs.DrugEventREST;

public final class NetServiceFactoryFarmaco
{
    public static RequestFarmacoInterrumpir getRequestFarmacoInterrumpir(Intent iIntent)
    {
        // The second argument arrives as a string and is converted with UtilsTypeCast.toLong, then
        // narrowed to int, so a value above Integer.MAX_VALUE wraps: 4294967297 becomes 1.
        return new RequestFarmacoInterrumpir(iIntent.getIntExtra("service:extra_int_1", 0),
                                             (int) UtilsTypeCast.toLong(iIntent.getStringExtra("service_extra_string_2")),
                                             iIntent.getIntExtra("service:extra_int_3", 0),
                                             iIntent.getStringExtra("service_extra_string_1"));
    }

    public static RequestFarmacoInterrumpirOtroCompuesto getRequestFarmacoInterrumpirOtroCompuesto(Intent iIntent)
    {
        // Reads the same four extras in the same order as the interrupt builder above, so one
        // sender layout serves both request types.
        return new RequestFarmacoInterrumpirOtroCompuesto(iIntent.getIntExtra("service:extra_int_1", 0),
                                                          (int) UtilsTypeCast.toLong(iIntent.getStringExtra("service_extra_string_2")),
                                                          iIntent.getIntExtra("service:extra_int_3", 0),
                                                          iIntent.getStringExtra("service_extra_string_1"));
    }

    public static RequestFarmacoInsertar getRequestFarmacoInsertar(Intent iIntent)
    {
        return new RequestFarmacoInsertar(iIntent.getIntExtra("service:extra_int_1", 0),
                                          iIntent.getIntExtra("service:extra_int_2", 0),
                                          (Farmaco) iIntent.getSerializableExtra("service:extra_object_1"),
                                          iIntent.getStringExtra("service_extra_string_1"));
    }

    /**
     * Like the insert builder, but it also passes the schedule from object extra 2; a missing
     * extra gives null, while an object of another class throws ClassCastException at the cast.
     */
    public static RequestFarmacoModificar getRequestFarmacoModificar(Intent iIntent)
    {
        return new RequestFarmacoModificar(iIntent.getIntExtra("service:extra_int_1", 0),
                                           iIntent.getIntExtra("service:extra_int_2", 0),
                                           (Farmaco) iIntent.getSerializableExtra("service:extra_object_1"),
                                           (Pautas) iIntent.getSerializableExtra("service:extra_object_2"),
                                           iIntent.getStringExtra("service_extra_string_1"));
    }


    /**
     * Both string extras go through unconverted here, unlike the interrupt builders, which turn
     * string extra 2 into a number.
     */
    public static RequestFarmacoInterrumpirPauta getFarmacoInterrumpirPauta(Intent iIntent)
    {
        return new RequestFarmacoInterrumpirPauta(iIntent.getIntExtra("service:extra_int_1", 0),
                                                  iIntent.getIntExtra("service:extra_int_2", 0),
                                                  iIntent.getStringExtra("service_extra_string_1"),
                                                  iIntent.getStringExtra("service_extra_string_2"));
    }

    public static RequestFarmacoTake geRequestFarmacoTake(Intent iIntent)
    {
        // This int id goes to the request constructor, not into the event object.
        int nOtherCompoundId = iIntent.getIntExtra("service:extra_int_1", 0);
        DrugEventREST oDrugEventREST = new DrugEventREST();
        oDrugEventREST.setOtherCompoundRegisterId(-1L);
        oDrugEventREST.setOtherTimeId(-1L);
        oDrugEventREST.setProcessDate((java.util.Date) iIntent.getSerializableExtra("service:extra_object_1"));
        oDrugEventREST.setValidationDate((java.util.Date) iIntent.getSerializableExtra("service:extra_object_2"));
        oDrugEventREST.setScheduledDate((java.util.Date) iIntent.getSerializableExtra("service:extra_object_3"));
        // A float joined to an empty string gives its Java text form, so 1.5f becomes "1.5" and a
        // missing extra yields "0.0".
        oDrugEventREST.setTakenDose(iIntent.getFloatExtra("service:extra_float_1", 0) + "");
        // Only the exact value 1 marks the event validated; 0, 2 or a missing extra all give
        // false.
        oDrugEventREST.setValidated(iIntent.getIntExtra("service:extra_int_3", 0) == 1);
        // -1 is the value the event receives when the sender left these longs out.
        oDrugEventREST.setUntakenReason(iIntent.getLongExtra("service:extra_long_1", -1));
        oDrugEventREST.setOtherCompoundRegisterId(iIntent.getLongExtra("service:extra_long_2", -1));
        oDrugEventREST.setRemarks(iIntent.getStringExtra("service_extra_string_1"));

        // -- quitar los segundos al scheduledDate --
        Calendar calAux = Calendar.getInstance();
        // Both the scheduled and the process date must be present, because Calendar.setTime
        // dereferences the Date it is given.
        calAux.setTime(oDrugEventREST.getScheduledDate());
        calAux = UtilsFechas.resetSecondsAndMs(calAux);
        calAux = UtilsFechas.addTimezoneDif(calAux);

        // The adjusted time is copied out with getTime before calAux is reused below, so setting
        // the process date on it leaves the scheduled date as it is.
        oDrugEventREST.setScheduledDate(calAux.getTime());

        // The process date gets only the timezone adjustment and keeps its seconds and
        // milliseconds.
        calAux.setTime(oDrugEventREST.getProcessDate());
        calAux = UtilsFechas.addTimezoneDif(calAux);
        oDrugEventREST.setProcessDate(calAux.getTime());

        return new RequestFarmacoTake(nOtherCompoundId, oDrugEventREST);
    }

    public static RequestFarmacosPreferentes getRequestFarmacosPreferentes(Intent iIntent)
    {
        // This single value is read as a long, so a sender that stored it as an int gets the
        // default 0.
        return new RequestFarmacosPreferentes(iIntent.getLongExtra("service:extra_long_1", 0));
    }
}
