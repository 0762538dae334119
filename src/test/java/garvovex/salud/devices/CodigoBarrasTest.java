package garvovex.salud.devices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.util.SparseArray;
import android.widget.ListView;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import garvovex.salud.R;
import garvovex.salud.activities.TratamientoActivity;
import garvovex.salud.treatments.DeviceShadows;

/**
 * The barcode / QR dialog of the drug picker. The camera sees two codes at once (a leaflet QR
 * and the box's Data Matrix): the dialog lists them and hands the one picked to the picker, which
 * registers the box. (One code alone is the drug box path of treatments.TreatmentsV4Test.)
 */
@Config(shadows = {DeviceShadows.DetectorBuilder.class, DeviceShadows.Barcodes.class, DeviceShadows.Detectors.class})
public class CodigoBarrasTest extends DeviceTest {
    static Barcode code(String value) {
        Barcode b = new Barcode();
        b.displayValue = value;
        return b;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void twoCodesSeenTheOnePickedReachesThePicker() {
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.CAMERA);
        Activity home = loginAsPatient();
        home.findViewById(R.id.linBtnTratamiento).performClick();
        Activity treatments = followWhenStarted();
        assertEquals(TratamientoActivity.class, treatments.getClass());
        shadowOf(treatments).clickMenuItem(R.id.action_new);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle(100);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle(300);
        shadowOf(treatments).clickMenuItem(R.id.action_barcode);
        idle(300);

        SparseArray<Barcode> seen = new SparseArray<>();
        seen.put(0, code("https://example.org/prospecto/metformina"));
        seen.put(1, code("(01)08470007000022(17)290630(10)L777(21)S0002"));
        ((Detector.Processor<Barcode>) DeviceShadows.Detectors.processor).receiveDetections(new Detector.Detections<>(seen, null, true));
        idle(300);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        ListView codes = choice.getListView();
        assertEquals(2, codes.getAdapter().getCount());
        codes.performItemClick(codes.getAdapter().getView(1, null, codes), 1, 1);
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(300);

        // The picker asks whether the box is being started; it is.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the drug box", () -> server.getStore().snapshot("drugboxes").size() == 1);
        JsonObject box = server.getStore().snapshot("drugboxes").get(0).getAsJsonObject();
        assertEquals(110, box.get("treatmentId").getAsLong());
        assertEquals("L777", box.get("lotNumber").getAsString());
    }
}
