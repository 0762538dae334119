package garvovex.salud.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import garvovex.salud.R;
import garvovex.salud.fragments.BaseFragment;
import garvovex.salud.fragments.BienvenidaFragment;
import garvovex.salud.managers.LandingManager;

/**
 * Landing screen of the targets without a home screen (LandingManager.getLandingActivity()). It
 * opens on the welcome (BienvenidaFragment, which moves on to the day's agenda), or straight on
 * the agenda (LandingManager.getAgendaFragment()) when it is opened for an event, after a take
 * was sent, or from the menu of a target with a home. The launch extras become the first fragment's arguments.
 */
public class AgendaActivity extends BaseActivity {

	private Fragment mContent;

	public AgendaActivity() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null)
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");

		if (mContent == null) {
			Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
			// On a target with a home, this activity is opened from the menu for the agenda itself.
			if (LandingManager.hasHome() || extras != null && (extras.containsKey("Evento") || extras.containsKey("toma_enviada")))
				mContent = LandingManager.getAgendaFragment();
			else
				mContent = new BienvenidaFragment();
			if (extras != null)
				mContent.setArguments(extras);
		}

		setContentView(R.layout.frame_content);
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commitAllowingStateLoss();

		setBehindContentView(R.layout.frame_menu);
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, LandingManager.getSlidingFragment()).commitAllowingStateLoss();
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The content fragment gets the result too (forms started from the agenda use it).
		if (mContent != null)
			mContent.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (mContent != null)
			mContent.onRequestPermissionsResult(requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
