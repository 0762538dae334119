/*
 * Builds the shared behaviour of a side-menu fragment whose concrete subclasses inflate the layout
 * and wire the listeners below to their menu entries. Almost every entry listener checks whether
 * the hosting activity is already the target: if it is, it only toggles the menu; if not, it calls
 * switchActivity, which starts the target, fades, toggles the menu and finishes the current
 * activity. The logout path tears down session, database, alarms, cache files, queue flags,
 * manager singletons and shortcuts, then notifies the server. Profile pictures returned through
 * onActivityResult are written to app-private storage and the profile views are reloaded.
 */
package garvovex.salud.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.activities.AcercaDeActivity;
import garvovex.salud.activities.ActiveHipActivity;
import garvovex.salud.activities.AgendaActivity;
import garvovex.salud.activities.AutocontrolesActivity;
import garvovex.salud.activities.AyudaActivity;
import garvovex.salud.activities.BaseActivity;
import garvovex.salud.activities.CampusActivity;
import garvovex.salud.activities.ConsejosActivity;
import garvovex.salud.activities.CrisisActivity;
import garvovex.salud.activities.DescompensacionesActivity;
import garvovex.salud.activities.DispensacionActivity;
import garvovex.salud.activities.HomeActivity;
import garvovex.salud.activities.LoginActivity;
import garvovex.salud.activities.LogrosActivity;
import garvovex.salud.activities.MensajesActivity;
import garvovex.salud.activities.MiPerfilActivity;
import garvovex.salud.activities.ProgresoActivity;
import garvovex.salud.activities.SintomasActivity;
import garvovex.salud.activities.TratamientoActivity;
import garvovex.salud.application.App;
import garvovex.salud.database.DatabaseHandler;
import garvovex.salud.fragments_autocontroles.AutocontrolGenericFragment;
import garvovex.salud.managers.AgendaManager;
import garvovex.salud.managers.TracingManager;
import garvovex.salud.managers.TratamientosV4Manager;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.provider.TourPagesProvider;
import garvovex.salud.provider.TourPagesProviderAbstract;
import garvovex.salud.utils.AppTarget;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.UtilsAlarms;
import garvovex.salud.utils.UtilsDialog;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.utils.UtilsShortcut;

/**
 * Subclasses supply the view and the menu lifecycle hooks; this class relies on loadProfile after
 * a picture is saved and on context and prefs being assigned before any listener or logOut runs.
 */
public abstract class SlidingMenuBaseFragment extends Fragment{

    protected static final String TAG = SlidingMenuBaseFragment.class.getSimpleName();

    protected Context context;
    /**
     * Static, so one preferences instance is shared by every menu fragment;
     * setPreferencesProximoLogin writes through it.
     */
    protected static SharedPreferences prefs;

    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    protected abstract void initialize();
    public abstract void populate();
    protected abstract void listeners();
    protected abstract void updateMensajesNoLeidos();
    public abstract void loadProfile();

    /**
     * Opens the profile screen, or just closes the menu when that screen is already showing.
     */
    View.OnClickListener profileClickListener =
            (View v) -> {
                        // SHOW PROFILE
                        if(!(getActivity() instanceof MiPerfilActivity))
                            switchActivity(new Intent(context, MiPerfilActivity.class));
                        else
                            ((BaseActivity)getActivity()).toggle();
                    };

    View.OnClickListener homeClickListener =
            v -> {
                // START HOME FRAGMENT
                if(!(getActivity() instanceof HomeActivity)) {
                    // Set before the switch so the new HomeActivity shows the home content rather
                    // than the welcome flow.
                    BienvenidaFragment.shouldShowHome(true);
                    switchActivity(new Intent(context, HomeActivity.class));
                }
                else {
                    // Inside HomeActivity a different fragment may be on screen, so the content is
                    // replaced in place instead of restarting the activity; only when HomeFragment
                    // is already shown does the tap just toggle the menu.
                    if(!(((HomeActivity)getActivity()).getMContent() instanceof HomeFragment))
                        ((HomeActivity)getActivity()).switchContent(new HomeFragment());
                    else
                        ((BaseActivity)getActivity()).toggle();
                }
            };

    /**
     * Same pattern as the listeners that follow: restart into the target activity unless it is
     * already the host, in which case only the menu is toggled.
     */
    View.OnClickListener agendaClickListener =
            v -> {
                if(!(getActivity() instanceof AgendaActivity))
                    switchActivity(new Intent(context, AgendaActivity.class));
                else
                    ((BaseActivity)getActivity()).toggle();
            };

