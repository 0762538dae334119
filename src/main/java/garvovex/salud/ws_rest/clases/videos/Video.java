/*
 * Serializable record of one video: ids, link, title and a protesis flag kept as an int, written
 * to disk inside VideoSections lists.
 */
package garvovex.salud.ws_rest.clases.videos;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape; changing the fields
 * makes stored files fail to deserialize, and loadObjects then returns null.
 */
public class Video implements Serializable {


    long videoId;
    int protesis;
    long proyectId;
    String linkVideo;
    String titulo;



    public Video() {
    }



    public Video(long videoId, int protesis, long proyectId, String linkVideo, String titulo) {
        this.videoId = videoId;
        this.protesis = protesis;
        this.proyectId = proyectId;
        this.linkVideo = linkVideo;
        this.titulo = titulo;
    }

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    /**
     * True only when the stored int is exactly 1; any other value, such as 2 or -1, reads as
     * false.
     */
    public boolean hasProtesis() {
        return protesis==1 ? true : false;
    }

    public void setProtesis(int protesis) {
        this.protesis = protesis;
    }
    /**
     * Stores true as 1 and false as 0, matching what hasProtesis tests.
     */
    public void setProtesis(boolean protesis) {
        this.protesis = protesis ? 1 : 0;
    }

    public long getProyectId() {
        return proyectId;
    }

    public void setProyectId(long proyectId) {
        this.proyectId = proyectId;
    }

    public String getLinkVideo() {
        return linkVideo;
    }

    public void setLinkVideo(String linkVideo) {
        this.linkVideo = linkVideo;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }
}
