/*
 * Builds a POST that saves a drug treatment with its dosing patterns for a patient. getRequestBody
 * calls generateBody, which walks each Pauta of the Farmaco and each Toma within it, writes JSON
 * text by hand and then parses it with org.json. The drug id taken from the Farmaco, along with
 * the patient and user ids, goes into the URL. The reply is a JSONObject whose "result" flag
 * decides validity, and the retry count is zero.
 */
package garvovex.salud.net.request.drugs;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Calendar;

import garvovex.salud.clases.Farmaco;
import garvovex.salud.clases.Pauta;
import garvovex.salud.clases.Toma;
import garvovex.salud.net.request.RequestAbstract;
import garvovex.salud.utils.UtilsSesion;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestFarmacoInsertar extends RequestAbstract<JSONObject> {
	private static final long serialVersionUID = -2503344515919093866L;

	// Datos del paciente conectado en la sesion
	private int mId_patient;
	private int mId_user;

	// Datos del fármaco
	private Farmaco mFarmaco;
	private String mId_drug;

	private String mCallerToken;

    @Override
    protected Type generateTypedToken() {
        return new TypeToken<JSONObject>(){}.getType();
    }

	public RequestFarmacoInsertar(int id_patient, int id_user, Farmaco farmaco, String callerToken) {
		super();
		this.mId_patient = id_patient;
		this.mId_user = id_user;
		this.mFarmaco = farmaco;
		// The drug id is read once here, so the URL and equals keep this value even if the
		// Farmaco's id changes later.
		this.mId_drug = farmaco.getIdFarmaco();
        this.mCallerToken = callerToken;
	}

	@Override
	public int getMethod() {
		// POST
		return 1;
	}

    @Override
    protected boolean getRequestBodyIsJson() {
        return true;
    }

	@Override
	public boolean equals(Object obj) {
		boolean iguales = false;
		if(obj != null)
		if(obj instanceof RequestFarmacoInsertar) {
			RequestFarmacoInsertar request = (RequestFarmacoInsertar)obj;
			// Only the drug id (compared null-safely) and the patient id are checked. User, token
			// and patterns are ignored, so two saves of different schedules for the same drug and
			// patient are equal.
			if( (mId_drug == null ? request.mId_drug == null : mId_drug.equals(request.mId_drug)) && (mId_patient == request.mId_patient) )
				iguales = true;
		}
		return iguales;
	}

	private JSONObject generateBody() throws JSONException {
		// The text is only turned into a JSONObject at the end, so a malformed value surfaces as a
		// JSONException from that final parse. With no patterns the result is
		// {"addedByPatient":1,"sheltered":0,"patterns":[]}.
		String body = "{"+
				"\"addedByPatient\": 1,"+
				"\"sheltered\": 0,"+
				"\"patterns\":[";
		Pauta pauta;
		Toma toma;
		for(int i=0; i < mFarmaco.getPautas().size(); i++) {
			pauta = mFarmaco.getPautas().get(i);
			String patternHours = "[";
			for(int j=0; j < pauta.getTomas().size(); j++) {
				toma = pauta.getTomas().get(j);
				// Convertimos la hora de la toma en un milisegundo
				Calendar cal = Calendar.getInstance();
				// Example: a Toma at 8:30 yields the pattern's start day at 08:30:00.000 in the
				// device's default time zone, expressed as epoch milliseconds.
				cal.setTime(pauta.getFechaInicio());
				cal.set(Calendar.HOUR_OF_DAY, toma.getHora().getHoras());
				cal.set(Calendar.MINUTE, toma.getHora().getMinutos());
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				patternHours += "{"+
								"\"hour\": " + cal.getTimeInMillis() + "," +
								"\"dosage\": "+ toma.getDosis() +
								"}";
				// A comma goes only between entries: with three tomas it is appended after j=0 and
				// j=1, not after j=2.
				if(j < pauta.getTomas().size()-1)
					patternHours += ",";
			}
			patternHours += "]";
			// End and start dates are written as millisecond numbers or the literal null.
			// Frequency goes through JSONObject.quote so that quotes and backslashes in it are
			// escaped.
			String pautaStr = "{"+
						"\"patternId\": " + pauta.getIdPauta() + "," +
						"\"endDate\": " + (pauta.getFechaFin() == null ? "null" : pauta.getFechaFin().getTime()) + "," +
						"\"daysInterval\": " + pauta.getIntervalo_dias() + "," +
						"\"startDate\": " + ((pauta.getFechaInicio() != null) ? (pauta.getFechaInicio().getTime()) : "null") + "," +
						"\"frequency\": " + JSONObject.quote(pauta.getFrecuencia()) + "," +
						"\"hours\": " + patternHours + "," +
						"\"alert\": " + pauta.getAviso_alarma() + "," +
						"\"administrationWay\": [{ \"id\": " + pauta.getIdViaAdministracion() +"}]," +
						"\"continuos\": " + (pauta.isContinuo() ? "TRUE" : "FALSE") +
						"}";
			body += pautaStr;
			if(i < mFarmaco.getPautas().size()-1)
				body += ",";
		}
		body += "]}";
		return new JSONObject(body);
	}

	@Override
	protected boolean isResponseValid(JSONObject data) {
        try {
            return data.getBoolean("result");
        }
        catch (JSONException ex) {
            return false;
        }
	}

	@Override
	public String getRequestBody() {
		try {
			return generateBody().toString();
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public String getUrl() {
        return UtilsSesion.host.getUrl_v3() + "treatments/treatment/patient/" + mId_patient + "/drug/" + mId_drug + "/save/" + mId_user + "?callerOS=Android&callerToken=" + mCallerToken;
	}

    @Override
    public int getMaxRetry() {
        return(0);
	}
}
