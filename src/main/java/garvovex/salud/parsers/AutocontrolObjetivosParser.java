/*
 * Parses an XML string rooted at "objetivos" into an Objetivos collection using Android's SAX
 * element callbacks. Each "objetivo" element opens a fresh Objetivo in a static field, its nombre,
 * cumplimiento and valor_objetivo texts fill it, and its closing tag appends it to the static
 * list. Because the callbacks communicate only through these static fields, the list and the
 * current item are shared by every call. On success the list is saved under a fixed key and
 * returned; on a parse exception an empty Objetivos is returned and nothing is saved.
 */
package garvovex.salud.parsers;

import android.content.Context;
import android.sax.Element;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import garvovex.salud.clases.Objetivo;
import garvovex.salud.clases.Objetivos;

public class AutocontrolObjetivosParser {

    static Objetivos listaObjetivos = new Objetivos();
    static Objetivo objetivoActual = new Objetivo();

    static String NODE_OBJETIVOS = "objetivos";
    static String NODE_OBJETIVO = "objetivo";
    static String NOMBRE = "nombre";
    static String CUMPLIMIENTO = "cumplimiento";
    static String VALOR_OBJETIVO = "valor_objetivo";

    static String TAG = "AutocontrolObjetivosParser";


    public static Objetivos getObjetivos(Context context, String xml) {

        // Replaced on every call so that items from an earlier parse are not carried into this
        // result.
        listaObjetivos = new Objetivos();

        ByteArrayInputStream is = new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));

        RootElement root = new RootElement(NODE_OBJETIVOS);

        Element objetivo =
                root.getChild(NODE_OBJETIVO);

        objetivo.setStartElementListener (attrs -> objetivoActual = new Objetivo());

        objetivo.setEndElementListener (() ->    listaObjetivos.add(objetivoActual));

        objetivo.getChild(NOMBRE).setEndTextElementListener(body -> objetivoActual.setNombre(body));

        objetivo.getChild(CUMPLIMIENTO).setEndTextElementListener(body -> objetivoActual.setCumplimiento(body));

        objetivo.getChild(VALOR_OBJETIVO).setEndTextElementListener(body -> objetivoActual.setValorObjetivo(body));


        try {
            Xml.parse(is, Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return new Objetivos();
        }

        // Only reached when parsing finished without an exception, so a partial list is never
        // saved.
        listaObjetivos.saveObject("autocontrolObjetivos");

        return listaObjetivos;
    }


}
