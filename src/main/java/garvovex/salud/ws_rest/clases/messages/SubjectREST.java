/*
 * Holds a message subject as an id and its text, both null until set.
 */
package garvovex.salud.ws_rest.clases.messages;

import java.io.Serializable;

/**
 * Subject a message can be filed under.
 */
public class SubjectREST implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long subjectId;
    private String subject;

    /**
     * Leaves both fields null.
     */
    public SubjectREST() {
    }

    /**
     * Sets only the id; the subject text stays null until setSubject is called.
     */
    public SubjectREST(Long subjectId) {
        this.subjectId = subjectId;
    }

    public Long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(Long subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
