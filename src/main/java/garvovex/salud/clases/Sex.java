package garvovex.salud.clases;

import java.io.Serializable;

/**
 * Sex of a user (id and name as the server sends them).
 */
public class Sex implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private String name;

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
