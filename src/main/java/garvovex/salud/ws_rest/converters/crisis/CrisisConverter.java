/*
 * Turns crisis data from the REST layer into app model objects and back. Variable configuration
 * entries become a Variables set sorted by their order, and each Variable carries its options in
 * order and its triggers from TracingConverter. For a list view, a fresh Crisis is built from the
 * same configuration for each register and then filled with that register's recorded values,
 * matched by variable id. In the other direction, tracing registers are packed into a
 * CrisisRegistersListREST for sending. The two nested comparators supply the ordering used by both
 * sorts.
 */
package garvovex.salud.ws_rest.converters.crisis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import garvovex.salud.clases.Crisis;
import garvovex.salud.clases.CrisisList;
import garvovex.salud.clases.Variable;
import garvovex.salud.clases.VariableOpcion;
import garvovex.salud.clases.VariableValor;
import garvovex.salud.clases.Variables;
import garvovex.salud.utils.UtilsTypeCast;
import garvovex.salud.ws_rest.clases.crisis.CrisisListViewREST;
import garvovex.salud.ws_rest.clases.crisis.CrisisRegisterREST;
import garvovex.salud.ws_rest.clases.crisis.CrisisRegisterValueREST;
import garvovex.salud.ws_rest.clases.crisis.CrisisRegistersListREST;
import garvovex.salud.ws_rest.clases.crisis.CrisisVariableConfigurationListValueREST;
import garvovex.salud.ws_rest.clases.crisis.CrisisVariableConfigurationREST;
import garvovex.salud.ws_rest.clases.tracings.TracingRegisterREST;
import garvovex.salud.ws_rest.converters.tracings.TracingConverter;

public class CrisisConverter {

