/*
 * Declares the non-null view references of the fragment_selector_farmaco layout (a search field, a
 * list and an empty-state text) along with static inflate and bind entry points. Overloads without
 * a component use DataBindingUtil.getDefaultComponent() and pass through the deprecated overloads
 * to ViewDataBinding with this layout's id.
 */
package garvovex.salud.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract; the concrete subclass finds the views and calls the protected constructor.
 */
@SuppressWarnings("unchecked")
public abstract class FragmentSelectorFarmacoBinding extends ViewDataBinding {

    // views
    @NonNull
    public final android.widget.EditText etSearch;
    @NonNull
    public final android.widget.ListView lvFarmacos;
    @NonNull
    public final android.widget.TextView tvEmpty;

    /**
     * The parameter order must match the subclass's super call, which passes etSearch, lvFarmacos
     * and tvEmpty from slots 1, 3 and 2.
     */
    protected FragmentSelectorFarmacoBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.EditText etSearch
        , android.widget.ListView lvFarmacos
        , android.widget.TextView tvEmpty
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.etSearch = etSearch;
        this.lvFarmacos = lvFarmacos;
        this.tvEmpty = tvEmpty;
    }

    /**
     * With attachToRoot true the inflated view is added to root; with false, root only supplies
     * layout params.
     */
    @NonNull public static FragmentSelectorFarmacoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentSelectorFarmacoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<FragmentSelectorFarmacoBinding>inflateInternal(inflater, garvovex.salud.R.layout.fragment_selector_farmaco, root, attachToRoot, component);
    }
    @NonNull public static FragmentSelectorFarmacoBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentSelectorFarmacoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // A null root and false for attachToRoot give a detached view.
        return androidx.databinding.ViewDataBinding.<FragmentSelectorFarmacoBinding>inflateInternal(inflater, garvovex.salud.R.layout.fragment_selector_farmaco, null, false, component);
    }
    @NonNull
    public static FragmentSelectorFarmacoBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentSelectorFarmacoBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // Binds a view of this layout that already exists and casts the result to this abstract
        // type.
        return (FragmentSelectorFarmacoBinding)bind(component, view, garvovex.salud.R.layout.fragment_selector_farmaco);
    }
}
