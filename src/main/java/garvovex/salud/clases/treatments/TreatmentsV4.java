/*
 * Keeps a list of TreatmentV4 entries that can be written to a file and read back with Java object
 * serialization, in the user folder given by UtilsSesion.SDcardPathGarvovexUser. Loading refills
 * this same list in place, so any reference to it held elsewhere sees the new contents. It also
 * looks up the treatment for a given drug, and it passes itself to UtilsPautas to get the date
 * range its patterns cover.
 */
package garvovex.salud.clases.treatments;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import garvovex.salud.clases.DateRange;
import garvovex.salud.clases.Farmaco;
import garvovex.salud.utils.UtilsPautas;
import garvovex.salud.utils.UtilsSesion;

/**
 * Lista serializable de tratamientos.
 */

public class TreatmentsV4 extends ArrayList<TreatmentV4> {

    private static final long serialVersionUID = 1L;

    // SERIALIZABLES
    public boolean saveObject(String fichero) {
        // Becomes true only after writeObject has finished. A failure before that leaves it false,
        // which makes the finally block delete the partly written file.
        boolean distinto = false;
        File fichSerializado = new File(UtilsSesion.SDcardPathGarvovexUser, fichero);
        FileOutputStream fileOut = null;
        ObjectOutputStream out = null;
        try {
            fileOut = new FileOutputStream(fichSerializado);
            out = new ObjectOutputStream(fileOut);
            out.writeObject(this);
            distinto = true;
        } catch (Exception ex) {
            Log.e("TreatmentV4", "NO se ha podido guardar la lista de TreatmentV4 de la store.");
        } finally {
            try {
                // The object stream is closed first so its buffered bytes are flushed into the
                // file before the file stream is closed.
                if (out != null) {
                    out.close();
                }
                if (fileOut != null) {
                    fileOut.close();
                }
                if (!distinto) {
                    fichSerializado.delete();   // Si el borrado no funciona, se le deja para futuras operaciones
                }
            } catch (Exception ex) {
                Log.e("TreatmentV4", "NO se ha podido guardar la lista de TreatmentV4 de la store.");
                distinto = false;
            }
        }
        return distinto;
    }

    public boolean loadObject(Context context, String fichero) {
        boolean distinto = false;
        File fichSerializado = new File(UtilsSesion.SDcardPathGarvovexUser, fichero);
        FileInputStream fileIn = null;
        ObjectInputStream in = null;
        try {
            fileIn = new FileInputStream(fichSerializado);
            in = new ObjectInputStream(fileIn);
            // The whole list is read before anything is copied, so a failed read leaves the
            // current contents untouched.
            TreatmentsV4 listaDevuelta = (TreatmentsV4) in.readObject();
            this.clear();
            this.addAll(listaDevuelta);
            distinto = true;
        } catch (Exception ex) {
            Log.e("TreatmentV4", "NO se ha podido cargar la lista de TreatmentV4 de la store.");
            distinto = false;
        } finally {
            try {
                if (fileIn != null) {
                    fileIn.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception ex) {
                Log.e("TreatmentV4", "NO se ha podido cargar la lista de TreatmentV4 de la store.");
                distinto = false;
            }
        }
        return distinto;
    }

    public DateRange getMinMaxPattern() {
        return UtilsPautas.getMinMaxPattern(this);
    }

    public TreatmentV4 find(Farmaco farmaco) {
        for (TreatmentV4 treatment : this) {
            if (treatment.getDrug() != null) {
                // The treatment's drug id is turned into text by string concatenation and compared
                // by equals with the argument's id. The isEsOtroCompuesto flags must also match.
                // The first matching treatment is returned, entries without a drug are skipped,
                // and null means nothing matched.
                if (("" + treatment.getDrug().getIdFarmaco()).equals(farmaco.getIdFarmaco())
                && treatment.getDrug().isEsOtroCompuesto() == farmaco.isEsOtroCompuesto())
                    return treatment;
            }
        }
        return null;
    }
}