	/**
	 * Wraps toVariables in a new Crisis; any exception there is printed and yields null instead of
	 * a Crisis.
	 */
	public static Crisis	toCrisis(List<CrisisVariableConfigurationREST>	crisisVariableConfigurationREST) {
		try {
			Crisis crisis = new Crisis();		
			crisis.setVariables(toVariables(crisisVariableConfigurationREST));
			
			return crisis;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static Variables	toVariables(List<CrisisVariableConfigurationREST>	crisisVariableConfigurationREST) {
		Variables variables = new Variables();
		
		if (crisisVariableConfigurationREST != null) {
			// Sorting first makes the Variables follow the configured order. Entries with a null
			// order go after all entries that have one.
			Collections.sort(crisisVariableConfigurationREST, new VariableComparator());
			
			// The sort above reorders the caller's list in place, so anyone holding that list sees
			// the new order afterwards; a null list gives an empty Variables.
			for (CrisisVariableConfigurationREST conf : crisisVariableConfigurationREST) {
				if (conf.getVariableId() == null) {
					// las entradas sin id de variable no se convierten
					continue;
				}
				variables.add(toVariable(conf));
			}
		}
		
		return variables;
	}
	
	public static Variable	toVariable(CrisisVariableConfigurationREST crisisVariableConfigurationREST) {
		Variable variable = new Variable();
		// The Long variable id is narrowed to int by the cast; the id must be non-null, which
		// toVariables ensures by skipping entries without one.
		variable.setIdVariable((int) crisisVariableConfigurationREST.getVariableId().longValue());
		
		if (crisisVariableConfigurationREST.getDataType() == null) {
			 //if tipo == null => label grande
			variable.setTipo("LABEL_BIG");
		} else {
			variable.setTipo(crisisVariableConfigurationREST.getDataType());
		}	
		variable.setOrden(crisisVariableConfigurationREST.getOrder());
		variable.setNombreVista(crisisVariableConfigurationREST.getDisplayText());
		variable.setValorDefecto(crisisVariableConfigurationREST.getDefaultValue());
		variable.setMaxLongitud(UtilsTypeCast.toInt(crisisVariableConfigurationREST.getMaxLength()));
		variable.setMinValor(crisisVariableConfigurationREST.getMinValue());
		variable.setMaxValor(crisisVariableConfigurationREST.getMaxValue());
		variable.setDecimales(UtilsTypeCast.toInt(crisisVariableConfigurationREST.getDecimals()));
		variable.setRequerido(crisisVariableConfigurationREST.getRequired());
		variable.setIdVariablePadre(UtilsTypeCast.toInt(crisisVariableConfigurationREST.getParentVariableId()));	
		
		ArrayList<VariableOpcion> opciones = new ArrayList<>();
		if (crisisVariableConfigurationREST.getOptions() != null) {
			
			// Options are copied before sorting so the configuration's own option list keeps its
			// order; options with orders 2, null, 1 come out as 1, 2, null.
			ArrayList<CrisisVariableConfigurationListValueREST> optionsOrdered = new ArrayList<>(crisisVariableConfigurationREST.getOptions());
			Collections.sort(optionsOrdered, new VariableOptionComparator());
			
			for (CrisisVariableConfigurationListValueREST options: optionsOrdered) {
				VariableOpcion var = new VariableOpcion();
				var.setId(UtilsTypeCast.toLong(options.getValueItemId()));
				var.setValue(options.getOption());
				var.setOrden(UtilsTypeCast.toInt(options.getOrder()));
				var.setScoreValue(options.getValue());
				
				opciones.add(var);
			}
		}
		// A configuration without options still gets an empty, non-null option list.
		variable.setOpciones(opciones);
		
		variable.setDispadores(TracingConverter.toDisparadores(crisisVariableConfigurationREST.getTriggers()));
		
		// Images always start as an empty list; nothing here fills them.
		variable.setImagenes(new ArrayList<>());
		return variable;
	}
	
	/**
	 * Builds one Crisis per register in the list view, each from a fresh conversion of the same
	 * configuration so registers never share Variable objects; the register id goes on the
	 * Variables and the values on the matching Variable. listViewREST and its register list must
	 * be non-null.
	 */
	public static CrisisList	toCrisis(List<CrisisVariableConfigurationREST> crisisVariableConfigurationREST, CrisisListViewREST listViewREST) {

		CrisisList crisisList = new CrisisList();
		
		for (CrisisRegistersListREST regREST : listViewREST.getRegisters()) {
			Crisis crisis = toCrisis(crisisVariableConfigurationREST);
			crisis.getVariables().setIdRegistro(UtilsTypeCast.toLong(regREST.getRegisterId()));
			
			toVariables(crisis.getVariables(), regREST.getCrisisRegisters());
			crisisList.add(crisis);
		}
				
		return crisisList;
	}
	
	/**
	 * For each recorded register, finds every Variable whose id equals the register's crisis
	 * variable id and sets its register id and values; a register with no matching variable is
	 * ignored, and when two registers share a variable id the later one wins. Both lists must be
	 * non-null.
	 */
	private static void	toVariables(Variables variables, List<CrisisRegisterREST>	crisisRegisterREST) {
		
		for (CrisisRegisterREST reg : crisisRegisterREST) {
			for (Variable var : variables.getListaVariables()) {
				if (var.getIdVariable() == reg.getCrisisVariableId().longValue()) {
					var.setIdRegistro((int) UtilsTypeCast.toLong(reg.getCrisisRegisterId()));
					var.setValores(toValues(reg.getValues()));					
				}
			}
		}
	}
	
	private static ArrayList<VariableValor>	toValues(List<CrisisRegisterValueREST> crisisRegisterValues) {
		
		ArrayList<VariableValor> variableValores = new ArrayList<VariableValor>();
		
		for (CrisisRegisterValueREST value : crisisRegisterValues) {
			variableValores.add(toValue(value));
		}
		
		return variableValores;
	}
	
	private static VariableValor	toValue(CrisisRegisterValueREST crisisRegisterValueREST) {
		VariableValor variableValor = new VariableValor();
		
		variableValor.setIdRegistroValor((int) UtilsTypeCast.toLong(crisisRegisterValueREST.getCrisisRegisterValueId()));
		// A selected list item wins over free text: with valueItemId 7 the stored value is "7" and
		// getValue is ignored; getValue is used only when valueItemId is null.
		variableValor.setValor(
				crisisRegisterValueREST.getValueItemId() == null ? 
						crisisRegisterValueREST.getValue():String.valueOf(crisisRegisterValueREST.getValueItemId()));
		
		return variableValor;
	}
	
	
	
	/**
	 * The register id is sent only when positive, so a crisis with id 0 or less leaves it unset.
	 * With regs null the register list stays unset; otherwise null entries and registers without
	 * values are dropped.
	 */
	public static CrisisRegistersListREST	toCrisisRegistersList(Crisis crisis, List<TracingRegisterREST> regs) {
		
		CrisisRegistersListREST crisisRegistersList = new CrisisRegistersListREST();
		
		if (crisis.getVariables().getIdRegistro() > 0) {
			crisisRegistersList.setRegisterId(crisis.getVariables().getIdRegistro());
		}
		
		if (regs != null) {
			
			List<CrisisRegisterREST> crisisRegisters = new ArrayList<CrisisRegisterREST>();
			
			for (TracingRegisterREST r : regs) {
				if (r != null) {
					CrisisRegisterREST c = toCrisisRegister(r);
					if (c != null)
						crisisRegisters.add(c);
				}
			}
			
			crisisRegistersList.setCrisisRegisters(crisisRegisters);
		}
		
		return crisisRegistersList;
	}
	
	/**
	 * Returns null for a register whose value list is null or empty, so toCrisisRegistersList
	 * drops it; otherwise copies ids and display text and wraps each string value in its own
	 * CrisisRegisterValueREST, keeping their order.
	 */
	private static CrisisRegisterREST	toCrisisRegister(TracingRegisterREST tracingRegisterREST) {
		
		if (tracingRegisterREST.getValue() == null || tracingRegisterREST.getValue().size() == 0)
			return null;
		
		CrisisRegisterREST crisisRegisterREST = new CrisisRegisterREST();
		
		crisisRegisterREST.setCrisisRegisterId(tracingRegisterREST.getRegisterId());
		crisisRegisterREST.setCrisisVariableId(tracingRegisterREST.getVariableId());
		crisisRegisterREST.setCrisisVariableDisplayText(tracingRegisterREST.getVariableDisplayText());
		
		if (tracingRegisterREST.getValue() != null) {
			List<CrisisRegisterValueREST> values = new ArrayList<CrisisRegisterValueREST>();
			
			for (String value: tracingRegisterREST.getValue()) {
				values.add(toCrisisRegisterValue(value));
			}
			
			if (values.size() == 0) {
				// si no tiene values se añade uno vacío
				values.add(toCrisisRegisterValue(""));
			}
			crisisRegisterREST.setValues(values );
		}
		
		return crisisRegisterREST;
	}
	
	private static CrisisRegisterValueREST	toCrisisRegisterValue(String value) {
		CrisisRegisterValueREST crisisRegisterValueREST = new CrisisRegisterValueREST();
		crisisRegisterValueREST.setValue(value);
		
		return crisisRegisterValueREST;
	}
	
	
	/**
	 * Sorts in ascending order. Equal orders return 0, and null orders go last.
	 */
	public static class VariableComparator implements Comparator<CrisisVariableConfigurationREST> {
	    @Override
	    public int compare(CrisisVariableConfigurationREST a, CrisisVariableConfigurationREST b) {
	        // Orders 1 and 3 give -1; order 5 against null gives -1, so the null goes later; two
	        // nulls tie at 0. Collections.sort is stable, so ties keep their input order.
	        if (a.getOrder() != null && b.getOrder() != null)
	        	return a.getOrder() < b.getOrder() ? -1 : (a.getOrder() > b.getOrder() ? 1 : 0);
	        else
	        	return a.getOrder() != null ? -1 : (b.getOrder() != null ? 1 : 0);
	     }
	}
	
	/**
	 * Same ordering as VariableComparator, applied to option entries: ascending by order, null
	 * orders last, ties 0.
	 */
	public static class VariableOptionComparator implements Comparator<CrisisVariableConfigurationListValueREST> {
	    @Override
	    public int compare(CrisisVariableConfigurationListValueREST a, CrisisVariableConfigurationListValueREST b) {
	        if (a.getOrder() != null && b.getOrder() != null)
	        	return a.getOrder() < b.getOrder() ? -1 : (a.getOrder() > b.getOrder() ? 1 : 0);
	        else
	        	return a.getOrder() != null ? -1 : (b.getOrder() != null ? 1 : 0);
	     }
	}
}
