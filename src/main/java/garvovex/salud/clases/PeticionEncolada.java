/*
 * Holds one queued request: its row id, URL, parameter string and request type id, with both ids
 * settable from text.
 */
package garvovex.salud.clases;

import java.io.Serializable;

public class PeticionEncolada implements Serializable {
	private static final long serialVersionUID = 1;
	
	private int _id;
	private String url;
	private String params;
	private int idTipoPeticion;

	public PeticionEncolada(){	}
	
	public PeticionEncolada(String url, String params, int idTipoPeticion){
		this.url=url;
		this.params=params;
		this.idTipoPeticion=idTipoPeticion;
	}

	public int getId() {
		return _id;
	}

	public void setId(int id) {
		this._id = id;
	}
	/**
	 * Null or empty text stores -1. Any other text goes through Integer.parseInt, which throws
	 * NumberFormatException when it is not a whole number.
	 */
	public void setId(String id) {
		if (id!=null && !id.equals(""))
			this._id = Integer.parseInt(id);
		else
			this._id = -1;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public int getIdTipoPeticion() {
		return idTipoPeticion;
	}

	public void setIdTipoPeticion(int idTipoPeticion) {
		this.idTipoPeticion = idTipoPeticion;
	}
	/**
	 * Same rule as setId(String).
	 */
	public void setIdTipoPeticion(String idTipoPeticion) {
		if (idTipoPeticion!=null && !idTipoPeticion.equals(""))
			this.idTipoPeticion = Integer.parseInt(idTipoPeticion);
		else
			this.idTipoPeticion = -1;
	}
}
