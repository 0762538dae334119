/*
 * Copies a list of tracing registers into fresh TracingRegisterREST objects and posts them as a
 * JSON array to the tracings add endpoint for a patient and user. The constructor does all the
 * copying, so the body is fixed once construction ends; getRequestBody only serializes
 * mRegisterAppREST. equals compares that serialized text plus the patient id. While copying, the
 * constructor reads and may reset the shared UtilsSesion.images list. It also stamps every copy
 * with the validation date and, when an Evento is given, with its hour id and scheduled date. A
 * response is accepted only when it holds at least one register.
 */
package garvovex.salud.net.request.tracings;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import garvovex.salud.clases.Evento;
import garvovex.salud.fragments_autocontroles.widgets.AutocontrolWidgetFiles;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.utils.JsonUtils;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.tracings.TracingRegisterREST;

public class RequestAutocontrolRegisterTracings extends RequestAbstract<List<TracingRegisterREST>> {

    private static final long serialVersionUID = -8508613802505893450L;

    private List<TracingRegisterREST> mRegisterAppREST;
    private long mId_patient;
    private long mId_user;
    private Evento mEvento;
    private int THIRD = 3;


    public RequestAutocontrolRegisterTracings(long mId_patient, long mId_user, List<TracingRegisterREST> tracings, Evento evento, Calendar eventDate, Calendar validationDate) {
        super();
        this.mId_patient = mId_patient;
        this.mId_user = mId_user;
        this.mEvento = evento;
        this.mRegisterAppREST = new ArrayList<TracingRegisterREST>();
        // Each input entry yields exactly one output entry in the same order, so an empty input
        // list gives the body "[]".
        for (int i = 0; i < tracings.size(); i++) {
            TracingRegisterREST tracingRegisterREST = new TracingRegisterREST();
            TracingRegisterREST tracingRegisterRESTTmp = tracings.get(i);
            // Register ids are copied only when present; otherwise they stay unset on the copy.
            if (tracingRegisterRESTTmp.getRegisterId() != null) {
                tracingRegisterREST.setRegisterId(tracingRegisterRESTTmp.getRegisterId());
            }
            if (tracingRegisterRESTTmp.getRegisterValId() != null) {
                tracingRegisterREST.setRegisterValId(tracingRegisterRESTTmp.getRegisterValId());
            }
            // File variables send no value while images are pending; the pending images are reset
            if (new AutocontrolWidgetFiles().getDataType().equals(tracingRegisterRESTTmp.getVariableDataTypeName()) && UtilsSesion.images.size() > 0) {
                tracingRegisterREST.setValue(null);
                UtilsSesion.images = new ArrayList<String>();
            } else {
                tracingRegisterREST.setValue(tracingRegisterRESTTmp.getValue());
            }
            if (tracingRegisterRESTTmp.getVariableId() != null) {
                tracingRegisterREST.setVariableId(tracingRegisterRESTTmp.getVariableId());
            }
            // validationDate is dereferenced for every entry, so it must be non-null whenever the
            // list is non-empty.
            tracingRegisterREST.setValidationDate(validationDate.getTime());
            tracingRegisterREST.setValuesInfo(tracingRegisterRESTTmp.getValuesInfo());
            if (evento != null) {
                // The hour id prefers the toma id when it is positive and falls back to the pauta
                // id. For example, toma id 0 and pauta id 5 give hour id 5, and both at 0 leave
                // the hour id unset. The scheduled date is copied whenever an Evento is present.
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
        // An empty list counts as invalid, so a server answer of "[]" fails this check.
        return response.size() > 0;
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
        if (o != null && o instanceof RequestAutocontrolRegisterTracings) {
            RequestAutocontrolRegisterTracings requestAutocontrolRegisterTracings = (RequestAutocontrolRegisterTracings) o;
            if (this.mId_patient == requestAutocontrolRegisterTracings.mId_patient
                    && getRequestBody().equals(requestAutocontrolRegisterTracings.getRequestBody())) {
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
