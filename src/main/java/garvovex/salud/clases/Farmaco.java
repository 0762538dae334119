/*
 * Holds one medication's data as a Serializable bean, with String overloads of the boolean and
 * integer setters that parse through UtilsParsers. Some values are derived rather than stored: a
 * numeric id built from the text id, a unit label from the dose units, a morning-afternoon-night
 * dose summary for today, and the active start, end and validity taken from the Pautas schedules.
 * clone copies the whole object by a serialization round trip.
 */
package garvovex.salud.clases;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import garvovex.salud.utils.UtilsParsers;
import garvovex.salud.utils.UtilsString;
import garvovex.salud.utils.UtilsTypeCast;

public class Farmaco implements Serializable {

	/**
	 * Serialized copies written with another version value cannot be read back.
	 */
	private static final long serialVersionUID = 5L;
	
	/**
	 * Possible values of estadoAutorizacionRemota.
	 */
	public static int AUTORIZACION_REMOTA_ESPERA = 1;
	public static int AUTORIZACION_REMOTA_ACEPTADO = 2;
	public static int AUTORIZACION_REMOTA_ACEPTADO_PRECAUCION = 3;
	public static int AUTORIZACION_REMOTA_RECHAZADO = 4;
	
	private String  idFarmaco;
	private boolean esOtroCompuesto;
	private String  nombre;
	private String  principiosActivos;
	private String  unidadContenido;
	private boolean protegido;
	private boolean moduloPinchazos;
	private boolean prescrito;
	private String  recomendaciones;
	/**
	 * pautas and viasAdministracion start as empty objects so the derived getters have a schedule
	 * to walk; they become null only through their setters.
	 */
	private Pautas  pautas = new Pautas();
	private ViasAdministracion viasAdministracion = new ViasAdministracion();
	private String  descripcion;
	private boolean esPendienteAutorizacionRemota;
	private String  indicacionesAutorizacionRemota;
	/**
	 * transient, so the Bitmap is never written during serialization and a deserialized or cloned
	 * Farmaco has no image here; imagenFarmacoString is serialized normally.
	 */
	private transient Bitmap imagenFarmaco;
	private String imagenFarmacoString;
	private int     estadoAutorizacionRemota;
	private boolean farmacoActivo;
	private boolean esContinuo  = false;
	private List<DosisUnidad>  dosisUnidades;
	private Date ultimaActualizacionAEMPS;
	// AEMPS
	private String laboratorio;
	private String prospecto;
	private String  plantillaVisualizado;
	private boolean comercializado = true;

	public Farmaco(){
	}
	
	public String getIdFarmaco() {
		return idFarmaco;
	}

	/**
	 * Builds a number from the decimal code of each character, written one after another. For
	 * example, "A1" gives 65 and 49, so the text "6549", which is then converted by
	 * UtilsTypeCast.toLong. Both branches yield integers rather than chars, which is why digits,
	 * not letters, are appended.
	 */
	public long getIdFarmacoLong() {
		StringBuilder sb = new StringBuilder();
		Iterator it = null;
		try {
			it = idFarmaco.chars().iterator();
		} catch(NoSuchMethodError e) {
			// Alternativa cuando String.chars() no está disponible
			List listaChars = new ArrayList();
			char[] characters = idFarmaco.toCharArray();

			for (char characterValue : characters) {
				// Adding 0 promotes the char to int, matching the int values that chars()
				// produces.
				listaChars.add(0 + characterValue);
			}
			it = listaChars.iterator();
		}

		while(it.hasNext()) {
			sb.append(it.next());
		}
		return UtilsTypeCast.toLong(sb.toString());
	}

	public void setIdFarmaco(String idFarmaco) {
		this.idFarmaco = idFarmaco;
	}

	public boolean isEsOtroCompuesto() {
		return esOtroCompuesto;
	}

	public void setEsOtroCompuesto(boolean esOtroCompuesto) {
		this.esOtroCompuesto = esOtroCompuesto;
	}

