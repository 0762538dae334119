/*
 * Holds a file that may be local (a URI string), remote (a URL and name) or both, plus a server
 * id. It decides whether the file is an image or audio. The remote name's uppercase extension is
 * checked first, falling back to the local URL when there is no remote name. Only then is the
 * content resolver asked for the local URL's MIME type.
 */
package garvovex.salud.clases;

import android.net.Uri;

import java.io.Serializable;
import java.util.Locale;

import garvovex.salud.application.App;

/**
 * Representa un archivo, local o en el servidor.
 */
public class Archivo implements Serializable {

    private static final long serialVersionUID = 2l;

    private int serverId;
    private String localUrl;
    private String remoteUrl;
    private String remoteName;

    public Archivo(){}

    /**
     * Only the local URL is set here. The remote fields and server id keep their defaults until
     * set.
     */
    public Archivo(Uri uri){
        setLocalUrl(uri.toString());
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public void setRemoteName(String remoteName) {
        this.remoteName = remoteName;
    }

    public boolean isImage() {
        // Concatenating with "" turns a null name and URL into "null", which matches no extension
        // instead of throwing.
        String file = "" + (getRemoteName() == null ? getLocalUrl() : getRemoteName());
        file = file.toUpperCase(Locale.getDefault());
        boolean isImage = file.endsWith(".JPG") ||
                file.endsWith(".JPEG") ||
                file.endsWith(".PNG");
        if(!isImage){
            try {
                // The "/" suffix keeps a null MIME type from throwing: it becomes "null/", whose
                // first part is "null". "image/png" becomes "image/png/", whose first part is
                // "image". Any exception, such as from a null local URL, leaves the result false.
                isImage = (App.getInstance().
                        getContentResolver().
                        getType(Uri.parse(getLocalUrl())) + "/").
                        split("/")[0].
                        equals("image");
            }catch (Exception e) {}
        }
        return isImage;
    }

    public boolean isAudio() {
        String file = "" + (getRemoteName() == null ? getLocalUrl() : getRemoteName());
        file = file.toUpperCase(Locale.getDefault());
        // .MPG and .MP4 are counted as audio here, together with .MP3, .WAV and .3GP.
        boolean isAudio = file.endsWith(".MPG") ||
                file.endsWith(".MP4") ||
                file.endsWith(".MP3") ||
                file.endsWith(".WAV") ||
                file.endsWith(".3GP");
        if(!isAudio){
            try {
                // This follows the same MIME-type fallback as isImage, but it matches the "audio"
                // top-level type.
                isAudio = (App.getInstance().
                        getContentResolver().
                        getType(Uri.parse(getLocalUrl())) + "/").
                        split("/")[0].
                        equals("audio");
            }catch (Exception e) {}
        }
        return isAudio;
    }
}
