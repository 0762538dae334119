/*
 * Hosts the campus section: a CampusFragment or a restored fragment in content_frame, a sliding
 * menu behind it, and key handling that depends on whether the activity was opened standalone. The
 * BUNDLE_STANDALONE extra sets mStandAlone, which makes the menu and back keys close the activity
 * instead of toggling the menu or passing back to the content fragment.
 */
package garvovex.salud.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import garvovex.salud.R;
import garvovex.salud.fragments.CampusFragment;
import garvovex.salud.fragments.ConsejoDetalleFragment;
import garvovex.salud.fragments.alta_accesibilidad.SlidingMenuFragmentAltaAccesibilidad;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.utils.AppTarget;
import garvovex.salud.utils.GlobalVariables;

public class CampusActivity extends BaseActivity {

	/**
	 * Intent extra key; a true value makes the activity finish on the menu or back key.
	 */
	public static final String BUNDLE_STANDALONE = "campusactivity:standalone";

	private Fragment mContent;
	private boolean mStandAlone = false;
	private SharedPreferences prefs;

	public CampusActivity() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null)
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");

		if (mContent == null)
			mContent = new CampusFragment();

		// Only used to read perfilPaciente when choosing the menu fragment below.
		prefs = getSharedPreferences("Garvovex_Preferences", MODE_PRIVATE);

		setContentView(R.layout.frame_content);

		// Replace the main view with the content fragment
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commitAllowingStateLoss();

		// Replace the menu with the menu fragment
		setBehindContentView(R.layout.frame_menu);

		// For the NET_MD target the accessibility menu is used when perfilPaciente is true or
		// absent, since it defaults to true; every other case uses the sliding fragment from
		// LandingManager.
		if (AppTarget.NET_MD.equals(GlobalVariables.appTarget))
			if (prefs.getBoolean("perfilPaciente", true))
				getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame,new SlidingMenuFragmentAltaAccesibilidad()).commitAllowingStateLoss();
			else
				getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, LandingManager.getSlidingFragment()).commitAllowingStateLoss();
		else
			getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, LandingManager.getSlidingFragment()).commitAllowingStateLoss();


		// Full-screen touch mode for opening the sliding menu
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		// If we are called as a activity directly, recongize this by checking BUNDLE_STANDALONE in our intent extras
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey(CampusActivity.BUNDLE_STANDALONE)) {
			mStandAlone = extras.getBoolean(CampusActivity.BUNDLE_STANDALONE);
		}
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

	public boolean isStandAlone() {
		return mStandAlone;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is not reported as handled: after finishing or toggling, the method still
		// returns false.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (mStandAlone) {
				finish();
			}
			else
				toggle();
		}
		// Back is always consumed. Outside standalone mode only CampusFragment and
		// ConsejoDetalleFragment react, through myOnKeyDown; with any other content the key does
		// nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mStandAlone)
				finish();
			else {
				if (mContent instanceof CampusFragment)
					((CampusFragment) mContent).myOnKeyDown();
		        else if (mContent instanceof ConsejoDetalleFragment)
					((ConsejoDetalleFragment) mContent).myOnKeyDown();
			}

			return true;
		}
		return false;
	}

	@Override
	public void switchContent(Fragment fragment) {
		this.mContent = fragment;
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
		// Shows the content side after the swap so the new fragment is not left behind an open
		// menu.
		getSlidingMenu().showContent();
	}


}
