package garvovex.salud;

/** Hand-written in place of the data binding compiler's BR: the variable ids the bindings use. */
public class BR {
    public static final int _all = 0;
}
