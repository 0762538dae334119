/*
 * Shows a gendered welcome for the stored patient, then hands over to a home or agenda fragment in
 * the host activity. When a connection exists and neither the static seen flag nor the
 * session-start argument is set, it first re-runs a login request with the stored credentials:
 * failure forces logout through a non-cancelable dialog, success continues to the welcome. A
 * 7.5-second runnable on the shared handler acts as a fallback; the login callback cancels it, and
 * mLandingQueued stops a second switch if it already ran. The static flags outlive each fragment
 * instance.
 */
package garvovex.salud.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;

import garvovex.salud.R;
import garvovex.salud.activities.AgendaActivity;
import garvovex.salud.activities.BaseActivity;
import garvovex.salud.activities.BaseHomeActivity;
import garvovex.salud.activities.HomeActivity;
import garvovex.salud.activities.LoginActivity;
import garvovex.salud.clases.Paciente;
import garvovex.salud.database.DatabaseHandler;
import garvovex.salud.managers.AgendaManager;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.net.NetServiceCalls;
import garvovex.salud.net.controllers.NetControllerUserLogin;
import garvovex.salud.net.widgets.NetLoaderWidget;
import garvovex.salud.utils.UtilsAlarms;
import garvovex.salud.utils.UtilsNetwork;
import garvovex.salud.utils.UtilsSesion;
import garvovex.salud.utils.UtilsSystem;

public class BienvenidaFragment extends BaseFragment {
	
	private static final long MIN_TIMEOUT = 0;
	/**
	 * Static, so shared by every instance; home is offered only while false, set by showHome and
	 * by shouldShowHome.
	 */
	private static boolean HOME_SHOWED;
	private long mStartTimer;
	
	private Paciente mPaciente;
	private TextView mTextView;
	private Handler mHandler;
	/**
	 * Static; when true, later instances skip the login check and go straight to the welcome.
	 */
	private static boolean mAlreadySeen = false;
	private boolean mIsSessionInit;
	/**
	 * Set once mShowLanding runs, so a late successful login does not switch fragments a second
	 * time.
	 */
	private boolean mLandingQueued;
	
	@Override
	protected void getBundleArguments() {
		Bundle arguments = getArguments();
        if (arguments != null)
        	if (arguments.containsKey("esInicioSesion"))
        		mIsSessionInit = arguments.getBoolean("esInicioSesion");
	}
	
	@Override
	public int getResourceView() {
		return R.layout.fragment_bienvenida;
	}
	
	@Override
	protected void initialize() {
		NetLoaderWidget.hide();
		// Falls back to an empty Paciente so populate can read its name and sex without null
		// checks.
		mPaciente = new Paciente().loadObject(getActivity(), "paciente");
		if(mPaciente == null)
			mPaciente = new Paciente();
		mTextView = (TextView) mView.findViewById(R.id.textView1);
		mHandler = new Handler();
		setProgress(0f, false, 0);
	}
	
	@Override
	protected void populate() {
		String nombre = mPaciente.getNombre();
		if (nombre == null)
			nombre = "";
		// Sex id 2 picks the female text, any other value the male one; a null name becomes an
		// empty string.
		String message = getString(mPaciente.getIdSexo() == 2 ? 
				R.string.welcome_message_female : R.string.welcome_message_male, nombre);
		mTextView.setText(message);
		
		// Start time read by showLanding to work out how long the welcome has been visible.
		mStartTimer = System.currentTimeMillis();
		
		// Skips the network check when already seen, offline, or started from a fresh session
		// login.
		if(mAlreadySeen || !UtilsNetwork.hasConnected(getActivity()) || mIsSessionInit)
			showWelcome();
		else
			initChecks();
	}

	@Override
	protected void listeners() {
		
	}
	
