/*
 * Turns clinical-data REST payloads for one pathology into the app's DatosClinicos model. The
 * top-level method stores the converted clinical data as the single entry of the non-common group,
 * leaves the common group empty and adds the active problems. Each per-item converter catches any
 * exception and returns null, and the list converters skip those nulls, so one malformed item
 * drops out instead of failing the batch. The pathology name and id come from the caller and are
 * stamped onto every DatoClinico.
 */
package garvovex.salud.ws_rest.converters;

import java.util.ArrayList;
import java.util.List;

import garvovex.salud.clases.DatoClinico;
import garvovex.salud.clases.DatosClinicos;
import garvovex.salud.clases.OpcionDatoClinico;
import garvovex.salud.clases.OpcionesDatoClinico;
import garvovex.salud.clases.ProblemaActivo;
import garvovex.salud.clases.ProblemasActivos;
import garvovex.salud.clases.ValorDatoClinico;
import garvovex.salud.utils.UtilsTypeCast;
import garvovex.salud.ws_rest.clases.pathology.ActiveProblemREST;
import garvovex.salud.ws_rest.clases.pathology.ClinicalDataListREST;
import garvovex.salud.ws_rest.clases.pathology.ClinicalDataREST;
import garvovex.salud.ws_rest.clases.pathology.ClinicalDataValueREST;
import garvovex.salud.ws_rest.clases.patients.PatientClinicalDataREST;

public class DatosClinicosConverter {

