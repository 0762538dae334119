/*
 * Lists the devices known to TratamientosV4Manager and starts a treatment for the one the user
 * taps. A tap first looks for an existing treatment with the same device id. If one is found, a
 * dialog says so and its OK button opens that treatment's detail. Otherwise a new patient-added
 * treatment holding the device is handed to AnyadirPauta01Fragment. When the remote authorization
 * preference is on, a tap on a device without a treatment does nothing. All navigation goes
 * through the hosting activity's switchContent.
 */
package garvovex.salud.fragments.treatmentV4;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import garvovex.salud.R;
import garvovex.salud.activities.BaseActivity;
import garvovex.salud.activities.TratamientoActivity;
import garvovex.salud.adapters.DeviceAdapter;
import garvovex.salud.clases.devices.Device;
import garvovex.salud.clases.treatments.TreatmentV4;
import garvovex.salud.fragments.BaseFragment;
import garvovex.salud.managers.TratamientosV4Manager;

public class SelectorDevicesFragment extends BaseFragment
{

    private DeviceAdapter mAdapter;
    private TextView mSinElementos;
    private ListView mListView;
    /**
     * Defaults to false and is used as the fallback when the preference has never been stored.
     */
    private boolean mRemoteAuth;

    @Override
    public void onRefresh()
    {

    }

    public SelectorDevicesFragment()
    {
        this.mRemoteAuth = false;
    }

    @Override
    protected void initialize()
    {
        setHasOptionsMenu(true);

        setCustomActionBar(R.string.dispositivos, true);

        // Connects the fields with the xml view
        mSinElementos   = (TextView) getView().findViewById(R.id.txtNoHay);
        mListView       = (ListView) getView().findViewById(R.id.generic_listView);

        // The adapter is filled once from the manager's current device list, so later changes to
        // that list are not picked up here.
        mAdapter        = new DeviceAdapter(getActivity(), 0, TratamientosV4Manager.getInstance().getDevices());

        // Reads the moduleAutorizacionRemota flag from the private preferences file. A missing key
        // keeps the constructor's false.
        mRemoteAuth = getActivity().getSharedPreferences ("Garvovex_Preferences", Context.MODE_PRIVATE).
                getBoolean("moduleAutorizacionRemota", mRemoteAuth);
    }

    @Override
    protected void listeners()
    {
        // The tapped row's position selects the device from the adapter.
        mListView.setOnItemClickListener((adapterView, view, i, l) ->
                addDevice(mAdapter.getItem(i)));
    }

    /**
     * Scans all treatments in order and returns the first whose device id compares equal to the
     * given one. Treatments without a device are skipped, and null means none matched.
     */
    private TreatmentV4 getTreatmentPatterned(Device device)
    {
        for (TreatmentV4 treatmentV4 : TratamientosV4Manager.getInstance().getTreatments())
            if (treatmentV4.getDevice() != null && treatmentV4.getDevice().getDeviceId().compareTo(device.getDeviceId()) == 0)
                return treatmentV4;

        return null;
    }

    private void adviseTreatmentAlreadyAdded(TreatmentV4 tratamientoV4)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.nuevo_tratamiento);

        builder.setMessage(R.string.tratamiento_ya_pautado);

        // OK opens the existing treatment's detail instead of creating a duplicate. Dismissing the
        // dialog any other way leaves the list showing.
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            DetalleV4Fragment fragment_detalle = new DetalleV4Fragment();

            Bundle args = new Bundle();
            // The detail fragment and AnyadirPauta01Fragment both read the treatment under this
            // same key.
            args.putSerializable("treatmentV4fragment:tratamiento", tratamientoV4);

            fragment_detalle.setArguments(args);

            switchToFragment(fragment_detalle);
        });

        builder.create().show();
    }


    private void addDevice(Device device)
    {
        TreatmentV4 treatmentPatterned;

        treatmentPatterned = getTreatmentPatterned(device);

        // An existing treatment always takes priority. A new one is built only when remote
        // authorization is off.
        if (treatmentPatterned != null) adviseTreatmentAlreadyAdded(treatmentPatterned);
        else if (!mRemoteAuth)
        {
            TreatmentV4 nuevoTratamiento = new TreatmentV4();

            // A new treatment is marked as added by the patient, with patterns active and
            // sheltered turned off.
            nuevoTratamiento.setAddedByPatient(true);
            nuevoTratamiento.setSheltered(false);
            nuevoTratamiento.setActivePatterns(true);

            nuevoTratamiento.setDevice(device);

            AnyadirPauta01Fragment ap01 = new AnyadirPauta01Fragment();

            Bundle args = new Bundle();
            args.putSerializable("treatmentV4fragment:tratamiento", nuevoTratamiento);
            ap01.setArguments(args);

            switchToFragment(ap01);
        }
    }


    @Override
    protected void getBundleArguments()
    {
    }


    @Override
    protected void populate()
    {
        mListView.setAdapter(mAdapter);

        // An empty device list hides the list and shows the no-items text instead.
        if (mAdapter.getCount() == 0)
        {
            mListView.setVisibility(View.GONE);
            mSinElementos.setVisibility(View.VISIBLE);
        }
        else
        {
            mListView.setVisibility(View.VISIBLE);
            mSinElementos.setVisibility(View.GONE);
        }
    }

    @Override
    public int getResourceView()
    {
        return R.layout.listview_generic;
    }

    @Override
    public void myOnKeyDown()
    {
        // Back returns to TreatmentV4Fragment rather than popping the back stack.
        switchToFragment(new TreatmentV4Fragment());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The home button takes the same route as back, and the event is still passed to
                // the base class afterwards.
                myOnKeyDown();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Change the Fragments.
     */
    protected void switchToFragment(Fragment fragment)
    {
        // Without an attached activity there is nowhere to switch, so the call is ignored.
        if (getActivity() == null)
            return;

        // The activity is checked as a BaseActivity but cast to TratamientoActivity to reach
        // switchContent.
        if (getActivity() instanceof BaseActivity)
        {
            ((TratamientoActivity)getActivity()).switchContent(fragment);
        }
    }
}
