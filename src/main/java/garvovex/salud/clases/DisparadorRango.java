/*
 * Narrows an hour range to its overlap with others: each call keeps the larger start and the
 * smaller end.
 */
package garvovex.salud.clases;

// Simple clase que ajusta los rangos
public class DisparadorRango {

    public int horaDesde;
    public int horaHasta;

    public DisparadorRango(int desde, int hasta) {
        horaDesde = desde;
        horaHasta = hasta;
    }
    
    public void setMaxMin(int desde, int hasta) {
        if (desde > horaDesde ) {
            horaDesde = desde;
        }
        
        if (hasta < horaHasta) {
            horaHasta = hasta;
        }
    }
    
    /**
     * Null-tolerant: when one argument is null it returns the other object itself, otherwise a new
     * range; for example, (2,10) with (5,8) gives (5,8).
     */
    public static DisparadorRango setMaxMin(DisparadorRango r1, DisparadorRango r2) {
        
        DisparadorRango returnValue;
        
        if (r1 == null)
            return r2;
        if (r2 == null)
            return r1;
        
        returnValue = new DisparadorRango(r1.horaDesde, r1.horaHasta);
        returnValue.setMaxMin(r2.horaDesde, r2.horaHasta);
        
        return returnValue;
    }
}
