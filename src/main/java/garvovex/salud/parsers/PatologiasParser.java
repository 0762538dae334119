/*
 * Turns an XML string of patologia entries into a Patologias list, each entry carrying an id, an
 * activa value and its translated names, then stores it through saveObject and returns it.
 * Listeners on the android.sax tree write into static fields: a new Patologia at each patologia
 * start, and a new Traduccion at each traduccion start. The listeners then fill the current object
 * from the text children. At each end tag a translation joins the current entry and an entry joins
 * the list. The static state is reset on each call, so calls must not overlap.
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

import garvovex.salud.clases.Patologia;
import garvovex.salud.clases.Patologias;
import garvovex.salud.clases.Traduccion;

public class PatologiasParser {

    private static String TAG = "PatologiasParser";

    static Patologias listaPatologias = new Patologias();
    /**
     * Patologia being filled between the start and end of one patologia element.
     */
    static Patologia patologiaActual = new Patologia();
    /**
     * Translation being filled inside one traduccion element.
     */
    static Traduccion traduccionActual = new Traduccion();

    static String
            NODE_PATOLOGIAS = "patologias",
            NODE_PATOLOGIA = "patologia",
            NODE_NOMBRE = "nombre",
            NODE_TRADUCCION = "traduccion",
            ID_PATOLOGIA = "id_patologia",
            ACTIVA = "activa",
            ID_IDIOMA = "id_idioma",
            TITULO = "titulo";

    public static Patologias getPatologias(Context ctx, String cadena) {
        // Reset so that earlier results are not appended to.
        listaPatologias = new Patologias();
        //Creo el inputStream para alimentar las clases del parser a partir de cadena
        InputStream is = new ByteArrayInputStream(cadena.getBytes(StandardCharsets.UTF_8));

        //Montar el árbol a partir de los distintos elementos del xml
        RootElement rootElement = new RootElement(NODE_PATOLOGIAS);
        Element child1Lista = rootElement.getChild(NODE_PATOLOGIA);
        // Here translations sit under a nombre node, so the matched path is
        // patologias/patologia/nombre/traduccion.
        Element child2ListaTraducciones = child1Lista.getChild(NODE_NOMBRE);
        Element child3Traduccion = child2ListaTraducciones.getChild(NODE_TRADUCCION);

        //Listeners que cargan el Patologia
        child1Lista.setStartElementListener(attrs -> {
            patologiaActual = new Patologia();
        });
        child1Lista.setEndElementListener(() -> {
            listaPatologias.add(patologiaActual);       //Añado a la lista
        });
        child1Lista.getChild(ID_PATOLOGIA).setEndTextElementListener(valor -> {
            patologiaActual.setIdPatologia(valor);
        });
        child1Lista.getChild(ACTIVA).setEndTextElementListener(valor -> {
            // The activa text is handed to setEsActiva exactly as read.
            patologiaActual.setEsActiva(valor);
        });

        //Listeners que cargan las traducciones de las patologías
        child3Traduccion.setStartElementListener(attrs -> {
            traduccionActual = new Traduccion();
        });
        // Attaches to the patologia whose start tag enclosed this traduccion, so each entry gets
        // only its own names.
        child3Traduccion.setEndElementListener(() -> {
            patologiaActual.getTraduccionesPatologia().add(traduccionActual);
        });
        child3Traduccion.getChild(ID_IDIOMA).setEndTextElementListener(valor -> {
            traduccionActual.setIdIdioma(valor);
        });
        child3Traduccion.getChild(TITULO).setEndTextElementListener(valor -> {
            traduccionActual.setTitulo(valor);
        });

        // On a parse error the partial list is dropped, nothing is saved, and an empty Patologias
        // is returned.
        try {
            Xml.parse(is, Xml.Encoding.UTF_8, rootElement.getContentHandler());
        } catch (final Exception e) {
            Log.e(TAG, e.toString());
            return new Patologias();
        }

        // saveObject is only called after a parse that finished without an exception.
        listaPatologias.saveObject("patologias");  //Guardar el listado en la cache

        return listaPatologias;
    }

}
