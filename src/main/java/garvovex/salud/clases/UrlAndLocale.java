/*
 * Groups a name, an Integer image, a URL and a Locale under an ID fixed at construction; the other
 * fields stay public and reassignable.
 */
package garvovex.salud.clases;

import java.io.Serializable;
import java.util.Locale;

public class UrlAndLocale implements Serializable
{
    public String name;
    public Integer image;
    public String url;
    public Locale locale;

    public final int ID;

    public UrlAndLocale(int id, String name, Integer image, String url, Locale Locale)
    {
        this.ID = id;
        this.name = name;
        this.image = image;
        this.url = url;
        this.locale = Locale;
    }
}
