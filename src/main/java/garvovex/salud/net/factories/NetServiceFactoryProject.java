/*
 * Builds the project configuration list request from int extra 1 of an Intent, passing 0 when the
 * sender left it out.
 */
package garvovex.salud.net.factories;

import android.content.Intent;

import garvovex.salud.net.request.project.RequestProjectConfigurationList;

public class NetServiceFactoryProject
{
    public static RequestProjectConfigurationList getRequestProjectConfigurationList(Intent iIntent)
    {
        return new RequestProjectConfigurationList(iIntent.getIntExtra("service:extra_int_1", 0));
    }
}
