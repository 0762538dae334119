/*
 * Pairs a medical centre id with a name, which toString returns for display. getEmpty builds a
 * placeholder with id 0 and the same R.string.guion_guion label that GradeREST uses for its "0"
 * entries.
 */
package garvovex.salud.ws_rest.clases;

import android.content.Context;

import garvovex.salud.R;

public class MedicalCenterREST {

    Long medicalCenterId;
    String name;

    public MedicalCenterREST() {
    }

    public MedicalCenterREST(int medicalCenterId, String name) {
        // An int argument such as the literal 0 cannot box to Long, so this overload widens it and
        // delegates to the Long constructor.
        this((long) medicalCenterId, name);
    }

    public MedicalCenterREST(Long medicalCenterId, String name) {
        this.medicalCenterId = medicalCenterId;
        this.name = name;
    }

    public Long getMedicalCenterId() {
        return medicalCenterId;
    }

    public void setMedicalCenterId(Long medicalCenterId) {
        this.medicalCenterId = medicalCenterId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * El centro médico por defecto, que se muestra vacío.
     */
    public static MedicalCenterREST getEmpty(Context context) {
        return new MedicalCenterREST(0, context.getString(R.string.guion_guion));
    }

}
