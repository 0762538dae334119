/*
 * Describes one body point on the injection map together with its current state, and maps that
 * state to the drawable shown for it. Each of the four base states, 0 to 3, has a selected variant
 * equal to the base plus 10, and seleccionarPunto and deseleccionarPunto move a point between the
 * two. obtenerImagen uses the state to choose the image family and its boolean argument to choose
 * between two variants of that image.
 */
package garvovex.salud.copagenda.clases;

import garvovex.salud.R;

/*
Clase que define las necesidades de una zona de pinchazo:

- El punto corporal
- El estado de ese punto en ese momento:
	+ Libre (inyectable).
	+ Recomendado para el siguiente pinchazo.
	+ Ya pinchada.
	+ Excluido
 */
public class Punto {

	public static final int ESTADO_INYECTABLE = 0;
	public static final int ESTADO_RECOMENDADO = 1;
	public static final int ESTADO_YA_PINCHADO = 2;
	public static final int ESTADO_EXCLUIDO = 3;
	/**
	 * A selected code is the base code plus 10; for example, ESTADO_RECOMENDADO 1 becomes
	 * ESTADO_RECOMENDADO_SELECCIONADO 11.
	 */
	public static final int ESTADO_INYECTABLE_SELECCIONADO = 10;
	public static final int ESTADO_RECOMENDADO_SELECCIONADO = 11;
	public static final int ESTADO_YA_PINCHADO_SELECCIONADO = 12;
	public static final int ESTADO_EXCLUIDO_SELECCIONADO = 13;
	
	/**
	 * These fields are package-private, so classes in this package can change them without going
	 * through the setters.
	 */
	int punto; // La posición
	int estado; // El estado del punto (inyectable, pinchado...)
	
	public Punto(int punto, int estado){
		this.punto = punto;
		this.estado = estado;
	}

	// GETTERS Y SETTERS
	public int getPunto() {
		return this.punto;
	}

	public void setPunto(int punto) {
		this.punto = punto;
	}

	public int getEstado() {
		return this.estado;
	}

	public void setEstado(int estado) {
		this.estado = estado;
	}

    // MÉTODOS
    public void seleccionarPunto(){
        // Only base states change. An already selected or unknown value is left as it is, so
        // calling this twice has the same effect as calling it once.
        switch (this.estado) {
            case Punto.ESTADO_INYECTABLE:
                this.estado = Punto.ESTADO_INYECTABLE_SELECCIONADO;
                break;
            case Punto.ESTADO_RECOMENDADO:
                this.estado = Punto.ESTADO_RECOMENDADO_SELECCIONADO;
                break;
            case Punto.ESTADO_YA_PINCHADO:
                this.estado = Punto.ESTADO_YA_PINCHADO_SELECCIONADO;
                break;
            case Punto.ESTADO_EXCLUIDO:
                this.estado = Punto.ESTADO_EXCLUIDO_SELECCIONADO;
                break;
        }
    }

    public void deseleccionarPunto(){
        // Reverses seleccionarPunto. Base states and unknown values stay unchanged.
        switch (this.estado) {
            case Punto.ESTADO_INYECTABLE_SELECCIONADO:
                this.estado = Punto.ESTADO_INYECTABLE;
                break;
            case Punto.ESTADO_RECOMENDADO_SELECCIONADO:
                this.estado = Punto.ESTADO_RECOMENDADO;
                break;
            case Punto.ESTADO_YA_PINCHADO_SELECCIONADO:
                this.estado = Punto.ESTADO_YA_PINCHADO;
                break;
            case Punto.ESTADO_EXCLUIDO_SELECCIONADO:
                this.estado = Punto.ESTADO_EXCLUIDO;
                break;
        }
    }

    /**
     * The flag is separate from the selected state. With estado 11 and seleccionada false the
     * result is copagenda_zona_recomendada_actual, and with true it is the variant of that image
     * ending in 2.
     */
    public int obtenerImagen(boolean seleccionada){
        int res = 0;
        switch (this.estado){
            case ESTADO_INYECTABLE:
                res = seleccionada ? R.drawable.copagenda_zona_inyectable_seleccionable2 :
                    R.drawable.copagenda_zona_inyectable_seleccionable;
                break;
            case ESTADO_RECOMENDADO:
                res = seleccionada ? R.drawable.copagenda_zona_recomendada_seleccionable2 :
                        R.drawable.copagenda_zona_recomendada_seleccionable;
                break;
            case ESTADO_YA_PINCHADO:
                res = seleccionada ? R.drawable.copagenda_zona_pinchada_seleccionable2 :
                        R.drawable.copagenda_zona_pinchada_seleccionable;
                break;
            case ESTADO_EXCLUIDO:
                res = seleccionada ? R.drawable.copagenda_zona_saltada_seleccionable2 :
                        R.drawable.copagenda_zona_saltada_seleccionable;
                break;

            case ESTADO_INYECTABLE_SELECCIONADO:
                res = seleccionada ? R.drawable.copagenda_zona_inyectable_actual2 :
                        R.drawable.copagenda_zona_inyectable_actual;
                break;
            case ESTADO_RECOMENDADO_SELECCIONADO:
                res = seleccionada ? R.drawable.copagenda_zona_recomendada_actual2 :
                        R.drawable.copagenda_zona_recomendada_actual;
                break;
            case ESTADO_YA_PINCHADO_SELECCIONADO:
                res = seleccionada ? R.drawable.copagenda_zona_pinchada_actual2 :
                        R.drawable.copagenda_zona_pinchada_actual;
                break;
            case ESTADO_EXCLUIDO_SELECCIONADO:
                res = seleccionada ? R.drawable.copagenda_zona_saltada_actual2 :
                        R.drawable.copagenda_zona_saltada_actual;
                break;
        }
        // Stays 0, the value Android uses for no resource, when estado matches none of the eight
        // codes.
        return res;
    }
}
