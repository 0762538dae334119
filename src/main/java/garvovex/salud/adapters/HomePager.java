/*
 * Builds the home-screen carousel of self-monitoring summaries in two ways. CustomPagerAdapter
 * inflates pager_item_home views directly from CustomPagerItemOld entries and spreads each entry's
 * value list over three text slots. ViewPagerAdapter wraps each CustomPagerItem in a
 * SampleFragment, which fills the same layout from its top, center, centerSub and bottom strings.
 * Both paths choose icons, tints, scale and padding through a switch on the entry's internal name,
 * and the colitis index page colours its icon using thresholds at 3 and 9. The two page-change
 * listeners make the carousel wrap around when a drag ends on the first or last page.
 */
package garvovex.salud.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import garvovex.salud.R;
import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.Variable;
import garvovex.salud.databinding.PagerItemHomeBinding;
import garvovex.salud.managers.TracingManager;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.UtilsAutocontroles;
import garvovex.salud.utils.UtilsColors;
import garvovex.salud.utils.UtilsTextView;
import garvovex.salud.widgets.CurvedTextView;

/**
 * Holds no state of its own; all adapters, item models and page listeners live in the static
 * nested classes.
 */
public class HomePager {

    /**
     * Adapter without fragments: each page is a view inflated from pager_item_home and returned as
     * the page key, so isViewFromObject compares pages by identity.
     */
    public static class CustomPagerAdapter extends PagerAdapter {
        /**
         * Counts failed setSemaforo attempts for the whole adapter. Nothing in the class lowers
         * it, so once it reaches 10 no later failure is retried.
         */
        private int reintentos = 0;
        /**
         * Backing list read by getCount and instantiateItem. The constructor stores the caller's
         * list as given, while setItems replaces it with a fresh ArrayList.
         */
        List<CustomPagerItemOld> items;
        /**
         * Must be an Activity rather than any Context because instantiateItem calls runOnUiThread
         * on it.
         */
        private final Activity mContext;

        public CustomPagerAdapter(Activity context, List<CustomPagerItemOld> imageModelArrayList) {
            this.mContext = context;
            this.items = imageModelArrayList;
        }

        /**
         * Copies the entries into a new list, so later edits to the caller's list do not reach the
         * adapter, then asks the ViewPager to rebuild its pages.
         */
        public void setItems(List<CustomPagerItemOld> items) {
            this.items = new ArrayList<>();
            this.items.addAll(items);
            this.notifyDataSetChanged();
        }

        /**
         * Returns the adapter's own list, not a copy.
         */
        public List<CustomPagerItemOld> getItems() {
            return this.items;
        }

