package garvovex.salud.activities.alta_accesibilidad;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import garvovex.salud.R;
import garvovex.salud.activities.BaseActivity;
import garvovex.salud.fragments.BaseFragment;
import garvovex.salud.fragments.alta_accesibilidad.AgendaFragmentAltaAccesibilidad;
import garvovex.salud.fragments.alta_accesibilidad.SlidingMenuFragmentAltaAccesibilidad;
import garvovex.salud.net.controllers.NetControllerReasonsNoTakenDrugs;

/**
 * High-accessibility agenda of the day (AgendaFragmentAltaAccesibilidad) for the NET_MD patient
 * profile, with the high-accessibility menu. The launch extras become the fragment's arguments.
 */
public class AgendaActivityAltaAccesibilidad extends BaseActivity {

	private Fragment mContent;

	public AgendaActivityAltaAccesibilidad() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null)
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		if (mContent == null) {
			mContent = new AgendaFragmentAltaAccesibilidad();
			if (getIntent() != null && getIntent().getExtras() != null)
				mContent.setArguments(getIntent().getExtras());
		}

		setContentView(R.layout.frame_content);
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commitAllowingStateLoss();

		setBehindContentView(R.layout.frame_menu);
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new SlidingMenuFragmentAltaAccesibilidad()).commitAllowingStateLoss();
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		// The reasons for a take not taken are downloaded once per session, as the home screens
		// do; the menu's logout clears "encolarRazones" so the next login fetches them again.
		android.content.SharedPreferences prefs = getSharedPreferences("Garvovex_Preferences", MODE_PRIVATE);
		if (!prefs.getBoolean("encolarRazones", false))
			new NetControllerReasonsNoTakenDrugs(this).setOnEndListener(ok -> prefs.edit().putBoolean("encolarRazones", ok).commit()).request();
	}

	@Override
	public Fragment getMContent() {
		return mContent;
	}

	@Override
	public void switchContent(Fragment fragment) {
		switchContent(fragment, 0);
	}

	/**
	 * in is -1 to slide the new fragment in from the left, 1 from the right, and any other value
	 * for no animation.
	 */
	public void switchContent(Fragment fragment, int in) {
		if (mContent instanceof BaseFragment)
			((BaseFragment) mContent).stopRefreshing();

		mContent = fragment;

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (in == -1)
			ft.setCustomAnimations(R.animator.enter_from_left, R.animator.exit_to_right);
		if (in == 1)
			ft.setCustomAnimations(R.animator.enter_from_right, R.animator.exit_to_left);
		ft.replace(R.id.content_frame, fragment);
		ft.commitAllowingStateLoss();

		getSlidingMenu().showContent();
	}
}
