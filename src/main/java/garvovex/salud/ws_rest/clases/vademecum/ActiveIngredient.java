package garvovex.salud.ws_rest.clases.vademecum;

/**
 * Active ingredient of a vademecum drug.
 */
public class ActiveIngredient {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
