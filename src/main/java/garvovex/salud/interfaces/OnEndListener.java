package garvovex.salud.interfaces;

/**
 * Callback of a long task (the AEMPS catalogue download) telling how it ended.
 */
public interface OnEndListener {

    /**
     * @param result 1 finished successfully, -1 cancelled by the user, -2 nothing to import, 0
     *               aborted (see UtilsAemps.downloadRecursiveAemps)
     */
    void onFinish(int result);
}
