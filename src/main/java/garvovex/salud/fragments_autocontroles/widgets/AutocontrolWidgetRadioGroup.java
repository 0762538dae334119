package garvovex.salud.fragments_autocontroles.widgets;

/**
 * Gestiona widgets radio button
 *
 */
public class AutocontrolWidgetRadioGroup extends AutocontrolWidgetSpinnerSingleBig {
    private static final long serialVersionUID = 1L;

    public void debugSetValue(){
        // Selects the first option, stores index 0 with its option id, then notifies as a user
        // selection would.
        mRadioButtons[0].setChecked(true);
        mValue = 0;
        mValueOptionId = mOptionsId[0];
        notifyValueChanged();
    }

    @Override
    public String getDataType() {
        return "RADIO_BUTTON_GROUP";
    }

    /**
     * Indica si el widget se visualiza ocupando todo el ancho de la pantalla o solo una parte, alojado en un linear layout
     *
     * @return true si se visualiza todo el ancho
     */
    @Override
    public boolean isBigWidget() {
        return true;
    }
}
