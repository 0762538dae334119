package garvovex.salud.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;
import java.util.Collection;

import garvovex.salud.R;
import garvovex.salud.activities.alta_accesibilidad.AgendaActivityAltaAccesibilidad;
import garvovex.salud.activities.alta_accesibilidad.SeleccionPerfilActivityAltaAccesibilidad;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.utils.AppTarget;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.UtilsSesion;

/**
 * Start screen. With an open session ("sesionAbierta") it loads the session into UtilsSesion and
 * goes to the landing screen; otherwise to the "what's new" pages (NewsActivity_) once per news
 * version for the targets in flavoursWithNews, or to the login. The splash itself stays on screen
 * for SPLASH_MILLIS only while "slidingMenuShowSplash" is set (true until first shown, and set
 * again by the nightly alarm).
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Targets whose build shows the "what's new" pages before the login.
     */
    public static final Collection<AppTarget> flavoursWithNews = Arrays.asList(
            AppTarget.EMMA_SALUD
    );

    private static final long SPLASH_MILLIS = 1500;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mNext = this::goToNextScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();

        SharedPreferences prefs = getSharedPreferences("Garvovex_Preferences", MODE_PRIVATE);
        if (prefs.getBoolean("slidingMenuShowSplash", true)) {
            setContentView(R.layout.activity_splash);
            prefs.edit().putBoolean("slidingMenuShowSplash", false).apply();
            mHandler.postDelayed(mNext, SPLASH_MILLIS);
        } else {
            goToNextScreen();
        }
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mNext);
        super.onDestroy();
    }

    private void goToNextScreen() {
        if (isFinishing())
            return;

        SharedPreferences prefs = getSharedPreferences("Garvovex_Preferences", MODE_PRIVATE);
        Intent intent;
        if (prefs.getBoolean("sesionAbierta", false)) {
            // The static session (user, patient, project, host...) is empty in a new process.
            UtilsSesion.updateUtilsSesion(this, "SplashActivity");
            intent = new Intent(this, getSessionLanding(prefs));
        } else if (flavoursWithNews.contains(GlobalVariables.appTarget)
                && prefs.getInt("shownNews", -1) < GlobalVariables.versionApp_News) {
            prefs.edit().putInt("shownNews", GlobalVariables.versionApp_News).apply();
            intent = new Intent(this, NewsActivity_.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
        }

        startActivity(intent);
        overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in);
        finish();
    }

    /**
     * NET_MD opens on the profile chosen after the login: the high-accessibility agenda for the
     * patient, the normal landing for the caregiver, and the choice itself if none was made.
     */
    private static Class<?> getSessionLanding(SharedPreferences prefs) {
        if (AppTarget.NET_MD.equals(GlobalVariables.appTarget)) {
            if (!prefs.contains("perfilPaciente"))
                return SeleccionPerfilActivityAltaAccesibilidad.class;
            if (prefs.getBoolean("perfilPaciente", false))
                return AgendaActivityAltaAccesibilidad.class;
        }
        return LandingManager.getLandingActivity();
    }
}
