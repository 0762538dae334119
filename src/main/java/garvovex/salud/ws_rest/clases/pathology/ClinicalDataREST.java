/*
 * Describes one clinical datum and carries both its allowed options and the patient's recorded
 * values, so a single object holds the definition next to the history. Both lists are held by
 * reference: each getter returns the same list its setter received, so changes made through either
 * side are seen by the other. All fields are null until set.
 */
package garvovex.salud.ws_rest.clases.pathology;

import java.io.Serializable;
import java.util.List;

import garvovex.salud.ws_rest.clases.patients.PatientClinicalDataREST;

/**
 * One clinical datum of a pathology: its definition, its options (valueList) and the patient's
 * recorded values (patientValueList).
 */
public class ClinicalDataREST implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long clinicalDataId;
    /**
     * Kept as free text; nothing here checks it against the options in valueList.
     */
    private String dataType;
    private String description;
    private String name;
    /**
     * Boxed, so a missing order is null rather than zero; callers that sort by it must handle
     * that.
     */
    private Integer order;
    private List<ClinicalDataValueREST> valueList;
    private List<PatientClinicalDataREST> patientValueList;

    public Long getClinicalDataId() {
        return clinicalDataId;
    }

    public void setClinicalDataId(Long clinicalDataId) {
        this.clinicalDataId = clinicalDataId;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public List<ClinicalDataValueREST> getValueList() {
        return valueList;
    }

    public void setValueList(List<ClinicalDataValueREST> valueList) {
        this.valueList = valueList;
    }

    public List<PatientClinicalDataREST> getPatientValueList() {
        return patientValueList;
    }

    public void setPatientValueList(List<PatientClinicalDataREST> patientValueList) {
        this.patientValueList = patientValueList;
    }
}
