/*
 * Wraps an ArrayList of Patologia, forwards common list operations to it, and derives per-language
 * titles and the positions of active entries. Both derived lists walk listaPatologias in the same
 * order, so an index from getIntegerArrayOfSelectedPatologias points at the matching title from
 * getStringArrayOfPatologiasByIdIdioma. Saving and loading use the same serialization scheme as
 * Paciente, except that saveObject first creates the session directory.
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

import garvovex.salud.utils.UtilsParsers;
import garvovex.salud.utils.UtilsSesion;

public class Patologias implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final String TAG = "Patologias";

    private ArrayList<Patologia> listaPatologias;

    public Patologias () {
        this.listaPatologias = new ArrayList<>();
    }

    /**
     * Keeps the caller's list without copying it, so later changes to that list appear here.
     * Passing null makes every delegating method throw NullPointerException.
     */
    public Patologias (ArrayList<Patologia> listaPatologias) {
        this.listaPatologias = listaPatologias;
    }

    public ArrayList<Patologia> getListaPatologias() {
        return listaPatologias;
    }

    public void setListaPatologias(ArrayList<Patologia> listaPatologias) {
        this.listaPatologias = listaPatologias;
    }

    /**
     * Returns one title per entry in list order, with the first word capitalized by UtilsParsers.
     * Every entry needs a translation for idIdioma, because getTitulo is called on the lookup
     * result directly.
     */
    public ArrayList<String> getStringArrayOfPatologiasByIdIdioma (int idIdioma) {

        ArrayList<String> arrayListPatologias = new ArrayList<>();

        for (Patologia p: listaPatologias) {
            arrayListPatologias.add(UtilsParsers.capitalizamosPrimeraPalabra(p.getTraduccionesPatologia().getTraduccionByIdIdioma(idIdioma).getTitulo()));
        }

        return arrayListPatologias;
    }

    /**
     * Returns the positions of active entries; for example, [active, inactive, active] gives [0,
     * 2], and an empty list gives [].
     */
    public ArrayList<Integer> getIntegerArrayOfSelectedPatologias() {

        ArrayList<Integer> arrayListPatologias = new ArrayList<>();
        int i = 0;

        for (Patologia p: listaPatologias) {
            if (p.isEsActiva()) {
                arrayListPatologias.add(i);
            }
            i++;
        }

        return arrayListPatologias;
    }

    public boolean saveObject(String fileName) {

        File garvovexPath = new File(UtilsSesion.SDcardPathGarvovexUser);
        // Creates the whole directory chain if needed; the result is ignored because mkdirs also
        // returns false when the directory already exists.
        garvovexPath.mkdirs();

        File miarch = new File(UtilsSesion.SDcardPathGarvovexUser, fileName);

        FileOutputStream fos = null;
        ObjectOutputStream os = null;

        boolean batch = false;
        try {
            fos = new FileOutputStream(miarch);
            os = new ObjectOutputStream(fos);
            os.writeObject(this);
            batch = true;
        } catch (Exception e) {
            Log.e(TAG, "NO se ha podido guardar la lista de patologias de la store.");
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (fos != null) {
                    fos.close();
                }
                // Remove the partially written file
                if (!batch) miarch.delete();
            } catch (Exception ex) {
                Log.e(TAG, "NO se ha podido guardar la lista de patologias de la store.");
                batch = false;
            }
        }

        return batch;
    }

    /**
     * Same contract as Paciente.loadObject: the result is a new object, never null, and is empty
     * after any read or close failure.
     */
    public Patologias loadObject(Context context, String fileName) {

        Patologias temp;

        File miarch = new File(UtilsSesion.SDcardPathGarvovexUser, fileName);

        FileInputStream fis = null;
        ObjectInputStream is = null;

        try {
            fis = new FileInputStream(miarch);
            is = new ObjectInputStream(fis);
            temp = (Patologias) is.readObject();
        } catch (Exception e) {
            Log.e(TAG, "NO se ha podido cargar la lista de patologias de la store.");
            temp = new Patologias();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception ex) {
                Log.e(TAG, "NO se ha podido cargar la lista de patologias de la store.");
                temp = new Patologias();
            }
        }

        return temp;
    }





    /** METHODS **/

    public void add(int index, Patologia object) {
        // Inserts at index, shifting later entries; an index outside 0..size() throws
        // IndexOutOfBoundsException, and the positions reported by
        // getIntegerArrayOfSelectedPatologias shift too.
        listaPatologias.add(index, object);
    }

    public boolean add(Patologia object) {
        return listaPatologias.add(object);
    }

    public void clear() {
        listaPatologias.clear();
    }

            /**
             * Returns a shallow ArrayList copy that shares the same Patologia objects, not a
             * Patologias instance, so callers must treat the result as an ArrayList.
             */
            @Override
            public Object clone() {
            return listaPatologias.clone();
            }

    public boolean contains(Object object) {
        return listaPatologias.contains(object);
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) return true;
        if (object instanceof Patologias) object = ((Patologias) object).listaPatologias;
        return listaPatologias.equals(object);
    }

    @Override
    public int hashCode() {
        // Derived from the list, so Patologias objects that are equal by the rule above get the
        // same hash; a null list hashes to 0.
        return listaPatologias == null ? 0 : listaPatologias.hashCode();
    }

    public Patologia get(int index) {
        return listaPatologias.get(index);
    }

    public int indexOf(Object object) {
        return listaPatologias.indexOf(object);
    }

    public boolean isEmpty() {
        return listaPatologias.isEmpty();
    }

    public Patologia remove(int index) {
        return listaPatologias.remove(index);
    }

    public boolean remove(Object object) {
        return listaPatologias.remove(object);
    }

    public int size() {
        return listaPatologias.size();
    }
}
