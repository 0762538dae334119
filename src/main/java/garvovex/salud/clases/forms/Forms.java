package garvovex.salud.clases.forms;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import garvovex.salud.utils.UtilsSesion;

public class Forms extends ArrayList<Form> {
	private static final long serialVersionUID = 1L;
	
	public Forms(){
		super();
	}
	
	//devuelve el título en el idioma 1, o null si no hay traducción o título
	private static String tituloIdioma1(Form f) {
		if (f.getTraduccionesAutocontrol().getTraduccionByIdIdioma(1) == null) return null;
		return f.getTraduccionesAutocontrol().getTraduccionByIdIdioma(1).getTitulo();
	}
	
	//ordena los formularios por su título en el idioma 1
	public void ordenaPorNombre() {
		
		Comparator<Form> c = (Form p1, Form p2) -> {
            String t1 = tituloIdioma1(p1);
            String t2 = tituloIdioma1(p2);
            if(t1==null) return (t2==null) ? 0 : 1;
            else if(t2==null) return -1;
            else return (t1.compareTo(t2));
        };
        Collections.sort(this,c);
		
	}
	
	public boolean saveObject(String nombreFichero){
		/*Guarda el objeto en un fichero*/
		boolean guardado = false;
        FileOutputStream fout = null;
        ObjectOutputStream oos = null;
        File f = new File(UtilsSesion.SDcardPathGarvovexUser,nombreFichero);
        try {
        	fout = new FileOutputStream(f);
            oos = new ObjectOutputStream(fout);
            oos.writeObject(this);
        } catch (Exception e) {
        	try {
        		//si ha habido error el archivo queda borrado
        		Log.e("Forms", "NO se ha podido guardar la lista de formularios de la store.");
        		if(oos!=null) oos.close();
        		if(fout!=null) fout.close();
        	    f.delete();
        	}catch(Exception ex){
        		//si ocurre algún error al hacer el delete o cerrar, lo inputo aquí
        		Log.e("Forms", "NO se ha podido guardar la lista de formularios de la store.");
        	}
        	return guardado;
        } catch (Throwable t) {
        	//ante un error grave se cierran los flujos sin borrar el archivo y se relanza
        	try{
        		if(oos!=null) 		oos.close();
        		if(fout!=null) 	fout.close();
        	}catch(Exception ex){
        		Log.e("Forms", "NO se ha podido guardar la lista de formularios de la store.");
        	}
        	throw t;
        }
        try{
        	oos.close();
        	fout.close();
        	guardado = true;
        }catch(Exception ex){
        	//si ocurre algún error al cerrar, lo inputo aquí
        	Log.e("Forms", "NO se ha podido guardar la lista de formularios de la store.");
        }
        return guardado;
	}
	
	public boolean loadObject(Context ctx, String nombreFichero){
		/*Carga el objeto desde un fichero*/
		boolean guardado = false;
        FileInputStream fin = null;
        ObjectInputStream oin = null;
        File f = new File(UtilsSesion.SDcardPathGarvovexUser, nombreFichero);
        try {
        	fin = new FileInputStream(f);
			oin = new 	ObjectInputStream(fin);
        	Forms autoBBDD = (Forms)oin.readObject();
			this.clear();
			this.addAll(autoBBDD);
        } catch (Exception e) {
        	try {
        		Log.e("Forms", "NO se ha podido cargar la lista de autocontroles de la store.");
        		if(fin!=null) fin.close();
        		if(oin!=null) oin.close();
        	}catch(Exception ex){
        		//si ocurre algún error al cerrar, lo inputo aquí
        		Log.e("Forms", "NO se ha podido cargar la lista de autocontroles de la store.");
        	}
        	return guardado;
        } catch (Throwable t) {
        	//ante un error grave se cierran los flujos y se relanza
        	try{
        		if(fin!=null) fin.close();
        		if(oin!=null) oin.close();
        	}catch(Exception ex){
        		Log.e("Forms", "NO se ha podido cargar la lista de autocontroles de la store.");
        		return guardado;
        	}
        	throw t;
        }
        try{
        	fin.close();
        	oin.close();
        	guardado = true;
        }catch(Exception ex){
        	//si ocurre algún error al cerrar, lo inputo aquí
        	Log.e("Forms", "NO se ha podido cargar la lista de autocontroles de la store.");
        }
        return guardado;
	}

}
