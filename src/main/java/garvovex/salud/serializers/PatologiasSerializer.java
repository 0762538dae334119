/*
 * Serializes a Patologias collection to XML for upload: a patologias root with one patologia
 * element per item, each holding only its id_patologia. writePatologiaSubida writes every item it
 * is given. writePatologiaSeleccionadasSubida first copies the active items into a new Patologias
 * and hands that to the same writer.
 */
package garvovex.salud.serializers;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;

import garvovex.salud.clases.Patologia;
import garvovex.salud.clases.Patologias;

import org.xmlpull.v1.XmlSerializer;

/**
 * Clase que serializará el objeto @Patologias
 */
public class PatologiasSerializer {

    static String NODE_PATOLOGIAS = "patologias";
    static String NODE_PATOLOGIA = "patologia";
    static String ID_PATOLOGIA = "id_patologia";

    /**
     * Metodo para generar XML para subida patologias
     */
    public static String writePatologiaSubida(Patologias p)
    {

        // Assigned only after endDocument, so if the serializer throws, the method returns this
        // empty string.
        String result = "";
        StringWriter writer = new StringWriter();
        XmlSerializer xmlSerializer = Xml.newSerializer();
        try
        {
            xmlSerializer.setOutput(writer);

            // start DOCUMENT
            xmlSerializer.startDocument("UTF-8", true);

            xmlSerializer.startTag(null, NODE_PATOLOGIAS);

            // Items are written in list order, and an empty list still yields the patologias root
            // with no children.
            for( Patologia patologia : p.getListaPatologias() ) {

                xmlSerializer.startTag(null, NODE_PATOLOGIA);

                    // ID_PATOLOGIA
                    xmlSerializer.startTag(null, ID_PATOLOGIA);
                    xmlSerializer.text(patologia.getIdPatologia() + "");
                    xmlSerializer.endTag(null, ID_PATOLOGIA);

                xmlSerializer.endTag(null, NODE_PATOLOGIA);
            }

            xmlSerializer.endTag(null, NODE_PATOLOGIAS);
            xmlSerializer.endDocument();

            writer.close();
            result = writer.toString();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.v("PatologiasSerializer:",":writePatologiaSubida()"+result);
        return result;

    }

    /**
     * Metodo que devuelve las patologías elegidas para su subida al servidor.
     */
    public static String writePatologiaSeleccionadasSubida(Patologias p)
    {
        // A fresh collection is filled, so the caller's Patologias is not changed; with no active
        // items the output is an empty patologias root.
        Patologias temporalesPatologias = new Patologias();

        for( Patologia patologia : p.getListaPatologias() ){
            // Example: items with ids 3, 7 and 9 where only 7 is active produce one patologia
            // element whose id_patologia is 7.
            if( patologia.isEsActiva() ){
                temporalesPatologias.add(patologia);
            }
        }

        return writePatologiaSubida(temporalesPatologias);
    }

}