        /**
         * Inflates one page and sets a default logo from getPagerLogoAutocontrol. It then writes
         * the item's values into the center, top and bottom slots in that order, so value 0 goes
         * to the center, 1 to the top and 2 to the bottom. A switch on the internal name overrides
         * the styling. The view is added to the container and returned as the page key.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.pager_item_home, container, false);
            CustomPagerItemOld item = this.items.get(position);
            ImageView imagePagerLogo = layout.findViewById(R.id.pagerImagePagerLogo);
            // Default icon only; the cases below may replace it once they have seen the values.
            imagePagerLogo.setImageDrawable(ContextCompat.getDrawable(mContext, getPagerLogoAutocontrol(item.getInternalName())));
            // The order matters: values[idx] receives _values.get(idx), so the center slot takes
            // the first value, not the top slot.
            TextView[] values = {
                    layout.findViewById(R.id.textPagerValueCenter),
                    layout.findViewById(R.id.textPagerValueTop),
                    layout.findViewById(R.id.textPagerValueBottom)};
            // Named references to the same three views. Cases that write to a fixed slot instead
            // of values[idx] use them, and so does the grey-tint check after the loop.
            TextView centerTextView = layout.findViewById(R.id.textPagerValueCenter);
            TextView topTextView = layout.findViewById(R.id.textPagerValueTop);
            TextView bottomTextView = layout.findViewById(R.id.textPagerValueBottom);
            TextView centerSubTextView = layout.findViewById(R.id.textPagerValueCenterSub);
            final List<String> _values = item.getValues();

            // Activity.runOnUiThread runs the block at once when called on the UI thread, so the
            // empty-text check below sees the texts written here. If called from another thread,
            // the block is queued and the check would run first.
            mContext.runOnUiThread(() -> {
                for (int idx = 0; idx < values.length; idx++) {
                    // Each pass is guarded on its own. With only two values, get(2) throws
                    // IndexOutOfBoundsException, the catch skips that index, and the bottom slot
                    // keeps its layout text.
                    try {
                        // Exercise-type index, read only by the ejercicio case; -1 means no
                        // matching icon.
                        int i = -1;

                        int i_value = -1;
                        try {
                            // Parses with the default locale's separators and truncates to int, so
                            // "7" gives 7. Non-numeric text, an empty string or a missing index
                            // throws here and leaves i_value at -1, which the cases below treat as
                            // no number.
                            i_value = NumberFormat.getInstance(Locale
                                    .getDefault()).parse(_values.get(idx)).intValue();
                        } catch (Exception ignored) {
                        }

                        switch (item.getInternalName()) {
                            case "estado_general":
                                // Only numeric values become a label and face chosen by
                                // UtilsAutocontroles. Any other text is shown as it is.
                                if (i_value > -1) {
                                    UtilsTextView.autoSizeText(values[idx], 1, 18);
                                    values[idx].setText(UtilsAutocontroles.getEstadoGeneralValue(i_value));
                                    imagePagerLogo.setImageDrawable(UtilsAutocontroles.getEstadoGeneralFace(i_value, mContext));
                                    imagePagerLogo.setImageTintList(null);
                                    imagePagerLogo.setScaleX(0.8F);
                                    imagePagerLogo.setScaleY(0.8F);
                                    if (values[idx] instanceof CurvedTextView) {
                                        ((CurvedTextView) values[idx]).setTipoArco(-1);
                                    }
                                    // Lifts the text by the old bottom padding divided by 1.8,
                                    // then sets the logo's bottom padding to 1.8 times that value
                                    // with the top padding zeroed. With a bottom padding of 18 px,
                                    // the margin becomes 10 and the padding 32. The margin is
                                    // computed before the padding changes; reordering these lines
                                    // would change both numbers.
                                    ViewGroup.MarginLayoutParams llp = (ViewGroup.MarginLayoutParams) values[idx].getLayoutParams();
                                    llp.setMargins(0, 0, 0, (int) (imagePagerLogo.getPaddingBottom() / 1.8));
                                    imagePagerLogo.setPadding(imagePagerLogo.getPaddingLeft(), 0, imagePagerLogo.getPaddingRight(), (int) (imagePagerLogo.getPaddingBottom() * 1.8));
                                    break;
                                } else {
                                    values[idx].setText(_values.get(idx));
                                    break;
                                }
                            case "ejercicio":

                                try {
                                    // A value that parses as an integer is taken as a duration and
                                    // shown in the bottom slot with the minutes string, whatever
                                    // index it came from. Any other text is treated as an exercise
                                    // type below.
                                    Integer.parseInt(_values.get(idx)); // to see if the value is an integer
                                    values[2].setText(_values.get(idx) + " " + mContext.getString(R.string.minutos));
                                } catch (NumberFormatException e) {
                                }

                                // Maps the exercise type to an icon index. Any other text, a
                                // duration included, leaves i at -1, so the default logo stays.
                                switch (_values.get(idx)) {
                                    case "Bicicleta":
                                        i = 0;
                                        break;
                                    case "Caminar":
                                        i = 1;
                                        break;
                                    case "Correr":
                                        i = 2;
                                        break;
                                    case "Gimnasio":
                                        i = 3;
                                        break;
                                    case "Natación":
                                        i = 4;
                                        break;
                                    case "Otros":
                                        i = 5;
                                        break;
                                }

                                // The type name itself is never written to a text slot in this
                                // case; only its icon and the duration appear on the page.
                                switch (i) {
                                    case 0:
                                        imagePagerLogo.setImageResource(R.drawable.deportes_bicicleta);
                                        break;
                                    case 1:
                                        imagePagerLogo.setImageResource(R.drawable.deportes_caminar);
                                        break;
                                    case 2:
                                        imagePagerLogo.setImageResource(R.drawable.deportes_correr);
                                        break;
                                    case 3:
                                        imagePagerLogo.setImageResource(R.drawable.deportes_gimnasio);
                                        break;
                                    case 4:
                                        imagePagerLogo.setImageResource(R.drawable.deportes_natacion);
                                        break;
                                    case 5:
                                        imagePagerLogo.setImageResource(R.drawable.deportes_otros_deportes);
                                }

                                break;
                            case "presion_arterial":
                                Drawable picture;

                                // Tests the first value, not the current one. When the first value
                                // is present, every pass sets the heart logo, whitens the current
                                // slot and shows the ppm unit under the center. When it is empty,
                                // the default logo is only shrunk to 80 percent.
                                if (!_values.get(0).isEmpty()) {
                                    picture = ContextCompat.getDrawable(mContext, R.drawable.autocontrol_logo_home_corazon);
                                    imagePagerLogo.setImageDrawable(picture);
                                    values[idx].setTextColor(Color.WHITE);
                                    centerSubTextView.setVisibility(View.VISIBLE);
                                    centerSubTextView.setText(mContext.getString(R.string.ppm));
                                } else {
                                    imagePagerLogo.setScaleX(0.8F);
                                    imagePagerLogo.setScaleY(0.8F);
                                }
                                // Written in both branches, so an empty value also clears its
                                // slot.
                                values[idx].setText(_values.get(idx));
                                break;
                            case "talla_peso":
                            case "peso-imc":
                                // A non-empty weight value is shown in white with the kg unit
                                // under the center. The logo's bottom padding is multiplied by 1.4
                                // with the top padding zeroed, for example 20 px becomes 28. An
                                // empty value is written as it is and the logo is left untouched.
                                if (!_values.get(idx).isEmpty()) {
                                    values[idx].setTextColor(Color.WHITE);
                                    values[idx].setText(_values.get(idx));
                                    imagePagerLogo.setPadding(imagePagerLogo.getPaddingLeft(), 0, imagePagerLogo.getPaddingRight(), (int) (imagePagerLogo.getPaddingBottom() * 1.4));
                                    layout.findViewById(R.id.textPagerValueCenterSub).setVisibility(View.VISIBLE);
                                    centerSubTextView.setVisibility(View.VISIBLE);
                                    centerSubTextView.setText(R.string.kg);
                                } else {
                                    values[idx].setText(_values.get(idx));
                                }
                                break;
                            case "indice_colitis_ulcerosa":
                                // A non-empty value recolours the logo through setSemaforo, which
                                // reads the stored test result rather than this value. The value
                                // itself goes to the bottom slot, so a later non-empty entry
                                // replaces an earlier one there.
                                if (!_values.get(idx).isEmpty()) {
                                    setSemaforo(imagePagerLogo, mContext);
                                    imagePagerLogo.setPadding(imagePagerLogo.getPaddingLeft(), 0, imagePagerLogo.getPaddingRight(), (int) (imagePagerLogo.getPaddingBottom() * 1.4));
                                    bottomTextView.setText(_values.get(idx));
                                    break;
                                } else {
                                    values[idx].setText(_values.get(idx));
                                    break;
                                }
                            case "custom_visita":
                                // A non-empty value swaps in the ic_proxima_fecha icon, raises the
                                // bottom padding by 1.4 and shows the value in its own slot.
                                if (!_values.get(idx).isEmpty()) {
                                    imagePagerLogo.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_proxima_fecha));
                                    imagePagerLogo.setPadding(imagePagerLogo.getPaddingLeft(), 0, imagePagerLogo.getPaddingRight(), (int) (imagePagerLogo.getPaddingBottom() * 1.4));
                                    values[idx].setText(_values.get(idx));
                                    break;
                                } else {
                                    values[idx].setText(_values.get(idx));
                                    break;
                                }
                            case "malestar_eva":
                                if (!_values.get(idx).isEmpty()) {
                                    // The face scale is inverted: a value of 3 asks for face 7,
                                    // and 10 asks for face 0. If the text was not numeric, i_value
                                    // is -1 and face 11 is requested. The value goes to the bottom
                                    // slot, and the same margin and padding rule as estado_general
                                    // applies.
                                    imagePagerLogo.setImageDrawable(UtilsAutocontroles.getEstadoGeneralFace(10-i_value, mContext));
                                    imagePagerLogo.setImageTintList(null);
                                    imagePagerLogo.setScaleX(0.9F);
                                    imagePagerLogo.setScaleY(0.9F);
                                    ViewGroup.MarginLayoutParams llp = (ViewGroup.MarginLayoutParams) values[idx].getLayoutParams();
                                    llp.setMargins(0, 0, 0, (int) (imagePagerLogo.getPaddingBottom() / 1.8));
                                    imagePagerLogo.setPadding(imagePagerLogo.getPaddingLeft(), 0, imagePagerLogo.getPaddingRight(), (int) (imagePagerLogo.getPaddingBottom() * 1.8));
                                    bottomTextView.setText(_values.get(idx));
                                    break;
                                } else {
                                    values[idx].setText(_values.get(idx));
                                    break;
                                }
                            case "nivel":
                            case "grado":
                            case "porcentaje":
                            case "adherencia":
                                // These pages show only their first value. Returning at idx 1
                                // leaves the whole lambda, so entries 1 and 2 are never written.
                                if (idx > 0) {
                                    return;
                                }
                                // A single space rather than an empty string keeps the center
                                // non-empty, so the grey-tint check after the loop never greys
                                // these pages.
                                values[0].setText(" ");
                                imagePagerLogo.setImageDrawable(ContextCompat.getDrawable(mContext,
                                        "nivel".equals(item.getInternalName()) ? R.drawable.nivel_icon :
                                                "grado".equals(item.getInternalName()) ? R.drawable.grado_icon :
                                                        "porcentaje".equals(item.getInternalName()) ? R.drawable.porcentaje_icon :
                                                                R.drawable.adherencia_icon));
                                imagePagerLogo.setImageTintList(ColorStateList.valueOf(mContext.getColor(R.color.theme_color_corporativo_mas_oscuro)));
                                bottomTextView.setText(_values.get(idx));
                                break;
                            default:
                                values[idx].setText(_values.get(idx));
                                break;
                        }
                    } catch (IndexOutOfBoundsException ignored) {

                    }
                }
            });
            //Si no tiene valores, ponemos la imagen en color gris
            if (centerTextView.getText().toString().isEmpty() && bottomTextView.getText().toString().isEmpty() && topTextView.getText().toString().isEmpty()) {
                // Tints grey only when all three slots are empty after filling. Any page that
                // received text, even one space, keeps its logo colours.
                imagePagerLogo.setImageTintList(ColorStateList.valueOf(Color.GRAY));
            }

            // PagerAdapter requires the page to be added here; destroyItem later removes this same
            // object.
            container.addView(layout);
            return layout;
        }

        /**
         * Looks in the shared TracingManager data for the indice_colitis_ulcerosa autocontrol and
         * its resultado_test variable, then parses the first value of its first record. It tints
         * the ic_colitis icon green below 3, red above 9 and orange from 3 to 9; for example 2
         * gives green, 9 orange and 10 red. Any exception, such as an empty record list or
         * non-numeric text, takes the retry path in the catch.
         */
        private void setSemaforo(ImageView view, Context context) {
            try {
                // Debug logging, active only outside production builds.
                if (!GlobalVariables.isPRODversion) {
                    Log.e("ASDF", "Entro semaforo");
                }
                for (Autocontrol autocontrol : TracingManager
                        .getInstance()
                        .getAutocontroles()
                        .getListaAutocontroles()) {
                    if (autocontrol.getInternalName().equals("indice_colitis_ulcerosa")) {
                        for (Variable variable : autocontrol.getVariables().getListaVariables()) {
                            if (Arrays.asList("resultado_test", "resultado_test")
                                    .contains(variable.getNameVariable())) {
                                int value = Integer.parseInt(variable.getRegistros()
                                        .get(0).getValues().get(0));
                                view.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_colitis));
                                if (value < 3) {
                                    view.setImageTintList(ColorStateList.valueOf(context.getColor(R.color.verde_corporativo)));
                                } else if (value > 9) {
                                    view.setImageTintList(ColorStateList.valueOf(context.getColor(R.color.rojo_android)));
                                } else {
                                    view.setImageTintList(ColorStateList.valueOf(context.getColor(R.color.flat_naranja)));
                                }
                                if (!GlobalVariables.isPRODversion) {
                                    Log.e("ASDF", "Semaforo finalizado con " + value);
                                }
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
                // Because of the pre-increment, failures that schedule a retry move the counter
                // from 1 to 9, and the tenth failure stops. That allows at most nine retries, one
                // second apart, over the adapter's lifetime. A null view sets the counter to 10 at
                // once, which also ends every later retry.
                if (++reintentos < 10) {
                    //Si se ha producido un error, se reintenta cada segundo hasta 10 veces
                    if (view == null) {
                        reintentos = 10;
                    } else {
                        // new Handler() binds to the calling thread's Looper, and the retry calls
                        // setSemaforo again on that thread with the same view and context.
                        new Handler().postDelayed(() -> {
                            if (!GlobalVariables.isPRODversion) {
                                Log.e("ASDF", "Relanzo setSemaforo");
                            }
                            setSemaforo(view, context);
                        }, 1000);
                    }

                }
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page key is the view itself, so it can be removed directly.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // One page per item; no extra pages are added for the circular listeners.
            return this.items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Two-step lookup: the name is mapped to an index, then the index to a drawable. Both
         * weight names share the weight logo, and a null or unknown name falls back to
         * test_blanco.
         */
        private int getPagerLogoAutocontrol(@Nullable String internalName) {
            if (internalName != null) {
                int i = -1;
                switch (internalName) {
                    case "peso-imc":
                        i = 0;
                        break;
                    case "talla_peso":
                        i = 1;
                        break;
                    case "estado_general":
                        i = 2;
                        break;
                    case "presion_arterial":
                        i = 3;
                        break;
                    case "ejercicio":
                        i = 4;
                        break;
                }

                switch (i) {
                    case 0:
                    case 1:
                        return R.drawable.autocontrol_logo_home_peso;
                    case 2:
                        return R.drawable.autocontrol_logo_estado_general_blanco;
                    case 3:
                        return R.drawable.autocontrol_logo_home_frecuencia;
                    case 4:
                        return R.drawable.autocontrol_logo_ejercicio_blanco;
                }
            }
            return R.drawable.test_blanco;
        }
    }

    /**
     * Value holder for CustomPagerAdapter: an internal name that selects the styling, a form name,
     * and an ordered value list whose first three entries fill the center, top and bottom slots.
     */
    public static class CustomPagerItemOld {
        private final String formName;
        private final String internalName;
        /**
         * Public and mutable; the list passed to either constructor or to setValues is stored as
         * the same reference.
         */
        public List<String> values;

        /**
         * Does the same as the List overload; Java picks this more specific one when the
         * argument's static type is ArrayList.
         */
        public CustomPagerItemOld(String internalName, String formName, ArrayList<String> values) {
            this.internalName = internalName;
            this.formName = formName;
            this.values = values;
        }

        public CustomPagerItemOld(String internalName, String formName, List<String> values) {
            this.internalName = internalName;
            this.formName = formName;
            this.values = values;
        }

        public String getInternalName() {
            return this.internalName;
        }

        public String getFormName() {
            return this.formName;
        }

        public List<String> getValues() {
            return this.values;
        }

        public void setValues(List<String> values) {
            this.values = values;
        }

        @Override
        public String toString() {
            return this.getClass().getName() +
                    " " +
                    this.internalName +
                    " " +
                    this.values;
        }

        /**
         * Equal when the form names, internal names and value lists all match, with lists compared
         * element by element. Any other object, null included, reaches Object.equals and is
         * unequal because it cannot be the same instance.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof CustomPagerItemOld) {
                return this.formName.equals(((CustomPagerItemOld) obj).getFormName()) &&
                        this.internalName.equals(((CustomPagerItemOld) obj).getInternalName()) &&
                        this.values.equals(((CustomPagerItemOld) obj).getValues());
            }
            return super.equals(obj);
        }
    }

    /**
     * Wraps the carousel: when a drag ends on the first or last page without settling elsewhere,
     * it jumps to the other end. A flag held false for about 400 ms blocks a second jump while the
     * first is still animating.
     */
    public static class CircularViewPagerHandler implements ViewPager.OnPageChangeListener {
        protected List<CustomPagerItemOld> autocontrolesPager;
        protected ViewPager mViewPager;
        /**
         * Last position reported by onPageSelected; the wrap decision compares it with 0 and with
         * the page count minus 1.
         */
        protected int mCurrentPosition;
        protected boolean smoothScroll = true;
        /**
         * Turned false when a wrap starts. Every state change posts a delayed reset, so the flag
         * returns to true 400 ms after the most recent change.
         */
        protected boolean animacionTerminada = true;
        /**
         * Previous scroll state. It is updated at the end of onPageScrollStateChanged, so each
         * call compares the new state with the one before it.
         */
        protected int mScrollState;

        public CircularViewPagerHandler(final ViewPager viewPager, List<CustomPagerItemOld> autocontrolesPager) {
            this.mViewPager = viewPager;
            this.autocontrolesPager = autocontrolesPager;
        }

        @Override
        public void onPageSelected(int position) {
            // When swiping between pages
            mCurrentPosition = position;

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

            // Going straight from DRAGGING to IDLE means the finger lifted without the pager
            // settling on another page, as when pulling past an end. With 5 pages at position 4,
            // dragging past the end goes to page 0; at position 0, dragging the other way goes to
            // page 4. Middle pages are left alone.
            if (state == ViewPager.SCROLL_STATE_IDLE && mScrollState == ViewPager.SCROLL_STATE_DRAGGING && animacionTerminada) {

                animacionTerminada = false;

                if (!isScrollStateSettling()) {
                    int lastPos = mViewPager.getAdapter().getCount() - 1;
                    if (mCurrentPosition == 0) {
                        mViewPager.setCurrentItem(lastPos, smoothScroll);
                    } else if (mCurrentPosition == lastPos) {
                        mViewPager.setCurrentItem(0, smoothScroll);
                    }
                }
            }
            // Posts to the current thread's Looper; each state change adds one more runnable, and
            // all of them set the flag to true.
            android.os.Handler handler = new android.os.Handler();
            handler.postDelayed(() -> animacionTerminada = true, 400);
            mScrollState = state;
        }

        private boolean isScrollStateSettling() {
            return mScrollState == ViewPager.SCROLL_STATE_SETTLING;
        }

    }

    /**
     * Same wrap logic for CustomPagerItem lists, but the adapter is checked for null before its
     * count is read.
     */
    public static class CircularViewPagerHandler2 implements ViewPager.OnPageChangeListener {
        protected List<CustomPagerItem> autocontrolesPager;
        protected ViewPager mViewPager;
        protected int mCurrentPosition;
        protected boolean smoothScroll = true;
        protected boolean animacionTerminada = true;
        protected int mScrollState;

        public CircularViewPagerHandler2(final ViewPager viewPager, List<CustomPagerItem> autocontrolesPager) {
            this.mViewPager = viewPager;
            this.autocontrolesPager = autocontrolesPager;
        }

        @Override
        public void onPageSelected(int position) {
            // When swiping between pages
            mCurrentPosition = position;

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

            if (state == ViewPager.SCROLL_STATE_IDLE && mScrollState == ViewPager.SCROLL_STATE_DRAGGING && animacionTerminada) {

                animacionTerminada = false;

                // Without an adapter nothing wraps, but the flag reset and the state update below
                // still run.
                if (mViewPager.getAdapter() != null) {
                    int lastPos = mViewPager.getAdapter().getCount() - 1;
                    if (mCurrentPosition == 0) {
                        mViewPager.setCurrentItem(lastPos, smoothScroll);
                    } else if (mCurrentPosition == lastPos) {
                        mViewPager.setCurrentItem(0, smoothScroll);
                    }
                }
            }
            android.os.Handler handler = new android.os.Handler();
            handler.postDelayed(() -> animacionTerminada = true, 400);
            mScrollState = state;
        }

        private boolean isScrollStateSettling() {
            return mScrollState == ViewPager.SCROLL_STATE_SETTLING;
        }

    }

    /**
     * One carousel page for ViewPagerAdapter, built from a CustomPagerItem that must be passed to
     * setItem before the view is created.
     */
    public static class SampleFragment extends Fragment {
        PagerItemHomeBinding binding;
        CustomPagerItem item;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.pager_item_home, container, false);
            // DataBindingUtil.bind attaches the generated binding to the inflated view;
            // onViewCreated and the helpers reach every child through it.
            binding = DataBindingUtil.bind(view);
            return view;
        }

        @Override
        public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Without an item or context the page stays as the plain layout.
            // ViewPagerAdapter.setItems calls setItem before the fragment is shown, which
            // satisfies this.
            if (this.getContext() == null || this.item == null) {
                return;
            }
            // Each tap toggles all four texts. Any text not in the darkest theme colour turns that
            // colour, and text already in it turns the light theme colour, so white text goes dark
            // first, then light, then dark again.
            binding.getRoot().setOnClickListener(v -> {
                TextView[] textViews = {
                        binding.textPagerValueTop,
                        binding.textPagerValueCenterSub,
                        binding.textPagerValueCenter,
                        binding.textPagerValueBottom
                };
                for (TextView textView : textViews) {
                    textView.setTextColor(ColorStateList.valueOf(UtilsColors.valueOf(textView.getTextColors()
                            .getDefaultColor()) != UtilsColors.valueOf(ContextCompat.getColor(this.getContext(), R.color.theme_color_corporativo_mas_oscuro))
                            ? ContextCompat.getColor(this.getContext(), R.color.theme_color_corporativo_mas_oscuro) : ContextCompat.getColor(this.getContext(), R.color.theme_color_corporativo_claro)));
                }
            });

            // The logo defaults to -1, so only a positive resource id set through setLogo
            // overrides the name-based logo.
            Drawable img = ContextCompat.getDrawable(this.getContext(),
                    item.logo > 0 ? item.logo : getPagerLogoAutocontrol(item.getInternalName()));
            binding.pagerImagePagerLogo.setImageDrawable(img);
            binding.textPagerValueTop.setText(item.getTop());
            binding.textPagerValueCenter.setText(item.getCenter());
            binding.textPagerValueCenterSub.setText(item.getCenterSub());
            binding.textPagerValueBottom.setText(item.getBottom());

            TextView[] values;

            // Names without a case keep the logo and texts set above.
            switch (item.getInternalName()) {
                case "estado_general":
                    values = new TextView[]{
                            binding.textPagerValueTop,
                            binding.textPagerValueCenter,
                            binding.textPagerValueBottom
                    };
                    for (TextView textView : values) {
                        UtilsTextView.autoSizeText(textView, 15, 18);
                    }
                    // A null tint shows the drawable in its own colours.
                    binding.pagerImagePagerLogo.setImageTintList(null);
                    break;
                case "presion_arterial": {
                    // Only a non-empty center gets the white text, the ppm unit, a 1.2 logo scale
                    // and a bottom margin of padding_x1 on the unit text.
                    if (!item.getCenter().isEmpty()) {
                        binding.textPagerValueCenter.setTextColor(Color.WHITE);
                        binding.textPagerValueCenterSub.setTextColor(Color.WHITE);
                        binding.textPagerValueCenterSub.setVisibility(View.VISIBLE);
                        binding.textPagerValueCenterSub.setText(this.getContext().getString(R.string.ppm));
                        setScale(1.2f);
                        setMargins(getResources().getDimension(R.dimen.padding_x1), binding.textPagerValueCenterSub);
                    }
                    break;
                }
                case "talla_peso":
                case "peso-imc":{
                    binding.textPagerValueCenter.setTextColor(Color.WHITE);
                    setScale(1.2f);
                    binding.textPagerValueCenterSub.setVisibility(View.VISIBLE);
                    binding.textPagerValueCenterSub.setText(R.string.kg);
                    break;
                }
                case "indice_colitis_ulcerosa":
                    // top must hold an integer; Integer.parseInt throws NumberFormatException for
                    // anything else, an empty top included. The colour thresholds are those of
                    // setSemaforo below.
                    setSemaforo(Integer.parseInt(item.getTop()), binding.pagerImagePagerLogo, this.getContext());
                    setPadding(binding.pagerImagePagerLogo, 1.4f);
                    break;
                case "custom_visita":
                    binding.pagerImagePagerLogo.setImageDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.ic_proxima_fecha));
                    setPadding(binding.pagerImagePagerLogo, 1.4f);
                    break;
                case "malestar_eva":
                    // Sets the image from item.logo directly, without the positive check used
                    // above.
                    binding.pagerImagePagerLogo.setImageResource(item.logo);
                    binding.pagerImagePagerLogo.setImageTintList(null);
                    setScale(0.8f);
                    break;
                case "nivel":
                case "grado":
                case "porcentaje":
                case "adherencia":
                    binding.pagerImagePagerLogo.setImageDrawable(ContextCompat.getDrawable(this.getContext(),
                            "nivel".equals(item.getInternalName()) ? R.drawable.nivel_icon :
                                    "grado".equals(item.getInternalName()) ? R.drawable.grado_icon :
                                            "porcentaje".equals(item.getInternalName()) ? R.drawable.porcentaje_icon :
                                                    R.drawable.adherencia_icon));
                    binding.pagerImagePagerLogo.setImageTintList(ColorStateList.valueOf(this.getContext().getColor(R.color.theme_color_corporativo_mas_oscuro)));
                    setPadding(binding.pagerImagePagerLogo, 1.4f);
                    break;

            }
        }

