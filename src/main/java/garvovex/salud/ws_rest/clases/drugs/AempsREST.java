/*
 * Bundles a list of drugs, a list of administration ways and a page count into one serializable
 * object, each reached through its own getter and setter.
 */
package garvovex.salud.ws_rest.clases.drugs;

import java.io.Serializable;
import java.util.List;

public class AempsREST implements Serializable
{

	private static final long serialVersionUID = 2L;
	private List<DrugREST> farmacos;
	private List<AdministrationWayREST> vias_administracion;
	/**
	 * Primitive int, so it reads 0 until setDrugPages is called, while both lists stay null until
	 * set.
	 */
	private int drugPages;
	
	public List<AdministrationWayREST> getVias_administracion()
	{
		return vias_administracion;
	}
	public void setVias_administracion(	List<AdministrationWayREST> vias_administracion)
	{
		this.vias_administracion = vias_administracion;
	}
	public List<DrugREST> getFarmacos()
	{
		return farmacos;
	}
	public void setFarmacos(List<DrugREST> farmacos)
	{
		this.farmacos = farmacos;
	}
	public int getDrugPages() {
		return drugPages;
	}
	public void setDrugPages(int drugPages) {
		this.drugPages = drugPages;
	}

}
