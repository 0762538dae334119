package garvovex.salud.utils;

import garvovex.salud.clases.forms.Form;

/**
 * Helpers for server-defined forms that are neither self-controls nor crises.
 */
public class UtilsForms {

    /**
     * Logo drawable of the form, chosen by its internal name and icon name like the self-control
     * logos (white variant, tinted by the caller).
     */
    public static int getFormLogo(Form form) {
        return UtilsAutocontroles.getLogoAutocontrol(form.getInternalName(), form.getIconName());
    }
}
