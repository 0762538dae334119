/*
 * Drives the self-control forms of a cardiac rehab patient against simulated Bluetooth LE devices.
 * Each test logs in, opens a form and lets it start the scan screen. The test then feeds
 * Robolectric's scanner a device, hands the picked device back to the form, builds a GATT server
 * for it and pushes measurements through the form's GATT callback. pickDevice, connect and notify
 * must run in that order: connect takes the GATT the form opened after the pick, and notify looks
 * up the service that connect installed. Each test ends by checking what reached the server store
 * or the screen.
 */
package garvovex.salud.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;
import java.util.UUID;
import java.time.Duration;

import garvovex.salud.R;
import garvovex.salud.bluetooth.BLEScanActivity;
import garvovex.salud.fragments_autocontroles.AutocontrolEjercicioBLEFragment;
import garvovex.salud.fragments_autocontroles.AutocontrolPresionArterialFragment;

/** Bluetooth LE heart-rate exercise and blood pressure, Google Fit import (cardiac rehab patient paciente4). */
public class DispositivosTest extends DeviceTest {
    /**
     * A single address serves every device, so pickDevice and connect both reach the same shadow
     * device and its list of GATT connections.
     */
    static final String ADDRESS = "00:11:22:33:44:55";

    /**
     * Expands a 16-bit assigned number into the Bluetooth base UUID; for example, 0x2902 gives
     * 00002902-0000-1000-8000-00805f9b34fb, with %08x padding the number to eight hex digits.
     */
    static UUID uuid16(int id) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", id));
    }

    /**
     * Clicks a button of whichever dialog was shown last, so it must come right after the click
     * that opened the dialog.
     */
    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    @Before
    public void phoneWithBluetooth() {
        // Declares the BLE feature, grants the runtime permissions and turns the adapter on before
        // each test, so the forms meet a phone ready to scan and connect.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION, Manifest.permission.BODY_SENSORS);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The spoken cues of the exercise (res/raw) play as on a phone: each clip lasts 3 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /** The scan screen the form opened lists the device around; tapping it answers the form. */
    private void pickDevice(Activity screen, String deviceName) {
        // Takes the scan intent off both the screen and the application, so later checks of
        // started activities do not see it.
        Intent scan = startedForResult(screen);
        assertEquals(BLEScanActivity.class.getName(), scan.getComponent().getClassName());
        // setup() carries the scanner through create, start and resume, after which its scan
        // callbacks are registered; they must exist before the loop below.
        BLEScanActivity scanner = Robolectric.buildActivity(BLEScanActivity.class, scan).setup().get();
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        ((ShadowBluetoothDevice) org.robolectric.shadow.api.Shadow.extract(device)).setName(deviceName);
        // Feeds the same result, with an RSSI of -60 dBm, to each callback the scanner registered.
        for (ScanCallback c : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())
            c.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, null, -60, System.nanoTime()));
        idle(300);
        tapRow(find(scanner.getWindow().getDecorView(), ListView.class), deviceName);
        // Tapping the row must finish the scanner; its result code and intent are then passed to
        // the form by hand through receiveResult.
        assertTrue(scanner.isFinishing());
        shadowOf(screen).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        idle(500);
    }

    /** The device accepts the connection and offers the service with the characteristic the form subscribes to. */
    private BluetoothGatt connect(int service, int characteristic, int property) {
        BluetoothDevice device = app.getSystemService(BluetoothManager.class).getAdapter().getRemoteDevice(ADDRESS);
        ShadowBluetoothDevice shadow = org.robolectric.shadow.api.Shadow.extract(device);
        // Takes the newest entry of the device's GATT list, so after a reconnect within a test it
        // is the latest connection.
        BluetoothGatt gatt = shadow.getBluetoothGatts().get(shadow.getBluetoothGatts().size() - 1);
        BluetoothGattService s = new BluetoothGattService(uuid16(service), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid16(characteristic), property, BluetoothGattCharacteristic.PERMISSION_READ);
        // The 0x2902 Client Characteristic Configuration descriptor gives the form a descriptor to
        // write when it subscribes.
        c.addDescriptor(new BluetoothGattDescriptor(uuid16(0x2902), BluetoothGattDescriptor.PERMISSION_WRITE));
        s.addCharacteristic(c);
        // The service and the notification permission are set before the connection change, so
        // whatever the form's callback does on connect already finds them.
        shadowOf(gatt).addDiscoverableService(s);
        shadowOf(gatt).allowCharacteristicNotification(c);
        shadow.simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        return gatt;
    }

    /** The device notifies a measurement of the characteristic. */
    private void notify(BluetoothGatt gatt, int service, int characteristic, byte[] value) {
        BluetoothGattCharacteristic c = gatt.getService(uuid16(service)).getCharacteristic(uuid16(characteristic));
        // Calls the form's own callback directly with the value; the service lookup succeeds only
        // once connect has added that service.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c, value);
        idle(300);
    }

    @Test
    public void bloodPressureFromGoogleFitByHandThenFromTheMonitor() throws Exception {
        Activity screen = openForm(loginAs("paciente4", "Paciente4"), "Presión arterial");
        assertTrue(content(screen) instanceof AutocontrolPresionArterialFragment);
        TextView sys = screen.findViewById(R.id.txtPresionArterialSistolica), dia = screen.findViewById(R.id.txtPresionArterialDiastolica),
                pulse = screen.findViewById(R.id.txtLatidosMinuto);

        // Google Fit: the sign-in answers with an account; the stand-in has no data, so the fields stay for typing.
        screen.findViewById(R.id.btScan).performClick();
        // The positive answer picks Google Fit.
        answer(AlertDialog.BUTTON_POSITIVE);
        idle(300);
        Intent signIn = startedForResult(screen);
        // Delivers the sign-in as an OK result carrying a default account under the
        // googleSignInAccount extra.
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.createDefault()));
        idle(500);
        assertEquals("", sys.getText().toString());
        sys.setText("128");
        dia.setText("82");
        pulse.setText("70");
        shadowOf(screen).clickMenuItem(R.id.action_accept);
        // Each typed value must show up among the values of its own tracing variable.
        waitFor("the typed pressure", () -> registered(2531).contains("128") && registered(2532).contains("82") && registered(2533).contains("70"));

        // Bluetooth: the scan lists the monitor; its Blood Pressure Measurement indication fills the form.
        idle(1000);
        // The form is opened again, and the systolic field is looked up anew for the reopened
        // form.
        screen.findViewById(R.id.btnRegistrarControl).performClick();
        idle(1000);
        sys = screen.findViewById(R.id.txtPresionArterialSistolica);
        screen.findViewById(R.id.btScan).performClick();
        // The negative answer of the same dialog takes the Bluetooth path.
        answer(AlertDialog.BUTTON_NEGATIVE);
        idle(300);
        pickDevice(screen, "Tensiómetro BT");
        // This is the Blood Pressure service and its measurement characteristic, delivered by
        // indication.
        BluetoothGatt gatt = connect(0x1810, 0x2A35, BluetoothGattCharacteristic.PROPERTY_INDICATE);
        // flags 0x04 (pulse present), systolic 135, diastolic 85, mean 102 (SFLOAT, exponent 0), pulse 72
        notify(gatt, 0x1810, 0x2A35, new byte[]{0x04, (byte) 135, 0, 85, 0, 102, 0, 72, 0});
        // The indication was handled during notify's idle, so the field is already filled here.
        assertEquals("135", sys.getText().toString());
        shadowOf(screen).clickMenuItem(R.id.action_accept);
        waitFor("the measured pressure", () -> registered(2531).contains("135") && registered(2532).contains("85") && registered(2533).contains("72"));
    }

    @Test
    public void heartRateExerciseFromTheBand() throws Exception {
        Activity screen = openForm(loginAs("paciente4", "Paciente4"), "Ejercicio con pulsómetro");
        screen.findViewById(R.id.btLaunchModule).performClick();
        idle(1500);
        assertTrue(content(screen) instanceof AutocontrolEjercicioBLEFragment);

        // The band's Heart Rate Measurement notifications: 100 bpm, inside the server's range for the patient.
        screen.findViewById(R.id.buttonDispositivosFc).performClick();
        idle(300);
        pickDevice(screen, "Pulsómetro");
        // This is the Heart Rate service and its measurement characteristic with the notify
        // property. Flags 0x00 mark an 8-bit rate, so the second byte, 100, is the value.
        BluetoothGatt gatt = connect(0x180D, 0x2A37, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        notify(gatt, 0x180D, 0x2A37, new byte[]{0x00, 100});
        assertEquals("100", ((TextView) screen.findViewById(R.id.textPrePulsaciones)).getText().toString());

        // 10 minutes of warm-up, then 5 of exercise in range; interrupted and sent.
        screen.findViewById(R.id.buttonIniciarPrograma).performClick();
        // idleFor advances the main looper's clock, running every timer and chronometer tick of
        // those ten minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        // Only the minutes and the tens of seconds are fixed, so up to nine seconds past ten
        // minutes are accepted.
        assertTrue(((TextView) screen.findViewById(R.id.chronometer)).getText().toString().startsWith("00:10:0"));
        screen.findViewById(R.id.buttonSiguienteFase).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // A second reading is sent once the exercise phase is under way.
        notify(gatt, 0x180D, 0x2A37, new byte[]{0x00, 100});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        screen.findViewById(R.id.buttonInterrumpir).performClick();
        idle(300);
        answer(AlertDialog.BUTTON_POSITIVE);
        // Waits until the first variable has any value, then expects exactly one value for each
        // variable.
        waitFor("the exercise", () -> !registered(2527).isEmpty());
        assertEquals(List.of("15"), registered(2527));
        assertEquals(List.of("5"), registered(2528));
    }

    /** A pause and resume in the first second of a phase keep that phase (no phase is skipped). */
    @Test
    public void pauseRightAfterAPhaseChangeKeepsThePhase() throws Exception {
        Activity screen = openForm(loginAs("paciente4", "Paciente4"), "Ejercicio con pulsómetro");
        screen.findViewById(R.id.btLaunchModule).performClick();
        idle(1500);
        screen.findViewById(R.id.buttonDispositivosFc).performClick();
        idle(300);
        pickDevice(screen, "Pulsómetro");
        notify(connect(0x180D, 0x2A37, BluetoothGattCharacteristic.PROPERTY_NOTIFY), 0x180D, 0x2A37, new byte[]{0x00, 100});

        screen.findViewById(R.id.buttonIniciarPrograma).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        screen.findViewById(R.id.buttonSiguienteFase).performClick();
        // The two clicks pause and resume with no looper time between them, so both land in the
        // first second of the exercise phase.
        screen.findViewById(R.id.buttonPausa).performClick();
        screen.findViewById(R.id.buttonPausa).performClick();
        // Two seconds let any pending timer of the phase run before the phase label is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(app.getString(R.string.fase_ejercicio), ((TextView) screen.findViewById(R.id.textFase)).getText().toString());
    }
}
