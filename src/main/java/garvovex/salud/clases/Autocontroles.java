/*
 * Keeps an ordered list of Autocontrol entries and persists it with Java serialization to a file
 * under UtilsSesion.SDcardPathGarvovexUser. saveObject writes the whole object, and loadObject
 * reads it back as a new instance, falling back to an empty one when reading fails. Entries can be
 * looked up by internal name or by id, and can be sorted by the title taken from the translations
 * with id 1. Most list operations are passed straight to the inner ArrayList.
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
import java.util.HashMap;
import java.util.List;

import garvovex.salud.utils.UtilsPautas;
import garvovex.salud.utils.UtilsSesion;

public class Autocontroles implements Serializable{	
	private static final long serialVersionUID = 3L;
	
	private static final String TAG = "Autocontroles";
	/**
	 * Backing list for every delegating method. The constructor and setter that take a list store
	 * the given reference as it is.
	 */
	private ArrayList<Autocontrol> listaAutocontroles;
	
	public Autocontroles(){
		listaAutocontroles = new ArrayList<Autocontrol>();
	}
	public Autocontroles(ArrayList<Autocontrol> listaAutocontroles) {
		this.listaAutocontroles = listaAutocontroles;
	}
	/**
	 * Maps each internal name to the first value of the first register of its first variable. Any
	 * exception on that path, such as an empty list, maps the name to null instead. If an internal
	 * name appears twice, the later entry's value wins.
	 */
	public HashMap<String,String> getNameValueMap() {
		HashMap<String,String> map = new HashMap<>();
		if (listaAutocontroles != null && !listaAutocontroles.isEmpty()) {
			for (Autocontrol person : listaAutocontroles) {
				try {
					String value = person.getVariables().get(0).getRegistros().get(0).getValues().get(0);
					map.put(person.getInternalName(), value);
				} catch(Exception ex){
					map.put(person.getInternalName(),null);
				}
			}
		}
		
		return map;
	}
	public ArrayList<Autocontrol> getListaAutocontroles() {
		return listaAutocontroles;
	}
	public void setListaAutocontroles(ArrayList<Autocontrol> listaAutocontroles) {
		this.listaAutocontroles = listaAutocontroles;
	}

    /**
     * Returns the first entry whose internal name equals the argument, or null when none matches.
     * A null argument throws NullPointerException on equals.
     */
    public Autocontrol getAutocontrol(String internalName){
        Autocontrol ret=null;

        for(Autocontrol a: listaAutocontroles){
            if(internalName.equals(a.getInternalName())){
                ret=a;
                break;
            }
        }
        return ret;
    }


	public void ordenaAutocontrolesPorNombre(){
		// When both titles are present, they compare alphabetically. Otherwise Boolean.compare on
		// their presence puts a null title first: null vs "A" gives compare(false, true) = -1.
		Collections.sort(listaAutocontroles, (autocontrol1, autocontrol2) -> {
			if (autocontrol1.getTraduccionesAutocontrol().getTraduccionByIdIdioma(1).getTitulo() != null
					&& autocontrol2.getTraduccionesAutocontrol().getTraduccionByIdIdioma(1).getTitulo() != null) {
				return autocontrol1.getTraduccionesAutocontrol().getTraduccionByIdIdioma(1).getTitulo().compareTo(autocontrol2.getTraduccionesAutocontrol().getTraduccionByIdIdioma(1).getTitulo());
			}else {
				return Boolean.compare(autocontrol1.getTraduccionesAutocontrol().getTraduccionByIdIdioma(1).getTitulo() != null,
						autocontrol2.getTraduccionesAutocontrol().getTraduccionByIdIdioma(1).getTitulo() != null);
			}
		});
	}




	/**
	 * Serializes this object to the named file and returns true only if writeObject completed. On
	 * failure, the file is deleted in finally after the streams close, so a half-written file is
	 * removed.
	 */
	public boolean saveObject(String filename){
		boolean correcto = false;
		File f = new File(UtilsSesion.SDcardPathGarvovexUser,filename);
        FileOutputStream fos = null;
        ObjectOutputStream o = null;
		try {	
			fos = new FileOutputStream(f);
			o = new ObjectOutputStream(fos);
			o.writeObject(this); 

			correcto = true;	
		} catch (Exception e) {
			Log.e(TAG,"NO se ha podido guardar la lista de autocontroles de la store.");
		} finally{
			try {
				if (o!=null) o.close();
				if (fos!=null) fos.close();
			if (!correcto) f.delete();
			} catch (Exception e) {
				Log.e(TAG,"NO se ha podido guardar la lista de autocontroles de la store.");
			}
			
		}
		return correcto;
	}
	
	/**
	 * Builds a new object from the file rather than filling this one; the receiver's own list is
	 * not read or changed. Any exception while opening, reading or closing yields a fresh empty
	 * Autocontroles.
	 */
	public Autocontroles loadObject(Context context, String filename){
		Autocontroles l = null;
		File f = new File(UtilsSesion.SDcardPathGarvovexUser,filename);
		FileInputStream fis = null;
		ObjectInputStream o = null;
		try {
			 fis = new FileInputStream(f);
			 o = new ObjectInputStream(fis); 
			 l =  (Autocontroles) o.readObject();	 
		} catch (Exception e) {
			Log.e(TAG,"NO se ha podido cargar la lista de autocontroles de la store.");
			l = new Autocontroles();
		} finally{
			try {
				if (fis!=null) fis.close();
				if (o!=null) o.close();
			} catch (Exception e) {
				Log.e(TAG,"NO se ha podido cargar la lista de autocontroles de la store.");
				l = new Autocontroles();
			}
			
		}
		return l;
	}
	public void add(int i, Autocontrol autocontrol) {
		listaAutocontroles.add(i,autocontrol);
	}
	public boolean add(Autocontrol autocontrol) {
		return listaAutocontroles.add(autocontrol);
	}
	public void addAll(List<Autocontrol> autocontroles) {
		listaAutocontroles.addAll(autocontroles);
	}
	public void clear() {
		listaAutocontroles.clear();
	}
	public boolean contains(Object o) {
		return listaAutocontroles.contains(o);
	}
	/**
	 * Equal to another Autocontroles with an equal list, or to any object the inner list itself
	 * equals. hashCode uses the same list, which keeps the two consistent.
	 */
	public boolean equals(Object o) {
		if (o instanceof Autocontroles) return listaAutocontroles.equals(((Autocontroles) o).listaAutocontroles);
		return listaAutocontroles.equals(o);
	}
	public int hashCode() {
		return listaAutocontroles.hashCode();
	}
	public Autocontrol get(int i) {
		return listaAutocontroles.get(i);
	}
	public boolean isEmpty() {
		return listaAutocontroles.isEmpty();
	}
	public Autocontrol remove(int i) {
		return listaAutocontroles.remove(i);
	}
	public boolean remove(Object o) {
		return listaAutocontroles.remove(o);
	}
	public int size() {
		return listaAutocontroles.size();
	}
	/*sustituye el autocontrol con el mismo id, manteniendo su posición*/
	public boolean replaceAutocontrol(Autocontrol newData) {
		boolean replaced=false;
		// Removing and then inserting at the same index i leaves every other entry where it was.
		// Only the first match is replaced, and a null list or no match returns false.
		if (listaAutocontroles!=null){
			for( int i=0;i<listaAutocontroles.size();i++){
				if (listaAutocontroles.get(i).getIdAutocontrol()==newData.getIdAutocontrol()) {
					listaAutocontroles.remove(i);
					listaAutocontroles.add(i, newData);
					replaced=true;
					break;
				}
			}
		}
		return replaced;

	}
	/**
	 * Computed by UtilsPautas from this whole collection.
	 */
	public DateRange getMinMaxPattern(){
		return UtilsPautas.getMinMaxPattern(this);
	}
		
}
