package garvovex.salud.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import garvovex.salud.R;
import garvovex.salud.fragments.AutocontrolesFragment;
import garvovex.salud.fragments.BaseFragment;
import garvovex.salud.managers.LandingManager;

/**
 * Self-controls section: the list (AutocontrolesFragment) and the screens opened from it, with the
 * sliding menu. The launch extras ("AutocontrolNombre", "FromHome", "atajo_autocontroles") become
 * the list's arguments; "atajo_autocontroles" marks a start from the launcher shortcut.
 */
public class AutocontrolesActivity extends BaseActivity {

	private Fragment mContent;
	private boolean isFromShortcut = false; // Se abre desde el atajo de autocontroles

	public AutocontrolesActivity() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
		if (extras != null)
			isFromShortcut = extras.getBoolean("atajo_autocontroles", false);

		if (savedInstanceState != null)
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");

		if (mContent == null) {
			mContent = new AutocontrolesFragment();
			if (extras != null)
				mContent.setArguments(new Bundle(extras));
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

	public boolean isFromShortcut() {
		return isFromShortcut;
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
		// The forms shown here start pickers and the camera pulse reader through the activity.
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
