/*
 * Holds one record of a variable: its stored values and their details, event and validation dates,
 * order, ids for the hour, value, register, user and data origin, whether the patient entered it,
 * and the variable's data type and display text. Variable uses validationDate to filter, sort and
 * remove records, so it must be set on any record held by a Variable before those calls.
 */
package garvovex.salud.clases;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class VariableRegistro implements Serializable {
    /**
     * Registro de una variable
     */
    private static final long serialVersionUID = 4L;

    private Long variableId;
    private Long dataOriginId;          // Origen de los datos.
    private Long registerUserId;        // Id del usuario que lo registró.

    /**
     * Plain strings of the record's values, kept apart from valuesInfo, which holds
     * VariableRegistroValor entries; neither list is created here, so both stay null until set.
     */
    private List<String> values;
    private List<VariableRegistroValor> valuesInfo;

    private Date dateEvent;         // Fecha del evento
    /**
     * Drives Variable's date filtering, sorting and removal of records; a null here makes those
     * calls throw.
     */
    private Date validationDate;    // Fecha de validación
    /**
     * Boxed, so it stays null until set, unlike the primitive id fields, which start at 0.
     */
    private Integer order;          //orden del registro.
    private long hourId;
    private long registerValId;
    /**
     * Kept as a primitive long while its getter and setter use Long: setRegisterId(null) throws
     * NullPointerException on unboxing, and getRegisterId boxes the stored value, giving 0 until
     * set.
     */
    private long registerId;        // Id del registro en la bbdd

    private boolean registerByPatient;

    private String variableDataTypeName; // Nombre del tipo de variable
    private Long variableDataTypeId;     // Id del tipo de variable
    private String variableDisplayText;

    public Long getRegisterId() {
        return registerId;
    }

    public void setRegisterId(Long registerId) {
        this.registerId = registerId;
    }

    public Date getValidationDate() {
        return validationDate;
    }

    public void setValidationDate(Date validationDate) {
        this.validationDate = validationDate;
    }

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }

    public long getHourId() {
        return hourId;
    }

    public void setHourId(long hourId) {
        this.hourId = hourId;
    }

    public Date getDateEvent() {
        return dateEvent;
    }

    public void setDateEvent(Date dateEvent) {
        this.dateEvent = dateEvent;
    }

    public String getVariableDataTypeName() {
        return variableDataTypeName;
    }

    public void setVariableDataTypeName(String variableDataTypeName) {
        this.variableDataTypeName = variableDataTypeName;
    }

    public long getRegisterValId() {
        return registerValId;
    }

    public void setRegisterValId(long registerValId) {
        this.registerValId = registerValId;
    }

    public boolean isRegisterByPatient() {
        return registerByPatient;
    }

    public void setRegisterByPatient(boolean registerByPatient) {
        this.registerByPatient = registerByPatient;
    }

    public List<VariableRegistroValor> getValuesInfo() {
        return valuesInfo;
    }

    public void setValuesInfo(List<VariableRegistroValor> valuesInfo) {
        this.valuesInfo = valuesInfo;
    }

    public Long getVariableDataTypeId() {
        return variableDataTypeId;
    }

    public void setVariableDataTypeId(Long variableDataTypeId) {
        this.variableDataTypeId = variableDataTypeId;
    }

    public Long getVariableId() {
        return variableId;
    }

    public void setVariableId(Long variableId) {
        this.variableId = variableId;
    }

    public Long getDataOriginId() {
        return dataOriginId;
    }

    public void setDataOriginId(Long dataOriginId) {
        this.dataOriginId = dataOriginId;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public Long getRegisterUserId() {
        return registerUserId;
    }

    public void setRegisterUserId(Long registerUserId) {
        this.registerUserId = registerUserId;
    }

    public String getVariableDisplayText() {
        return variableDisplayText;
    }

    public void setVariableDisplayText(String variableDisplayText) {
        this.variableDisplayText = variableDisplayText;
    }
}
