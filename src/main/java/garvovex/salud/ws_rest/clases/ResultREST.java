package garvovex.salud.ws_rest.clases;

import garvovex.salud.ws_rest.clases.errors.ReturnREST;

/**
 * Result of a REST call that only reports success: the same {result, errorCode,
 * errorMessage} wrapper as ReturnREST, so a request typed with ReturnREST can parse it.
 */
public class ResultREST extends ReturnREST {

    private static final long serialVersionUID = 1L;
}
