/*
 * Builds a POST that submits a non-pharmacological form register for a patient on behalf of a user
 * and reads back a list of VariableFormRegisterREST. The register is serialized as the body, and
 * patient id, user id and caller token form the URL. Equality first compares those three values.
 * If both registers exist, it then checks that they cover the same set of variable ids.
 */
package garvovex.salud.net.request.treatmentsV4;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.utils.JsonUtils;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.utils.UtilsString;
import garvovex.salud.ws_rest.clases.v4treatments.forms.FormRegisterREST;
import garvovex.salud.ws_rest.clases.v4treatments.forms.VariableFormRegisterREST;

//POST
public class RequestTreatmentV4ValidateForm extends RequestAbstract<ArrayList<VariableFormRegisterREST>> {
    private static final long serialVersionUID = 1L;
    private int mPatientId;
    private int mUserId;
    private String mCallerToken;
    private FormRegisterREST mRegister;

    public RequestTreatmentV4ValidateForm(int patientId, int userId, String callerToken, FormRegisterREST register) {
        mPatientId = patientId;
        mUserId = userId;
        mCallerToken = callerToken;
        mRegister = register;
    }
    @Override
    protected Type generateTypedToken() {
        // The TypeToken keeps the ArrayList element type at runtime, so Gson builds
        // VariableFormRegisterREST objects instead of generic maps.
        return new TypeToken<ArrayList<VariableFormRegisterREST>>(){}.getType();
    }
    @Override
    public boolean equals(Object o) {
        if(o instanceof  RequestTreatmentV4ValidateForm){
            RequestTreatmentV4ValidateForm request = (RequestTreatmentV4ValidateForm) o;
            boolean isEqual = request.mPatientId == mPatientId && request.mUserId == mUserId && UtilsString.equal(request.mCallerToken, mCallerToken);
            if(isEqual) {
                // every variable of this register must also be present in the other one, and the reverse
                if (mRegister != null && request.mRegister != null) {
                    // Both lists must be non-null, because they are iterated without checks.
                    List<VariableFormRegisterREST> vars1 = mRegister.getVariableRegisters();
                    List<VariableFormRegisterREST> vars2 = request.mRegister.getVariableRegisters();
                    // This check runs both ways, so the result does not depend on comparison order.
                    for(VariableFormRegisterREST v1 : vars1) {
                        boolean isContained = false;
                        for (VariableFormRegisterREST v2 : vars2) {
                            if (v1.getVariableId() == v2.getVariableId()) {
                                isContained = true;
                                break;
                            }
                        }
                        if(!isContained){
                            return false;
                        }
                    }
                    for(VariableFormRegisterREST v2 : vars2) {
                        boolean isContained = false;
                        for (VariableFormRegisterREST v1 : vars1) {
                            if (v2.getVariableId() == v1.getVariableId()) {
                                isContained = true;
                                break;
                            }
                        }
                        if(!isContained){
                            return false;
                        }
                    }
                }
            }
            // This line is reached only when no id was missing on either side, so isEqual still
            // holds the result of the field comparison.
            return isEqual;
        }else{
            return false;
        }
    }
    @Override
    public String getRequestBody() {
        return JsonUtils.getGson().toJson(mRegister);
    }
    @Override
    public int getMethod() {
        return 1;
    }
    @Override
    public String getUrl() {
        return UtilsSesion.host.getUrl_v3()+"v4-treatments/treatment/nonpharmacological/patient/"+mPatientId+"/register/"+mUserId+"/"+"?callerOS=Android&callerToken="+mCallerToken;
    }
    @Override
    protected boolean getRequestBodyIsJson() {
        return true;
    }
}
