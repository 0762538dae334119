package garvovex.salud.screens;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps tab specs in a list and adds no tab views to the TabWidget,
 * while the messages screen reads the tab views (TabWidget.getChildAt). These shadows, set with
 * {@code @Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})}, let the framework's own
 * TabHost and TabSpec code run.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
