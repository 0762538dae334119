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

import garvovex.salud.utils.UtilsSesion;

/**
 * Serializable wrapper around a list of Motivo, saved and loaded whole as one file under
 * UtilsSesion.SDcardPathGarvovexUser.
 */
public class Motivos implements Serializable{
    /**
     * Changing this makes files already saved unreadable, and loadObject then returns an empty
     * Motivos instead.
     */
    private static final long serialVersionUID = 1;
    private static final String TAG = Motivos.class.getSimpleName();

    private ArrayList<Motivo> listaMotivos = null;


    /**
     * Starts with an empty list so the delegating methods below can be called straight away.
     */
    public Motivos() {
        listaMotivos = new ArrayList<Motivo>();

    }


    /**
     * The given list is stored without copying, so later changes by the caller show here; passing
     * null makes the delegating methods throw.
     */
    public Motivos(ArrayList<Motivo> listaMotivos) {
        this.listaMotivos = listaMotivos;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<Motivo> getListaMotivos() {
        return listaMotivos;
    }

    public void setListaMotivos(ArrayList<Motivo> listaMotivos) {
        this.listaMotivos = listaMotivos;
    }


    // ---------------------------------
    // ESCRITURA Y LECTURA DE FICHEROS
    // ---------------------------------

    public boolean saveObject(String nombreFichero) {
        // Starts true and is cleared by any failure while writing or closing.
        boolean saveCorrecto = true;
        File archivo = new File(UtilsSesion.SDcardPathGarvovexUser, nombreFichero);
        FileOutputStream fos = null;
        ObjectOutputStream out = null;

        try {
            fos = new FileOutputStream(archivo);
            out = new ObjectOutputStream(fos);
            // Writes this object with its list, every Motivo and its Traducciones; all of them
            // must be Serializable or the write fails.
            out.writeObject(this);
        } catch (Exception ex) {
            saveCorrecto = false;
            Log.e(TAG, "NO se ha podido guardar la lista de motivos de la store.");
        } finally {
            try {
                // The object stream is closed first so its buffered bytes reach the file before
                // the file stream closes.
                if (out != null)
                    out.close();
                if (fos != null)
                    fos.close();
                // When the write failed, the partly written file is removed here so a later load
                // does not read a truncated stream.
                if(!saveCorrecto)
                    archivo.delete();

            } catch (Exception ex) {
                saveCorrecto = false;
                Log.e(TAG, "NO se ha podido guardar la lista de motivos de la store.");
            }
        }

        return saveCorrecto;
    }



    /**
     * Reads a Motivos from the file; this instance and ctx are not used. A missing file,
     * unreadable content or another top-level type gives a new empty Motivos instead of an
     * exception.
     */
    public Motivos loadObject(Context ctx, String nombreFichero) {
        Motivos listaMotivos = null;
        File archivo = new File(UtilsSesion.SDcardPathGarvovexUser, nombreFichero);
        FileInputStream fis = null;
        ObjectInputStream in = null;
        try {
            fis = new FileInputStream(archivo);
            in = crearLector(fis);
            // A file holding another type fails this cast, and the catch below turns that into an
            // empty result.
            listaMotivos = (Motivos) in.readObject();

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "NO se ha podido cargar la lista de motivos de la store.");
            listaMotivos = new Motivos();
        } finally {
            try {
                if (fis != null)
                    fis.close();
                if (in != null)
                    in.close();
            } catch (Exception ex) {
                Log.e(TAG, "NO se ha podido cargar la lista de motivos de la store.");
                // A close failure discards a list that was already read and returns an empty one.
                listaMotivos = new Motivos();
            }

        }

        return listaMotivos;
    }

