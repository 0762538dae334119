/*
 * Lists the patient's crises held by CrisisManager and opens them, or a new one built from a
 * template, in CrisisAddEditFragment inside CrisisActivity. On initialize it asks
 * NetControllerCrisisList for fresh data, unless the device is offline and a cached list is
 * already present. The reply callback redraws the list on the UI thread or shows a toast, and
 * hides the loader in both cases. populate() switches between the list and an empty-state text.
 * The adapter it builds is also where the click listener reads rows from, so clicks resolve
 * against the last list drawn. Back and the home arrow both leave for the landing activity.
 */
package garvovex.salud.fragments.crisis;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import garvovex.salud.R;
import garvovex.salud.activities.CrisisActivity;
import garvovex.salud.adapters.AdaptadorCrisis;
import garvovex.salud.clases.Crisis;
import garvovex.salud.clases.Patologias;
import garvovex.salud.fragments.BaseFragment;
import garvovex.salud.managers.CrisisManager;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.net.controllers.NetControllerCrisisList;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.utils.Toast;
import garvovex.salud.utils.UtilsNetwork;
import garvovex.salud.utils.UtilsSesion;

public class CrisisListFragment extends BaseFragment
{
    @Override
    public int getResourceView()
    {
        return R.layout.listview_generic;
    }

    /**
     * Both views are looked up in initialize() and must be set before listeners() or populate()
     * use them.
     */
    private ListView mListView;
    private TextView mTxtNoHay;
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // INICIALIZAR
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void initialize()
    {
        setCustomActionBar(R.string.crisis, true);
        setHasOptionsMenu(true);

        mListView=(ListView)getActivity().findViewById(R.id.generic_listView);
        mTxtNoHay=(TextView)getView().findViewById(R.id.txtNoHay);


        // The request is skipped only when there is no connection and the cached list has entries;
        // offline with a null or empty list still goes on to the request.
        if(!UtilsNetwork.hasConnected(getActivity()) && (CrisisManager.getInstance().getCrisisList() != null && CrisisManager.getInstance().getCrisisList().size() > 0))
        {}
        else
        {
            // The request needs pathology data loaded under the "patologias" key; if none is
            // loaded, no request, loader or redraw happens here.
            final Patologias patologias = new Patologias().loadObject(getActivity(), "patologias");
            if (patologias != null)
            {
                NetControllerCrisisList controllerCtlList = new NetControllerCrisisList(getActivity(), patologias, UtilsSesion.patient_id);
                // 2. Cuando vuelve
                controllerCtlList.setOnResult((result, resultCode) ->
                {
                    if (result)
                    {
                        if (getActivity() != null)
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    populate();
                                }
                            });
                    } else
                    {
                        if (getActivity() != null)
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.toastOrSnack(mView, R.string.informacion_no_actualizada);
                                }
                            });
                    }
                    // The loader is hidden on success and failure alike, even when the activity is
                    // gone; the callback returns false in every case.
                    NetLoaderWidget.hide();
                    return false;
                });
                // The loader is shown before request() so that it is already visible when a reply
                // tries to hide it.
                NetLoaderWidget.show(getActivity());
                controllerCtlList.request();
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // ESCUCHAS
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void listeners()
    {
        mListView.setOnItemClickListener(mOnItemClickListener);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // RELLENAR
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void populate()
    {
        // A null list and an empty list are treated alike: both hide the list and show the
        // no-open-crises text.
        if(CrisisManager.getInstance().getCrisisList() != null && CrisisManager.getInstance().getCrisisList().size() > 0)
        {
            mListView.setVisibility(View.VISIBLE);
            mTxtNoHay.setVisibility(View.GONE);

            // A new adapter is built on every call; the click listener reads from this field,
            // which stays null until a non-empty list has been drawn.
            mAdaptadorCrisis = new AdaptadorCrisis(getActivity(), CrisisManager.getInstance().getCrisisList());
            mListView.setAdapter(mAdaptadorCrisis);
        }
        else
        {
            mListView.setVisibility(View.GONE);
            mTxtNoHay.setVisibility(View.VISIBLE);
            mTxtNoHay.setText(getActivity().getResources().getString(R.string.no_hay_abiertas));
        }
    }
    /**
     * Empty: a refresh request changes nothing on this screen.
     */
    @Override
    public void onRefresh()
    {
    }
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // CUANDO PULSAN ATRAS
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void myOnKeyDown()
    {
        // Back always leaves the crisis screens for the landing activity chosen by LandingManager,
        // rather than stepping back through fragments.
        Intent intentCancel;
        intentCancel=new Intent(getActivity(), LandingManager.getLandingActivity());
        returnToHome(intentCancel);
    }
    private void returnToHome(Intent returnIntent)
    {
        startActivity(returnIntent);
        // The transition is overridden between startActivity and finish so the change uses the
        // alpha animators; finish then closes the crisis activity, so back from the landing screen
        // does not return to it.
        getActivity().overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in);
        getActivity().finish();
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // MENU
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.add, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The home arrow is routed to the same handling as back; the super result is returned
        // whichever item was chosen.
        switch (item.getItemId())
        {
            case R.id.action_new:
                addCrisis();
                break;
            case android.R.id.home:
                myOnKeyDown();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // ABRIR LOS DETALLES DE LA CRISIS
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private void openCrisis(Crisis ctl)
    {
        Bundle args = new Bundle();
        // The crisis is passed as a Serializable under "Autocontrol", the same key addCrisis uses,
        // so the edit fragment receives existing and new crises the same way.
        args.putSerializable("Autocontrol", ctl);
        Fragment fragment = new CrisisAddEditFragment();
        fragment.setArguments(args);
        // Opening uses animation 1, while CrisisAddEditFragment returns to the list with 0.
        switchFragment(fragment, 1);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // NUEVA CRISIS
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private void addCrisis()
    {
        // Only the first template is used; with a null or empty template list the new-item action
        // does nothing.
        if(CrisisManager.getInstance().getPlantilla() != null && CrisisManager.getInstance().getPlantilla().size() > 0)
        {
            Bundle args = new Bundle();
            args.putSerializable("Autocontrol", CrisisManager.getInstance().getPlantilla().get(0));
            Fragment fragment = new CrisisAddEditFragment();
            fragment.setArguments(args);
            switchFragment(fragment, 1);
        }
    }
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // ESCUCHAR CLIC
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private AdapterView.OnItemClickListener mOnItemClickListener=new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            AdaptadorCrisis.AdaptadorCrisisItem itemClicked = (AdaptadorCrisis.AdaptadorCrisisItem) mAdaptadorCrisis.getItem(position);
            // Rows whose crisis field is null are ignored on click.
            if(itemClicked.crisis != null)
                openCrisis(itemClicked.crisis);
        }
    };
    private AdaptadorCrisis mAdaptadorCrisis;

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // HABILITAR LA POSIBILIDAD DE CAMBIO DE FRAGMENT
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private void switchFragment(final Fragment fragment, int animation)
    {
        // This repeats the check in CrisisAddEditFragment: when detached or not hosted by
        // CrisisActivity, the switch is dropped.
        if (getActivity() == null)
            return;

        if (getActivity() instanceof CrisisActivity)
        {
            CrisisActivity crisisActivity = (CrisisActivity) getActivity();
            crisisActivity.switchContent(fragment, animation);
        }
    }

    /**
     * Empty: this fragment reads no arguments.
     */
    @Override
    protected void getBundleArguments()
    {
    }
}
