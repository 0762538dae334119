/*
 * Chooses screens and login behaviour from GlobalVariables.appTarget: which activity opens first,
 * which home, agenda and sliding-menu fragments to create, and whether the master login is used.
 * The flags hasHome, usesSlidingV2 and usesHomeV2 are computed once when the class is initialised,
 * so appTarget must already be set by then. usesMasterLogin, getAgendaFragment and getHomeFragment
 * read the global values on every call.
 */
package garvovex.salud.managers;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import garvovex.salud.activities.AgendaActivity;
import garvovex.salud.activities.BaseHomeActivity;
import garvovex.salud.activities.HomeActivity;
import garvovex.salud.fragments.AgendaFragment;
import garvovex.salud.fragments.AgendaV2Fragment;
import garvovex.salud.fragments.AsmaPrincipalFragment;
import garvovex.salud.fragments.BaseHome2Fragment;
import garvovex.salud.fragments.HomeFragment;
import garvovex.salud.fragments.SlidingMenuBaseFragment;
import garvovex.salud.fragments.SlidingMenuFragment;
import garvovex.salud.fragments.SlidingMenuV2Fragment;
import garvovex.salud.utils.AppTarget;
import garvovex.salud.utils.GlobalVariables;

public class LandingManager {

    /**
     * True when the current target has a home screen. ASMA is in this list even though
     * getHomeFragment gives it its own fragment.
     */
    private static final boolean hasHome = Arrays.asList(
            AppTarget.ASMA,
            AppTarget.MEDPLAN,
            AppTarget.GREGORIO_MARANON,
            AppTarget.ICONNECTA,
            AppTarget.ENTRENA_EII,
            AppTarget.TRASPLANTE_CARDIACO,
            AppTarget.CARDIOPLAN,
            AppTarget.CARDIOPLAN_I,
            AppTarget.ENSAYO_DANONE,
            AppTarget.KINDERFUN,
            AppTarget.ACTIVE_HIP,
            AppTarget.EMMA_SALUD,
            AppTarget.SAUDE_EM_CASA,
            AppTarget.SALUD_EN_CASA,
            AppTarget.AUNA,
            AppTarget.FARMCUIDA
    ).contains(GlobalVariables.appTarget);

    private static final boolean usesSlidingV2 = GlobalVariables.appTarget.equals(AppTarget.EMMA_SALUD);

    private static final boolean usesHomeV2 = GlobalVariables.appTarget.equals(AppTarget.EMMA_SALUD);

    /**
     * Holds the same two targets that usesMasterLogin excludes.
     */
    public static final List<AppTarget> TARGETS_WITH_MULTIPLE_HOSTS = Arrays.asList(
            AppTarget.ICONNECTA,
            AppTarget.ACTIVE_HIP
    );

    public static boolean usesHomeV2() {
        return usesHomeV2;
    }

    public static boolean usesMasterLogin(){
        return !Arrays.asList(
                AppTarget.ICONNECTA,
                AppTarget.ACTIVE_HIP
        ).contains(GlobalVariables.appTarget);
    }

    public static Fragment getAgendaFragment() {
        Fragment fragment;

        // Reads GlobalVariables.calendarV2 on each call, so the flag's current value decides which
        // agenda fragment is created.
        if (GlobalVariables.calendarV2) {
            fragment = new AgendaV2Fragment();
        } else {
            fragment = new AgendaFragment();
        }

        return fragment;
    }

    public static boolean hasHome() {
        return hasHome;
    }

    /**
     * Targets without a home land on AgendaActivity; targets with a home get BaseHomeActivity when
     * they use home V2, otherwise HomeActivity.
     */
    public static Class getLandingActivity() {
        Class activity = AgendaActivity.class;

        if (hasHome()) {
            activity = usesHomeV2 ? BaseHomeActivity.class : HomeActivity.class;
        }

        return activity;
    }

    public static SlidingMenuBaseFragment getSlidingFragment() {
        SlidingMenuBaseFragment fragment;

        if (!usesSlidingV2) {
            fragment = new SlidingMenuFragment();
        } else {
            fragment = new SlidingMenuV2Fragment();
        }

        return fragment;
    }

    /**
     * Targets in extraTargets get a home fragment without counting for hasHome, so their landing
     * activity is still AgendaActivity. ASMA's home fragment is replaced by AsmaPrincipalFragment,
     * and any other target gets null.
     */
    public static Fragment getHomeFragment() {
        List<AppTarget> extraTargets = new ArrayList<>(Arrays.asList(
                AppTarget.HIPERTENSION_PULMONAR,
                AppTarget.NEONATOS,
                AppTarget.TAO,
                AppTarget.GERAR_HTP,
                AppTarget.NET_MD
        ));

        Fragment fragment = null;

        if (hasHome() || extraTargets.contains(GlobalVariables.appTarget)) {
            fragment = usesHomeV2 ? new BaseHome2Fragment() : new HomeFragment();
        }

        if (AppTarget.ASMA.equals(GlobalVariables.appTarget)) {
            fragment = new AsmaPrincipalFragment();
        }

        // Each non-null fragment returned here is given an empty Bundle as its arguments.
        if (fragment != null) {
            Bundle b = new Bundle();
            fragment.setArguments(b);
        }

        return fragment;
    }
}
