/*
 * List entry whose label is resolved once from a string resource id at construction.
 */
package garvovex.salud.clases;

import android.content.Context;

public class NuevoTratamientoItem {
    public String text;
    public int icon;


    public NuevoTratamientoItem(Context ctx, int texto, int icon) {
        this.text = ctx.getString(texto);
        this.icon = icon;
    }

}