    View.OnClickListener autocontrolesClickListener =
            v -> {
                if(!(getActivity() instanceof AutocontrolesActivity))
                    switchActivity(new Intent(context, AutocontrolesActivity.class));
                else {
                    ((BaseActivity)getActivity()).toggle();
                    // Runs 300 ms after the toggle. If a detail or generic self-control fragment
                    // is showing, it swaps back to the AutocontrolesFragment list; any other
                    // content is left as is.
                    new Handler().postDelayed(() -> {
                        if (((AutocontrolesActivity)getActivity()).getMContent() instanceof AutocontrolDetalleFragment)
                            ((AutocontrolDetalleFragment)((AutocontrolesActivity)getActivity()).getMContent()).switchFragment(new AutocontrolesFragment(), 0);
                        else if (((AutocontrolesActivity)getActivity()).getMContent() instanceof AutocontrolGenericFragment)
                            ((AutocontrolGenericFragment)((AutocontrolesActivity)getActivity()).getMContent()).switchFragment(new AutocontrolesFragment(), 0);
                    }, 300);
                }
            };

    View.OnClickListener tratamientoClickListener =
            v -> {
                if(!(getActivity() instanceof TratamientoActivity))
                    switchActivity(new Intent(context, TratamientoActivity.class));
                else
                    ((BaseActivity)getActivity()).toggle();
            };

    View.OnClickListener progresoClickListener =
            v -> {
                if(!(getActivity() instanceof ProgresoActivity))
                    switchActivity(new Intent(context, ProgresoActivity.class));
                else
                    ((BaseActivity)getActivity()).toggle();
            };

    View.OnClickListener mensajesClickListener =
            v -> {
                if(!(getActivity() instanceof MensajesActivity))
                    switchActivity(new Intent(context, MensajesActivity.class));
                else
                    ((BaseActivity)getActivity()).toggle();
            };

    View.OnClickListener consejosClickListener =
            v -> {
                if(!(getActivity() instanceof ConsejosActivity))
                    switchActivity(new Intent(context, ConsejosActivity.class));
                else
                    ((BaseActivity)getActivity()).toggle();
            };

    View.OnClickListener campusClickListener =
            v -> {
                if(!(getActivity() instanceof CampusActivity))
                    switchActivity(new Intent(context, CampusActivity.class));
                else
                    ((BaseActivity)getActivity()).toggle();
            };

    View.OnClickListener acercaDeClickListener =
            v -> {
                if(!(getActivity() instanceof AcercaDeActivity))
                    switchActivity(new Intent(context, AcercaDeActivity.class));
                else
                    ((BaseActivity)getActivity()).toggle();
            };

    View.OnClickListener descompensacionesClickListener =
            v -> {
                // START ACTIVITY
                if(!(getActivity() instanceof DescompensacionesActivity))
                    switchActivity(new Intent(context, DescompensacionesActivity.class));
                else
                    ((BaseActivity)getActivity()).toggle();
            };

    View.OnClickListener sintomasClickListener =
            v -> {
                // START ACTIVITY
                if(!(getActivity() instanceof SintomasActivity))
                    switchActivity(new Intent(context, SintomasActivity.class));
                else
                    ((BaseActivity)getActivity()).toggle();
            };
    View.OnClickListener logrosClickListener =
            v -> {
                // START ACTIVITY
                if(!(getActivity() instanceof LogrosActivity))
                    switchActivity(new Intent(context, LogrosActivity.class));
                else
                    ((BaseActivity)getActivity()).toggle();
            };

    View.OnClickListener crisisClickListener =
            v -> {
                // START ACTIVITY
                if(!(getActivity() instanceof CrisisActivity))
                    switchActivity(new Intent(context, CrisisActivity.class));
                else
                    ((BaseActivity)getActivity()).toggle();
            };

    View.OnClickListener dispensacionesClickListener =
            v -> {
                // START ACTIVITY
                if(!(getActivity() instanceof DispensacionActivity))
                    switchActivity(new Intent(context, DispensacionActivity.class));
                else
                    ((BaseActivity)getActivity()).toggle();
            };

    View.OnClickListener tourClickListener =  v -> {
        ((BaseActivity)getActivity()).toggle();
        TourPagesProvider pages = new TourPagesProvider();
        // The tour is launched only when the provider has at least one image; with zero images the
        // tap merely toggles the menu.
        if(pages.getImages().length > 0) {
            startActivity(TourPagesProviderAbstract.getBuilder(getContext()));
        }
    };

