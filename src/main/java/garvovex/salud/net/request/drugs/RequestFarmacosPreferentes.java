/*
 * Fetches a project's preferred drugs as a list of DrugREST and sends no request body. The project
 * id is the only input, and it is used both in the URL path and in equals. Two requests for the
 * same project therefore count as the same request.
 */
package garvovex.salud.net.request.drugs;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.drugs.DrugREST;

public class RequestFarmacosPreferentes extends RequestAbstract<ArrayList<DrugREST>>{

	private static final long serialVersionUID = 1L;
	
	private long mProjectId;
	
	
	public RequestFarmacosPreferentes(long projectId){
		super();
		mProjectId = projectId;
	}


	@Override
	public boolean equals(Object o) {
		boolean parent = false;
			
		if(!(o instanceof RequestFarmacosPreferentes))
			return false;
		RequestFarmacosPreferentes request =(RequestFarmacosPreferentes) o;
			
		if(request.mProjectId == mProjectId)
			parent = true;
		
		return parent;
	}

	@Override
	public String getRequestBody() {
		return null;
	}


	@Override
	public String getUrl() {
		// searchString is always sent with an empty value, so the server receives the parameter
		// without any search text.
		return UtilsSesion.host.getUrl_v3()+"projects/project/"+mProjectId+"/preferred_drugs/list?searchString=";
	}


	@Override
	protected Type generateTypedToken() {
		TypeToken<ArrayList<DrugREST>> type = new TypeToken<ArrayList<DrugREST>>() {};
		return type.getType();
	}


	@Override
	public int getMethod() {
		return 0;
	}

}
