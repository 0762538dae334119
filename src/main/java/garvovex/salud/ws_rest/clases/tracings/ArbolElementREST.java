package garvovex.salud.ws_rest.clases.tracings;

import java.util.ArrayList;
import java.util.List;

public class ArbolElementREST {
	private int id;
	private String idFarmaco;
	private int nivel;
	private int flag;
	private int horasVeinticuatro;
	private int horasDoce;
	private int algorithmType;
	private String valor;
	private String pautado;
	private String tipoFin;
	private String idVariablesEvolutivosHijos;
	private String mostrarTexto;
	private String idVariableEvolutivoPadre;
	
	public ArbolElementREST(){}
	
	/**
	 * Arguments are positional and many share a type, so swapped values compile silently.
	 * idVariablePadre is stored in idVariableEvolutivoPadre.
	 */
	public ArbolElementREST(int id, String idFarmaco, int nivel, int flag, int horasVeinticuatro, int horasDoce, int algorithmType,
							String valor, String pautado, String tipoFin, String idVariablesEvolutivosHijos, String mostrarTexto,
							String idVariablePadre){
		this.id = id;
		this.idFarmaco = idFarmaco;
		this.nivel = nivel;
		this.flag = flag;
		this.horasVeinticuatro = horasVeinticuatro;
		this.horasDoce = horasDoce;
		this.algorithmType = algorithmType;
		this.valor = valor;
		this.pautado = pautado;
		this.tipoFin = tipoFin;
		this.idVariablesEvolutivosHijos = idVariablesEvolutivosHijos;
		this.mostrarTexto = mostrarTexto;
		this.idVariableEvolutivoPadre = idVariablePadre;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the idFarmaco
	 */
	public String getIdFarmaco() {
		return idFarmaco;
	}

	/**
	 * @param idFarmaco the idFarmaco to set
	 */
	public void setIdFarmaco(String idFarmaco) {
		this.idFarmaco = idFarmaco;
	}

	/**
	 * @return the nivel
	 */
	public int getNivel() {
		return nivel;
	}

	/**
	 * @param nivel the nivel to set
	 */
	public void setNivel(int nivel) {
		this.nivel = nivel;
	}

	/**
	 * @return the flag
	 */
	public int getFlag() {
		return flag;
	}

	/**
	 * @param flag the flag to set
	 */
	public void setFlag(int flag) {
		this.flag = flag;
	}

	/**
	 * @return the horasVeinticuatro
	 */
	public int getHorasVeinticuatro() {
		return horasVeinticuatro;
	}

	/**
	 * @param horasVeinticuatro the horasVeinticuatro to set
	 */
	public void setHorasVeinticuatro(int horasVeinticuatro) {
		this.horasVeinticuatro = horasVeinticuatro;
	}

	/**
	 * @return the horasDoce
	 */
	public int getHorasDoce() {
		return horasDoce;
	}

	/**
	 * @param horasDoce the horasDoce to set
	 */
	public void setHorasDoce(int horasDoce) {
		this.horasDoce = horasDoce;
	}

	/**
	 * @return the algorithmType
	 */
	public int getAlgorithmType() {
		return algorithmType;
	}

	/**
	 * @param algorithmType the algorithmType to set
	 */
	public void setAlgorithmType(int algorithmType) {
		this.algorithmType = algorithmType;
	}

	/**
	 * @return the valor
	 */
	public String getValor() {
		return valor;
	}

	/**
	 * @param valor the valor to set
	 */
	public void setValor(String valor) {
		this.valor = valor;
	}

	/**
	 * @return the pautado
	 */
	public String getPautado() {
		return pautado;
	}

	/**
	 * @param pautado the pautado to set
	 */
	public void setPautado(String pautado) {
		this.pautado = pautado;
	}

	/**
	 * @return the tipoFin
	 */
	public String getTipoFin() {
		return tipoFin;
	}

	/**
	 * @param tipoFin the tipoFin to set
	 */
	public void setTipoFin(String tipoFin) {
		this.tipoFin = tipoFin;
	}

	/**
	 * @return the idVariablesEvolutivosHijos
	 */
	public Integer[] getIdVariablesEvolutivosHijos() {
		// Parses the stored string into integer ids and keeps their order. A null field throws
		// NullPointerException here.
		List<Integer> listIds = new ArrayList<Integer>();
				
		// Every non-digit character acts as a separator, because the lookahead rejects digits and
		// .+? consumes one character. For example, "3;15;;7" splits into "3", "15", "", "7", and
		// "-5" yields 5.
		for(String id : idVariablesEvolutivosHijos.split("(?![0-9]).+?")){
			try{
				// Empty pieces and numbers above 2147483647 fail to parse and are skipped without
				// notice.
				listIds.add(Integer.parseInt(id));
			}catch(Exception e){}
		}
		
		// Returns an empty array when no digits are present, for example for "".
		return listIds.toArray(new Integer[]{});
	}

	/**
	 * @param idVariablesEvolutivosHijos the idVariablesEvolutivosHijos to set
	 */
	public void setIdVariablesEvolutivosHijos(String idVariablesEvolutivosHijos) {
		this.idVariablesEvolutivosHijos = idVariablesEvolutivosHijos;
	}
	
	public String getMostrarTexto() {
		return mostrarTexto;
	}

	public void setMostrarTexto(String mostrarTexto) {
		this.mostrarTexto = mostrarTexto;
	}

	/**
	 * @return the idVariableEvolutivoPadre
	 */
	public String getIdVariableEvolutivoPadre() {
		return idVariableEvolutivoPadre;
	}

	/**
	 * @param idVariableEvolutivoPadre the idVariableEvolutivoPadre to set
	 */
	public void setIdVariableEvolutivoPadre(String idVariableEvolutivoPadre) {
		this.idVariableEvolutivoPadre = idVariableEvolutivoPadre;
	}

}