        /**
         * Same name-to-drawable mapping as in CustomPagerAdapter, static so no fragment instance
         * is needed.
         */
        public static int getPagerLogoAutocontrol(@Nullable String internalName) {
            if (internalName != null) {
                int i = -1;
                switch (internalName) {
                    case "peso-imc":
                        i = 0;
                        break;
                    case "talla_peso":
                        i = 1;
                        break;
                    case "estado_general":
                        i = 2;
                        break;
                    case "presion_arterial":
                        i = 3;
                        break;
                    case "ejercicio":
                        i = 4;
                        break;
                }

                switch (i) {
                    case 0:
                    case 1:
                        return R.drawable.autocontrol_logo_home_peso;
                    case 2:
                        return R.drawable.autocontrol_logo_estado_general_blanco;
                    case 3:
                        return R.drawable.autocontrol_logo_home_frecuencia;
                    case 4:
                        return R.drawable.autocontrol_logo_ejercicio_blanco;
                }
            }
            return R.drawable.test_blanco;
        }

        /**
         * Zeroes the left, top and right margins and sets only the bottom one, truncating the
         * float; 16.5 becomes 16.
         */
        private void setMargins(float margins, View view) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, (int) margins);
        }

        /**
         * Scales the logo around its pivot, which is the view's centre unless a pivot is set.
         */
        private void setScale(float value) {
            binding.pagerImagePagerLogo.setScaleX(value);
            binding.pagerImagePagerLogo.setScaleY(value);
        }

        /**
         * Top padding becomes zero and the current bottom padding is multiplied; 20 px with factor
         * 1.4 gives 28. Repeated calls compound on the current padding.
         */
        private void setPadding(ImageView image, float factor) {
            image.setPadding(image.getPaddingLeft(),0, image.getPaddingRight(), (int) (image.getPaddingBottom() * factor));
        }

        /**
         * Same thresholds as the adapter version, but the value is passed in: 2 gives green, 3
         * through 9 orange, and 10 or more red.
         */
        private void setSemaforo(int value, ImageView view, Context context) {
            view.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_colitis));
            if (value < 3) {
                view.setImageTintList(ColorStateList.valueOf(context.getColor(R.color.verde_corporativo)));
            } else if (value > 9) {
                view.setImageTintList(ColorStateList.valueOf(context.getColor(R.color.rojo_android)));
            } else {
                view.setImageTintList(ColorStateList.valueOf(context.getColor(R.color.flat_naranja)));
            }
        }

        public void setItem(CustomPagerItem item) {
            this.item = item;
        }
    }

    /**
     * setItems builds one SampleFragment per CustomPagerItem, and getItem hands out those
     * ready-made fragments by position.
     */
    public static class ViewPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Parallel lists: mFragmentList.get(i) was built from mItemList.get(i).
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private List<CustomPagerItem> mItemList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes ViewPager drop and recreate every page on notifyDataSetChanged,
            // which is required because setItems replaces every fragment.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        public List<CustomPagerItem> getItems() {
            return this.mItemList;
        }

        /**
         * Rebuilds both lists but sends no notification; the caller must call notifyDataSetChanged
         * afterwards for the pager to show the new pages. Items are shared by reference with the
         * fragments.
         */
        public void setItems(List<CustomPagerItem> items) {
            this.mItemList.clear();
            this.mFragmentList.clear();
            this.mItemList.addAll(items);
            for (CustomPagerItem item : items) {
                SampleFragment fragment = new SampleFragment();
                fragment.setItem(item);
                this.mFragmentList.add(fragment);
            }
        }

        /**
         * One-way check: returns true when every current item appears in the argument, using
         * CustomPagerItem.equals. Extra items in the argument, or an empty current list, still
         * give true; a null argument gives false.
         */
        public boolean equalItems(List<CustomPagerItem> items) {
            if (items == null) return false;
            for (CustomPagerItem item : this.mItemList) {
                if (!items.contains(item)) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Page model for SampleFragment: four display strings, a logo resource id and the two names,
     * changed in place through chained setters or addValue.
     */
    public static class CustomPagerItem {
        private final String formName;
        private final String internalName;

        //Atributos que se mostrarán en el viewpager
        private String top;
        private String bottom;
        private String center;
        private String centerSub;
        /**
         * -1 means no explicit logo; SampleFragment uses only values above 0.
         */
        private int logo;

        public CustomPagerItem(String internalName, String formName) {
            this.top = "";
            this.center = "";
            this.centerSub = "";
            this.bottom = "";
            this.internalName = internalName;
            this.formName = formName;
            this.logo = -1;

        }

        /**
         * Copies every field; all of them are strings or an int, so the copy shares nothing that
         * can change.
         */
        public CustomPagerItem(CustomPagerItem item) {
            this.internalName = item.internalName;
            this.formName = item.formName;
            this.top = item.top;
            this.center = item.center;
            this.centerSub = item.centerSub;
            this.bottom = item.bottom;
            this.logo = item.logo;
        }

        /**
         * True when at least one display string is non-empty; the logo is not considered.
         */
        public boolean hasValues() {
            return !this.top.isEmpty() ||
                    !this.center.isEmpty() ||
                    !this.centerSub.isEmpty() ||
                    !this.bottom.isEmpty();

        }

        /**
         * Fills the first empty slot in the order top, bottom, center, centerSub. Adding "120",
         * "80" and "65" gives top 120, bottom 80 and center 65. Once all four slots are set,
         * further values are dropped, and an empty argument leaves its slot free for the next
         * call.
         */
        public CustomPagerItem addValue(String value) {
            if (this.top.isEmpty()) {
                this.top = value;
            } else {
                if (this.bottom.isEmpty()) {
                    this.bottom = value;
                } else {
                    if (this.center.isEmpty()) {
                        this.center = value;
                    } else {
                        if (this.centerSub.isEmpty()) {
                            this.centerSub = value;
                        }
                    }
                }
            }
            return this;
        }

        public String getInternalName() {
            return this.internalName;
        }

        public String getFormName() {
            return this.formName;
        }

        public CustomPagerItem setTop(String value) {
            this.top = value;
            return this;
        }

        public CustomPagerItem setCenter(String value) {
            this.center = value;
            return this;
        }

        public CustomPagerItem setCenterSub(String value) {
            this.centerSub = value;
            return this;
        }

        public CustomPagerItem setBottom(String value) {
            this.bottom = value;
            return this;
        }

        public CustomPagerItem setLogo(int logo) {
            this.logo = logo;
            return this;
        }

        public String getTop() {
            return this.top;
        }

        public String getCenter() {
            return this.center;
        }

        public String getCenterSub() {
            return this.centerSub;
        }

        public String getBottom() {
            return this.bottom;
        }

        public int getLogo(){
            return this.logo;
        }

        @NonNull
        @Override
        public String toString() {
            // Lists every display string and both names but not the logo; equals depends on this
            // text.
            return "{ \n" +
                    "top : " + this.top + "\n" +
                    "bottom : " + this.bottom + "\n" +
                    "center : " + this.center + "\n" +
                    "centerSub : " + this.centerSub + "\n" +
                    "formName : " + this.formName + "\n" +
                    "internalName : " + this.internalName + "\n" +
                    "}";
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            // Equality compares the toString text, so two items that differ only in logo are
            // equal. The argument must not be null, since toString is called on it.
            return this.toString().equals(obj.toString());
        }

        /**
         * Clears the display strings and the logo so the item can be refilled while keeping its
         * names, and returns this for chaining.
         */
        public CustomPagerItem resetValues() {
            this.top = "";
            this.center = "";
            this.centerSub = "";
            this.bottom = "";
            this.logo = -1;
            return this;
        }
    }
}
