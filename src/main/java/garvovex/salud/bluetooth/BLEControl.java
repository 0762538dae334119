/*
 * Reads blood pressure and heart rate from one Bluetooth LE device for an activity that drives it
 * through four lifecycle calls. onCreate must come first, since it fetches the adapter that
 * connect needs. The first onResume then opens the GATT link, and after a link drops a later
 * onResume opens it again, until onDestroy ends everything. Once services are found, the config
 * descriptors of the two measurements are queued and written one at a time, each write's callback
 * starting the next. Each incoming value is parsed from its byte layout and posted to the main
 * thread, where the resumed and closed flags decide whether it reaches the host.
 */
package garvovex.salud.bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayDeque;
import java.util.Calendar;
import java.util.Deque;
import java.util.UUID;

import garvovex.salud.bluetooth.models.BLEData;
import garvovex.salud.utils.GlobalVariables;

/**
 * GATT connection to the device chosen in BLEScanActivity (its result Intent carries "DEVICE_NAME"
 * and "DEVICE_ADDRESS"). It subscribes to the standard Heart Rate Measurement (service 0x180D) and
 * Blood Pressure Measurement (service 0x1810) characteristics and hands every reading to
 * OnGATTAction.onData as an Intent whose extra EXTRA_DATA is the pulse (String) or a BLEData
 * (blood pressure), plus "DEVICE_NAME". The host forwards its onCreate / onResume / onPause /
 * onDestroy; readings are delivered only while resumed, on the main thread.
 */
@SuppressLint("MissingPermission")
public class BLEControl {

    private static final String TAG = "BLEControl";

    public static final String EXTRAS_DEVICE_NAME = "DEVICE_NAME";
    public static final String EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS";
    public static final String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";

    private static final UUID HEART_RATE_SERVICE = uuid16(0x180D);
    private static final UUID HEART_RATE_MEASUREMENT = uuid16(0x2A37);
    private static final UUID BLOOD_PRESSURE_SERVICE = uuid16(0x1810);
    private static final UUID BLOOD_PRESSURE_MEASUREMENT = uuid16(0x2A35);
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = uuid16(0x2902);

    /** What the host does with the connection's events. */
    public interface OnGATTAction {
        void onDisconnect(Intent data);

        void onData(Intent data);
    }

    private final Activity mActivity;
    private final OnGATTAction mAction;
    private final String mDeviceName;
    private final String mDeviceAddress;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mGatt;
    /**
     * Read on the main thread when a reading is delivered, so values that arrive while paused are
     * dropped rather than held.
     */
    private boolean mResumed = false;
    /**
     * Set only by onDestroy and never cleared, so this object cannot connect again and stops all
     * calls to the host.
     */
    private boolean mClosed = false;
    /** Descriptor writes wait here: GATT runs one operation at a time. */
    private final Deque<BluetoothGattDescriptor> mPendingWrites = new ArrayDeque<>();

    public BLEControl(Activity activity, Intent scanResult, OnGATTAction action) {
        mActivity = activity;
        mAction = action;
        // A null scan result leaves the address null, which connect turns into a disconnect
        // notice.
        mDeviceName = scanResult != null ? scanResult.getStringExtra(EXTRAS_DEVICE_NAME) : null;
        mDeviceAddress = scanResult != null ? scanResult.getStringExtra(EXTRAS_DEVICE_ADDRESS) : null;
    }

    /**
     * Must run before the first onResume; with no Bluetooth service the adapter stays null and
     * connect reports a disconnect.
     */
    public void onCreate() {
        BluetoothManager manager = (BluetoothManager) mActivity.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = manager != null ? manager.getAdapter() : null;
    }

    /**
     * Connects whenever no link is open, so after a dropped link the next resume tries again.
     */
    public void onResume() {
        mResumed = true;
        if (mGatt == null && !mClosed) {
            connect();
        }
    }

    public void onPause() {
        mResumed = false;
    }

    public void onDestroy() {
        // Raised before disconnecting so the disconnect callback that may still follow does not
        // call onDisconnect.
        mClosed = true;
        mResumed = false;
        if (mGatt != null) {
            mGatt.disconnect();
            mGatt.close();
            mGatt = null;
        }
    }

