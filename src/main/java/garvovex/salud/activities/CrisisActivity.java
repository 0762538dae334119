/*
 * Hosts the crisis screens in a content frame under a sliding side menu, starting with the crisis
 * list and restoring the saved fragment under the key mContent after recreation. The back key
 * closes an open menu or is handed to the current fragment's own myOnKeyDown. switchContent stops
 * the outgoing fragment's refreshing, replaces it with an optional directional slide, and closes
 * the menu.
 */
package garvovex.salud.activities;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import garvovex.salud.R;
import garvovex.salud.fragments.BaseFragment;
import garvovex.salud.fragments.crisis.CrisisAddEditFragment;
import garvovex.salud.fragments.crisis.CrisisListFragment;
import garvovex.salud.managers.LandingManager;

public class CrisisActivity extends BaseActivity  {

	private Fragment mContent;
	
	public CrisisActivity(){
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Obtiene el fragmento a mostrar en el área de contenido
		if(savedInstanceState != null)
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		
		// A restored fragment takes precedence, and a fresh start shows the crisis list.
		if(mContent == null)
			mContent = new CrisisListFragment();
		
		// Establece el fragmento a mostrar en el área de contenido
		setContentView(R.layout.frame_content);
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commitAllowingStateLoss();
		
		// Establece el menu lateral
		setBehindContentView(R.layout.frame_menu);
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, LandingManager.getSlidingFragment()).commitAllowingStateLoss();
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}
	
	@Override
	public Fragment getMContent()
	{
		return mContent;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		getSupportFragmentManager().putFragment(outState, "mContent", mContent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The menu key toggles the side menu but is not consumed, since only the back key returns
		// true.
		if(keyCode == KeyEvent.KEYCODE_MENU)
			toggle();
		
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back first closes an open side menu; otherwise the list and edit fragments handle it
			// themselves, and any other content finishes the activity.
			if(getSlidingMenu().isMenuShowing())
				toggle();
			else
			{
				if(mContent instanceof CrisisListFragment)
					((CrisisListFragment)mContent).myOnKeyDown();
				else if(mContent instanceof CrisisAddEditFragment)
					((CrisisAddEditFragment)mContent).myOnKeyDown();
				else
					finish();
			}
			
			return true;
		}
		
		return false;
	}
	
	@Override
	public void switchContent(Fragment fragment)
	{
		switchContent(fragment, 0);
	}
	
	/**
	 * The in argument selects the slide: -1 enters from the left, 1 enters from the right, and any
	 * other value replaces without animation.
	 */
	public void switchContent(Fragment fragment, int in)
	{
		// The outgoing fragment stops refreshing before it is replaced.
		if(mContent instanceof BaseFragment)
			((BaseFragment) mContent).stopRefreshing();

		mContent = fragment;
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		
		if(in == -1)
			ft.setCustomAnimations(R.animator.enter_from_left, R.animator.exit_to_right);
		
		if(in == 1)
			ft.setCustomAnimations(R.animator.enter_from_right, R.animator.exit_to_left);
		
		ft.replace(R.id.content_frame, fragment);
		
		// commit throws once the state has been saved, so the change is then committed allowing
		// state loss. It may be lost if the activity is restored.
		try {
			if(getSupportFragmentManager().isStateSaved())
				ft.commitAllowingStateLoss();
			else
				ft.commit();
		}
		catch (Exception e)
		{
			ft.commitAllowingStateLoss();
		}
		
		// Showing the content closes the side menu after every switch.
		getSlidingMenu().showContent();
	}
}
