/*
 * Fragment base that obliges every subclass to implement myOnKeyDown.
 */
package garvovex.salud.fragments;

import androidx.fragment.app.Fragment;

public abstract class SimpleBaseFragment extends Fragment {
    public abstract void myOnKeyDown();
}
