/*
 * Wraps an ArrayList of Pinchazo so that the whole set of injections can be saved to and loaded
 * from a file in the user folder with Java serialization. The list-style methods pass straight
 * through to the wrapped list, and equals and hashCode are based on its contents. Loading does not
 * change the instance it is called on; it returns a separate object.
 */
package garvovex.salud.copagenda.clases;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import garvovex.salud.utils.UtilsSesion;

/**
 * Envoltorio serializable de una lista de Pinchazo
 */

public class Pinchazos implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private static final String TAG = "Pinchazos";

	// CAMPOS
	private ArrayList<Pinchazo> listaPinchazos;
	
	// CONSTRUCTORES
	public Pinchazos(ArrayList<Pinchazo> listaPinchazos) {
		// The list passed in is kept by reference, not copied. A null list makes every
		// pass-through method throw NullPointerException.
		this.listaPinchazos = listaPinchazos;
	}

	public Pinchazos() {
		listaPinchazos = new ArrayList<Pinchazo>();
	}

	// GETS Y SETS
	public ArrayList<Pinchazo> getListaPinchazos() {
		return listaPinchazos;
	}


	public void setListaPinchazos(ArrayList<Pinchazo> listaPinchazos) {
		this.listaPinchazos = listaPinchazos;
	}

	// SERIALIZABLES
	public boolean saveObject(String fichero){
		// Set only after writeObject succeeds. While it is false, the finally block removes the
		// incomplete file.
		boolean distinto = false;
		File fichSerializado = new File(UtilsSesion.SDcardPathGarvovexUser, fichero);
		FileOutputStream fileOut = null;
		ObjectOutputStream out = null;
		try{
			fileOut = new FileOutputStream(fichSerializado);
			out = new ObjectOutputStream(fileOut);
			out.writeObject(this);
			distinto = true;
		}catch(Exception ex){
			Log.e(TAG, "NO se ha podido guardar la lista de pinchazos de la store.");
		}finally{
			try{
				if (out != null)
					out.close();
				if (fileOut != null)
					fileOut.close();
				if (!distinto)
					fichSerializado.delete(); // Si el borrado no funciona, se le deja para futuras operaciones
			}catch(Exception ex){
				Log.e(TAG, "NO se ha podido guardar la lista de pinchazos de la store.");
				distinto = false;
			}
		}
		return distinto;
	}
	
	/**
	 * The caller must use the returned object. It is the deserialized wrapper, or a new empty
	 * wrapper when opening or reading the file throws.
	 */
	public Pinchazos loadObject(Context contexto, String fichero){
		Pinchazos listaDevuelta = null;
		File fichSerializado = new File(UtilsSesion.SDcardPathGarvovexUser, fichero);
		FileInputStream fileIn = null;
		ObjectInputStream in = null;
		try{
			fileIn = new FileInputStream(fichSerializado);
			in = new ObjectInputStream(fileIn);
			listaDevuelta = (Pinchazos) in.readObject();
		}catch(Exception ex){
			Log.e(TAG, "NO se ha podido cargar la lista de pinchazos de la store.");
			listaDevuelta = new Pinchazos();
		}finally{
			try{
				if (fileIn != null)
					fileIn.close();
				if (in != null)
					in.close();
			}catch(Exception ex){
				Log.e(TAG, "NO se ha podido cargar la lista de pinchazos de la store.");
				listaDevuelta = new Pinchazos();
			}
		}
		return listaDevuelta;
	}

    // MÉTODOS
	public void add (int index, Pinchazo element){
		this.listaPinchazos.add(index, element);
    }
	public boolean add (Pinchazo element){
		return this.listaPinchazos.add(element);
	}
	public void clear (){
		this.listaPinchazos.clear();
	}
	/**
	 * Matches by equals, which Pinchazo does not override, so only the same instance counts, not
	 * one with identical fields.
	 */
	public boolean contains (Object object){
		return this.listaPinchazos.contains(object);
	}
    @Override
    public boolean equals (Object object){
        if (this == object) return true;
        if (!(object instanceof Pinchazos)) return false;
        // Two wrappers are equal when their lists hold equal elements in the same order. For
        // Pinchazo elements, equal means the same instance.
        ArrayList<Pinchazo> otra = ((Pinchazos) object).listaPinchazos;
        return this.listaPinchazos == null ? otra == null : this.listaPinchazos.equals(otra);
    }
    @Override
    public int hashCode (){
        return this.listaPinchazos == null ? 0 : this.listaPinchazos.hashCode();
    }
	public Pinchazo get (int index){
		return this.listaPinchazos.get(index);
	}
	public boolean isEmpty (){
		return this.listaPinchazos.isEmpty();
	}
	public Pinchazo remove (int index){
		return this.listaPinchazos.remove(index);
	}
	public boolean remove (Object object){
		return this.listaPinchazos.remove(object);
	}
	public int size (){
		return this.listaPinchazos.size();
	}
}
