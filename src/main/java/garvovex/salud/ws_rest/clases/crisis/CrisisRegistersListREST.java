package garvovex.salud.ws_rest.clases.crisis;

import java.io.Serializable;
import java.util.List;

/**
 * One crisis register: its id (unset for a new crisis) and the value of each crisis variable.
 */
public class CrisisRegistersListREST implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long registerId;
    private List<CrisisRegisterREST> crisisRegisters;

    public Long getRegisterId() {
        return registerId;
    }

    public void setRegisterId(Long registerId) {
        this.registerId = registerId;
    }

    public List<CrisisRegisterREST> getCrisisRegisters() {
        return crisisRegisters;
    }

    public void setCrisisRegisters(List<CrisisRegisterREST> crisisRegisters) {
        this.crisisRegisters = crisisRegisters;
    }
}
