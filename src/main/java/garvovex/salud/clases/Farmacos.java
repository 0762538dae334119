/*
 * Holds the user's list of Farmaco entries and persists the whole object by Java serialization to
 * a named file under the session's user directory. saveObject writes this instance. loadObject
 * ignores the receiver and returns a newly read instance, which is why getFarmacoByIdFarmaco calls
 * it on a freshly built empty Farmacos. Several methods simply delegate to the wrapped ArrayList.
 * The remove and replace methods find one entry by id or name and stop at the first match.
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

import garvovex.salud.utils.UtilsPautas;
import garvovex.salud.utils.UtilsSerializable;
import garvovex.salud.utils.UtilsSesion;

/**
 * Objecto que contiene la lista de farmacos del usuario.
 * Esta clase es guardada en disco para ser persistente.
 */
public class Farmacos implements Serializable {

    private static final String TAG = "Farmacos";
    /**
     * Kept fixed so files written earlier still deserialize; changing it makes loadObject fail on
     * existing files and fall back to an empty list.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Can become null through the list constructor or setter; only removeByIdFarmaco,
     * removeByOtherCompound and replaceFarmaco check for null, while the delegating methods assume
     * a list is present.
     */
    private ArrayList<Farmaco> listaFarmacos;

    public Farmacos() {
        this.listaFarmacos = new ArrayList<>();
    }

    public Farmacos(ArrayList<Farmaco> listaFarmacos) {
        this.listaFarmacos = listaFarmacos;
    }

    public ArrayList<Farmaco> getListaFarmacos() {
        return listaFarmacos;
    }

    public void setListaFarmacos(ArrayList<Farmaco> listaFarmacos) {
        this.listaFarmacos = listaFarmacos;
    }

    /**
     * Guarda el objeto en la memoria.
     *
     * @param fichero Nombre del fichero para guardar el objeto
     */
    public boolean saveObject(String fichero) {
        // The file name is resolved relative to the path held in
        // UtilsSesion.SDcardPathGarvovexUser.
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
            // Reached only after writeObject and both closes succeed; any exception skips it, so
            // the method returns false.
            correcto = true;
        } catch (Exception ex) {
            Log.e(TAG, "NO se ha podido guardar la lista de farmacos de la store.");
        } finally {
            try {
                if (out != null)
                    out.close();
                if (fos != null)
                    fos.close();
                // On failure the file is deleted so loadObject never finds a truncated stream;
                // because FileOutputStream already truncated it, any earlier saved copy is lost as
                // well.
                if (!correcto) {
                    ruta_sd.delete();
                }
            } catch (Exception ex) {
                Log.e(TAG, "NO se ha podido guardar la lista de farmacos de la store.");
            }
        }

