package garvovex.salud.fragments_autocontroles.widgets;

import garvovex.salud.fragments.BaseFragment;

/**
 * Placeholder fragment. Every lifecycle hook is empty, so it loads no data, fills no components,
 * adds no listeners and ignores refresh and back presses.
 */
public class AutocontrolWidgetDiaryActivity extends BaseFragment {

    /**
     * Devuelve el id del recurso con el layout a inflar
     *
     * @return el id de R del recurso
     */
    @Override
    public int getResourceView() {
        // Returns 0 instead of a layout id, and 0 is never a valid Android resource id.
        return 0;
    }

    /**
     * Se ejecuta justo al mostrar el fragmento la primera vez. Inicializa elementos de datos del fragmento,
     * será usado en conjunción con populate() cuando se quiera actualizar los datos o con
     * inicializecomponentes cuando tengamos componentes ya creados pero no los datos&
     */
    @Override
    protected void initialize() {

    }

    /**
     * Se ejecuta tras initialize. Se encarga de populatizar los componentes del interfaz con los datos
     */
    @Override
    protected void populate() {

    }

    /**
     * Se ejecuta tras populate. Se encarga de añadir listeners
     */
    @Override
    protected void listeners() {

    }

    /**
     * Método llamado al pulsar el botón deslizante (baraja)
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Métodos para obtener los parámetros del fragmento proporcionados en su llamada
     */
    @Override
    protected void getBundleArguments() {

    }

    /**
     * Acción a tomar al pulsar el botón ATRÁS de la barra de dispositivo
     */
    @Override
    public void myOnKeyDown() {

    }
}
