package garvovex.salud.ws_rest.clases.vademecum;

/**
 * Excipient of a vademecum drug (no field of it is read).
 */
public class Excipient {
}
