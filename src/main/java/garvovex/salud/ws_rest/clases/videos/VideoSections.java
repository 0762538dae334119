/*
 * Groups videos under a section id and persists a whole list of such groups as one Java-serialized
 * file named videoSections in UtilsSesion.SDcardPathGarvovexUser. saveObjects overwrites that file
 * with the given list, and loadObjects reads it back through a stream that resolves only
 * ArrayList, VideoSections and Video, returning null on any failure. The static checks has and
 * hasStored reload the file on each call through a throwaway instance, so each call costs a full
 * read.
 */
package garvovex.salud.ws_rest.clases.videos;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.ArrayList;

import garvovex.salud.utils.UtilsSesion;

public class VideoSections implements Serializable {
    static final String TAG = "VideoSections";

    /**
     * Videos of this section; empty after the no-arg constructor, while the other constructor
     * stores the list passed in.
     */
    ArrayList<Video> sectionVideos;
    //like protesis_1 ,protesis_1_intervencion_2
    String sectionId;

    public VideoSections() {
        sectionVideos = new ArrayList<Video>();
    }

    public VideoSections(ArrayList<Video> sectionVideos, String sectionId) {
        this.sectionVideos = sectionVideos;
        this.sectionId = sectionId;
    }

    /**
     * With an underscore in the argument, any stored id containing it counts, e.g. protesis_1
     * matches a stored protesis_1_intervencion_2; without one only an exact id matches. A null
     * argument, missing file or empty stored list gives false.
     */
    public static boolean has(String sectionId) {
        ArrayList<VideoSections> videosStored = new VideoSections().loadObjects();
        if (sectionId != null && videosStored != null && ! videosStored.isEmpty()) {
            for (VideoSections vs : videosStored) {
                if (sectionId.contains("_")) {
                    if (vs.getSectionId().contains(sectionId)) { // busca similitudes en todo el nombre section id ( protesis_1_1 -> protesis_1)
                        return true;
                    }
                } else {
                    if (vs.getSectionId().equals(sectionId)) { // busca coincidencia completa en el nombre de total ( protesis_1 -> protesis_1)
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * True when the file loads and holds at least one group; a missing or unreadable file gives
     * false.
     */
    public static boolean hasStored() {
        ArrayList<VideoSections> videosStored = new VideoSections().loadObjects();
        if(videosStored != null && ! videosStored.isEmpty()) return true;

        return false;
    }

    public ArrayList<Video> getSectionVideos() {
        return sectionVideos;
    }

    public void setSectionVideos(ArrayList<Video> sectionVideos) {
        this.sectionVideos = sectionVideos;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }


    /**
     * Overwrites the file with the whole list, so groups left out are lost. The object stream is
     * closed first because it wraps the file stream and must flush its buffer.
     */
    public boolean saveObjects(ArrayList<VideoSections> videos) {
        File file = new File(UtilsSesion.SDcardPathGarvovexUser, "videoSections");
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        boolean isCorrect = true;

        try{
            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(videos);
        }catch(Exception e){
            isCorrect = false;
            Log.e(TAG, "NO se ha podido guardar los videos en la store.");
        }finally{

            try{
                if(oos != null){
                    oos.close();
                }

                if(fos != null){
                    fos.close();
                }
                // After a failed write the partial file is deleted, so the next load finds no file
                // instead of a truncated stream.
                if(!isCorrect){
                    file.delete();// *Si ha ido mal borramos para no dejar un fichero vacio
                }
            }catch(Exception e){
                isCorrect = false;
                Log.e(TAG, "NO se ha podido guardar los videos en la store.");
            }
        }
        return isCorrect;
    }

    public ArrayList<VideoSections> loadObjects() {
        File file = new File(UtilsSesion.SDcardPathGarvovexUser, "videoSections");
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        ArrayList<VideoSections> videos = null;

        try{
            fis = new FileInputStream(file);
            ois = newVideoSectionsInputStream(fis);
            videos = (ArrayList<VideoSections>) ois.readObject();
        }catch(Exception e){
            Log.e(TAG, "NO se ha podido cargar los videos de la store.");
        }finally{
            try{
                if(fis!=null){
                    fis.close();
                }
                if(ois!=null){
                    ois.close();
                }

            }catch (Exception e2){
                // A failure while closing also discards data already read, so the caller sees null
                // just as for a missing file.
                videos = null;
                Log.e(TAG, "NO se ha podido cargar los videos de la store.");
            }
        }
        return videos;
    }

    /**
     * Rejects any class other than the three listed with InvalidClassException; strings and
     * primitive fields need no class lookup. The exception reaches loadObjects, which logs it and
     * returns null.
     */
    private static ObjectInputStream newVideoSectionsInputStream(InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                if (!name.equals(ArrayList.class.getName())
                        && !name.equals(VideoSections.class.getName())
                        && !name.equals(Video.class.getName())) {
                    throw new InvalidClassException(name, "Clase no permitida");
                }
                return super.resolveClass(desc);
            }
        };
    }

}