	public static DatosClinicos toDatosClinicos(
			ClinicalDataListREST clinicalDataListREST, String pathologyName,
			String pathologyId) {
		// Any exception here, such as a null clinicalDataListREST, makes the whole result null.
		try {
			DatosClinicos datosClinicos = new DatosClinicos();
			// The common list is always empty; all converted data goes into the non-common list
			// instead.
			datosClinicos.setListaDatosClinicos_Comunes(new ArrayList<DatoClinico>());
			// A list of lists with exactly one inner list, which holds the converted clinical data
			// for the given pathology.
			ArrayList<ArrayList<DatoClinico>> listaDatosClinicosNoComunes = new ArrayList<ArrayList<DatoClinico>>();
			listaDatosClinicosNoComunes.add(toDatosClinicos(
					clinicalDataListREST.getClinicalsData(), pathologyName,
					pathologyId));
			datosClinicos
					.setListaDatosClinicos_NoComunes(listaDatosClinicosNoComunes);
			datosClinicos
					.setListaDatosClinicos_ProblemasActivos(toProblemasActivos(clinicalDataListREST
							.getActiveProblems()));
			return datosClinicos;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Converts the list built by copyActiveProblemRESTList. A null list gives an empty result; a
	 * null element makes the copy throw, so the result is null rather than empty. Entries whose
	 * conversion fails are skipped.
	 */
	public static ProblemasActivos toProblemasActivos(
			List<ActiveProblemREST> listActiveProblemREST) {
		try {
			ProblemasActivos problemasActivos = new ProblemasActivos();
			if (listActiveProblemREST != null) {
				List<ActiveProblemREST> listActiveProblemREST2 = copyActiveProblemRESTList(listActiveProblemREST);
				for (ActiveProblemREST activeProblemREST : listActiveProblemREST2) {
					ProblemaActivo problemaActivo = toProblemasActivo(activeProblemREST);
					if (problemaActivo != null) {
						problemasActivos.add(problemaActivo);
					}
				}
			}
			return problemasActivos;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Clones each element into a new ArrayList and leaves the caller's list as it was.
	 */
	private static List<ActiveProblemREST> copyActiveProblemRESTList(
			List<ActiveProblemREST> listActiveProblemREST) {
		List<ActiveProblemREST> activeProblemRESTs = new ArrayList<ActiveProblemREST>();
		for (ActiveProblemREST activeProblemREST : listActiveProblemREST) {
			activeProblemRESTs.add(activeProblemREST.clone());
		}
		return activeProblemRESTs;
	}

	/**
	 * The id goes through UtilsTypeCast.toInt, the pathology description becomes the name, and the
	 * start and end dates are copied as given. A null argument fails on the first getter, so the
	 * method returns null.
	 */
	public static ProblemaActivo toProblemasActivo(
			ActiveProblemREST activeProblemREST) {
		try {
			ProblemaActivo problemaActivo = new ProblemaActivo();
			problemaActivo
					.setIdProblemaActivo(UtilsTypeCast
							.toInt(activeProblemREST.getActiveProblemId()));
			problemaActivo.setNombrePatologia(activeProblemREST
					.getPathologyDescription());
			problemaActivo.setFechaInicio(activeProblemREST.getStartDate());
			problemaActivo.setFechaFin(activeProblemREST.getEndDate());
			return problemaActivo;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * A null list gives an empty list. Items whose conversion returns null are left out, so the
	 * result can be shorter than the input.
	 */
	public static ArrayList<DatoClinico> toDatosClinicos(
			List<ClinicalDataREST> listClinicalDataREST, String pathologyName,
			String pathologyId) {

		ArrayList<DatoClinico> datoClinicoList = new ArrayList<DatoClinico>();

		if (listClinicalDataREST != null) {
			for (ClinicalDataREST datoClinicoREST : listClinicalDataREST) {
				DatoClinico datoClinico = toDatosClinico(datoClinicoREST,
						pathologyName, pathologyId);
				if (datoClinico != null) {
					datoClinicoList.add(datoClinico);
				}
			}
		}

		return datoClinicoList;
	}

	/**
	 * Builds one DatoClinico. The pathology name and id come from the arguments, the REST
	 * description becomes the data name, and the REST name becomes the observations field.
	 */
	public static DatoClinico toDatosClinico(ClinicalDataREST clinicalDataREST,
			String pathologyName, String pathologyId) {
		try {
			DatoClinico datoClinico = new DatoClinico();
			datoClinico
					.setIdDatoClinico(UtilsTypeCast.toInt(clinicalDataREST
							.getClinicalDataId()));
			datoClinico.setNombrePatologia(pathologyName);
			datoClinico.setIdPatologia(pathologyId);
			datoClinico.setIdTipoDato(clinicalDataREST.getDataType());
			datoClinico.setNombreDatoClinico(clinicalDataREST.getDescription());
			datoClinico.setObservaciones(clinicalDataREST.getName());
			datoClinico
					.setOpcionesDatoClinico(toOpcionesDatoClinico(clinicalDataREST
							.getValueList()));
			// Every converted item is marked as required and as having no observations, whatever
			// the REST data holds.
			datoClinico.setRequerido(true);
			datoClinico.setTieneObservaciones(Boolean.FALSE);
			// A null patient value list gives an empty value list.
			datoClinico
					.setValores(toValoresDatoClinico(clinicalDataREST
							.getPatientValueList()));
			// Order is copied only when present, so a null order leaves whatever value DatoClinico
			// already holds.
			if (clinicalDataREST.getOrder() != null) {
				datoClinico.setOrden(clinicalDataREST.getOrder());
			}
			return datoClinico;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * A null list gives an empty list. Null elements fail in toValorDatoClinico and are skipped.
	 */
	private static List<ValorDatoClinico> toValoresDatoClinico(
			List<PatientClinicalDataREST> patientValueList) {
		List<ValorDatoClinico> valoresDatoClinico = new ArrayList<ValorDatoClinico>();
		if (patientValueList == null) {
			return valoresDatoClinico;
		}
		for (PatientClinicalDataREST clinicalDataREST : patientValueList) {
			ValorDatoClinico valorDatoClinico = toValorDatoClinico(clinicalDataREST);
			if (valorDatoClinico != null) {
				valoresDatoClinico.add(valorDatoClinico);
			}
		}
		return valoresDatoClinico;
	}

	/**
	 * Maps the register date to fecha and the remark to observacion, and copies the value
	 * unchanged. Unlike the other converters, it returns null on failure without printing a stack
	 * trace.
	 */
	private static ValorDatoClinico toValorDatoClinico(
			PatientClinicalDataREST clinicalDataREST) {
		try {
			ValorDatoClinico valorDatoClinico = new ValorDatoClinico();
			valorDatoClinico.setFecha(clinicalDataREST.getRegisterDate());
			valorDatoClinico.setObservacion(clinicalDataREST.getRemark());
			valorDatoClinico.setValue(clinicalDataREST.getValue());
			return valorDatoClinico;
		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * A null list yields an empty OpcionesDatoClinico, and options whose conversion fails are
	 * skipped.
	 */
	public static OpcionesDatoClinico toOpcionesDatoClinico(
			List<ClinicalDataValueREST> listClinicalDataValueREST) {
		try {
			OpcionesDatoClinico opcionesDatoClinico = new OpcionesDatoClinico();
			if (listClinicalDataValueREST != null) {
				for (ClinicalDataValueREST clinicalDataValueREST : listClinicalDataValueREST) {
					OpcionDatoClinico opcionDatoClinico = toOpcionDatoClinico(clinicalDataValueREST);
					if (opcionDatoClinico != null) {
						opcionesDatoClinico.add(opcionDatoClinico);
					}
				}
			}
			return opcionesDatoClinico;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static OpcionDatoClinico toOpcionDatoClinico(
			ClinicalDataValueREST clinicalDataValueREST) {
		try {
			OpcionDatoClinico opcionDatoClinico = new OpcionDatoClinico();
			// Every option is marked as selected when converted. The value item id goes through
			// UtilsTypeCast.toInt, and the value text becomes the option name.
			opcionDatoClinico.setEsSeleccionado(true);
			opcionDatoClinico.setIdOpcionDatoClinico(UtilsTypeCast
					.toInt(clinicalDataValueREST.getValueItemId()));
			opcionDatoClinico.setNombre(clinicalDataValueREST.getValue());
			return opcionDatoClinico;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
