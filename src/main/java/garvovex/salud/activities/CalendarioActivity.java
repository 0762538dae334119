/*
 * Shows a calendar for a date passed in the launch extras, with the shared sliding menu behind it.
 * createCalendarioFragment picks between the two calendar implementations by a global flag,
 * onCreate hands it the date under "Fecha", and switchContent later swaps in other fragments with
 * an optional slide animation. Activity results and permission results reach the content fragment
 * only when it is an EventoPrivadoFragment.
 */
package garvovex.salud.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import java.util.Calendar;

import garvovex.salud.R;
import garvovex.salud.fragments.BaseFragment;
import garvovex.salud.fragments.CalendarioFragment;
import garvovex.salud.fragments.CalendarioV2Fragment;
import garvovex.salud.fragments.EventoPrivadoFragment;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.utils.GlobalVariables;

public class CalendarioActivity extends BaseActivity {

	public CalendarioActivity() {
		super(R.string.app_name);
	}

	private Fragment mContent;
	private Calendar fechaSeleccionada;

    /**
     * Returns CalendarioV2Fragment when GlobalVariables.calendarV2 is true, otherwise
     * CalendarioFragment.
     */
    public static Fragment createCalendarioFragment() {
        if (GlobalVariables.calendarV2)
            return new CalendarioV2Fragment();
        else
            return new CalendarioFragment();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs before the fragment is built so the date is available for its arguments.
		getDatosIntent();

		if (savedInstanceState != null)
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");

		if (mContent == null) {
            mContent = createCalendarioFragment();
			// The date may be null here if the extras were missing or held no Calendar.
			Bundle bundle = new Bundle();
			bundle.putSerializable("Fecha", fechaSeleccionada);
			mContent.setArguments(bundle);
		}

		setContentView(R.layout.frame_content);

		// Replace the main view with the content fragment
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commitAllowingStateLoss();

		// Replace the menu with the menu fragment
		setBehindContentView(R.layout.frame_menu);
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, LandingManager.getSlidingFragment()).commitAllowingStateLoss();

		// Full-screen touch mode for opening the sliding menu
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

	}

	@Override
	public Fragment getMContent() {
		return mContent;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// putFragment throws for a fragment that is not attached to the fragment manager, so
		// content that is not added is left out of the saved state and onCreate builds a new
		// fragment.
		if (mContent.isAdded()) {
			getSupportFragmentManager().putFragment(outState, "mContent", mContent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results go either to an EventoPrivadoFragment or to the base class, never to both.
		if (mContent instanceof EventoPrivadoFragment)
			mContent.onActivityResult(requestCode, resultCode, data);
		else
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Unlike activity results, permission results also reach the base class after the fragment
		// has handled them.
		if (mContent instanceof EventoPrivadoFragment)
			mContent.onRequestPermissionsResult(requestCode, permissions, grantResults);

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	private void getDatosIntent() {
		try {
			// Missing extras throw here and the exception is only printed, leaving
			// fechaSeleccionada null.
			Bundle extras = getIntent().getExtras();
			fechaSeleccionada = (Calendar) extras.getSerializable("Fecha");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void switchContent(Fragment fragment) {
		// Delegates with lado 0, which sets no custom animation.
		switchContent(fragment, 0);
	}

	public void switchContent(Fragment fragment, int lado) {
		// If a calendar fragment still reports refreshing after stopRefreshing, the call only
		// turns refreshing off and returns: the requested fragment is not shown and the caller has
		// to switch again.
		if (mContent instanceof BaseFragment)
			((BaseFragment) mContent).stopRefreshing();
		if (mContent instanceof CalendarioFragment)
		{
			if (((CalendarioFragment) mContent).isRefreshing()) {
				((CalendarioFragment) mContent).setRefreshing(false);
				return;
			}
		}
		if (mContent instanceof CalendarioV2Fragment)
		{
			if (((CalendarioV2Fragment) mContent).isRefreshing()) {
				((CalendarioV2Fragment) mContent).setRefreshing(false);
				return;
			}
		}

		Fragment anterior = mContent;
		this.mContent = fragment;
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// lado -1 slides the new fragment in from the left and 1 from the right; any other value
		// uses the default transition.
		if (lado == -1)
			fragmentTransaction.setCustomAnimations(R.animator.enter_from_left,R.animator.exit_to_right);
		if (lado == 1)
			fragmentTransaction.setCustomAnimations(R.animator.enter_from_right,R.animator.exit_to_left);
		fragmentTransaction.replace(R.id.content_frame, fragment);
		// A normal commit is tried first. If it throws, for example after state was saved, it is
		// retried in a new transaction allowing state loss, and a second failure keeps the
		// previous content.
		try {
			fragmentTransaction.commit();
		} catch (Exception exception) {
			try {
				getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
			} catch (Exception E) {
				E.printStackTrace();
				this.mContent = anterior;
			}
		}
		getSlidingMenu().showContent();

	}


}