    private void connect() {
        // A null or malformed address ends here with a disconnect notice instead of reaching
        // getRemoteDevice, which would throw on it.
        if (mBluetoothAdapter == null || mDeviceAddress == null
                || !BluetoothAdapter.checkBluetoothAddress(mDeviceAddress)) {
            Log.w(TAG, "No adapter or no valid device address: " + mDeviceAddress);
            notifyDisconnect();
            return;
        }
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mDeviceAddress);
        // From Android 6 the LE transport is asked for explicitly, so a dual-mode device is not
        // reached over classic Bluetooth; autoConnect false makes a direct attempt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mGatt = device.connectGatt(mActivity, false, mCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            mGatt = device.connectGatt(mActivity, false, mCallback);
        }
    }

    private final BluetoothGattCallback mCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                if (!GlobalVariables.isPRODversion) {
                    Log.i(TAG, "Connected to " + mDeviceAddress);
                }
                // Subscriptions wait until discovery finishes, because getService finds nothing
                // before that.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Each dropped link releases its client; the next connect makes a new
                // BluetoothGatt.
                gatt.close();
                // Only the current connection clears the field, so a late callback from an older
                // client cannot drop a newer one.
                if (gatt == mGatt) {
                    mGatt = null;
                }
                if (!mClosed) {
                    notifyDisconnect();
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                Log.w(TAG, "onServicesDiscovered: " + status);
                return;
            }
            // A repeated discovery starts from an empty queue, so descriptors from an earlier
            // round are not written twice.
            mPendingWrites.clear();
            subscribe(gatt, HEART_RATE_SERVICE, HEART_RATE_MEASUREMENT);
            subscribe(gatt, BLOOD_PRESSURE_SERVICE, BLOOD_PRESSURE_MEASUREMENT);
            // Starts the chain; when neither measurement exists the queue is empty and nothing is
            // written.
            writeNextDescriptor(gatt);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // The next write goes out whatever the status, so one failed descriptor does not stop
            // the other subscription.
            writeNextDescriptor(gatt);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            handleValue(characteristic.getUuid(), characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(@NonNull BluetoothGatt gatt, @NonNull BluetoothGattCharacteristic characteristic, @NonNull byte[] value) {
            handleValue(characteristic.getUuid(), value);
        }
    };

    /** Turns on notifications (heart rate) or indications (blood pressure) of a characteristic. */
    private void subscribe(BluetoothGatt gatt, UUID serviceUuid, UUID characteristicUuid) {
        BluetoothGattService service = gatt.getService(serviceUuid);
        if (service == null) {
            return;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUuid);
        if (characteristic == null) {
            return;
        }
        gatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor != null) {
            // The property bit picks the matching enable value: indication if the characteristic
            // supports it, notification otherwise.
            boolean indicate = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
            descriptor.setValue(indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                    : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            mPendingWrites.add(descriptor);
        }
    }

    @SuppressWarnings("deprecation")
    private void writeNextDescriptor(BluetoothGatt gatt) {
        BluetoothGattDescriptor descriptor = mPendingWrites.poll();
        if (descriptor == null) {
            return;
        }
        // From Android 13 the value is passed with the call; older versions write what setValue
        // stored in the descriptor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            gatt.writeDescriptor(descriptor, descriptor.getValue());
        } else {
            gatt.writeDescriptor(descriptor);
        }
    }

    private void handleValue(UUID uuid, byte[] value) {
        if (value == null || value.length == 0) {
            return;
        }
        // Each reading gets a new Intent with the device name; values from other characteristics,
        // or values that fail to parse, post nothing.
        Intent intent = new Intent(ACTION_DATA_AVAILABLE);
        intent.putExtra(EXTRAS_DEVICE_NAME, mDeviceName);
        if (HEART_RATE_MEASUREMENT.equals(uuid)) {
            Integer heartRate = parseHeartRate(value);
            if (heartRate == null) {
                return;
            }
            intent.putExtra(EXTRA_DATA, String.valueOf(heartRate));
        } else if (BLOOD_PRESSURE_MEASUREMENT.equals(uuid)) {
            BLEData data = parseBloodPressure(value);
            if (data == null) {
                return;
            }
            intent.putExtra(EXTRA_DATA, data);
        } else {
            return;
        }
        // GATT callbacks arrive off the main thread; the flags are checked when the posted task
        // runs, so a reading queued just before onPause or onDestroy is dropped.
        mActivity.runOnUiThread(() -> {
            if (mResumed && !mClosed) {
                mAction.onData(intent);
            }
        });
    }

    /**
     * Unlike readings, a disconnect reaches the host while paused too; only the closed flag stops
     * it.
     */
    private void notifyDisconnect() {
        Intent intent = new Intent(ACTION_GATT_DISCONNECTED);
        intent.putExtra(EXTRAS_DEVICE_NAME, mDeviceName);
        mActivity.runOnUiThread(() -> {
            if (!mClosed) {
                mAction.onDisconnect(intent);
            }
        });
    }

    /** Heart Rate Measurement: flags, then the rate as uint8 or (flag bit 0) uint16. */
    static Integer parseHeartRate(byte[] value) {
        int flags = value[0] & 0xFF;
        // With flag bit 0 set the rate is two little-endian bytes: 01 2C 01 gives 0x012C = 300;
        // with it clear, 00 48 gives 72. A value too short for its format yields null.
        if ((flags & 0x01) != 0) {
            return value.length >= 3 ? uint16(value, 1) : null;
        }
        return value.length >= 2 ? value[1] & 0xFF : null;
    }

    /**
     * Blood Pressure Measurement: flags, systolic, diastolic and mean pressure (SFLOAT), then the
     * time stamp (flag bit 1) and the pulse rate (flag bit 2). kPa (flag bit 0) becomes mmHg.
     */
    static BLEData parseBloodPressure(byte[] value) {
        // Seven bytes cover the flags and the three SFLOATs; the mean pressure in bytes 5 and 6 is
        // stepped over but not used.
        if (value.length < 7) {
            return null;
        }
        int flags = value[0] & 0xFF;
        // Example: a systolic of 16.0 kPa times 7.50062 is 120.01, rounded to 120 mmHg.
        double factor = (flags & 0x01) != 0 ? 7.50062 : 1.0;
        int systolic = (int) Math.round(sfloat(value, 1) * factor);
        int diastolic = (int) Math.round(sfloat(value, 3) * factor);
        // The optional fields start after the mean pressure, and each one present moves the offset
        // past itself, so the pulse sits at 7 without a time stamp and at 14 with one.
        int offset = 7;
        Calendar when = Calendar.getInstance();
        // The time stamp is year (two bytes), month, day, hours, minutes, seconds; it is skipped
        // when the value is too short to hold it.
        if ((flags & 0x02) != 0 && value.length >= offset + 7) {
            int year = uint16(value, offset);
            int month = value[offset + 2] & 0xFF;
            int day = value[offset + 3] & 0xFF;
            // A device without a clock sends zeros; then the reading keeps the time of arrival.
            if (year > 0 && month > 0 && day > 0) {
                when.set(year, month - 1, day, value[offset + 4] & 0xFF, value[offset + 5] & 0xFF, value[offset + 6] & 0xFF);
            }
            offset += 7;
        }
        int heartRate = 0;
        // The pulse is an SFLOAT too, rounded to whole beats; it stays 0 when the flag is clear or
        // the bytes are missing.
        if ((flags & 0x04) != 0 && value.length >= offset + 2) {
            heartRate = (int) Math.round(sfloat(value, offset));
        }
        // BLEData keeps the month zero-based, as Calendar does.
        return new BLEData(systolic, diastolic, when.get(Calendar.YEAR), when.get(Calendar.MONTH),
                when.get(Calendar.DAY_OF_MONTH), when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE), heartRate);
    }

    /**
     * Little-endian, low byte first: bytes 48 00 give 72.
     */
    private static int uint16(byte[] value, int offset) {
        return (value[offset] & 0xFF) | ((value[offset + 1] & 0xFF) << 8);
    }

    /** IEEE-11073 16-bit SFLOAT: 12-bit signed mantissa, 4-bit signed exponent (base 10). */
    private static double sfloat(byte[] value, int offset) {
        int raw = uint16(value, offset);
        // Example: bytes D2 F4 give raw 0xF4D2, mantissa 0x4D2 = 1234 and exponent 0xF, which the
        // sign step turns into -1, so 123.4.
        int mantissa = raw & 0x0FFF;
        int exponent = (raw >> 12) & 0x0F;
        // Two's complement on 12 bits: 0x800 and above are negative, so 0xFFF becomes -1.
        if (mantissa >= 0x0800) {
            mantissa -= 0x1000;
        }
        // The same for the 4-bit exponent: 0x8 to 0xF become -8 to -1.
        if (exponent >= 0x08) {
            exponent -= 0x10;
        }
        return mantissa * Math.pow(10, exponent);
    }

    /**
     * Puts the 16-bit id into the first group of the base UUID, %08x padding it to eight hex
     * digits: 0x180D gives 0000180d-0000-1000-8000-00805f9b34fb.
     */
    private static UUID uuid16(int shortUuid) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", shortUuid));
    }
}
