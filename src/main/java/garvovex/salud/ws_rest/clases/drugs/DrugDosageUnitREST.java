/*
 * Links one DrugREST to a DosageUnitREST together with a dosage amount, all three held as plain
 * fields.
 */
package garvovex.salud.ws_rest.clases.drugs;

import java.io.Serializable;

import garvovex.salud.ws_rest.clases.drugs.dosage.DosageUnitREST;

public class DrugDosageUnitREST implements Serializable
{
	/**
	 * Stored as a Long, so a fractional amount such as 0.5 cannot be held here, unlike the float
	 * dosage in DosageREST.
	 */
	private Long dosage;
	private DosageUnitREST dosageUnit;
	private DrugREST drug; 
	
	
	public DrugREST getDrug()
	{
		return drug;
	}
	public void setDrug(DrugREST drug)
	{
		this.drug = drug;
	}
	public DosageUnitREST getDosageUnit()
	{
		return dosageUnit;
	}
	public void setDosageUnit(DosageUnitREST dosageUnit)
	{
		this.dosageUnit = dosageUnit;
	}
	public Long getDosage()
	{
		return dosage;
	}
	public void setDosage(Long dosage)
	{
		this.dosage = dosage;
	}
}
