/*
 * Wraps a list of Descompensacion episodes with list-style operations and stores it with Java
 * serialization in a file under UtilsSesion.SDcardPathGarvovexUser. saveObject writes the whole
 * wrapper and deletes the file when the write fails. loadObject returns a new instance read
 * through abrirLectura, which accepts only this package and a fixed set of JDK classes, or an
 * empty one on any error. Lookups match episodes by idSintoma or idDescompensacion, while
 * contains(Object), remove(Object) and equals rely on Descompensacion identity, since that class
 * defines no equals.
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

public class Descompensaciones implements Serializable {
    private static final String TAG = "Descompensaciones";
    private static final long serialVersionUID = 1L;
    private static final String PAQUETE_CLASES = "garvovex.salud.clases.";
    private static final Set<String> CLASES_PERMITIDAS = new HashSet<>(Arrays.asList(
            "java.lang.String", "java.lang.Number", "java.lang.Integer", "java.lang.Long",
            "java.lang.Double", "java.lang.Float", "java.lang.Short", "java.lang.Byte",
            "java.lang.Boolean", "java.lang.Character", "java.lang.Enum",
            "java.util.ArrayList", "java.util.Date"));
    /**
     * Set by the constructors; the no-argument one starts it empty.
     */
    private ArrayList<Descompensacion> listaDescompensaciones;

    public Descompensaciones(){
        listaDescompensaciones = new ArrayList<>();
    }
    /**
     * Stores the reference it is given, so the caller and this wrapper share the list and later
     * changes to it show here.
     */
    public Descompensaciones(ArrayList<Descompensacion> listaDescompensaciones) {
        this.listaDescompensaciones = listaDescompensaciones;
    }

    public ArrayList<Descompensacion> getListaDescompensaciones() {
        return listaDescompensaciones;
    }

    public void setListaDescompensaciones(ArrayList<Descompensacion> listaDescompensaciones) {
        this.listaDescompensaciones = listaDescompensaciones;
    }

    //------------------------------------------------------------------------------------
    //  FICHEROS SOBRE LA TARJETA SD
    //------------------------------------------------------------------------------------
    public boolean saveObject(String nombreFichero){
        boolean fallo=false;
        File fsalida = new File(UtilsSesion.SDcardPathGarvovexUser,  nombreFichero);
        FileOutputStream fos= null;
        ObjectOutputStream oos = null;
        try {
            fos= new FileOutputStream(fsalida);
            oos = new ObjectOutputStream(fos);
            // Writes the list and each episode in it; a non-serializable element makes the save
            // fail.
            oos.writeObject(this);
        } catch (Exception e) {
            fallo=true;
            Log.e(TAG, "NO se ha podido guardar la lista de descompensaciones de la store.");
        } finally {
            try {
                if(oos !=null) oos.close();
                if(fos!=null) fos.close();
                // A failed write leaves no partial file behind for loadObject to read.
                if(fallo) fsalida.delete();
            } catch (Exception e){
                // Un fallo al cerrar tambien cuenta como guardado fallido
                fallo=true;
                Log.e(TAG, "NO se ha podido guardar la lista de descompensaciones de la store.");
            }
        }
        return !fallo;
    }

    /**
     * Returns a new object and leaves this instance unchanged. A missing file, a rejected class, a
     * version mismatch or a wrong type all give an empty Descompensaciones, never null.
     */
    public Descompensaciones loadObject(Context context, String nombreFichero){
        File fentrada = new File(UtilsSesion.SDcardPathGarvovexUser,  nombreFichero);
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        Descompensaciones lista;
        try {
            fis = new FileInputStream(fentrada);
            ois = abrirLectura(fis);
            lista = (Descompensaciones ) ois.readObject();
        } catch (Exception e) {
            Log.e(TAG, "NO se ha podido cargar la lista de descompensaciones de la store.");
            lista = new Descompensaciones();
        } finally {
            try {
                if(fis!=null) fis.close();
                if(ois !=null) ois.close();
            } catch (Exception e){
                Log.e(TAG, "NO se ha podido cargar la lista de descompensaciones de la store.");
                lista = new Descompensaciones();
            }
        }
        return lista;
    }

    private static ObjectInputStream abrirLectura(FileInputStream fis) throws IOException {
        return new ObjectInputStream(fis) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String nombre = desc.getName();
                // Example: "garvovex.salud.clases.Descompensacion" passes by prefix and
                // "java.util.Date" by the set; any other name throws, and loadObject falls back to
                // an empty list.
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

    //------------------------------------------------------------------------------------
    //  OPERACIONES DE LISTA
    //------------------------------------------------------------------------------------
    public void add(int index, Descompensacion object) {
        // Throws IndexOutOfBoundsException when index is outside 0..size().
        listaDescompensaciones.add(index, object);
    }

    public boolean add(Descompensacion object) {
        return listaDescompensaciones.add(object);
    }

    public void clear() {
        listaDescompensaciones.clear();
    }

    public boolean contains(Object object) {
        return listaDescompensaciones.contains(object);
    }

    /**
     * An int argument selects this overload over contains(Object), so contains(5) searches by
     * idSintoma and does not look for a boxed Integer.
     */
    public boolean contains(int idSintoma) {
        if(listaDescompensaciones!=null){
            for( Descompensacion des:listaDescompensaciones){
                // Stops at the first episode with that symptom; returns false for a null or empty
                // list.
                if(des.getIdSintoma() == idSintoma) return true;
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof Descompensaciones)) return false;
        ArrayList<Descompensacion> otra = ((Descompensaciones) object).listaDescompensaciones;
        // Compares the lists element by element using Descompensacion's inherited equals, which is
        // identity, so two wrappers are equal only when they hold the same episode objects in the
        // same order; two null lists also count as equal.
        return listaDescompensaciones == null ? otra == null : listaDescompensaciones.equals(otra);
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals by deriving it from the list, with 0 for a null list.
        return listaDescompensaciones == null ? 0 : listaDescompensaciones.hashCode();
    }

    public Descompensacion get(int index) {
        return listaDescompensaciones.get(index);
    }

    public boolean isEmpty() {
        return listaDescompensaciones.isEmpty();
    }

    public Descompensacion remove(int index) {
        return listaDescompensaciones.remove(index);
    }

    public boolean remove(Object object) {
        return listaDescompensaciones.remove(object);
    }

    /**
     * Removes only the first episode with the given id, and returns false when none matches or the
     * list is null.
     */
    public boolean removeByIdDescompensacion(int idDescompensacion) {
        if(listaDescompensaciones!=null){
            for(Descompensacion des:listaDescompensaciones){
                if(des.getIdDescompensacion() == idDescompensacion) {
                    // Returning right after this removal ends the loop before the iterator moves
                    // on to another element.
                    listaDescompensaciones.remove(des);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matches by idDescompensacion; when nothing matches it returns false and does not add the new
     * episode.
     */
    public boolean replaceDescompensacion(Descompensacion descompensacion) {
        if(listaDescompensaciones!=null){
            for(Descompensacion des:listaDescompensaciones){
                if(des.getIdDescompensacion() == descompensacion.getIdDescompensacion()) {
                    listaDescompensaciones.remove(des);
                    // The replacement goes to the end of the list, not to the old position:
                    // replacing A in [A, B, C] gives [B, C, A'].
                    listaDescompensaciones.add(descompensacion);
                    return true;
                }
            }
        }
        return false;
    }


    public int size() {
        return listaDescompensaciones.size();
    }
    //------------------------------------------------------------------------------------
    //  FIN OPERACIONES DE LISTA
    //------------------------------------------------------------------------------------
}
