/*
 * Builds the tracing registers from an Autocontrol's variables instead of from ready-made
 * registers, and posts them as a JSON array to the same tracings add endpoint as the register-list
 * variant. The constructor walks every Variable, turns its current value into a one-element value
 * list, and stamps ids and dates. The body is fixed once the constructor ends. equals compares the
 * patient id plus the serialized body, an empty response list counts as invalid, and getMaxRetry
 * returns 0. The patient id here is an int rather than a long.
 */
package garvovex.salud.net.request.tracings;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.Evento;
import garvovex.salud.clases.Variable;
import garvovex.salud.clases.VariableValor;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetFactory;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.utils.JsonUtils;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.utils.UtilsString;
import garvovex.salud.ws_rest.clases.tracings.TracingRegisterREST;

public class RequestAutocontrolTracings extends RequestAbstract<List<TracingRegisterREST>> {

    private static final long serialVersionUID = -8508613802505893450L;

    private Autocontrol mAutocontrol;
    private List<TracingRegisterREST> mRegisterAppREST;
    private int mId_patient;
    private long mId_user;
    private Evento mEvento;

    public RequestAutocontrolTracings(int mId_patient, long mId_user, Autocontrol mAutocontrol, Evento evento, Calendar eventDate, Calendar validationDate, String note) {
        super();
        this.mId_patient = mId_patient;
        this.mId_user = mId_user;
        this.mAutocontrol = mAutocontrol;
        this.mEvento = evento;
        this.mRegisterAppREST = new ArrayList<TracingRegisterREST>();
        // Produces one register per variable in variable order; an Autocontrol with no variables
        // produces "[]".
        for (int i = 0; i < this.mAutocontrol.getVariables().size(); i++) {
            Variable variable = this.mAutocontrol.getVariables().get(i);
            TracingRegisterREST tracingRegisterREST = new TracingRegisterREST();
            List<String> list = new ArrayList<String>();
            // Slider variables send the id of the selected value instead of the value itself
            if (AutocontrolWidgetFactory.isSliderDatatype(variable.getTipo())) {
                // Stops at the first option whose valor equals the variable's current valor
                // according to UtilsString.equal. Example: options ("Low", id 11) and ("High", id
                // 12) with current value "High" give the list ["12"].
                for (int j = 0; j < variable.getValores().size(); j++) {
                    if (UtilsString.equal(variable.getValores().get(j).getValor(), variable.getValor())) {
                        list.add(String.valueOf(variable.getValores().get(j).getIdRegistroValor()));
                        break;
                    }
                }
            }
            // Non-slider variables, and sliders whose value matches no option, fall back to the
            // raw value. Each register therefore carries exactly one value, and a null valor is
            // added as a null element.
            if (list.size() == 0) {
                list.add(variable.getValor());
            }
            tracingRegisterREST.setValue(list);
            tracingRegisterREST.setVariableId((long) variable.getIdVariable());
            // validationDate is dereferenced for every variable, so it must be non-null when there
            // is at least one variable.
            tracingRegisterREST.setValidationDate(validationDate.getTime());
            if (evento != null) {
                // Uses the same hour-id rule as the register-list variant: a positive toma id
                // first, else a positive pauta id, else none. The scheduled date is copied
                // whenever an Evento is present.
                if (evento.getToma() != null && evento.getToma().getIdToma() > 0) {
                    tracingRegisterREST.setHourId((long) evento.getToma().getIdToma());
                } else if (evento.getIdPauta() > 0) {
                    tracingRegisterREST.setHourId((long) evento.getIdPauta());
                }
                tracingRegisterREST.setDateEvent(evento.getFechaProgramada().getTime());
            }

            mRegisterAppREST.add(tracingRegisterREST);
        }
    }

    @Override
    protected boolean isResponseValid(List<TracingRegisterREST> response) {
        // Rejects an empty response list, with the same effect as the > 0 check in the
        // register-list variant.
        return response.size() != 0;
    }

    @Override
    protected boolean getRequestBodyIsJson() {
        return true;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o != null && o instanceof RequestAutocontrolTracings) {
            RequestAutocontrolTracings requestAutocontrolTracings = (RequestAutocontrolTracings) o;
            if (this.mId_patient == requestAutocontrolTracings.mId_patient
                    && getRequestBody().equals(requestAutocontrolTracings.getRequestBody())) {
                equals = true;
            }
        }
        return equals;
    }

    @Override
    protected Type generateTypedToken() {
        return new TypeToken<List<TracingRegisterREST>>() {
        }.getType();
    }

    @Override
    public String getRequestBody() {
        return JsonUtils.getGson().toJson(mRegisterAppREST);
    }

    @Override
    public String getUrl() {
        return UtilsSesion.host.getUrl_v3() + "tracings/" + "registers/add/"
                + "patients/" + this.mId_patient + "/" + this.mId_user;
    }

    @Override
    public int getMaxRetry() {
        return 0;
    }
}
