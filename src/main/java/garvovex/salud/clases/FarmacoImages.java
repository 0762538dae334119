/*
 * Serializable holder pairing a drug id with two raw image byte arrays and an integer counter; the
 * image setters keep the given arrays themselves, so later edits to those arrays show through the
 * getters.
 */
package garvovex.salud.clases;

import java.io.Serializable;

public class FarmacoImages implements Serializable {

	private static final long serialVersionUID = 5L;
	
	private String idFarmaco;
	private byte[] image_far;
	private byte[] image_mat;
	private int counter;

	public FarmacoImages(){
	}
	
	public String getIdFarmaco() {
		return idFarmaco;
	}

	public void setIdFarmaco(String idFarmaco) {
		this.idFarmaco = idFarmaco;
	}

	public void setImageFar(byte[] imagen) {
		image_far = imagen;
	}
	
	public byte[] getImageFar() {
		return image_far;
	}

	public void setImageMat(byte[] imagen) {
		image_mat = imagen;
	}
	
	public byte[] getImageMat() {
		return image_mat;
	}

	public void setCounter(int contador) {
		this.counter = contador;
	}

	public int getCounter() {
		return counter;
	}

}
