package garvovex.salud.jobs11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import garvovex.salud.AppTest;
import garvovex.salud.R;
import garvovex.salud.activities.TratamientoActivity;
import garvovex.salud.clases.Farmaco;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.UtilsSesion;

/** J11: treatments v3. */
public class TreatmentsV3Test extends AppTest {
    @Test
    public void explore() throws Exception {
        Activity home = loginAs("paciente2", "Paciente2");
        UtilsSesion.host.setUrl(server.getBaseUrl() + "ws_salud_2/");
        home.findViewById(R.id.linBtnTratamiento).performClick();
        Activity t = followWhenStarted();
        idle(1000);
        screenshot(t, "v3-list");
        assertEquals(TratamientoActivity.class, t.getClass());

        openFarmaco(t, "Salbutamol");
        screenshot(t, "v3-detail");

        // photo: a camera app answers, writes the picture where the app asked
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        t.findViewById(R.id.imgCamera).performClick();
        Intent shot = shadowOf(t).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        File photo = new File(UtilsSesion.SDcardPathGarvovexUser + GlobalVariables.img_temp);
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(t).receiveResult(shot, Activity.RESULT_OK, null);
        idle(3000);
        System.out.println("V3 after photo: " + server.getStore().snapshot("treatmentsV3"));

        // pattern editor: a new daily pattern with one take
        ((android.widget.TabHost) t.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        t.findViewById(R.id.btnAnyadirPauta).performClick();
        idle(1000);
        screenshot(t, "v3-pattern");
        t.findViewById(R.id.radioBtnDiario).performClick();
        t.findViewById(R.id.btnAnyadirToma).performClick();
        idle(300);
        android.app.Dialog take = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.TimePicker picker = take.findViewById(R.id.timePicker1);
        picker.setHour(13);
        picker.setMinute(30);
        take.findViewById(R.id.button_aum_dosis).performClick();
        take.findViewById(R.id.button_accept_dosis).performClick();
        idle(300);
        screenshot(t, "v3-pattern2");
        shadowOf(t).clickMenuItem(R.id.action_accept);
        idle(300);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(4000);
        screenshot(t, "v3-after-save");
        System.out.println("V3 after save: " + server.getStore().snapshot("treatmentsV3"));

        // stop the drug
        shadowOf(t).clickMenuItem(R.id.action_interrupt);
        idle(300);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(3000);
        screenshot(t, "v3-after-stop");
        System.out.println("V3 after stop: " + server.getStore().snapshot("treatmentsV3"));

        // ask for its remote authorisation again
        openFarmaco(t, "Salbutamol");
        shadowOf(t).clickMenuItem(R.id.action_request);
        idle(300);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(3000);
        screenshot(t, "v3-after-request");
        System.out.println("V3 after request: " + server.getStore().snapshot("treatmentsV3"));
    }

    private void openFarmaco(Activity t, String name) {
        ListView list = t.findViewById(R.id.generic_listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Farmaco && ((Farmaco) item).getNombre().startsWith(name)) {
                list.performItemClick(null, i, i);
                idle(1500);
                return;
            }
        }
        throw new AssertionError("no " + name + " in the list");
    }
}