        return correcto;
    }

    /**
     * Carga el fichero de medicamentos como objeto Farmacos.
     *
     * @param fichero Nombre del fichero que contiene el objeto serializado
     */
    public Farmacos loadObject(Context context, String fichero) {

        Farmacos farmacos = null;
        File ruta_sd = new File(UtilsSesion.SDcardPathGarvovexUser, fichero);
        FileInputStream fis = null;
        ObjectInputStream in = null;

        try {
            // Any failure here, such as a missing file, a corrupt stream or a stored object of
            // another class (ClassCastException), is caught and yields a new empty Farmacos
            // instead of an exception.
            fis = new FileInputStream(ruta_sd);
            in = new ObjectInputStream(fis);
            farmacos = (Farmacos) in.readObject();
            fis.close();
            in.close();
        } catch (Exception ex) {
            Log.e(TAG, "NO se ha podido cargar la lista de farmacos de la store.");
            return new Farmacos();
        } finally {
            try {
                if (fis != null)
                    fis.close();
                if (in != null)
                    in.close();
            } catch (Exception ex) {
                Log.e(TAG, "NO se ha podido cargar la lista de farmacos de la store.");
                return new Farmacos();
            }
        }

        return farmacos;
    }

    public void add(int index, Farmaco element) {
        listaFarmacos.add(index, element);
    }

    public boolean add(Farmaco farmaco) {
        return listaFarmacos.add(farmaco);
    }

    public boolean addAll(Farmacos farmacos) {
        // Appends the other object's entries in their order; a null argument or a null inner list
        // raises NullPointerException.
        return listaFarmacos.addAll(farmacos.getListaFarmacos());
    }

    public void clear() {
        listaFarmacos.clear();
    }

    public boolean contains(Object o) {
        return listaFarmacos.contains(o);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Farmacos))
            return false;
        ArrayList<Farmaco> otra = ((Farmacos) o).getListaFarmacos();
        // Two instances are equal when both lists are null or ArrayList.equals holds, meaning the
        // same size and pairwise-equal Farmaco entries in the same order.
        return listaFarmacos == null ? otra == null : listaFarmacos.equals(otra);
    }

    public Farmaco get(int index) {
        return listaFarmacos.get(index);
    }

    public boolean isEmpty() {
        return listaFarmacos.isEmpty();
    }

    public Farmaco remove(int index) {
        return listaFarmacos.remove(index);
    }

    /**
     * Passing a Farmaco selects this overload, which removes the first equal entry; passing an int
     * selects remove(int), which removes by position.
     */
    public boolean remove(Object o) {
        return listaFarmacos.remove(o);
    }

    public boolean removeByIdFarmaco(String idFarmaco) {

        if (listaFarmacos != null) {
            // Only the first entry with a matching id is removed. Returning right after the
            // removal stops the for-each iterator from advancing over the changed list, which
            // would otherwise throw ConcurrentModificationException.
            for (Farmaco farmaco : listaFarmacos) {
                if (farmaco.getIdFarmaco() != null && farmaco.getIdFarmaco().equals(idFarmaco)) {
                    listaFarmacos.remove(farmaco);
                    return true;
                }
            }
        }
        return false;
    }

    public boolean removeByOtherCompound(String nombre) {

        if (listaFarmacos != null) {
            for (Farmaco farmaco : listaFarmacos) {
                // Only entries flagged as other compounds qualify; if two such entries are named
                // X, only the first one is removed.
                if (farmaco.isEsOtroCompuesto()
                        && farmaco.getNombre().equals(nombre)) {
                    listaFarmacos.remove(farmaco);
                    return true;
                }
            }
        }
        return false;
    }

    public boolean replaceFarmaco(Farmaco farmaco) {

        if (listaFarmacos != null) {
            // A stored entry with a null or empty id matches by name even when the incoming
            // farmaco carries an id.
            for (Farmaco farmacoFile : listaFarmacos) {
                // Coincide por id o, si el guardado no tiene id, por nombre
                if ((farmacoFile.getIdFarmaco() != null && farmacoFile.getIdFarmaco().equals(farmaco.getIdFarmaco()))
                        || ((farmacoFile.getIdFarmaco() == null || farmacoFile.getIdFarmaco().isEmpty())
                        && farmacoFile.getNombre().equals(farmaco.getNombre()))) {
                    // The replacement is appended rather than set in place, so the matched entry
                    // moves to the end: replacing B in [A, B, C] gives [A, C, B'].
                    listaFarmacos.remove(farmacoFile);
                    listaFarmacos.add(farmaco);
                    return true;
                }
            }
        }
        return false;
    }

    public int size() {
        return listaFarmacos.size();
    }

    /**
     * Busca un medicamento en el fichero por el id del medicamento.
     *
     * @param context   Context de la aplicación
     * @param idFarmaco Identificador del medicamento que buscamos
     * @return Objeto medicamento con los datos del medicamento
     */
    public Farmaco getFarmacoByIdFarmaco(Context context, String idFarmaco) {

        // Reads the saved file rather than this instance's list, so unsaved changes here are not
        // seen; if loading fails the list is empty and the method returns null.
        Farmacos farmacos = new Farmacos().loadObject(context, "farmacosPautas");
        if (farmacos != null) {
            for (Farmaco farmaco : farmacos.getListaFarmacos()) {
                if (farmaco.getIdFarmaco() != null && farmaco.getIdFarmaco().equals(idFarmaco))
                    return farmaco;
            }
        }

        return null;
    }

    /**
     * Obtiene las fechas mínima y máxima de las pautas de los medicamentos.
     *
     * @return Objeto con la fecha mínima y máxima de todos los medicamentos.
     */
    public DateRange getMinMaxPattern() {
        return UtilsPautas.getMinMaxPattern(this);
    }

    @Override
    public Farmacos clone() {
        return new UtilsSerializable<Farmacos>().clone(this);
    }

}
