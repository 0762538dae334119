/*
 * Turns an XML string of motivo entries into a Motivos list, each entry carrying its translations,
 * then stores it through saveObject and returns it. The listener tree covers motivos/motivo with
 * an id_motivo text child, and motivo/traducciones/traduccion with id_idioma and titulo. Start
 * listeners put a fresh Motivo or Traduccion into the static fields, text listeners fill them, and
 * end listeners attach each translation to the current motivo and each motivo to the list. Because
 * this state is static, calls must not overlap.
 */
package garvovex.salud.parsers;

import android.content.Context;
import android.sax.Element;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import garvovex.salud.clases.Motivo;
import garvovex.salud.clases.Motivos;
import garvovex.salud.clases.Traduccion;

public class MotivosParser {

    private static String TAG = "MotivosParser";

    static Motivos listaMotivos = new Motivos();   //Inicializo el listado de motivos vacío
    /**
     * Motivo being filled between the start and end of one motivo element.
     */
    static Motivo motivoActual = new Motivo();
    /**
     * Translation being filled; it only holds meaningful data between the start and end of one
     * traduccion element.
     */
    static Traduccion traduccionActual = new Traduccion();

    static String
            NODE_MOTIVOS = "motivos",
            NODE_MOTIVO = "motivo",
            NODE_TRADUCCIONES = "traducciones",
            NODE_TRADUCCION = "traduccion",
            ID_MOTIVO = "id_motivo",
            ID_IDIOMA = "id_idioma",
            TITULO = "titulo";

    public static Motivos getMotivos(Context ctx, String cadena) {
        // Reset so that a second call starts from an empty list instead of appending to the first
        // result.
        listaMotivos = new Motivos();          //Inicializo el listado de motivos vacío
        //Creo el inputStream para alimentar las clases del parser a partir de cadena
        InputStream is = new ByteArrayInputStream(cadena.getBytes(StandardCharsets.UTF_8));

        RootElement rootElement = new RootElement(NODE_MOTIVOS);
        Element child1ListaMotivos = rootElement.getChild(NODE_MOTIVO);
        Element child2ListaTraducciones = child1ListaMotivos.getChild(NODE_TRADUCCIONES);
        // Only traduccion elements on this exact nested path fire the listeners below; traduccion
        // elements anywhere else are ignored.
        Element child3Traduccion = child2ListaTraducciones.getChild(NODE_TRADUCCION);

        //Listeners que cargan el Motivo
        child1ListaMotivos.setStartElementListener(attrs -> {
            motivoActual = new Motivo();  //Inicializo el motivoActual
        });
        child1ListaMotivos.setEndElementListener(() -> listaMotivos.add(motivoActual));
        child1ListaMotivos.getChild(ID_MOTIVO).setEndTextElementListener(valor -> {
            motivoActual.setIdMotivo(valor);
        });

        //Listeners que cargan las traducciones de los motivos
        child3Traduccion.setStartElementListener(attrs -> {
            traduccionActual = new Traduccion();
        });
        // Adds to the motivo opened by the enclosing start tag, so translations always land on the
        // entry they are nested in.
        child3Traduccion.setEndElementListener(() -> {
            motivoActual.getTraduccionesMotivos().add(traduccionActual);
        });
        child3Traduccion.getChild(ID_IDIOMA).setEndTextElementListener(valor -> {
            traduccionActual.setIdIdioma(valor);
        });
        child3Traduccion.getChild(TITULO).setEndTextElementListener(valor -> {
            traduccionActual.setTitulo(valor);
        });

        // A parse error discards whatever was collected, skips saveObject and yields an empty
        // Motivos.
        try {  //Parsear los datos y el xml para rellenar el arrayList de objetos Motivo
            Xml.parse(is, Xml.Encoding.UTF_8, rootElement.getContentHandler());
        } catch (final Exception e) {
            Log.e(TAG, e.toString());
            return new Motivos();
        }

        listaMotivos.saveObject("motivos");

        return listaMotivos;
    }
}
