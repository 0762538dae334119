/*
 * Fetches the configuration list for one project, converts it to Configurations, and saves it both
 * as the "configuraciones" object and in shared preferences.
 */
package garvovex.salud.net.controllers;

import android.content.Context;
import android.util.Log;

import java.util.List;

import garvovex.salud.clases.Configurations;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.request.project.RequestProjectConfigurationList;
import garvovex.salud.utils.UtilsConfigurations;
import garvovex.salud.ws_rest.converters.ConfigurationConverter;

public class NetControllerProjectConfigurationList extends NetControllerSimpleAbstract {

    private int mProjectId;

    public NetControllerProjectConfigurationList(Context context, int projectId) {
        super(RequestProjectConfigurationList.class, context);
        mProjectId = projectId;
    }

    @Override
    protected void makeRequest() {
        NetServiceCalls.Project.getConfigurationList(mContext, mProjectId);
    }

    @Override
    protected boolean manageResult(boolean operationSuccess, Object result) {
        List configRest;
        try {
            // A result that is not a List makes the cast throw and is then treated as a failed
            // call.
            configRest = (List) result;
        } catch (Exception e) {
            configRest = null;
            operationSuccess = false;
        }
        if (operationSuccess) {
            // Conversion or saving errors are logged and reported as false. If the object save
            // succeeded before the preferences write failed, the saved object is kept.
            try {
                Configurations configurations = ConfigurationConverter.toConfigurationsByConfigurationVariableREST(configRest);
                configurations.saveObject("configuraciones");
                // Se guardarán también en el preferences
                UtilsConfigurations.saveConfigurationsOnSharedPreferences(mContext, configurations);
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "No se pudo guardar la configuración", e);
                return false;
            }
        }
        return operationSuccess;
    }

}
