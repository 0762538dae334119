/*
 * A list of Crisis that saves itself to, and loads itself from, a file under
 * UtilsSesion.SDcardPathGarvovexUser using Java serialization. Loading goes through an
 * ObjectInputStream whose resolveClass checks each class name in the stream against isAllowedClass
 * and aborts with InvalidClassException when the check fails. Any failure then yields an empty
 * list.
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

import garvovex.salud.utils.UtilsSesion;

public class CrisisList extends ArrayList<Crisis>  implements Serializable{

	private static final long serialVersionUID = 1L;
	private static final String TAG="CrisisList";

	
	/**
	 * Returns true only after writeObject finishes. Otherwise, the file is deleted once the
	 * streams are closed.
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
			Log.e(TAG,"NO se ha podido guardar la lista de crisis de la store.");
		} finally{
			try {
				if (o!=null) o.close();
				if (fos!=null) fos.close();
			if (!correcto) f.delete();
			} catch (Exception e) {
				Log.e(TAG,"NO se ha podido guardar la lista de crisis de la store.");
			}
			
		}
		return correcto;
	}
	
	public static CrisisList loadObject(Context context, String filename){
		CrisisList l = null;
		File f = new File(UtilsSesion.SDcardPathGarvovexUser,filename);
		FileInputStream fis = null;
		ObjectInputStream o = null;
		try {
			 fis = new FileInputStream(f);
			 // resolveClass runs for each class descriptor read from the stream, before that class
			 // is loaded.
			 o = new ObjectInputStream(fis) {
				 @Override
				 protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					 if (!isAllowedClass(desc.getName())) throw new InvalidClassException(desc.getName(), "Clase no permitida");
					 return super.resolveClass(desc);
				 }
			 };
			 l =  (CrisisList) o.readObject();	 
		} catch (Exception e) {
			Log.e(TAG,"NO se ha podido cargar la lista de crisis de la store.");
			l = new CrisisList();
		} finally{
			try {
				if (fis!=null) fis.close();
				if (o!=null) o.close();
			} catch (Exception e) {
				Log.e(TAG,"NO se ha podido cargar la lista de crisis de la store.");
				l = new CrisisList();
			}
			
		}
		return l;
	}

	/**
	 * Leading '[' marks are counted to unwrap array names. For example,
	 * "[[Lgarvovex.salud.clases.Crisis;" gives i = 2, sees 'L', and then checks
	 * "garvovex.salud.clases.Crisis;". An array of primitives such as "[I" is accepted at once,
	 * and plain names are checked by package prefix.
	 */
	private static boolean isAllowedClass(String name){
		int i = 0;
		while (i < name.length() && name.charAt(i) == '[') i++;
		if (i > 0) {
			if (i >= name.length() || name.charAt(i) != 'L') return true;
			name = name.substring(i + 1);
		}
		return name.startsWith("garvovex.salud.") || name.startsWith("java.lang.") || name.startsWith("java.util.");
	}
}
