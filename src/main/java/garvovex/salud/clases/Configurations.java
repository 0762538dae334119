/*
 * Holds a list of Configuration entries and stores it to, and restores it from, a file under
 * UtilsSesion.SDcardPathGarvovexUser using Java serialization. saveObject and loadObject work as a
 * pair on the same file name. The remaining methods pass list operations through to the inner
 * ArrayList.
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

import garvovex.salud.utils.UtilsSesion;

public class Configurations  implements Serializable{	
	private static final long serialVersionUID = 1L;
	private static final String TAG = "Configurations";
	/**
	 * Shared by all delegating methods. The constructor and setter that take a list keep the
	 * caller's reference.
	 */
	private ArrayList<Configuration> configurationsList;
	public Configurations(){
		configurationsList = new ArrayList<>();
	}
	public Configurations(ArrayList<Configuration> configurationsList) {
		this.configurationsList = configurationsList;
	}

	public ArrayList<Configuration> getListaConfigurations() {
		return configurationsList;
	}
	public void setListaConfigurations(ArrayList<Configuration> configurationsList) {
		this.configurationsList = configurationsList;
	}
	/**
	 * Returns true only once writeObject has finished. If any step throws, the file is deleted
	 * after the streams are closed, so a partial write is removed.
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
			Log.e(TAG,"NO se ha podido guardar la lista de configurations de la store.");
		} finally{
			try {
				if (o!=null) o.close();
				if (fos!=null) fos.close();
			if (!correcto) f.delete();
			} catch (Exception e) {
				Log.e(TAG,"NO se ha podido guardar la lista de configurations de la store.");
			}
			
		}
		return correcto;
	}
	
	/**
	 * Builds a new object from the file instead of filling this one. A missing, unreadable or
	 * mismatched file, or a failed close, gives a new empty Configurations.
	 */
	public Configurations loadObject(Context context, String filename){
		Configurations l = null;
		File f = new File(UtilsSesion.SDcardPathGarvovexUser,filename);
		FileInputStream fis = null;
		ObjectInputStream o = null;
		try {
			 fis = new FileInputStream(f);
			 o = new ObjectInputStream(fis); 
			 l =  (Configurations) o.readObject();	 
		} catch (Exception e) {
			Log.e(TAG,"NO se ha podido cargar la lista de configurations de la store.");
			l = new Configurations();
		} finally{
			try {
				if (fis!=null) fis.close();
				if (o!=null) o.close();
			} catch (Exception e) {
				Log.e(TAG,"NO se ha podido cargar la lista de configurations de la store.");
				l = new Configurations();
			}
			
		}
		return l;
	}
	public void add(int i, Configuration configuration) {
		configurationsList.add(i,configuration);
	}
	public boolean add(Configuration configuration) {
		return configurationsList.add(configuration);
	}
	public void clear() {
		configurationsList.clear();
	}
	public boolean contains(Object o) {
		return configurationsList.contains(o);
	}
	/**
	 * Matches itself, another Configurations with an equal list, or any object the inner list
	 * equals.
	 */
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o instanceof Configurations) return configurationsList.equals(((Configurations) o).configurationsList);
		return configurationsList.equals(o);
	}
	public int hashCode() {
		// Returns 0 when the list is null; otherwise returns the list's own hash, matching what
		// equals compares.
		return configurationsList == null ? 0 : configurationsList.hashCode();
	}
	public Configuration get(int i) {
		return configurationsList.get(i);
	}
	public int indexOf(Object o) {
		return configurationsList.indexOf(o);
	}
	public boolean isEmpty() {
		return configurationsList.isEmpty();
	}
	public Configuration remove(int i) {
		return configurationsList.remove(i);
	}
	public boolean remove(Object o) {
		return configurationsList.remove(o);
	}
	public int size() {
		return configurationsList.size();
	}
	
}