	private void initChecks() {
		NetControllerUserLogin check = new NetControllerUserLogin(getActivity(), 
				UtilsSesion.username, UtilsSesion.password, UtilsSesion.tokenFCM,
				UtilsSystem.getSystemVersion(), UtilsSystem.getAppVersion(getActivity()), 
				UtilsSystem.getDeviceName());
		
		check.setOnEndListener(success -> {
			// Cancels the pending fallback; if it already ran, this does nothing and
			// mLandingQueued blocks the else branch.
			mHandler.removeCallbacks(mShowLanding);
			
			if(!success) {
				AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
	            alert.setTitle(R.string.sesion);
	            alert.setMessage(R.string.sesion_no_valida);
	            alert.setCancelable(false);
	            alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int button) {
	                	logout();
	                }
	            });
	            
	            alert.create().show();
			} else if (!mLandingQueued) {
				showWelcome();
			}
		});
		
		check.request();
		
		// Fallback: show the landing if the login check takes too long
		int timerMillis = 7500;
		setProgress(1f, true, timerMillis);
		// Fallback: if the login answer has not arrived within 7500 ms, the agenda landing is
		// queued anyway.
		mHandler.postDelayed(mShowLanding, timerMillis);
	}
	
	private void logout() {
		// Tears down local state in order: session, screen switch to login, database, agenda cache
		// and alarms, cache files, then a server-side logout.
		UtilsSesion.invalidateSesion(getActivity());
        
		switchActivity(new Intent(getActivity(), LoginActivity.class));
        
        DatabaseHandler.clearDB(getActivity());
		AgendaManager.getInstance().invalidateAll(true);
		UtilsAlarms.deleteAllAlarmas(getActivity());
		
        String path = getActivity().getCacheDir().getAbsoluteFile().toString();
        if(!path.endsWith(File.separator))
        	path += File.separator;
        
        
        File catfiles = new File(path);
        // Only plain files at the cache root are deleted; subdirectories and their contents are
        // left.
        for (File file : catfiles.listFiles()) {
        	if (!file.isDirectory()) 
        		file.delete();
        }
        
        NetServiceCalls.Users.logout(getActivity(), 
        		UtilsSesion.username, UtilsSesion.password, UtilsSesion.tokenFCM);
	}
	
	/**
	 * Finishing the current activity after the fade transition keeps it off the back stack.
	 */
	private void switchActivity(Intent intent) {
		startActivity(intent);
		getActivity().overridePendingTransition(R.animator.alpha_out, R.animator.alpha_in);
		if(getActivity() instanceof BaseActivity)
			((BaseActivity)getActivity()).toggle();
		getActivity().finish();
	}
	
	private void showWelcome() {
		if(haveShowHome())
			showHome();
		else
			showLanding();
	}
	
	private boolean haveShowHome() {
    	// Home shows at most once per process unless shouldShowHome resets the flag.
    	return LandingManager.hasHome() && !HOME_SHOWED;
    }
    
    private void showHome() {
    	HOME_SHOWED = true;
    	Fragment fragment = LandingManager.getHomeFragment();
		if(fragment != null)
			switchFragment(fragment);
    }
    
    /**
     * The switch uses a new Handler, not mHandler, so removeCallbacks on mHandler cannot cancel
     * the 2500 ms switch once this has run.
     */
    private Runnable mShowLanding = () -> {
        mLandingQueued = true;
        Fragment lf = LandingManager.getAgendaFragment();
        Bundle bundle = new Bundle();

        bundle.putBoolean("esInicioSesion",mIsSessionInit);
        lf.setArguments(bundle);
        new Handler().postDelayed(()->
        {
            switchFragment(lf);
        }, 2500);
    };
	
    private void showLanding() {
    	// Elapsed time is clamped to zero in case the clock moved backwards.
    	long currentTimer = System.currentTimeMillis() - mStartTimer;
    	if(currentTimer < 0)
    		currentTimer = 0;
    	
    	// With MIN_TIMEOUT 0 and elapsed time at least 0, the test is false and the landing runs
    	// at once; e.g. a minimum of 1000 with 300 elapsed would wait 700 ms.
    	if(currentTimer < MIN_TIMEOUT && !mAlreadySeen) {
    		long remaining = MIN_TIMEOUT - currentTimer;
    		if(remaining < 0)
    			remaining = 0;
            mAlreadySeen = true;
            int timerMillis = (int) (remaining);
			setProgress(1f, true, timerMillis);
            mHandler.postDelayed(mShowLanding, remaining);
    	} else 
    		mShowLanding.run();
    }
    
    private void switchFragment(Fragment fragment) {
    	// Checks run in this order and the first matching activity type handles the switch; only
    	// the AgendaActivity path shows the loader and catches errors.
    	if(getActivity() instanceof AgendaActivity) {
    		try {
    			NetLoaderWidget.show(getContext());
    			((AgendaActivity)getActivity()).switchContent(fragment, 1);
    		} catch (Exception e) {
    			Log.e(getTag(), "Error cambiando a la actividad", e);
    		}
    	} else if(getActivity() instanceof HomeActivity)
    		((HomeActivity)getActivity()).switchContent(fragment);
    	else if(getActivity() instanceof BaseHomeActivity)
    		((BaseHomeActivity)getActivity()).switchContent(fragment);
    	else if(getActivity() instanceof BaseActivity)
    		((BaseActivity)getActivity()).switchContent(fragment);
    }
	
    // Progress display is currently disabled
    private void setProgress(float progress, boolean animate, int timer) {
    }
    
    /**
     * Passing true lets home be shown again; false marks it as already shown.
     */
    public static void shouldShowHome(boolean can) {
    	HOME_SHOWED = !can;
    }

	@Override
	public void myOnKeyDown() {
		
	}

	@Override
	public void onRefresh() {
		
	}
	
}