    /**
     * Logout needs confirmation; the message text is chosen by the build target, and only the
     * positive button reaches logOut.
     */
    View.OnClickListener cerrarSesionClickListener =
            v -> new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.cerrar_sesion_title)
                    .setMessage(
                            GlobalVariables.appTarget.equals(AppTarget.ENSAYO_DANONE) ?
                                    R.string.cerrar_sesion_message_danone : R.string.cerrar_sesion_message)
                    .setPositiveButton(R.string.cerrar, (dialog, which) -> logOut())
                    .setNegativeButton(R.string.cancelar, (dialog, which) -> dialog.cancel()).show();

    View.OnClickListener ayudaClickListener =
            v -> {
                // START ACTIVITY
                if(!(getActivity() instanceof AyudaActivity))
                    switchActivity(new Intent(context, AyudaActivity.class));
                else
                    ((BaseActivity)getActivity()).toggle();
            };

    /**
     * Several menu entries can open ActiveHipActivity, and each is told apart by its view tag,
     * which is passed along as the "ViewTag" extra.
     */
    View.OnClickListener activeHipVideoFragmentListener =
            v -> {
                // START ACTIVITY
                if (getActivity() != null && !getActivity().isFinishing() && getActivity().getIntent() != null)
                {
                    boolean sameActivityWithoutOpenFragment = false;
                    try {
                        // Missing extras throw here and are swallowed, which leaves the flag
                        // false. Example: a tap on an entry tagged "A" while the host was opened
                        // with ViewTag "A" gives true; an entry tagged "B" gives false.
                        sameActivityWithoutOpenFragment = v.getTag() != null &&
                                v.getTag().equals(getActivity().getIntent().getExtras().getString("ViewTag", ""));
                    } catch (Exception ignored) {}

                    // Only the same activity opened from the same entry counts as already showing;
                    // anything else restarts ActiveHipActivity with the tapped entry's tag.
                    if(getActivity() instanceof ActiveHipActivity && sameActivityWithoutOpenFragment)
                        ((BaseActivity)getActivity()).toggle();
                    else {
                        Intent intent = new Intent(context, ActiveHipActivity.class);
                        intent.putExtra("ViewTag", (String) v.getTag());
                        switchActivity(intent);
                    }
                }
            };

    /**
     * Long press on the logout entry offers a full data wipe, and only when
     * GlobalVariables.isPRODversion is false.
     */
    View.OnLongClickListener cerrarSesionLongClickListener =
            v -> {
                if(!GlobalVariables.isPRODversion && getActivity() != null && !getActivity().isFinishing())
                {
                    try {
                        // Order matters: application data is cleared and the session torn down
                        // before the app is relaunched from its launcher intent.
                        DialogInterface.OnClickListener listener = (dialog, which) -> {
                            App.getInstance().clearApplicationData();

                            logOut();

                            // NEW_TASK together with CLEAR_TASK discards the existing back stack,
                            // so the relaunched app starts from its launcher activity alone.
                            Intent mStartActivity = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());
                            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(mStartActivity);

                            // Zero for both animations removes the transition, so the restart
                            // shows no fade.
                            getActivity().overridePendingTransition(0,0);
                        };

                        UtilsDialog.yesNoDialog(getContext(),"¿Quieres borrar los datos de la app?", listener);
                    } catch (Exception ignored) {}
                }

                // Returning true consumes the long press in every case, even when no dialog was
                // shown.
                return true;
            };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts only request code 1 with RESULT_OK and a "data" extra; cancelled or empty
        // results leave the stored picture untouched.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            Bitmap bmp = (Bitmap)data.getExtras().get("data");
            saveProfilePic(bmp);
            loadProfile();
        }
    }

    /**
     * Depth-first walk that flattens view trees into their TextView leaves, in child order. A
     * ViewGroup is recursed into and never added itself; TextView subclasses such as buttons are
     * collected too. If anything throws, the list built so far is returned.
     */
    protected List<TextView> getTextViews(View... vs)
    {
        List<TextView> list = new ArrayList();
        try
        {
            for(View v : vs)
            {
                if(v instanceof ViewGroup)
                    for(int p=0;p<((ViewGroup)v).getChildCount();p++)
                        list.addAll(getTextViews(((ViewGroup)v).getChildAt(p)));
                else if(v instanceof TextView)
                    list.add((TextView)v);
            }
        } catch (Exception ignored) {}

        return list;
    }

    /**
     * Overwrites the current user's picture file, so each formatted username keeps exactly one
     * picture.
     */
    private void saveProfilePic(Bitmap bmp)
    {
        ContextWrapper cw = new ContextWrapper(getContext());
        // getDir creates the private directory when it is absent, so the write needs no existence
        // check.
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File myPath = new File(directory, "profile_" + UtilsSesion.usernameFormatted + ".png");

        try (FileOutputStream fos = new FileOutputStream(myPath)) {
            // PNG is lossless, so the quality value 100 has no effect on the output; write errors
            // are ignored and the reload still runs.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception ignored) {}

        // Refreshes this menu's profile, then the home screen's picture too when BaseHome2Fragment
        // is the host's current content.
        loadProfile();
        if(getActivity() != null && ((BaseActivity)getActivity()).getMContent() instanceof BaseHome2Fragment)
            ((BaseHome2Fragment)((BaseActivity)getActivity()).getMContent()).loadProfilePic();

    }

    /**
     * Ends the session and clears local state; callers are the confirmation dialog and the
     * long-press wipe.
     */
    protected void logOut()
    {
        UtilsSesion.invalidateSesion(getActivity());

        // switchActivity finishes the host, but finish() does not destroy it at once, so
        // getActivity() still returns it for the cleanup calls below.
        switchActivity(new Intent(context, LoginActivity.class));
        DatabaseHandler.clearDB(getActivity());
        AgendaManager.getInstance().invalidateAll(true);
        UtilsAlarms.deleteAllAlarmas(getActivity());

        String appCacheDir = context.getCacheDir().getAbsoluteFile().toString();
        if (!appCacheDir.endsWith(File.separator))
            appCacheDir += File.separator;
        File dir = new File(appCacheDir);
        // Only plain files at the top of the cache directory are deleted; subdirectories and their
        // contents stay.
        for (File file : dir.listFiles()) {
            if (!file.isDirectory()) {
                file.delete();
            }
        }

        // Runs after the database and cache are cleared so the next login starts with no queued
        // uploads.
        setPreferencesProximoLogin();

        // Dropping the singletons forces new manager instances for the next user instead of
        // reusing state from this session.
        TracingManager.getInstance().removeInstance();
        AgendaManager.getInstance().removeInstance();
        TratamientosV4Manager.getInstance().removeInstance();

        UtilsShortcut.removeAllShorcuts(getActivity());

		// Logout
        NetServiceCalls.Users.logout(getActivity(), UtilsSesion.username, UtilsSesion.password, UtilsSesion.tokenFCM);
    } 

    /**
     * Resets every upload-queue flag to false and the queued counter to 0.
     */
    protected void setPreferencesProximoLogin()
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("encolarMensajes", false);

        editor.putBoolean("encolarDatosClinicos", false);
        editor.putBoolean("encolarDatosPaciente", false);
        editor.putBoolean("encolarPreferentes", false);
        editor.putBoolean("encolarRazones", false);
        editor.putBoolean("encolarSintomasPaciente", false);
        editor.putBoolean("encolarSintomasProyecto", false);
        editor.putBoolean("encolarCrisisPaciente", false);
        editor.putBoolean("encolarEventos", false);
        editor.putBoolean("encolarTratamientos", false);
        editor.putInt("contadorEncolados", 0);

        // commit writes synchronously, so the reset is on disk before the remaining logout steps
        // run.
        editor.commit();
    }

    /**
     * Every menu navigation goes through here: start the target, fade, close the menu, finish the
     * current screen so it does not stay on the back stack.
     */
    protected void switchActivity(Intent intent) {
        startActivity(intent);
        // overridePendingTransition applies to the transition that startActivity just requested,
        // so it has to follow that call.
        getActivity().overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in);
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity)getActivity()).toggle();
        getActivity().finish();
    }

    /**
     * True when the link has the service's scheme, host and port. Only those links get the
     * session token and cookie.
     */
    protected static boolean isServiceHost(String url) {
        Uri target = Uri.parse(url);
        // The service address comes from the current session host, so the result can change
        // whenever that host changes.
        Uri service = Uri.parse(String.valueOf(UtilsSesion.host.getUrl_v3()));
        return target.getHost() != null && target.getHost().equalsIgnoreCase(service.getHost())
                && target.getScheme() != null && target.getScheme().equalsIgnoreCase(service.getScheme())
                && target.getPort() == service.getPort();
    }
}
