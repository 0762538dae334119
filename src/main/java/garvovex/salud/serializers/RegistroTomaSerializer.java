/*
 * Serializes dose-taking records held in Evento objects into a tomas XML document for upload, with
 * one toma element per event. Each toma carries the dose id and amount, three dates formatted by
 * UtilsFechas, the taken flag, the observations and the reason id. It also carries three injection
 * fields when the event belongs to the injection module and has injection data. The single-event
 * overload wraps its Evento in a new Eventos and reuses the list writer, so both produce the same
 * document shape.
 */
package garvovex.salud.serializers;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Calendar;

import garvovex.salud.clases.Evento;
import garvovex.salud.clases.Eventos;
import garvovex.salud.utils.UtilsFechas;
import garvovex.salud.utils.UtilsParsers;

import org.xmlpull.v1.XmlSerializer;

/**
 * Método para serializar el objeto Evento que sube el registro de TOMA realizado
 */
public class RegistroTomaSerializer {

    static String NODE_TOMAS = "tomas";
    static String NODE_TOMA = "toma";
    static String ID_DOSIS = "id_dosis";
    static String DOSIS_TOMADA = "dosis_tomada";
    static String FECHA_PROCESO = "fecha_proceso";
    static String FECHA_PROGRAMADA = "fecha_programada";
    static String FECHA_VALIDACION = "fecha_validacion";
    static String VALIDADO = "validado";
    static String OBSERVACIONES = "observaciones";
    static String ID_MOTIVO = "id_motivo";
    static String SESION = "sesion";
    static String PUNTO_PINCHADO = "punto_pinchado";
    static String ZONAS_SALTADAS = "zonas_saltadas";


    /**
     * Metodo para generar XML de Toma
     */
    public static String writeTomasSubida(Eventos e)
    {

        // Assigned only after the whole document is written, so any caught exception makes the
        // method return an empty string.
        String result = "";
        StringWriter writer = new StringWriter();
        XmlSerializer xmlSerializer = Xml.newSerializer();
        try
        {
            xmlSerializer.setOutput(writer);

            // start DOCUMENT
            xmlSerializer.startDocument("UTF-8", true);

            xmlSerializer.startTag(null, NODE_TOMAS);

            // Events are written in list order, and each toma has 8 children, or 11 when the
            // injection fields are added.
            for( Evento evento : e.getListaEventos() ) {

                xmlSerializer.startTag(null,NODE_TOMA);

                xmlSerializer.startTag(null,ID_DOSIS);
                xmlSerializer.text(evento.getToma().getIdToma()+"");
                xmlSerializer.endTag(null,ID_DOSIS);

                xmlSerializer.startTag(null,DOSIS_TOMADA);
                xmlSerializer.text(evento.getToma().getDosis()+"");
                xmlSerializer.endTag(null,DOSIS_TOMADA);

                xmlSerializer.startTag(null,FECHA_PROCESO);
                // Calendar.getInstance() is read again for each event, so fecha_proceso is the
                // moment each toma is written, not a date taken from the event.
                xmlSerializer.text(UtilsFechas.fechaToUniversalFormatString(Calendar.getInstance())+""); // LA FECHA DEL PROCESO (LA ACTUAL)
                xmlSerializer.endTag(null,FECHA_PROCESO);

                xmlSerializer.startTag(null,FECHA_PROGRAMADA);
                xmlSerializer.text(UtilsFechas.fechaToUniversalFormatString(evento.getFechaProgramada())+"");
                xmlSerializer.endTag(null,FECHA_PROGRAMADA);

                xmlSerializer.startTag(null,FECHA_VALIDACION);
                xmlSerializer.text(UtilsFechas.fechaToUniversalFormatString(evento.getFechaValidacion())+"");
                xmlSerializer.endTag(null,FECHA_VALIDACION);

                xmlSerializer.startTag(null,VALIDADO);
                // The boolean is written as the text true or false.
                xmlSerializer.text(evento.isTomado()+"");
                xmlSerializer.endTag(null,VALIDADO);

                xmlSerializer.startTag(null,OBSERVACIONES);
                // A space is put before the observations, so an empty value gives a single space
                // and a null value gives a space followed by null.
                xmlSerializer.text(" "+evento.getObservaciones());
                xmlSerializer.endTag(null,OBSERVACIONES);

                xmlSerializer.startTag(null,ID_MOTIVO);
                xmlSerializer.text(evento.getIdMotivo()+"");
                xmlSerializer.endTag(null,ID_MOTIVO);

                // Both checks must pass for sesion, punto_pinchado and zonas_saltadas to appear;
                // otherwise the toma ends after id_motivo.
                if (evento.isModuloPinchazos()) {

                    if(evento.getPichazo() != null) {

                        xmlSerializer.startTag(null, SESION);
                        xmlSerializer.text(evento.getPichazo().getSesion() + ""); // EL NUMERO DE SESION DEL PINCHAZO
                        xmlSerializer.endTag(null, SESION);

                        xmlSerializer.startTag(null, PUNTO_PINCHADO);
                        xmlSerializer.text(evento.getPichazo().getPuntoPinchado() + ""); // EL PUNTO EN EL QUE SE PINCHO
                        xmlSerializer.endTag(null, PUNTO_PINCHADO);

                        xmlSerializer.startTag(null, ZONAS_SALTADAS);
                        // The skipped zones are turned into text by UtilsParsers before being
                        // written.
                        xmlSerializer.text(UtilsParsers.castingCharArrayToString(evento.getPichazo().getZonasSaltadas()) + ""); // LAS ZONAS SALTADAS EN ESE MOMENTO
                        xmlSerializer.endTag(null, ZONAS_SALTADAS);
                    }

                }

                xmlSerializer.endTag(null,NODE_TOMA);

            }


            xmlSerializer.endTag(null, NODE_TOMAS);
            xmlSerializer.endDocument();

            writer.close();
            result = writer.toString();

        } catch (IllegalArgumentException ioe) {
            ioe.printStackTrace();
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        Log.v("RegistroTomaSerializer:",":writeTomasSubida() "+result);

        return result;

    }

    /**
     * Metodo para generar XML de un evento de toma
     */
    public static String writeTomasSubida(Evento e)
    {
        // Example: one event becomes a tomas root holding exactly one toma element.
        Eventos temp = new Eventos();
        temp.add(e);
        return writeTomasSubida(temp);
    }
}
