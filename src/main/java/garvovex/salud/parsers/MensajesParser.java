/*
 * Turns an XML string of messages into a Messages object, stores it through saveObject under the
 * key mensajes and returns it. getMensajes builds an android.sax element tree for
 * mensajes/mensaje, attaches listeners to it, and lets Xml.parse drive them. The listeners write
 * into the static fields listaMensajes and mensajeActual, which getMensajes resets first, so two
 * calls must not run at once. Each mensaje is built one field at a time and added to the
 * received-messages list when its closing tag is reached.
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import garvovex.salud.clases.Message;
import garvovex.salud.clases.Messages;

public class MensajesParser {

    private static String TAG = "MensajesParser";
    static Messages listaMensajes = new Messages();
    /**
     * Message being filled while the parser is inside one mensaje element; a new one is created at
     * each opening tag.
     */
    static Message mensajeActual = new Message();

    /**
     * Tag names matched by the element tree: the root must be mensajes, each message a direct
     * mensaje child, and the rest direct children of mensaje.
     */
    static String
            NODE_MENSAJES = "mensajes",
            NODE_MENSAJE = "mensaje",
            ID_MENSAJE = "id_mensaje",
            FECHA_ENVIO = "fecha_envio",
            LEIDO = "leido",
            ASUNTO = "asunto",
            CONTENIDO = "contenido",
            EMISOR = "emisor";

    public static Messages getMensajes(Context ctx, String cadena) {

        // Reset so that messages from an earlier call do not carry over into this result.
        listaMensajes = new Messages();  //Inicializo la lista de mensajes

        //Creo el inputStream para alimentar las clases del parser a partir del string cadena recibido como parámetro
        InputStream is = new ByteArrayInputStream(cadena.getBytes(StandardCharsets.UTF_8));

        RootElement rootElement = new RootElement(NODE_MENSAJES);
        Element child1Lista = rootElement.getChild(NODE_MENSAJE);

        //Listeners que cargan el elemento mensajeActual
        child1Lista.setStartElementListener(attrs -> {
            mensajeActual = new Message();  //Inicializo el mensajeActual
        });
        // Every parsed message is flagged as received and as repliable before it joins the list.
        child1Lista.setEndElementListener(() -> {
            mensajeActual.setReceived(true);
            mensajeActual.setReply(true);
            listaMensajes.getListaMensajesRecibidos().add(mensajeActual);
        });
        child1Lista.getChild(ID_MENSAJE).setEndTextElementListener(valor -> {
            mensajeActual.setId(valor);
        });
        // Text must match yyyy-MM-dd HH:mm:ss; anything else is printed as a stack trace and
        // stored as a null date, and the parse carries on.
        child1Lista.getChild(FECHA_ENVIO).setEndTextElementListener(valor -> {
            Date d;
            try {
                d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(valor);
            } catch (ParseException e) {
                e.printStackTrace();
                d = null;
            }
            mensajeActual.setDateSend(d);
        });
        child1Lista.getChild(LEIDO).setEndTextElementListener(valor -> {
            mensajeActual.setLeido(valor);
        });
        child1Lista.getChild(ASUNTO).setEndTextElementListener(valor -> {
            mensajeActual.setIssue(valor);
        });
        child1Lista.getChild(CONTENIDO).setEndTextElementListener(valor -> {
            mensajeActual.setContent(valor);
        });
        child1Lista.getChild(EMISOR).setEndTextElementListener(valor -> {
            mensajeActual.setNameSender(valor);
        });

        // On any parse error the partly filled list is dropped, saveObject is skipped and an empty
        // Messages is returned.
        try {
            Xml.parse(is, Xml.Encoding.UTF_8, rootElement.getContentHandler());
        } catch (final Exception e) {
            Log.e(TAG, e.toString());
            return new Messages();
        }

        //Guardo el listado de mensajes
        listaMensajes.saveObject("mensajes");

        return listaMensajes;
    }
}
