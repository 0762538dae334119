/*
 * Joins ingredient names into one comma-separated string, and wraps a single string back as one
 * ingredient.
 */
package garvovex.salud.ws_rest.converters.drugs;

import java.util.List;
import java.util.Set;

import garvovex.salud.ws_rest.clases.drugs.ActiveIngredientREST;
import garvovex.salud.ws_rest.clases.vademecum.ActiveIngredient;

public class ActiveIngredientsConverter {

	/**
	 * Names are joined with ", ": names A and B give "A, B"; a null or empty list gives an empty
	 * string.
	 */
	public static String	toString(List<ActiveIngredientREST> rest) {
		String result = "";
		
		if (rest != null) {
			boolean primero = true;
			for (ActiveIngredientREST act : rest) {
				if (primero) 
					primero = false;
				else
					result += ", ";
				
				result += act.getName();
			}
		}
		
		return result;
	}
	
	/**
	 * Same joining for a Set; the order of names follows the Set's iteration order.
	 */
	public static String	toString(Set<ActiveIngredient> ingredients) {
		String result = "";
		
		if (ingredients != null) {
			boolean primero = true;
			for (ActiveIngredient act : ingredients) {
				if (primero)
					primero = false;
				else
					result += ", ";
				
				result += act.getName();
			}
		}
		
		return result;
	}
	
	public static ActiveIngredientREST	toActiveIngredientREST(String external) {
		ActiveIngredientREST ingredient = new ActiveIngredientREST();
		ingredient.setName(external);
		
		return ingredient;
	}
}
