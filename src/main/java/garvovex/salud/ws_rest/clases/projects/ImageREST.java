/*
 * Serializable holder for an image path and the tooltip text shown with it; both fields stay null
 * until their setters are called.
 */
package garvovex.salud.ws_rest.clases.projects;

import java.io.Serializable;

public class ImageREST implements Serializable {

	/**
	 * An explicit version keeps serialized forms readable while the field set is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	
	private String path;

	private String tooltipDescription;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getTooltipDescription() {
		return tooltipDescription;
	}

	public void setTooltipDescription(String tooltipDescription) {
		this.tooltipDescription = tooltipDescription;
	}	

}
