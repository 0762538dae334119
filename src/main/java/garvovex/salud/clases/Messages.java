/*
 * Keeps the received and sent message lists together and persists both as one serialized object in
 * the session's user directory, using the same save and load scheme as Farmacos. loadObject reads
 * back a new instance and sorts each list newest first before returning it, with undated messages
 * last. The remaining methods count unread received messages and swap a stored message for an
 * updated copy matched by id.
 */
package garvovex.salud.clases;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import garvovex.salud.utils.UtilsSesion;

public class Messages implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final String TAG = "Mensajes";

    private ArrayList<Message> listaMensajesRecibidos;
    private ArrayList<Message> listaMensajesEnviados;

    public Messages() {
        listaMensajesRecibidos = new ArrayList<>();
        listaMensajesEnviados = new ArrayList<>();
    }

    public ArrayList<Message> getListaMensajesRecibidos() {
        return listaMensajesRecibidos;
    }

    public void setListaMensajesRecibidos(ArrayList<Message> listMensajesRecibidos) {
        this.listaMensajesRecibidos = listMensajesRecibidos;
    }

    public ArrayList<Message> getListaMensajesEnviados() {
        return listaMensajesEnviados;
    }

    public void setListaMensajesEnviados(ArrayList<Message> listMensajesEnviados) {
        this.listaMensajesEnviados = listMensajesEnviados;
    }

    /**
     * Guarda el objeto en la memoria.
     *
     * @param fichero Nombre del fichero para guardar el objeto
     */
    public boolean saveObject(String fichero) {
        // Resolved against UtilsSesion.SDcardPathGarvovexUser, the same directory that loadObject
        // reads from.
        File ruta_sd = new File(UtilsSesion.SDcardPathGarvovexUser, fichero);
        FileOutputStream fos = null;
        ObjectOutputStream out = null;
        boolean correcto = false;

        try {
            fos = new FileOutputStream(ruta_sd);
            out = new ObjectOutputStream(fos);
            out.writeObject(this);
            out.close();
            fos.close();
            correcto = true;
        } catch (Exception ex) {
            Log.e(TAG, "NO se ha podido guardar la lista de mensajes de la store.");
        } finally {
            try {
                if (out != null)
                    out.close();
                if (fos != null)
                    fos.close();
                // On any failure the file is deleted so loadObject is not left with a partial
                // stream; since FileOutputStream already truncated it, the previous save is gone
                // too.
                if (!correcto) {
                    ruta_sd.delete();
                }
            } catch (Exception ex) {
                Log.e(TAG, "NO se ha podido guardar la lista de mensajes de la store.");
            }
        }

        return correcto;
    }

    /**
     * Carga el fichero de mensajes como objeto Messages.
     *
     * @param fichero Nombre del fichero que contiene el objeto serializado
     */
    public Messages loadObject(Context context, String fichero) {

        Messages respuesta = null;
        File ruta_sd = new File(UtilsSesion.SDcardPathGarvovexUser, fichero);
        FileInputStream fis = null;
        ObjectInputStream in = null;

        try {
            // Any failure, such as a missing file, a corrupt stream or a different stored class,
            // returns a new empty Messages and skips the sorting below.
            fis = new FileInputStream(ruta_sd);
            in = new ObjectInputStream(fis);
            respuesta = (Messages) in.readObject();
            fis.close();
            in.close();
        } catch (Exception ex) {
            Log.e(TAG, "NO se ha podido cargar la lista de mensajes de la store.");
            return new Messages();
        } finally {
            try {
                if (fis != null)
                    fis.close();
                if (in != null)
                    in.close();
            } catch (Exception ex) {
                Log.e(TAG, "NO se ha podido cargar la lista de mensajes de la store.");
                return new Messages();
            }
        }

        Comparator<Message> compOrdenar = (m1, m2) -> {
            int respuesta1 = 0;

            if (m1.getDateSend() != null
                    && m2.getDateSend() != null)
                respuesta1 = m2.getDateSend().compareTo(m1.getDateSend());

            return respuesta1 == 0 ? m1.getId().compareTo(m2.getId()) : respuesta1;
        };

        // Sorts newest first. When both messages have a date, m2 is compared to m1 to reverse the
        // order. A dated message sorts before an undated one, and two undated messages compare
        // equal, so the stable Collections.sort keeps their saved order. Example: dates D1 earlier
        // than D2 plus one undated message give [D2, D1, undated].
        Collections.sort(respuesta.getListaMensajesRecibidos(), (m1, m2) -> {
            int respuesta1 = 0;

            if (m1.getDateSend() != null
                    && m2.getDateSend() != null)
                respuesta1 = m2.getDateSend().compareTo(m1.getDateSend()); /* descendente */
            else if (m1.getDateSend() != null)
                respuesta1 = -1;
            else if (m2.getDateSend() != null)
                respuesta1 = 1;

            return respuesta1;
        });

        // Applies the same newest-first ordering, with undated messages last, to the sent list.
        Collections.sort(respuesta.getListaMensajesEnviados(), (m1, m2) -> {
            int respuesta1 = 0;

            if (m1.getDateSend() != null
                    && m2.getDateSend() != null)
                respuesta1 = m2.getDateSend().compareTo(m1.getDateSend()); /* descendente */
            else if (m1.getDateSend() != null)
                respuesta1 = -1;
            else if (m2.getDateSend() != null)
                respuesta1 = 1;

            return respuesta1;
        });

        return respuesta;
    }

    public int getMensajesNoLeidos() {
        int respuesta = 0;
        // Counts received messages whose isLeido is false; an empty list gives 0, and the backward
        // walk does not change the count.
        for (int i = listaMensajesRecibidos.size(); i > 0; i--) {
            if (!listaMensajesRecibidos.get(i - 1).isLeido())
                respuesta++;
        }
        return respuesta;
    }

    public boolean replaceMensajeEnviado(Message message) {

        if (listaMensajesEnviados != null) {
            for (Message mensajeFile : listaMensajesEnviados) {
                // Matches by id, and a stored message with a null id throws. The updated message
                // is appended, so it sits at the end of the sent list until the next load sorts it
                // again.
                if (mensajeFile.getId().equals(message.getId())) {

                    listaMensajesEnviados.remove(mensajeFile);
                    listaMensajesEnviados.add(message);
                    return true;
                }
            }
        }
        return false;
    }

    public boolean replaceMensajeRecibido(Message message) {

        if (listaMensajesRecibidos != null) {
            for (Message mensajeFile : listaMensajesRecibidos) {
                if (mensajeFile.getId().equals(message.getId())) {

                    // Replacing in place keeps the received list's order, unlike
                    // replaceMensajeEnviado. The remove-and-append branch runs only if indexOf,
                    // which uses equals, fails to find the element being iterated.
                    int index = listaMensajesRecibidos.indexOf(mensajeFile);
                    if (index >= 0) {
                        // ArrayList.set is not a structural change, and the return right after it
                        // stops the for-each loop, so iteration is not disturbed.
                        listaMensajesRecibidos.set(index, message);
                    } else {
                        listaMensajesRecibidos.remove(mensajeFile);
                        listaMensajesRecibidos.add(message);
                    }
                    return true;
                }
            }
        }
        return false;
    }

}
