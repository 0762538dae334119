/*
 * Posts a task whose params map carries a user name, hour id, event date and validation date
 * inside a TaskREST, serialized with the shared Gson to the v3 tasks endpoint. The response is
 * parsed as a ResultREST, and its result flag decides validity. The constructor normalises the
 * hour id. equals compares only the user name and hour id, so two tasks that differ only in their
 * dates are equal.
 */
package garvovex.salud.net.request.tracings;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.net.request.utils.JsonUtils;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.utils.UtilsString;
import garvovex.salud.ws_rest.clases.ResultREST;
import garvovex.salud.ws_rest.clases.events.TaskREST;

public class RequestTracingBuhlmannTask extends RequestAbstract<ResultREST> {
    private static final long serialVersionUID = 1L;

    private String mUserName;
    private Long mHourId;
    private Date mValidationDate, mDateEvent;

    public RequestTracingBuhlmannTask(
            String userName, Long hourId,
            Date validationDate, Date dateEvent) {
        mUserName = userName;
        mHourId = hourId;
        // An hour id of 0 is sent as no hour
        if (mHourId != null && mHourId == 0){
            mHourId = null;
        }
        mValidationDate = validationDate;
        mDateEvent = dateEvent;
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o instanceof RequestTracingBuhlmannTask) {
            RequestTracingBuhlmannTask requestTracingBuhlmannTask = (RequestTracingBuhlmannTask) o;
            // Both fields are compared null-safely. Null never matches, because instanceof is
            // false for null.
            if (UtilsString.equal(requestTracingBuhlmannTask.mUserName, this.mUserName)
                    && (requestTracingBuhlmannTask.mHourId == null ? this.mHourId == null
                            : requestTracingBuhlmannTask.mHourId.equals(this.mHourId))) {
                equals = true;
            }
        }
        return equals;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    protected boolean isResponseValid(ResultREST response) {
        // A well-formed reply whose isResult() is false is rejected by this check.
        return response.isResult();
    }

    @Override
    public String getRequestBody() {
        Gson gson = JsonUtils.getGson();
        TaskREST taskREST = new TaskREST();
        // Dates go into the map as Date objects, so their JSON form follows whatever date handling
        // the shared Gson has.
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("user_name", mUserName);
        params.put("hourId", mHourId);
        params.put("dateEvent", mDateEvent);
        params.put("validationDate", mValidationDate);
        taskREST.setParams(params);
        return gson.toJson(taskREST);
    }

    @Override
    protected boolean getRequestBodyIsJson() {
        return true;
    }

    @Override
    public String getUrl() {
        return UtilsSesion.host.getUrl_v3() + "tasks/" + "1/add";
    }

    @Override
    protected Type generateTypedToken() {
        return ResultREST.class;
    }
}
