/*
 * Shared base for the treatment selectors that confirms and sends a remote authorization request
 * for a new treatment. On "yes" it shows a loader and converts the treatment to its REST form. It
 * registers a handler for RequestTreatmentV4Request responses, then sends requestAuth with the
 * session's patient, user and FCM token values. On success it re-downloads the treatments, shows a
 * confirmation dialog and leaves through the subclass's myOnKeyDown. On failure it shows a
 * message, and the loader is hidden in both outcomes.
 */
package garvovex.salud.fragments.treatmentV4;

import android.app.AlertDialog;

import garvovex.salud.R;
import garvovex.salud.clases.treatments.TreatmentV4;
import garvovex.salud.fragments.BaseFragment;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.controllers.NetControllerGetTreatments;
import garvovex.salud.net.request.treatmentsV4.RequestTreatmentV4Request;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.ws_rest.clases.v4treatments.treatments.TreatmentV4REST;
import garvovex.salud.ws_rest.converters.treatmentsV4.TreatmentV4Converter;

public abstract class TreatmentAddFragmentBase extends BaseFragment {
    /**
     * Choosing "no" only dismisses the dialog, and nothing is sent.
     */
    protected void askSolicitarTreatment(TreatmentV4 treatmentV4){
        // Define dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.autorizacion_remota);
        builder.setMessage(R.string.tratamiento_solicitar);

        builder.setPositiveButton(R.string.si, (di, ik) -> {

            // Muestro un progress bar
            NetLoaderWidget.show(getContext());

            // PETICIÓN REST
            TreatmentV4REST t = TreatmentV4Converter.toTreatmentV4REST(treatmentV4);
            // The response handler is set up before requestAuth is called below. The first lambda
            // parameter is read as a boolean success flag, and the second is not used.
            NetServiceCalls.manageResponse(RequestTreatmentV4Request.class, false, (obj, valor) -> {
                boolean OK = obj;
                if (OK) {
                    // ... me descargo todos los tratamientos
                    NetControllerGetTreatments get = new NetControllerGetTreatments(getContext());
                    // Success hides the loader only after the treatment list has been
                    // re-downloaded, so later screens see the new request.
                    get.setOnEndListener(o -> {
                        // Ocultar loading
                        NetLoaderWidget.hide();
                        // Skips the dialog and navigation when the fragment is no longer attached
                        // to an activity.
                        if (getActivity() != null) {
                            AlertDialog.Builder d = new AlertDialog.Builder(getContext());
                            d.setTitle(R.string.autorizacion_remota)
                                    .setMessage(R.string.anyadir_farmaco_con_autorizacion_remota_message);
                            d.setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
                            // The dialog and the navigation are posted to the UI thread with
                            // runOnUiThread before any views are touched.
                            getActivity().runOnUiThread(()-> {
                                d.show();
                                // ...salgo
                                myOnKeyDown();
                            });
                        }
                    });
                    get.request();
                } else {
                    // The failure message is shown only while attached, but the loader is hidden
                    // either way.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() ->
                                Toast.toastOrSnack(mView, R.string.tratamiento_solicitud_KO));

                    }

                    // Oculto el widget
                    NetLoaderWidget.hide();
                }
                // Both branches return false.
                return false;
            });
            NetServiceCalls.TreatmentsV4.requestAuth(getContext(), UtilsSesion.patient_id, UtilsSesion.user_id, UtilsSesion.tokenFCM, t);
        });

        builder.setNegativeButton(R.string.no, (di, ik) -> di.dismiss());

        builder.show();
    }
}
