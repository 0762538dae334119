/*
 * Holds one drug box tied to a treatment through treatmentId, with the datamatrix text and the
 * codes, lot, serial number and expiration date all kept as strings.
 */
package garvovex.salud.ws_rest.clases.drugbox;

public class Drugbox {
	
	/**
	 * Fields are package-private with no accessors, so only code in this package can read or
	 * change them after the constructor sets all ten.
	 */
	long id;
	long treatmentId;
	String datamatrix;
	String groupCode;
	String lotNumber;
	String expirationDate;
	String serialNumber;
	String spanishCode;
	String portugueseCode;
	boolean finished;
	
	public Drugbox(long id, long treatmentId, String datamatrix, String groupCode, String lotNumber,
			String expirationDate, String serialNumber, String spanishCode, String portugueseCode, boolean finished) {
		this.id = id;
		this.treatmentId = treatmentId;
		this.datamatrix = datamatrix;
		this.groupCode = groupCode;
		this.lotNumber = lotNumber;
		this.expirationDate = expirationDate;
		this.serialNumber = serialNumber;
		this.spanishCode = spanishCode;
		this.portugueseCode = portugueseCode;
		this.finished = finished;
	}
}
