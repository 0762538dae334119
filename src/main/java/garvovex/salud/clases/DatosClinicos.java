/*
 * Groups a session's clinical data into three collections (common items, groups of non-common
 * items held as a list of lists, and the active problems) and stores the whole object with Java
 * serialization in a file under UtilsSesion.SDcardPathGarvovexUser. saveObject writes this
 * instance and reports success. loadObject reads a new instance back and never returns null,
 * falling back to an empty one on any failure. Reading goes through abrirLectura, which refuses
 * every class outside this package and a short list of JDK types, so any field type added here or
 * in the nested classes must fall into one of those.
 */
package garvovex.salud.clases;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import garvovex.salud.utils.UtilsSesion;

public class DatosClinicos implements Serializable {

    private static final String TAG = "DatosClinicos";

    private static final long serialVersionUID = 1L;

    private static final String PAQUETE_CLASES = "garvovex.salud.clases.";
    /**
     * Exact class names accepted besides the package prefix; they are matched as written, so
     * another JDK collection in the object graph, for example a HashMap, makes the load fail.
     */
    private static final Set<String> CLASES_PERMITIDAS = new HashSet<>(Arrays.asList(
            "java.lang.String", "java.lang.Number", "java.lang.Integer", "java.lang.Long",
            "java.lang.Double", "java.lang.Float", "java.lang.Short", "java.lang.Byte",
            "java.lang.Boolean", "java.lang.Character", "java.lang.Enum",
            "java.util.ArrayList", "java.util.Date"));

    /**
     * The three collections are initialized so that a new instance, including the fallback from
     * loadObject, has empty collections instead of nulls.
     */
    private ArrayList<DatoClinico> listaDatosClinicos_Comunes = new ArrayList<>();
    private ArrayList<ArrayList<DatoClinico>> listaDatosClinicos_NoComunes = new ArrayList<>();
    private ProblemasActivos listaDatosClinicos_ProblemasActivos = new ProblemasActivos();

    //------------------------------------------------------------------------------------
    //  FICHEROS SOBRE LA TARJETA SD
    //------------------------------------------------------------------------------------
    public boolean saveObject(String nombreFichero){
        // Set on any write or close error; it decides both the return value and whether the file
        // is deleted.
        boolean fallo=false;
        File fsalida = new File(UtilsSesion.SDcardPathGarvovexUser,  nombreFichero);
        FileOutputStream fos= null;
        ObjectOutputStream oos = null;
        try {
            fos= new FileOutputStream(fsalida);
            oos = new ObjectOutputStream(fos);
            // Serializes the whole graph, including every DatoClinico and the ProblemasActivos
            // object, so all of them must be Serializable or the write throws and the save fails.
            oos.writeObject(this);
        } catch (Exception e) {
            fallo=true;
            Log.e(TAG, "NO se ha podido guardar la lista de datos clinicos de la store.");
        } finally {
            try {
                if(oos !=null) oos.close();
                if(fos!=null) fos.close();
                // Removes the partly written file after a failed write, so a later loadObject does
                // not read truncated data.
                if(fallo) fsalida.delete();
            } catch (Exception e){
                // Un fallo al cerrar tambien cuenta como guardado fallido
                fallo=true;
                Log.e(TAG, "NO se ha podido guardar la lista de datos clinicos de la store.");
            }
        }
        return !fallo;
    }

    /**
     * Returns a new object instead of filling this one, so callers must use the result. A missing
     * file, a rejected class or a serialVersionUID mismatch all end in an empty DatosClinicos.
     */
    public DatosClinicos loadObject(Context context, String nombreFichero){
        File fentrada = new File(UtilsSesion.SDcardPathGarvovexUser,  nombreFichero);
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        DatosClinicos lista;
        try {
            fis = new FileInputStream(fentrada);
            ois = abrirLectura(fis);
            // If the file holds another accepted type, the cast throws ClassCastException, which
            // the same catch handles.
            lista = (DatosClinicos ) ois.readObject();
        } catch (Exception e) {
            Log.e(TAG, "NO se ha podido cargar la lista de datos clinicos de la store.");
            lista = new DatosClinicos();
        } finally {
            try {
                if(fis!=null) fis.close();
                if(ois !=null) ois.close();
            } catch (Exception e){
                Log.e(TAG, "NO se ha podido cargar la lista de datos clinicos de la store.");
                // An error while closing throws away even an object that was read successfully.
                lista = new DatosClinicos();
            }
        }
        return lista;
    }

    private static ObjectInputStream abrirLectura(FileInputStream fis) throws IOException {
        return new ObjectInputStream(fis) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String nombre = desc.getName();
                // Example: "garvovex.salud.clases.DatoClinico" passes by prefix, while
                // "java.util.HashMap" fails both tests and throws, which aborts readObject.
                if (!nombre.startsWith(PAQUETE_CLASES) && !CLASES_PERMITIDAS.contains(nombre)) {
                    throw new InvalidClassException(nombre, "Clase no permitida");
                }
                return super.resolveClass(desc);
            }
        };
    }
    //------------------------------------------------------------------------------------
    //  FIN FICHEROS SOBRE LA TARJETA SD
    //------------------------------------------------------------------------------------

    public ArrayList<DatoClinico> getListaDatosClinicos_Comunes() {
        return listaDatosClinicos_Comunes;
    }

    public void setListaDatosClinicos_Comunes(ArrayList<DatoClinico> listaDatosClinicos_Comunes) {
        this.listaDatosClinicos_Comunes = listaDatosClinicos_Comunes;
    }

    public ArrayList<ArrayList<DatoClinico>> getListaDatosClinicos_NoComunes() {
        return listaDatosClinicos_NoComunes;
    }

    public void setListaDatosClinicos_NoComunes(ArrayList<ArrayList<DatoClinico>> listaDatosClinicos_NoComunes) {
        this.listaDatosClinicos_NoComunes = listaDatosClinicos_NoComunes;
    }

    public ProblemasActivos getListaDatosClinicos_ProblemasActivos() {
        return listaDatosClinicos_ProblemasActivos;
    }

    public void setListaDatosClinicos_ProblemasActivos(ProblemasActivos listaDatosClinicos_ProblemasActivos) {
        this.listaDatosClinicos_ProblemasActivos = listaDatosClinicos_ProblemasActivos;
    }
}
