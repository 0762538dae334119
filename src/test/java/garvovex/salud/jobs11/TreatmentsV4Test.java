package garvovex.salud.jobs11;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.util.SparseArray;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import garvovex.salud.AppTest;
import garvovex.salud.R;
import garvovex.salud.activities.TratamientoActivity;
import garvovex.salud.clases.Farmaco;
import garvovex.salud.clases.treatments.TreatmentV4;
import garvovex.salud.utils.UtilsSesion;

/** J10: treatments v4. */
@Config(shadows = {DeviceShadows.RetrofitPlatform.class, DeviceShadows.DetectorBuilder.class, DeviceShadows.Barcodes.class, DeviceShadows.Detectors.class})
public class TreatmentsV4Test extends AppTest {
    @Test
    @SuppressWarnings("unchecked")
    public void explore() throws Exception {
        Activity home = loginAsPatient();
        UtilsSesion.host.setUrl(server.getBaseUrl() + "ws_salud_2/");
        home.findViewById(R.id.linBtnTratamiento).performClick();
        Activity t = followWhenStarted();
        idle(1000);
        screenshot(t, "v4-list");
        assertEquals(TratamientoActivity.class, t.getClass());

        // + drug
        shadowOf(t).clickMenuItem(R.id.action_new);
        idle(300);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle(300);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle(1000);
        screenshot(t, "v4-selector");
        EditText search = t.findViewById(R.id.etSearch);
        search.setText("salb");
        idle(1500);
        ListView lv0 = t.findViewById(R.id.lvFarmacos);
        for (int i = 0; i < lv0.getAdapter().getCount(); i++) System.out.println("BEFORE " + ((Farmaco) lv0.getAdapter().getItem(i)).getIdFarmaco());
        search.setText("");
        shadowOf(t).clickMenuItem(R.id.action_search);
        for (int k = 0; k < 30; k++) { idle(200); System.out.println("SHOWN " + garvovex.salud.net.widgets.NetProgressLoaderWidget.isShown()); }
        search.setText("salb");
        idle(1500);
        ListView lv = t.findViewById(R.id.lvFarmacos);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) System.out.println("AFTER " + ((Farmaco) lv.getAdapter().getItem(i)).getIdFarmaco());
        screenshot(t, "v4-search");
        lv.performItemClick(null, lv.getAdapter().getCount() - 1, 0);
        idle(500);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(3000);
        screenshot(t, "v4-after-request");
        System.out.println("V4 after request: " + server.getStore().snapshot("treatmentsV4"));

        // drug box through the scanner
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(t).clickMenuItem(R.id.action_new);
        idle(300);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle(300);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle(1000);
        shadowOf(t).clickMenuItem(R.id.action_barcode);
        idle(500);
        Barcode code = new Barcode();
        code.displayValue = "(01)08470007000015(17)281231(10)L123(21)S0001";
        SparseArray<Barcode> found = new SparseArray<>();
        found.put(0, code);
        ((Detector.Processor<Barcode>) DeviceShadows.Detectors.processor).receiveDetections(new Detector.Detections<Barcode>(found, null, true));
        idle(500);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(2000);
        screenshot(t, "v4-drugbox");
        System.out.println("V4 drugboxes: " + server.getStore().snapshot("drugboxes"));
    }
}
