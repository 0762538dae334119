/*
 * Converts drugs between the REST DrugREST form and the app's Farmaco model, handing ingredients,
 * administration ways and dosage units to the sibling converters. It also turns a DrugEventREST
 * into an org.json JSONObject by serialising it with the shared Gson and parsing the text. List
 * conversion skips drugs that fail to convert.
 */
package garvovex.salud.ws_rest.converters.drugs;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import garvovex.salud.clases.Farmaco;
import garvovex.salud.clases.Farmacos;
import garvovex.salud.clases.Pautas;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.UtilsString;
import garvovex.salud.ws_rest.clases.drugs.ActiveIngredientREST;
import garvovex.salud.ws_rest.clases.drugs.DrugEventREST;
import garvovex.salud.ws_rest.clases.drugs.DrugREST;
import garvovex.salud.ws_rest.converters.ConverterUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DrugConverter {

	/**
	 * Returns null for null input; outside the production build the JSON text is printed to
	 * standard output before it is parsed.
	 */
	public static JSONObject toJSON(DrugEventREST drug) throws JSONException {
		if (drug == null)
			return null;
		
		String json = ConverterUtils.buildGson().toJson(drug);
		if (!GlobalVariables.isPRODversion) {
			System.out.println(json);
		}
		JSONObject jsonObj = new JSONObject(json);

		return jsonObj;
	}

	public static DrugREST	toDrugRest(Farmaco drug) {
		if (drug != null) {
			DrugREST rest = new DrugREST();
			
			// The whole principios-activos string becomes a single ingredient, so "A, B" is sent
			// as one ingredient named "A, B", not two.
			ActiveIngredientREST ingred = ActiveIngredientsConverter.toActiveIngredientREST(drug.getPrincipiosActivos());
			List<ActiveIngredientREST> ingredients = new ArrayList<>();
			ingredients.add(ingred);
			rest.setActiveIngredients(ingredients);
			
			rest.setAdministrationWays(AdministrationWaysConverter.toAdministrationWayRest(drug.getViasAdministracion()));
			rest.setCommercialName(drug.getNombre());
			rest.setContentUnitName(drug.getUnidadContenido());
			
			// The drug id is sent only when UtilsString.empty reports it as non-empty, so a drug
			// without an id goes out without one.
			if (!UtilsString.empty(drug.getIdFarmaco())) {
				rest.setDrugId(drug.getIdFarmaco());
			}
			rest.setOtherCompund(drug.isEsOtroCompuesto());
			rest.setPhysicianRemarks(drug.getRecomendaciones());
			rest.setContinuous(drug.isEsContinuo());
			
			return rest;
		} else {
			return null;
		}
	}
	
	/**
	 * A failing drug is logged and skipped inside toFarmacos(DrugREST); an exception outside that
	 * call makes the whole result null. A null list gives an empty Farmacos.
	 */
	public static Farmacos	toFarmacos(List<DrugREST> rest) {
		try {
			Farmacos drugs = new Farmacos();
			
			if (rest != null) {
				for (DrugREST r : rest) {
					Farmaco farmaco = toFarmacos(r);
					if (farmaco != null) {
						drugs.add(farmaco);
					}
				}
			}
			
			return drugs;			
		} catch (Exception e) {
			return null;
		}
	}
	
	public static Farmaco toFarmacos(DrugREST drugREST) {
		if (drugREST != null) {
			try {
				Farmaco farmaco = new Farmaco();
				farmaco.setDescripcion(drugREST.getCommercialName());
				farmaco.setEsOtroCompuesto(drugREST.isOtherCompound());
				farmaco.setFarmacoActivo(true);
				farmaco.setIdFarmaco(drugREST.getDrugId());
				// Both descripcion and nombre come from the commercial name; the name is trimmed,
				// and a null name becomes an empty string.
				farmaco.setNombre(drugREST.getCommercialName() != null?drugREST.getCommercialName().trim():"");
				farmaco.setPautas(new Pautas());  //se deja vacío
				farmaco.setImagenFarmacoString(drugREST.getImagen());
				farmaco.setPrincipiosActivos(ActiveIngredientsConverter.toString(drugREST.getActiveIngredients()));
				// Recomendaciones is filled from the more-info link here, while toDrugRest sends
				// recomendaciones as physician remarks.
				farmaco.setRecomendaciones(drugREST.getMoreInfoLink());
				farmaco.setUnidadContenido(drugREST.getContentUnitName());
				farmaco.setViasAdministracion(AdministrationWaysConverter.toViasAdministracion(drugREST.getAdministrationWays()));
				farmaco.setEsContinuo(drugREST.isContinuous());
				farmaco.setDosisUnidades(DosageUnitsConverter.toDosisUnidades(drugREST.getDosageUnits()));
				
				farmaco.setUltimaActualizacionAEMPS(drugREST.getLastUpdateAemps());
				farmaco.setComercializado(drugREST.isCommercialized());
				farmaco.setPlantillaVisualizado(drugREST.getDisplayTemplate());
				farmaco.setProspecto(drugREST.getLeafletLink());

				return farmaco;
			} catch(Exception e) {
				Log.e("DrugConverter", "Error convirtiendo DrugREST a Farmaco", e);
				return null;
			}
		} else {
			return null;
		}
		
	}



}
