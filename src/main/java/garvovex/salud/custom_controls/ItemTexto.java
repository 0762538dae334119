/*
 * Plain holder for a text value with a numeric type and page number, all public and mutable.
 */
package garvovex.salud.custom_controls;

public class ItemTexto {

    public String valor;
    public int  tipo;
    public int pagina;

    public ItemTexto(String text, int type, int pagina) {
        this.valor = text;
        this.tipo = type;
        this.pagina = pagina;
    }

}
