/*
 * Converts reason records received from the REST layer into the app's Motivo objects, each holding
 * its id and a single translation of its name. toMotivos walks the list and hands each entry to
 * toMotivo, which returns null on any exception; those nulls are dropped, so one bad entry doesn't
 * abort the batch.
 */
package garvovex.salud.ws_rest.converters.treatments;

import java.util.ArrayList;

import garvovex.salud.clases.Motivo;
import garvovex.salud.clases.Motivos;
import garvovex.salud.clases.Traduccion;
import garvovex.salud.clases.Traducciones;
import garvovex.salud.utils.UtilsTypeCast;
import garvovex.salud.ws_rest.clases.drugs.ReasonREST;

public class MotivosConverter {

    public static Motivos toMotivos(ArrayList<ReasonREST> motivosRest)
    {

            Motivos motivos=null;
            try
            {
                motivos=new Motivos();
                // A null input list yields an empty Motivos, not null; null comes back only from
                // the catch below.
                if (motivosRest!=null)
                {
                    for(ReasonREST reasonREST:motivosRest)
                    {
                        Motivo motivo=toMotivo(reasonREST);
                        if (motivo!=null)
                        {
                            motivos.add(motivo);
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                return null;
            }
            return motivos;
    }


    public static Motivo toMotivo(ReasonREST reasonREST){
        Motivo motivo;
        try
        {
            motivo=new Motivo();
            // A null reasonREST fails here with a NullPointerException, which the catch turns into
            // a null result that toMotivos then skips.
            motivo.setIdMotivo(UtilsTypeCast.toInt(reasonREST.getId()));
            Traducciones traducciones=new Traducciones();
            traducciones.add(new Traduccion(1,reasonREST.getName()));
            motivo.setTraduccionesMotivos(traducciones);
        }
        catch (Exception ex)
        {
            return null;
        }
        return motivo;
    }

}
