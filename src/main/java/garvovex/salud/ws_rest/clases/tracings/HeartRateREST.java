package garvovex.salud.ws_rest.clases.tracings;

/**
 * Plain holder. A no-argument instance has every field at 0.
 */
public class HeartRateREST {
	private int objectiveFc;
	private int minFc;
	private int maxFc;
	private int maxFc1;
	private int difMonths;
	
	public HeartRateREST(){
		
	}
	
	/**
	 * All five arguments are int, so a wrong order compiles silently. The order is objectiveFc,
	 * minFc, maxFc, maxFc1, difMonths.
	 */
	public HeartRateREST(int objectiveFc, int minFc, int maxFc, int maxFc1, int difMonths){
		this.objectiveFc = objectiveFc;
		this.minFc = minFc;
		this.maxFc = maxFc;
		this.maxFc1 = maxFc1;
		this.difMonths = difMonths;
	}

	/**
	 * @return the objectiveFc
	 */
	public int getObjectiveFc() {
		return objectiveFc;
	}

	/**
	 * @param objectiveFc the objectiveFc to set
	 */
	public void setObjectiveFc(int objectiveFc) {
		this.objectiveFc = objectiveFc;
	}

	/**
	 * @return the minFc
	 */
	public int getMinFc() {
		return minFc;
	}

	/**
	 * @param minFc the minFc to set
	 */
	public void setMinFc(int minFc) {
		this.minFc = minFc;
	}

	/**
	 * @return the maxFc
	 */
	public int getMaxFc() {
		return maxFc;
	}

	/**
	 * @param maxFc the maxFc to set
	 */
	public void setMaxFc(int maxFc) {
		this.maxFc = maxFc;
	}

	/**
	 * @return the maxFc1
	 */
	public int getMaxFc1() {
		return maxFc1;
	}

	/**
	 * @param maxFc1 the maxFc1 to set
	 */
	public void setMaxFc1(int maxFc1) {
		this.maxFc1 = maxFc1;
	}

	/**
	 * @return the difMonths
	 */
	public int getDifMonths() {
		return difMonths;
	}

	/**
	 * @param difMonths the difMonths to set
	 */
	public void setDifMonths(int difMonths) {
		this.difMonths = difMonths;
	}
	
}
