/*
 * Keeps every Bluetooth device reported by a scan in mLeDevices and the subset to display in
 * shownDevices, and serves shownDevices to a ListView with one extra trailing row that renders as
 * a loading placeholder. addDevice posts its insertion to the UI thread of the given Activity, and
 * setShowOnlyNamed rebuilds the displayed subset from the full list; both then notify the
 * ListView. Each row is bound through a data-binding class whose loading flag decides whether name
 * and address are filled in.
 */
package garvovex.salud.adapters;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import garvovex.salud.R;
import garvovex.salud.databinding.ListitemDeviceBinding;
import garvovex.salud.utils.UtilsString;

// Adapter for holding devices found through scanning.
public class LeDeviceListAdapter extends BaseAdapter {
    /**
     * Every distinct device seen so far, whatever the filter; setShowOnlyNamed rebuilds
     * shownDevices from this list.
     */
    private final ArrayList<BluetoothDevice> mLeDevices;
    private final LayoutInflater mInflater;
    private final Activity context;
    /**
     * Rows currently displayed; the positions given to getDevice and getView index into this list.
     */
    private ArrayList<BluetoothDevice> shownDevices;
    /**
     * When true, only devices whose name UtilsString.empty rejects as empty enter shownDevices.
     */
    private boolean showOnlyNamed = false;

    public LeDeviceListAdapter(Activity context) {
        super();
        this.context = context;
        mLeDevices = new ArrayList<BluetoothDevice>();
        shownDevices = new ArrayList<BluetoothDevice>();
        mInflater = context.getLayoutInflater();
    }

    public void setShowOnlyNamed(boolean showOnlyNamed) {
        this.showOnlyNamed = showOnlyNamed;
        shownDevices.clear();
        if (showOnlyNamed) {
            for (BluetoothDevice device: mLeDevices) {
                if (!UtilsString.empty(device.getName())) {
                    shownDevices.add(device);
                }
            }
        } else {
            shownDevices.addAll(mLeDevices);
        }
        notifyDataSetChanged();
    }

    public void addDevice(BluetoothDevice device) {
        // Duplicates are skipped through BluetoothDevice.equals, so a device reported by repeated
        // scan results is listed once.
        if (!mLeDevices.contains(device)) {
            context.runOnUiThread(()-> {
                mLeDevices.add(device);
                if (!showOnlyNamed || !UtilsString.empty(device.getName())) {
                    shownDevices.add(device);
                    notifyDataSetChanged();
                }
            });
        }
    }

    public BluetoothDevice getDevice(int position) {
        // A position equal to the size is the extra trailing row counted by getCount; with 2
        // devices, position 2 returns null.
        if (position+1 > shownDevices.size()) {
            return null;
        }
        return shownDevices.get(position);
    }

    public void clear() {
        mLeDevices.clear();
        shownDevices.clear();
    }

    @Override
    public int getCount() {
        // The +1 adds the trailing loading row, so an empty list still shows one row.
        return shownDevices.size()+1;
    }

    @Override
    public Object getItem(int position) {
        return getDevice(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ListitemDeviceBinding viewHolder;
        // General ListView optimization code.
        if (view == null) {
            viewHolder = ListitemDeviceBinding.inflate(mInflater);
            view = viewHolder.getRoot();
            view.setTag(viewHolder);
            // Only the trailing row, which has no device, is marked as loading; a recycled view
            // has its flag reset in the else branch.
            viewHolder.setLoading(getDevice(i) != null ? false : true);
        } else {
            viewHolder = (ListitemDeviceBinding) view.getTag();
            viewHolder.setLoading(getDevice(i) != null ? false : true);
        }

        if (!viewHolder.getLoading()) {
            BluetoothDevice device = getDevice(i);
            final String deviceName = device.getName();
            // Devices without a readable name show the unknown_device string instead of a blank
            // label.
            if (!UtilsString.empty(deviceName)) {
                viewHolder.deviceName.setText(deviceName);
            } else {
                viewHolder.deviceName.setText(R.string.unknown_device);
            }
            viewHolder.deviceAddress.setText(device.getAddress());
        }

        return view;
    }
}
