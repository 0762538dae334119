/*
 * Picks and creates the widget for a variable by matching its data type and size against a fixed
 * table of prototype widgets. getWidget asks getWidgetAux for the requested size and, if nothing
 * matches, for the other size. getWidgetAux may first rewrite the variable's slider type, then
 * creates a fresh instance of the first matching prototype's class and hands it the variable. The
 * prototypes are only read for their data type and size and are never returned themselves.
 */
package garvovex.salud.fragments_autocontroles.widgets;

import java.util.Arrays;
import java.util.List;

import garvovex.salud.clases.Variable;

public class AutocontrolWidgetFactory
{
    /**
     * Prototype table, scanned in this order: the first entry whose data type and size both match
     * is used. Each class here must be creatable through newInstance.
     */
    private static AutocontrolWidget[] injectors = { new AutocontrolWidgetInteger(),
                                                     new AutocontrolWidgetSpinnerSingle(),
                                                     new AutocontrolWidgetSpinnerSingleBig(),
                                                     new AutocontrolWidgetText(),
                                                     new AutocontrolWidgetRadioGroup(),
                                                     new AutocontrolWidgetBoolean(),
                                                     new AutocontrolWidgetSlider(),
                                                     new AutocontrolWidgetFloat(),
                                                     new AutocontrolWidgetLabelBig(),
                                                     new AutocontrolWidgetDateTime(),
                                                     new AutocontrolWidgetString(),
                                                     new AutocontrolWidgetDate(),
                                                     new AutocontrolWidgetTime(),
                                                     new AutocontrolWidgetLabelSmall(),
                                                     new AutocontrolWidgetSliderFace(),
                                                     new AutocontrolWidgetSliderFaceInv(),
                                                     new AutocontrolWidgetSection(),
                                                     new AutocontrolWidgetSliderLolo(),
                                                     new AutocontrolWidgetScore(),
                                                     new AutocontrolWidgetSpinnerMulti(),
                                                     new AutocontrolWidgetCalculated(),
                                                     new AutocontrolWidgetLink(),
                                                     new AutocontrolWidgetWebView(),
                                                     new AutocontrolWidgetFiles(),
                                                     new AutocontrolWidgetYoutubeVideo()};

    /**
     * Devuelve el widget para un datatype
     */
    public static AutocontrolWidget getWidget(Variable var, boolean isBigge, String codigoVariable) {

        // Intentamos obtener el widget del tamaño pedido y si no existe el del otro tamaño.
        AutocontrolWidget injector = getWidgetAux(var, isBigge, codigoVariable);

        // Null means no prototype of that size matched, or every match failed to instantiate. The
        // retry flips only the size, so for example a big request for a type that has only a small
        // widget gets the small one. The result is null if neither size matches.
        if(injector == null)
            injector = getWidgetAux(var, !isBigge, codigoVariable);

        return injector;
    }

    private static AutocontrolWidget getWidgetAux(Variable var, boolean isBigge, String codigoVariable) {

        // For these two variable codes, any slider type is rewritten to SLIDER_FACE_INVERTED on
        // the Variable itself, so the change persists after the call. For example, type "SLIDER"
        // with code "estado_general" is then looked up as "SLIDER_FACE_INVERTED". A repeat call
        // finds a type that is already inverted and leaves it as it is.
        List<String> listaCodigosDataTypeSlider = Arrays.asList("estado_general", "cuestionario_eq_5d");

        if (listaCodigosDataTypeSlider.contains(codigoVariable) && isSliderDatatype(var.getTipo())) {
            var.setTipo("SLIDER_FACE_INVERTED");
        }

        for(AutocontrolWidget injector : injectors)
        {
            if(injector.getDataType().equals(var.getTipo()) && injector.isBigWidget()==isBigge)
            {
                try
                {
                    // Reflection gives a new widget on each call, so the shared prototypes are
                    // never bound to a variable. If construction throws, the stack trace is
                    // printed and the scan moves on to the next prototype.
                    AutocontrolWidget wi = injector.getClass().newInstance();
                    wi.setVariable(var);
                    return wi;
                }catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * True only for these three names, compared exactly.
     */
    public static boolean isSliderDatatype(String tipo) {
        List<String> listaTiposDataSlider = Arrays.asList("SLIDER", "SLIDER_FACE", "SLIDER_FACE_INVERTED");
        return listaTiposDataSlider.contains(tipo);
    }

}
