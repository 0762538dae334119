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
 * Serializable wrapper around a list of Objetivo, stored whole as one file under
 * UtilsSesion.SDcardPathGarvovexUser.
 */
public class Objetivos implements Serializable{
    /**
     * A different value makes existing saved files fail to load, and loadObject then gives back an
     * empty Objetivos.
     */
    private static final long serialVersionUID = 1;
    private static final String TAG = Objetivos.class.getSimpleName();

    private ArrayList<Objetivo> listaObjetivos = null;


    /**
     * The list starts empty so add, size and the other delegates work at once.
     */
    public Objetivos() {
        listaObjetivos = new ArrayList<Objetivo>();

    }


    /**
     * Keeps the caller's list itself, not a copy; a null argument makes every delegate throw.
     */
    public Objetivos(ArrayList<Objetivo> listaObjetivos) {
        this.listaObjetivos = listaObjetivos;
    }

    /**
     * This is the internal list, so changes made through it change this object.
     */
    public ArrayList<Objetivo> getListaObjetivos() {
        return listaObjetivos;
    }

    public void setListaObjetivos(ArrayList<Objetivo> listaObjetivos) {
        this.listaObjetivos = listaObjetivos;
    }


    // ---------------------------------
    // ESCRITURA Y LECTURA DE FICHEROS
    // ---------------------------------

    public boolean saveObject(String nombreFichero) {
        // Stays true only if writing and both closes succeed.
        boolean saveCorrecto = true;
        File archivo = new File(UtilsSesion.SDcardPathGarvovexUser, nombreFichero);
        FileOutputStream fos = null;
        ObjectOutputStream out = null;

        try {
            fos = new FileOutputStream(archivo);
            out = new ObjectOutputStream(fos);
            // Serializes this object, the list and every Objetivo; a non-serializable element
            // makes this throw.
            out.writeObject(this);
        } catch (Exception ex) {
            saveCorrecto = false;
            Log.e(TAG, "NO se ha podido guardar la lista de objetivos de la store.");
        } finally {
            try {
                // Closing the object stream before the file stream flushes its buffer into the
                // file first.
                if (out != null)
                    out.close();
                if (fos != null)
                    fos.close();
                // After a failed write the partial file is deleted, so loading cannot meet half a
                // stream.
                if(!saveCorrecto)
                    archivo.delete();

            } catch (Exception ex) {
                saveCorrecto = false;
                Log.e(TAG, "NO se ha podido guardar la lista de objetivos de la store.");
            }
        }

        return saveCorrecto;
    }



    /**
     * Loads an Objetivos from the file, ignoring this instance and ctx. Any failure, including a
     * missing file or a file of another type, returns a new empty Objetivos rather than throwing.
     */
    public Objetivos loadObject(Context ctx, String nombreFichero) {
        Objetivos listaObjetivos = null;
        File archivo = new File(UtilsSesion.SDcardPathGarvovexUser, nombreFichero);
        FileInputStream fis = null;
        ObjectInputStream in = null;
        try {
            fis = new FileInputStream(archivo);
            in = crearLector(fis);
            // If the file holds a different top-level type this cast throws, and the catch returns
            // an empty list.
            listaObjetivos = (Objetivos) in.readObject();

        } catch (Exception ex) {
            Log.e(TAG, "NO se ha podido cargar la lista de objetivos de la store.");
            listaObjetivos = new Objetivos();
        } finally {
            try {
                if (fis != null)
                    fis.close();
                if (in != null)
                    in.close();
            } catch (Exception ex) {
                Log.e(TAG, "NO se ha podido cargar la lista de objetivos de la store.");
                // A failing close also replaces a list that was read successfully with an empty
                // one.
                listaObjetivos = new Objetivos();
            }

        }

        return listaObjetivos;
    }

    /**
     * Only primitives and classes from java.lang, java.util and garvovex.salud.clases may be
     * resolved; anything else ends the read.
     */
    private static ObjectInputStream crearLector(FileInputStream fis) throws IOException {
        return new ObjectInputStream(fis) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                Class<?> clase = super.resolveClass(desc);
                Class<?> base = clase;
                // An array is judged by its innermost element type, so Objetivo[] is checked as
                // Objetivo.
                while (base.isArray())
                    base = base.getComponentType();
                String nombre = base.getName();
                // Any new field type from another package has to be listed here or loading will
                // always fall back to an empty list.
                if (base.isPrimitive() || nombre.startsWith("java.lang.") || nombre.startsWith("java.util.")
                        || nombre.startsWith("garvovex.salud.clases."))
                    return clase;
                // Caught by loadObject like any other read failure.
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
     * @param objetivo
     *            element to be inserted
     */
    public void add(int i, Objetivo objetivo) {
        listaObjetivos.add(i, objetivo);
    }

    /**
     * Appends the specified element to the end of this list.
     *
     * @param objetivo
     *            element to be appended to this list
     * @return <tt>true</tt> (as specified by {@link Collection#add})
     */
    public boolean add(Objetivo objetivo) {
        return listaObjetivos.add(objetivo);
    }

    /** Removes all of the elements from this list. */
    public void clear() {
        listaObjetivos.clear();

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
        // Objetivo does not override equals, so only the same instance is found, never an
        // equal-looking copy.
        return listaObjetivos.contains(o);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Objetivos))
            return false;
        return listaObjetivos.equals(((Objetivos) o).listaObjetivos);
    }

    @Override
    public int hashCode() {
        return listaObjetivos.hashCode();
    }

    /**
     * Returns the element at the specified position in this list.
     *
     * @param i
     *            index of the element to return
     * @return the element at the specified position in this list
     */
    public Objetivo get(int i) {
        return listaObjetivos.get(i);
    }

    /** Returns <tt>true</tt> if this list contains no elements. */
    public boolean isEmpty() {
        return listaObjetivos.isEmpty();
    }

    /**
     * Removes the element at the specified position in this list. Shifts any
     * subsequent elements to the left (subtracts one from their indices).
     *
     * @param i
     *            the index of the element to be removed
     * @return the element that was removed from the list
     */
    public Objetivo remove(int i) {
        return listaObjetivos.remove(i);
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
        // Matching is by instance, as in contains.
        return listaObjetivos.remove(o);
    }

    /** Returns the number of elements in this list. */
    public int size() {
        return listaObjetivos.size();
    }

}
