/*
 * Holds one treatment intake entry as Gson maps it. Each field is bound to the JSON key named in
 * its SerializedName and is marked with Expose, so a Gson built to honour only exposed fields
 * still reads and writes all six. All fields use boxed types, so a key missing from the JSON
 * leaves the field null rather than zero or false.
 */
package garvovex.salud.retrofit.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TreatmentDetailJSON {

    @SerializedName("intakeId")
    @Expose
    private Integer intakeId;
    @SerializedName("scheduledDate")
    @Expose
    private String scheduledDate;
    @SerializedName("dose")
    @Expose
    private Float dose;
    @SerializedName("cronJob")
    @Expose
    private Boolean cronJob;
    @SerializedName("v4HourId")
    @Expose
    private Integer v4HourId;
    @SerializedName("remarks")
    @Expose
    private String remarks;


    public Integer getIntakeId() {
        return intakeId;
    }

    public void setIntakeId(Integer intakeId) {
        this.intakeId = intakeId;
    }

    public String getScheduledDate() {
        return scheduledDate;
    }

    public void setScheduledDate(String scheduledDate) {
        this.scheduledDate = scheduledDate;
    }

    /**
     * Dose is a boxed Float and may be null when the key was absent; unboxing it into a float
     * would then throw.
     */
    public Float getDose() {
        return dose;
    }

    public void setDose(Float dose) {
        this.dose = dose;
    }

    public Boolean getCronJob() {
        return cronJob;
    }

    public void setCronJob(Boolean cronJob) {
        this.cronJob = cronJob;
    }

    public Integer getV4HourId() {
        return v4HourId;
    }

    public void setV4HourId(Integer v4HourId) {
        this.v4HourId = v4HourId;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