    /**
     * Stream that resolves only primitives and classes in java.lang, java.util and
     * garvovex.salud.clases; any other class in the file stops the read.
     */
    private static ObjectInputStream crearLector(FileInputStream fis) throws IOException {
        return new ObjectInputStream(fis) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                Class<?> clase = super.resolveClass(desc);
                Class<?> base = clase;
                // Arrays are checked by their element type, for example Motivo[][] is checked as
                // Motivo.
                while (base.isArray())
                    base = base.getComponentType();
                String nombre = base.getName();
                // A new serialized field whose type lives in another package must be added here,
                // otherwise every load fails and yields an empty list.
                if (base.isPrimitive() || nombre.startsWith("java.lang.") || nombre.startsWith("java.util.")
                        || nombre.startsWith("garvovex.salud.clases."))
                    return clase;
                // This exception reaches the catch in loadObject.
                throw new InvalidClassException(desc.getName(), "Clase no permitida");
            }
        };
    }




    // ---------------------------------
    // MÉTODOS DEL ARRAYLIST
    // ---------------------------------

    /**
     * Inserts the specified element at the specified position in this list.
     * Shifts the element currently at that position (if any) and any subsequent
     * elements to the right (adds one to their indices).
     *
     * @param i
     *            index at which the specified element is to be inserted
     * @param motivo
     *            element to be inserted
     */
    public void add(int i, Motivo motivo) {
        listaMotivos.add(i, motivo);
    }

    /**
     * Appends the specified element to the end of this list.
     *
     * @param motivo
     *            element to be appended to this list
     * @return <tt>true</tt> (as specified by {@link Collection#add})
     */
    public boolean add(Motivo motivo) {
        return listaMotivos.add(motivo);
    }

    /** Removes all of the elements from this list. */
    public void clear() {
        listaMotivos.clear();

    }

    /**
     * Returns <tt>true</tt> if this list contains the specified element. More
     * formally, returns <tt>true</tt> if and only if this list contains at
     * least one element <tt>e</tt> such that
     * <tt>(o==null ? e==null : o.equals(e))</tt>.
     *
     * @param o
     *            element whose presence in this list is to be tested
     */
    public boolean contains(Object o) {
        // Motivo does not override equals, so this matches the same instance only, not another
        // Motivo with the same idMotivo.
        return listaMotivos.contains(o);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Motivos))
            return false;
        ArrayList<Motivo> otra = ((Motivos) o).listaMotivos;
        return listaMotivos == null ? otra == null : listaMotivos.equals(otra);
    }

    @Override
    public int hashCode() {
        return listaMotivos == null ? 0 : listaMotivos.hashCode();
    }

    /**
     * Returns the element at the specified position in this list.
     *
     * @param i
     *            index of the element to return
     * @return the element at the specified position in this list
     */
    public Motivo get(int i) {
        return listaMotivos.get(i);
    }

    /** Returns <tt>true</tt> if this list contains no elements. */
    public boolean isEmpty() {
        return listaMotivos.isEmpty();
    }

    /**
     * Removes the element at the specified position in this list. Shifts any
     * subsequent elements to the left (subtracts one from their indices).
     *
     * @param i
     *            the index of the element to be removed
     * @return the element that was removed from the list
     */
    public Motivo remove(int i) {
        return listaMotivos.remove(i);
    }

    /**
     * Removes the first occurrence of the specified element from this list, if
     * it is present. If the list does not contain the element, it is unchanged.
     * More formally, removes the element with the lowest index i such that
     * <tt>(o==null ? get(i)==null : o.equals(get(i)))</tt> (if such an element
     * exists). Returns <tt>true</tt> if this list contained the specified
     * element (or equivalently, if this list changed as a result of the call).
     *
     * @param o
     *            element to be removed from this list, if present
     * @return <tt>true</tt> if this list contained the specified element
     */
    public boolean remove(Object o) {
        // Same identity rule as contains: only the very instance is removed.
        return listaMotivos.remove(o);
    }

    /** Returns the number of elements in this list. */
    public int size() {
        return listaMotivos.size();
    }


}
