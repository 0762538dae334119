package garvovex.salud.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import garvovex.salud.R;
import garvovex.salud.clases.Farmacos;
import garvovex.salud.database.DatabaseHandler;
import garvovex.salud.interfaces.OnEndListener;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.net.widgets.NetProgressLoaderWidget;
import garvovex.salud.retrofit.apimanager2.DataWebService;
import garvovex.salud.retrofit.apimanager2.InteractDispatcherObject;
import garvovex.salud.ws_rest.clases.drugs.AempsREST;
import garvovex.salud.ws_rest.clases.tracings.FilterREST2;
import garvovex.salud.ws_rest.converters.drugs.DrugConverter;

public class UtilsAemps {

    /**
     * Downloads the AEMPS drugs page by page and stores them into App's database.
     *
     * @param activity    Activity in which the process happens.
     * @param filter      Filter for the requests. If null, a default one is used to get the number of pages.
     * @param finListener Calls the onFinish method when finished with:<br>
     *                    - 1 if the process finished successfully<br>
     *                    - -1 if the process has been cancelled by the user<br>
     *                    - -2 if there are no drugs to be imported<br>
     *                    - 0 if the process has been aborted
     * @param secretPIN   Passed to the progress widget.
     */
    public static void downloadRecursiveAemps(Activity activity, FilterREST2 filter, OnEndListener finListener, String secretPIN) {
        // One-element arrays let the anonymous callbacks and lambdas change these values, since
        // captured locals must be effectively final.
        final int[] pageNum = {0};
        final InteractDispatcherObject[] downloader = {null};
        final int[] paginasTotales = new int[1];
        // This keeps finListener from being called twice, because the dismiss listener also fires
        // after either button.
        final boolean[] finListenerCalled = {false};
        NetLoaderWidget.show(activity);
        final Farmacos farms = new Farmacos();

        DataWebService dws = new DataWebService();

        //use a default filter to count the pages if the filter is not set
        dws.getAempsPages(filter != null ? filter : new FilterREST2.Builder(new Date()).build(), new InteractDispatcherObject<AempsREST>() {
            @Override
            public void response(int responseCode, AempsREST message) {
                NetLoaderWidget.hide();
                if (DataWebService.isCodeOK(responseCode) && null != message) {
                    paginasTotales[0] = message.getDrugPages();
                    // More than 25 pages asks the user for confirmation before downloading.
                    if (paginasTotales[0] > 25) {
                        AlertDialog dialog = new AlertDialog.Builder(activity)
                                .setTitle(R.string.aviso)
                                .setMessage(R.string.actualizacion_grande)
                                .setPositiveButton(R.string.continuar, (dialog1, which) -> {
                                    pageNum[0] = 0;
                                    // this is the page-count callback, so startDownload is its own
                                    // private method.
                                    this.startDownload();
                                    dialog1.dismiss();
                                })
                                .setNegativeButton(R.string.cancelar, (dialog1, which) -> {
                                    finListenerCalled[0] = true;
                                    dialog1.dismiss();
                                    finListener.onFinish(-1);
                                })
                                .setOnDismissListener(dialog12 -> {
                                    // The positive button shows the progress widget before
                                    // dismissing, so that dismissal is not taken as a cancel. Any
                                    // other dismissal reports -1 once.
                                    if (!NetProgressLoaderWidget.isShown()) {
                                        if (!finListenerCalled[0]) {
                                            finListener.onFinish(-1);
                                        }
                                    }
                                })
                                .create();


                        if (activity != null && !activity.isFinishing()) {
                            dialog.show();
                        }
                    } else if (paginasTotales[0] > 0) {
                        pageNum[0] = 0;
                        this.startDownload();
                    } else {
                        NetLoaderWidget.hide();
                        finListenerCalled[0] = true;
                        finListener.onFinish(-2);
                    }
                } else {
                    this.fail();
                }
            }

            @Override
            public void fail() {
                NetLoaderWidget.hide();
                Toast.toastOrSnack(activity.getWindow().getDecorView().getRootView(), R.string.conexion_KO);
                finListenerCalled[0] = true;
                finListener.onFinish(0);
            }

            private void startDownload() {
                // Dismissing this widget is how the user cancels. The next page response sees it
                // hidden and ends with -1.
                NetProgressLoaderWidget.showWithMax(activity, paginasTotales[0], (dialog, which) -> {
                    dialog.dismiss();
                }, secretPIN);

                // The page callback is created once and reused for every page request, so the
                // cancelled flag and pageNum persist across pages.
                if (downloader[0] == null) {
                    downloader[0] = new InteractDispatcherObject() {
                        private boolean cancelled = false;

                        @Override
                        public void response(int responseCode, Object message) {
                            // A non-OK code, a message that is not AempsREST, or an empty page
                            // ends the chain through fail(). An empty page past the last one is
                            // the normal end.
                            if (message instanceof AempsREST && !((AempsREST) message).getFarmacos().isEmpty() && DataWebService.isCodeOK(responseCode)) {
                                try {
                                    AempsREST msg = (AempsREST) message;
                                    // A conversion error is logged, that page's drugs are skipped,
                                    // and the download continues.
                                    farms.addAll(DrugConverter.toFarmacos(msg.getFarmacos()));
                                } catch (Exception e) {
                                    Log.e("UTILSAEMPS", "Error", e);
                                }

                                if (NetProgressLoaderWidget.isShown()) {
                                    NetProgressLoaderWidget.setProgress(pageNum[0]);
                                    // The post-increment requests the current page and then
                                    // advances the counter.
                                    new DataWebService().getAemps(pageNum[0]++, filter, downloader[0]);
                                } else {
                                    cancelled = true;
                                    this.fail();
                                }
                            } else {
                                this.fail();
                            }
                        }

                        @Override
                        public void fail() {
                            // The download counts as complete only once the counter passes the
                            // page count. With 3 pages, after page 3 is requested the counter is
                            // 4, so a fail from then on stores the drugs.
                            if (pageNum[0] > paginasTotales[0]) {
                                NetProgressLoaderWidget.hide();
                                DatabaseHandler dbH = new DatabaseHandler(activity);
                                dbH.openDB();
                                dbH.addFarmacos(activity, false, farms.getListaFarmacos());
                                dbH.closeDB();
                                // Completion is reported 50 ms per drug after the insert. For
                                // example, 200 drugs wait 10 s.
                                new Handler().postDelayed(() -> {
                                    finListener.onFinish(1);
                                }, farms.size() * 50);
                            } else {
                                NetProgressLoaderWidget.hide();
                                // Ending before the page count is passed reports -1 if the user
                                // closed the progress widget, and 0 otherwise.
                                finListener.onFinish(cancelled ? -1 : 0);
                            }
                        }

                    };
                }
                // This is the first page request. Later pages are chained from the response
                // callback.
                new DataWebService().getAemps(pageNum[0]++, filter, downloader[0]);
            }
        });

    }

    /**
     * Copies the App's database into the Downloads folder in external storage. Does nothing in the production version.
     *
     * @param c        Context in which the process occurs.
     * @param filename Name with which the data will be saved in the external storage.
     * @throws IOException if the copy fails.
     */
    public static void copyDataBaseToDownloadPath(Context c, String filename) throws IOException {
        final String DATABASE_NAME = UtilsSesion.SDcardPathGarvovexUser + "garvovex.db";
        // In production it returns before any file is opened.
        if (GlobalVariables.isPRODversion) {
            return;
        }
        //Open your local db as the input stream
        File of = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + filename);
        try (InputStream myInput = new FileInputStream(c.getDatabasePath(DATABASE_NAME));

             // Open the destination file as the output stream
             OutputStream myOutput = new FileOutputStream(of)) {

            // transfer bytes from the input file to the output file
            byte[] buffer = new byte[1024];
            int length;
            // The file is copied in chunks of up to 1024 bytes until read returns -1.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            // Close the streams
            myOutput.flush();
            myOutput.close();
            myInput.close();
        }

    }

}
