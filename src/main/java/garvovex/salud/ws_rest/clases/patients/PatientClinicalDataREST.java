/*
 * Stores one value of a clinical datum as text, with the date it was registered and a remark;
 * ClinicalDataREST lists these in patientValueList.
 */
package garvovex.salud.ws_rest.clases.patients;

import java.io.Serializable;
import java.util.Date;

/**
 * One recorded value of a clinical datum of the patient.
 */
public class PatientClinicalDataREST implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Kept as a String whatever the datum's dataType, so callers must parse it themselves.
     */
    private String value;
    private Date registerDate;
    private String remark;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Date getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(Date registerDate) {
        this.registerDate = registerDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
