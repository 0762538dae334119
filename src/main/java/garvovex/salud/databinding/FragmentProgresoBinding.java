/*
 * Declares the public, non-null view references of the fragment_progreso layout and the static
 * entry points that inflate or bind that layout into this binding type. The protected constructor
 * stores each view reference and registers each included ItemProgresoBinding as a contained
 * binding of this one, so the concrete subclass must supply all of them. The inflate and bind
 * overloads without a component fall back to DataBindingUtil.getDefaultComponent() and delegate to
 * the deprecated overloads, which hand the layout id to ViewDataBinding.
 */
package garvovex.salud.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Abstract, so a concrete subclass does the view lookup and supplies the cast references through
 * the constructor.
 */
@SuppressWarnings("unchecked")
public abstract class FragmentProgresoBinding extends androidx.databinding.ViewDataBinding {

    // views
    @NonNull
    public final android.view.View base;
    /**
     * Holds the twelve included item bindings; the subclass reads it from slot 1, the slot that
     * sIncludes names as the include container.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clPuntos;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline g1;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline g10;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline g11;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline g12;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline g2;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline g3;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline g4;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline g5;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline g6;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline g7;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline g8;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline g9;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline gCenter;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline gLeft;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline gRight;
    /**
     * Each itemN field is the binding of one included item_progreso layout rather than a plain
     * view, so that layout's own views are reached through it.
     */
    @NonNull
    public final garvovex.salud.databinding.ItemProgresoBinding item1;
    @NonNull
    public final garvovex.salud.databinding.ItemProgresoBinding item10;
    @NonNull
    public final garvovex.salud.databinding.ItemProgresoBinding item11;
    @NonNull
    public final garvovex.salud.databinding.ItemProgresoBinding item12;
    @NonNull
    public final garvovex.salud.databinding.ItemProgresoBinding item2;
    @NonNull
    public final garvovex.salud.databinding.ItemProgresoBinding item3;
    @NonNull
    public final garvovex.salud.databinding.ItemProgresoBinding item4;
    @NonNull
    public final garvovex.salud.databinding.ItemProgresoBinding item5;
    @NonNull
    public final garvovex.salud.databinding.ItemProgresoBinding item6;
    @NonNull
    public final garvovex.salud.databinding.ItemProgresoBinding item7;
    @NonNull
    public final garvovex.salud.databinding.ItemProgresoBinding item8;
    @NonNull
    public final garvovex.salud.databinding.ItemProgresoBinding item9;
    @NonNull
    public final android.widget.ImageView ivMeta;
    @NonNull
    public final android.widget.ImageView logo;
    /**
     * Root view of the layout; the subclass takes it from bindings slot 0.
     */
    @NonNull
    public final android.widget.ScrollView scroll;

