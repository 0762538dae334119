package garvovex.salud.utils;

import android.os.Environment;

import java.io.File;

import garvovex.salud.managers.ContextManager;

public class GarvovexLegacy {

    /**
     * Deletes the Garvovex folder from external storage, if it exists, invalidating the session first.
     */
    public static void clearDBExternal() {
        File garvovexFolder = new File(Environment.getExternalStorageDirectory() + "/Garvovex/");

        //borramos la carpeta Garvovex
        if (garvovexFolder.exists()) {
            try {
                // The session is invalidated before the folder is deleted. A failure in either
                // step is caught and only logged, so this method never throws.
                UtilsSesion.invalidateSesion(ContextManager.getContext());
                UtilsFiles.deleteRecursively(garvovexFolder);
            } catch (Exception e) {
                System.err.println("Error intentando borrar la carpeta Garvovex");
            }
        }
    }
}