	public void setEsOtroCompuesto(String valor) {
		this.esOtroCompuesto = UtilsParsers.parseBoolean(valor);
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getPrincipiosActivos() {
		return principiosActivos;
	}

	public void setPrincipiosActivos(String principiosActivos) {
		this.principiosActivos = principiosActivos;
	}

	/**
	 * When dose units exist, returns their unit names, each passed through
	 * capitalizamosPrimeraPalabra and joined by ", " (two units give "X, Y"). Otherwise it returns
	 * unidadContenido, or "" when that is null, so the result is never null.
	 */
	public String getUnidadContenido() {
		String resultado = "";

		if(dosisUnidades != null && dosisUnidades.size() !=0){
			for(DosisUnidad dosisUnidad : dosisUnidades){
				if(resultado.length() > 0)
					resultado = resultado + ", ";

				resultado = resultado + UtilsParsers.capitalizamosPrimeraPalabra(dosisUnidad.getUnidad());
			}

		}else{
			if(unidadContenido != null)
				resultado = unidadContenido;
		}

		return resultado;
	}

	public void setUnidadContenido(String unidadContenido) {
		this.unidadContenido = unidadContenido;
	}

	public boolean isProtegido() {
		return protegido;
	}

	public void setProtegido(boolean protegido) {
		this.protegido = protegido;
	}

	public void setProtegido(String valor) {
		this.protegido = UtilsParsers.parseBoolean(valor);
	}

	public boolean isModuloPinchazos() {
		return moduloPinchazos;
	}

	public void setModuloPinchazos(boolean moduloPinchazos) {
		this.moduloPinchazos = moduloPinchazos;
	}

	public void setModuloPinchazos(String valor) {
		this.moduloPinchazos = UtilsParsers.parseBoolean(valor);
	}

	public boolean isPrescrito() {
		return prescrito;
	}

	public void setPrescrito(boolean prescrito) {
		this.prescrito = prescrito;
	}

	public void setPrescrito(String valor) {
		this.prescrito = UtilsParsers.parseBoolean(valor);
	}

	public String getRecomendaciones() {
		return recomendaciones;
	}

	public void setRecomendaciones(String recomendaciones) {
		this.recomendaciones = recomendaciones;
	}

	public Pautas getPautas() {
		return pautas;
	}

	public void setPautas(Pautas pautas) {
		this.pautas = pautas;
	}

	public ViasAdministracion getViasAdministracion() {
		return viasAdministracion;
	}

	public void setViasAdministracion(ViasAdministracion viasAdministracion) {
		this.viasAdministracion = viasAdministracion;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	
	public boolean isEsPendienteAutorizacionRemota() {
		return esPendienteAutorizacionRemota;
	}

	public void setEsPendienteAutorizacionRemota(boolean esPendienteAutorizacionRemota) {
		this.esPendienteAutorizacionRemota = esPendienteAutorizacionRemota;
	}
	

	public void setEsPendienteAutorizacionRemota(String valor) {
		this.esPendienteAutorizacionRemota = UtilsParsers.parseBoolean(valor);
	}
	

	public int getEstadoAutorizacionRemota() {
		return estadoAutorizacionRemota;
	}

	public void setEstadoAutorizacionRemota(int estadoAutorizacionRemota) {
		this.estadoAutorizacionRemota = estadoAutorizacionRemota;
	}
	
	public void setEstadoAutorizacionRemota(String valor) {
		this.estadoAutorizacionRemota = UtilsParsers.parseInteger(valor);
	}
	
	public String getIndicacionesAutorizacionRemota() {
		return indicacionesAutorizacionRemota;
	}
	
	public void setIndicacionesAutorizacionRemota(String indicacionesAutorizacionRemota) {
		this.indicacionesAutorizacionRemota = indicacionesAutorizacionRemota;
	}

	public Bitmap getImagenFarmaco() {
		return imagenFarmaco;
	}

	public void setImagenFarmaco(Bitmap imagenFarmaco) {
		this.imagenFarmaco = imagenFarmaco;
	}
	
	public String getImagenFarmacoString() {
		return imagenFarmacoString;
	}

	public void setImagenFarmacoString(String imagenFarmacoString) {
		this.imagenFarmacoString = imagenFarmacoString;
	}

	/**
	 * Sums today's doses into three bins by the hour of each toma: 0 to 11 is morning, 12 to 17
	 * afternoon and 18 to 23 night; any other hour is dropped. Only pautas whose esteDiaTocaPauta
	 * accepts the current date count. For tomas at 8 h dose 1, 14 h dose 0.5 and 21 h dose 1, the
	 * bins are 1, 0.5 and 1, each formatted by toDecimalString inside the parentheses.
	 */
	public String toStringDosisDiarias(){
		float manana = 0;
		float tarde = 0;
		float noche = 0;
		int horas;
		
		Pauta pauta;
		Toma toma;
		Date ahora;
		// The loops run backwards, but summing makes the order irrelevant.
		for(int p = getPautas().size()-1;p>=0;p--){
			pauta = getPautas().get(p);
			ahora = new Date();
			if(!pauta.esteDiaTocaPauta(ahora))
				continue;
			
			for(int t=pauta.getTomas().size()-1;t>=0;t--){
				toma = pauta.getTomas().get(t);
				horas = toma.getHora().getHoras(); 
				
				if(horas >=0 && horas < 12){
					manana += toma.getDosis();
					
				}else if(12 <=horas && horas < 18){
					tarde += toma.getDosis();
					
				}else if(18<=horas && horas < 24){
					noche += toma.getDosis();
				}
			}
		}
		return "("+UtilsString.toDecimalString(manana)+" - "+UtilsString.toDecimalString(tarde)+" - "+UtilsString.toDecimalString(noche)+")";
	}

	public boolean isFarmacoActivo() {
		return farmacoActivo;
	}

	public void setFarmacoActivo(boolean farmacoActivo) {
		this.farmacoActivo = farmacoActivo;
	}

	/**
	 * Returns the latest fechaInicio among the vigente pautas, since a later start replaces an
	 * earlier one; returns null if none is vigente or pautas is null.
	 */
	public Date getActiveStart(){
		Date start = null;
		if(pautas != null){
			for(Pauta pauta : pautas.getListaPautas()){
				if(pauta.isVigente()){
					if(start == null || start.before(pauta.getFechaInicio()))
						start = pauta.getFechaInicio();		
				}
			}
		}
		return start;
	}
	
	/**
	 * For each vigente pauta the end is fechaFin, replaced by fechaInterrupcion when there is no
	 * fechaFin or the interruption comes later. For example, an end on day 10 with an interruption
	 * on day 12 gives day 12, while an interruption on day 5 keeps day 10. Returns the latest of
	 * these ends, ignoring null ones, or null when none remain.
	 */
	public Date getActiveEnd(){
		Date end = null;
		if(pautas != null){
			for(Pauta pauta : pautas.getListaPautas()){
				if(pauta.isVigente()){
					Date localEnd = pauta.getFechaFin();
					if(pauta.getFechaInterrupcion() != null){
						
						if(pauta.getFechaFin() == null){
							localEnd = pauta.getFechaInterrupcion();
							
						}else if(pauta.getFechaInterrupcion().after(pauta.getFechaFin())){
							localEnd = pauta.getFechaInterrupcion();
						}
					}
					
					if(localEnd != null && (end ==null || end.before(localEnd)))
						end = localEnd;		
				}
			}
		}
		return end;
	}
	
	/**
	 * True as soon as one pauta is vigente; false when pautas is null or none is vigente.
	 */
	public boolean isVigente(){
		if(pautas != null)
			for(Pauta pauta : pautas.getListaPautas())
				if(pauta.isVigente())
					return true;

		return false;
	}
	
	public boolean isEsContinuo() {
		return esContinuo;
	}

	public void setEsContinuo(boolean esContinuo) {
		this.esContinuo = esContinuo;
	}

	public List<DosisUnidad> getDosisUnidades() {
		return dosisUnidades;
	}
	
	public void setDosisUnidades(List<DosisUnidad> dosisUnidades) {
		this.dosisUnidades = dosisUnidades;
	}

	public Date getUltimaActualizacionAEMPS() {
		return ultimaActualizacionAEMPS;
	}

	public void setUltimaActualizacionAEMPS(Date ultimaActualizacionAEMPS) {
		this.ultimaActualizacionAEMPS = ultimaActualizacionAEMPS;
	}

	public String getLaboratorio() {

		return laboratorio;
	}

	public void setLaboratorio(String laboratorio) {
		this.laboratorio = laboratorio;
	}

	public String getProspecto() {
		return prospecto;
	}

	public void setProspecto(String prospecto) {
		this.prospecto = prospecto;
	}

	public String getPlantillaVisualizado() {
		return plantillaVisualizado;
	}

	public void setPlantillaVisualizado(String plantillaVisualizado) {
		this.plantillaVisualizado = plantillaVisualizado;
	}

	public boolean isComercializado() {
		return comercializado;
	}

	public void setComercializado(boolean comercializado) {
		this.comercializado = comercializado;
	}

	/**
	 * Deep-copies by serializing this object to a byte array and reading it back, so nested
	 * objects in the copy are separate instances. The image Bitmap is not carried over, and the
	 * finally block puts the original's image back whether or not copying succeeds. Returns null
	 * after logging any failure.
	 */
	@Override
	public Farmaco clone(){
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		ObjectOutputStream out=null;
		Farmaco f=null;
		Bitmap save = imagenFarmaco;

		imagenFarmaco = null;
		try {
			try {
				out = new ObjectOutputStream(bos);
				out.writeObject(this);
				out.flush();
			} finally {
				out.close();
			}

			byte[] b = bos.toByteArray();
			f = (Farmaco) new ObjectInputStream(new ByteArrayInputStream(b)).readObject();
		} catch(Exception e) {
			Log.e("FARMACO", "Error clonando", e);
			return null;
		} finally {
			imagenFarmaco = save;
		}
		return f;
	}
}
