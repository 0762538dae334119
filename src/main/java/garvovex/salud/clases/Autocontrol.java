/*
 * Autocontrol is a Form that adds nothing beyond its own serialization id.
 */
package garvovex.salud.clases;

import garvovex.salud.clases.forms.Form;

/**
 * Representa un autocontrol.
 */
public class Autocontrol extends Form{

    private static final long serialVersionUID = 20l;


}
