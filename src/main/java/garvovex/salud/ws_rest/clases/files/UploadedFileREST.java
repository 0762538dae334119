package garvovex.salud.ws_rest.clases.files;

import java.io.Serializable;

/**
 * File uploaded to the server (the reply of upload/{userId}) or attached to an event or
 * message. Its URL is path + "/" + realName under the v3 host.
 */
public class UploadedFileREST implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long uploadedFileId;
    private String title;
    private String path;
    private String realName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUploadedFileId() {
        return uploadedFileId;
    }

    public void setUploadedFileId(Long uploadedFileId) {
        this.uploadedFileId = uploadedFileId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
