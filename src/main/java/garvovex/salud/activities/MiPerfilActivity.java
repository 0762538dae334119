/*
 * Hosts the profile screens: a MiPerfilFragment in the content frame, the LandingManager menu
 * fragment behind it, and helpers that swap in a clinical data report or the profile at a chosen
 * tab. On a fresh start the MENU_ITEM extra can preselect a tab, and the content fragment is saved
 * and restored under "mContent". onOptionsItemSelected passes menu items to the current content
 * when it is a BaseFragment.
 */
package garvovex.salud.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import garvovex.salud.R;
import garvovex.salud.clases.DatoClinico;
import garvovex.salud.fragments.BaseFragment;
import garvovex.salud.fragments.DatosClinicosFragment;
import garvovex.salud.fragments.MiPerfilFragment;
import garvovex.salud.managers.LandingManager;

/**
 * Actividad para gestionar el menú a la izquierda (SlidingMenu)
 */
public class MiPerfilActivity extends BaseActivity {
    /**
     * MENU_ITEM is the intent extra key; of the tab values, only TAB_ASIST is acted on in this
     * class.
     */
    public static final String MENU_ITEM = "menu_item";
    public static final String TAB_CLINI = "clinicos";
    public static final String TAB_PERSO = "personales";
    public static final String TAB_ASIST = "asistenciales";

    public MiPerfilActivity() {
        super(R.string.app_name);
    }

    private Fragment mContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set the Above View
        if (savedInstanceState != null)
            mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
        if (mContent == null) mContent = new MiPerfilFragment();

        // Runs only on a fresh start, so a restored fragment keeps its own arguments. TAB_ASIST
        // selects tab 1; any other value leaves the fragment without a tab argument.
        if (savedInstanceState == null && getIntent().hasExtra(MENU_ITEM)) {
            if (TAB_ASIST.equals(getIntent().getStringExtra(MENU_ITEM))) {
                Bundle b = new Bundle();
                b.putInt("miperfilfragment:tab", 1);
                mContent.setArguments(b);
            }
        }

        setContentView(R.layout.frame_content);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, mContent)
                .commitAllowingStateLoss();

        // set the Behind View
        setBehindContentView(R.layout.frame_menu);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.menu_frame, LandingManager.getSlidingFragment())
                .commitAllowingStateLoss();

        // customize the SlidingMenu
        this.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
    }

    @Override
    public Fragment getMContent() {
        return mContent;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getSupportFragmentManager().putFragment(outState, "mContent", mContent);
    }

    /**
     * Presenta el informe de un dato clinico de forma independiente
     * @param datoClinico
     */
    public void showDatoClinicosFragment(DatoClinico datoClinico) {
        DatosClinicosFragment dc = new DatosClinicosFragment();

        Bundle b = new Bundle();
        // The report fragment reads the clinical data from this argument key.
        b.putSerializable("datosclinicos:datoclinico", datoClinico);
        dc.setArguments(b);
        switchContent(dc);
    }

    public void showMiPerfilFragment() {
        // Tab 0 is the default.
        showMiPerfilFragment(0);
    }

    public void showMiPerfilFragment(int defaultTab) {
        MiPerfilFragment mp = new MiPerfilFragment();

        Bundle b = new Bundle();
        b.putInt("miperfilfragment:tab", defaultTab);
        mp.setArguments(b);
        switchContent(mp);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The fragment's return value is ignored; the result always comes from super.
        if (mContent instanceof BaseFragment)
            mContent.onOptionsItemSelected(item);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void switchContent(Fragment fragment) {
        // Replaces the content without animation and then closes the menu.
        mContent = fragment;

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, fragment)
                .commitAllowingStateLoss();
        getSlidingMenu().showContent();
    }
}
