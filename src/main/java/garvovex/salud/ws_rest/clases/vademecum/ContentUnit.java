package garvovex.salud.ws_rest.clases.vademecum;

/**
 * Unit of the content of a vademecum drug.
 */
public class ContentUnit {

    private Long id;
    private String name;

    public ContentUnit() {
    }

    public ContentUnit(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
