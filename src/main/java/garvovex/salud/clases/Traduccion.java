package garvovex.salud.clases;

import java.io.Serializable;

import garvovex.salud.utils.UtilsParsers;

/**
 * Title of an item in one language (idIdioma). Traducciones holds the titles of an item.
 */
public class Traduccion implements Serializable {
    private static final long serialVersionUID = 1L;
    private int idIdioma;
    private String titulo;

    public Traduccion() {
    }

    public Traduccion(int idIdioma, String titulo) {
        this.idIdioma = idIdioma;
        this.titulo = titulo;
    }

    public int getIdIdioma() {
        return idIdioma;
    }

    public void setIdIdioma(int idIdioma) {
        this.idIdioma = idIdioma;
    }

    /**
     * Null or empty text gives -1, as UtilsParsers.parseInteger does.
     */
    public void setIdIdioma(String idIdioma) {
        this.idIdioma = UtilsParsers.parseInteger(idIdioma);
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }
}
