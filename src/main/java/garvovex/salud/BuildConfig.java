package garvovex.salud;

import garvovex.salud.utils.AppTarget;

/** Hand-written in place of the build's generated BuildConfig: the fields the code reads. */
public final class BuildConfig {
    /** The target this build is for (a target with a home screen). */
    public static final AppTarget appTarget = AppTarget.TRASPLANTE_CARDIACO;
}