    /**
     * Stores the views in the order given. The parameter order must match the subclass's super
     * call, because neighbouring parameters share a type and a swap would still compile but bind
     * the wrong view.
     */
    protected FragmentProgresoBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.view.View base
        , androidx.constraintlayout.widget.ConstraintLayout clPuntos
        , androidx.constraintlayout.widget.Guideline g1
        , androidx.constraintlayout.widget.Guideline g10
        , androidx.constraintlayout.widget.Guideline g11
        , androidx.constraintlayout.widget.Guideline g12
        , androidx.constraintlayout.widget.Guideline g2
        , androidx.constraintlayout.widget.Guideline g3
        , androidx.constraintlayout.widget.Guideline g4
        , androidx.constraintlayout.widget.Guideline g5
        , androidx.constraintlayout.widget.Guideline g6
        , androidx.constraintlayout.widget.Guideline g7
        , androidx.constraintlayout.widget.Guideline g8
        , androidx.constraintlayout.widget.Guideline g9
        , androidx.constraintlayout.widget.Guideline gCenter
        , androidx.constraintlayout.widget.Guideline gLeft
        , androidx.constraintlayout.widget.Guideline gRight
        , garvovex.salud.databinding.ItemProgresoBinding item1
        , garvovex.salud.databinding.ItemProgresoBinding item10
        , garvovex.salud.databinding.ItemProgresoBinding item11
        , garvovex.salud.databinding.ItemProgresoBinding item12
        , garvovex.salud.databinding.ItemProgresoBinding item2
        , garvovex.salud.databinding.ItemProgresoBinding item3
        , garvovex.salud.databinding.ItemProgresoBinding item4
        , garvovex.salud.databinding.ItemProgresoBinding item5
        , garvovex.salud.databinding.ItemProgresoBinding item6
        , garvovex.salud.databinding.ItemProgresoBinding item7
        , garvovex.salud.databinding.ItemProgresoBinding item8
        , garvovex.salud.databinding.ItemProgresoBinding item9
        , android.widget.ImageView ivMeta
        , android.widget.ImageView logo
        , android.widget.ScrollView scroll
    ) {
        // Must run first; the superclass receives the binding component, the root and the number
        // of observed local fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.base = base;
        this.clPuntos = clPuntos;
        this.g1 = g1;
        this.g10 = g10;
        this.g11 = g11;
        this.g12 = g12;
        this.g2 = g2;
        this.g3 = g3;
        this.g4 = g4;
        this.g5 = g5;
        this.g6 = g6;
        this.g7 = g7;
        this.g8 = g8;
        this.g9 = g9;
        this.gCenter = gCenter;
        this.gLeft = gLeft;
        this.gRight = gRight;
        this.item1 = item1;
        // Links item1 to this binding as its container. The same call follows each of the twelve
        // item assignments, and a new include needs the same pairing.
        setContainedBinding(this.item1);
        this.item10 = item10;
        setContainedBinding(this.item10);
        this.item11 = item11;
        setContainedBinding(this.item11);
        this.item12 = item12;
        setContainedBinding(this.item12);
        this.item2 = item2;
        setContainedBinding(this.item2);
        this.item3 = item3;
        setContainedBinding(this.item3);
        this.item4 = item4;
        setContainedBinding(this.item4);
        this.item5 = item5;
        setContainedBinding(this.item5);
        this.item6 = item6;
        setContainedBinding(this.item6);
        this.item7 = item7;
        setContainedBinding(this.item7);
        this.item8 = item8;
        setContainedBinding(this.item8);
        this.item9 = item9;
        setContainedBinding(this.item9);
        this.ivMeta = ivMeta;
        this.logo = logo;
        this.scroll = scroll;
    }

    /**
     * Inflates fragment_progreso with the default component. With attachToRoot true the inflated
     * view is added to root; with false, root only supplies layout params.
     */
    @NonNull public static FragmentProgresoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentProgresoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout by id and returns the binding created for it, typed
        // as this class.
        return androidx.databinding.ViewDataBinding.<FragmentProgresoBinding>inflateInternal(inflater, garvovex.salud.R.layout.fragment_progreso, root, attachToRoot, component);
    }
    /**
     * Inflates with no parent, so the returned root is not attached anywhere and carries no layout
     * params from a parent.
     */
    @NonNull public static FragmentProgresoBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentProgresoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Passes a null root and false for attachToRoot, the detached case of the overload above.
        return androidx.databinding.ViewDataBinding.<FragmentProgresoBinding>inflateInternal(inflater, garvovex.salud.R.layout.fragment_progreso, null, false, component);
    }
    /**
     * Binds a view of this layout that is already inflated instead of inflating a new one, using
     * the default component.
     */
    @NonNull
    public static FragmentProgresoBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentProgresoBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // The layout id lets ViewDataBinding choose the binding for fragment_progreso; the result
        // is cast to this abstract type.
        return (FragmentProgresoBinding)bind(component, view, garvovex.salud.R.layout.fragment_progreso);
    }
}
