/*
 * Describes one option of a list-type tracing variable: an id, a stored value, a Long position and
 * a display text.
 */
package garvovex.salud.ws_rest.clases.tracings;

import java.io.Serializable;

/**
 * One option of a list-type tracing variable.
 */
public class VariableTracingListValueREST implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long valueItemId;
    private String value;
    /**
     * Boxed Long, so a missing position is null; sorting by it must handle null.
     */
    private Long order;
    /**
     * Separate from value; the bean does not tie the display text to the stored value.
     */
    private String valueItem;

    public Long getValueItemId() {
        return valueItemId;
    }

    public void setValueItemId(Long valueItemId) {
        this.valueItemId = valueItemId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Long getOrder() {
        return order;
    }

    public void setOrder(Long order) {
        this.order = order;
    }

    public String getValueItem() {
        return valueItem;
    }

    public void setValueItem(String valueItem) {
        this.valueItem = valueItem;
    }
}
