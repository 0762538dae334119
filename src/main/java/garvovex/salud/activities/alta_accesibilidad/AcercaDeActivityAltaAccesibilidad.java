/*
 * Shows the about fragment, or the one saved under "mContent", in the content frame, with the
 * high-accessibility menu in the menu frame. switchContent replaces the content fragment and
 * closes the menu.
 */
package garvovex.salud.activities.alta_accesibilidad;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import garvovex.salud.R;
import garvovex.salud.activities.BaseActivity;
import garvovex.salud.fragments.AcercadeFragmentNew;
import garvovex.salud.fragments.alta_accesibilidad.SlidingMenuFragmentAltaAccesibilidad;

/**
 * About screen (AcercadeFragmentNew) inside the high-accessibility mode, with the high-
 * accessibility menu. It is not an AcercaDeActivity, so the fragment's back goes to
 * AgendaActivityAltaAccesibilidad.
 */
public class AcercaDeActivityAltaAccesibilidad extends BaseActivity {

	private Fragment mContent;

	public AcercaDeActivityAltaAccesibilidad() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null)
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		// No arguments are set here, so any launch extras do not reach the fragment.
		if (mContent == null)
			mContent = new AcercadeFragmentNew();

		setContentView(R.layout.frame_content);
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commitAllowingStateLoss();

		setBehindContentView(R.layout.frame_menu);
		// Each onCreate makes a new high-accessibility menu fragment, unlike the normal screens,
		// which take theirs from LandingManager.
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new SlidingMenuFragmentAltaAccesibilidad()).commitAllowingStateLoss();
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

	@Override
	public Fragment getMContent() {
		return mContent;
	}

	@Override
	public void switchContent(Fragment fragment) {
		mContent = fragment;
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
		// Closes the menu so the new content is in view.
		getSlidingMenu().showContent();
	}
}
