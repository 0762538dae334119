/*
 * Shows a crisis in the shared self-control form, titled with the crisis string and with the form
 * header hidden, and returns to the crisis list on back. A back press first goes to the parent
 * form's own handling. Only when the section position is zero or less does control also move to a
 * new CrisisListFragment, through the CrisisActivity hand-off that switchFragment performs.
 */
package garvovex.salud.fragments.crisis;

import androidx.fragment.app.Fragment;

import garvovex.salud.R;
import garvovex.salud.activities.CrisisActivity;
import garvovex.salud.fragments_autocontroles.AutocontrolGenericFragment;

public class CrisisAddEditFragment extends AutocontrolGenericFragment
{


    /**
     * Empty override: this form sets no image of its own.
     */
    @Override
    protected void setImageForm()
    {
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // CONFIGURAR ACTION BAR
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void setCustomActionBar() { setCustomActionBar(getString(R.string.crisis)); }
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // INICIALIZAR
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void initialize()
    {
        super.initialize();
        // Runs after super.initialize(), so hiding the header is the last header change made
        // during setup.
        showHeader(false);
    }
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // CUANDO PULSAN ATRAS
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void myOnKeyDown()
    {
        super.myOnKeyDown();

        // With a section position of 2, only the parent's back handling runs; at 0 or below, the
        // crisis list is shown as well.
        if(getSectionPosition() <= 0)
        {
            if(getActivity() instanceof CrisisActivity)
                switchFragment(new CrisisListFragment(), 0);
        }
    }


    /////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // HABILITAR LA POSIBILIDAD DE CAMBIO DE FRAGMENT
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void switchFragment(final Fragment fragment, int animation)
    {
        // The switch is dropped when the fragment is detached or hosted by an activity other than
        // CrisisActivity, because switchContent is only reached through that activity.
        if (getActivity() == null)
            return;

        if (getActivity() instanceof CrisisActivity)
        {
            CrisisActivity crisisActivity = (CrisisActivity) getActivity();
            crisisActivity.switchContent(fragment, animation);
        }
    }



}
