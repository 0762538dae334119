/*
 * Leading record of the saved stack file: how many requests follow.
 */
package garvovex.salud.net.stack.storage;

import java.io.Serializable;

public class RequestStackHeader implements Serializable {

    private static final long serialVersionUID = -6477345133691155205L;
    public int count = 0;

}
