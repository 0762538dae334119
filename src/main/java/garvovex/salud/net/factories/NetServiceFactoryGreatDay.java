/*
 * Turns Intent extras into the four requests of this group, and every builder reads the project id
 * from long extra 1. Three of them also take a long amount from long extra 2 and a comment string.
 * Missing longs become 0 and a missing comment becomes null, and both are passed on unchecked.
 */
package garvovex.salud.net.factories;

import android.content.Intent;

import garvovex.salud.net.request.greatDay.RequestCigarDia;
import garvovex.salud.net.request.greatDay.RequestGreatDay;
import garvovex.salud.net.request.greatDay.RequestNumCigar;
import garvovex.salud.net.request.greatDay.RequestPrecioCigar;

public class NetServiceFactoryGreatDay
{
    public static RequestGreatDay getRequestGreatDay(Intent iIntent)
    {
        long nProjectId = iIntent.getLongExtra("service:extra_long_1", 0);

        return new RequestGreatDay(nProjectId);
    }

    public static RequestNumCigar getRequestNumCigar(Intent iIntent)
    {
        long nProjectId = iIntent.getLongExtra("service:extra_long_1", 0);
        long nNumCigar = iIntent.getLongExtra("service:extra_long_2", 0);
        String strCommentary = iIntent.getStringExtra("service_extra_string_1");

        return new RequestNumCigar(nProjectId, nNumCigar, strCommentary);
    }

    public static RequestPrecioCigar getPrecioCigar(Intent iIntent)
    {
        long nProjectId = iIntent.getLongExtra("service:extra_long_1", 0);
        // The price is read as a whole long, so a sender that stored it as a float or an int under
        // this key gets the default 0 instead.
        long nPrecioCigar = iIntent.getLongExtra("service:extra_long_2", 0);
        String strCommentary = iIntent.getStringExtra("service_extra_string_1");

        return new RequestPrecioCigar(nProjectId, nPrecioCigar, strCommentary);
    }

    public static RequestCigarDia getCigarDia(Intent iIntent)
    {
        long nProjectId = iIntent.getLongExtra("service:extra_long_1", 0);
        long nCantidad = iIntent.getLongExtra("service:extra_long_2", 0);
        String strCommentary = iIntent.getStringExtra("service_extra_string_1");

        return new RequestCigarDia(nProjectId, nCantidad, strCommentary);
    }
}
