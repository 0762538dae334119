/*
 * Builds the home screen's pager pages, one per CustomPagerItem, from a shared layout holding a
 * logo, three value texts and a unit subtext. instantiateItem inflates a page, picks a default
 * logo by internal name, then fills the texts in the order center, top, bottom from the item's
 * values. Branches per internal name change the logo, tint, scale, padding and units. Afterwards
 * it greys the logo when no text was set, and it may attach a click listener that toggles text
 * colours. For the colitis item, setSemaforo colours the logo from the latest test result held by
 * TracingManager, retrying after a delay while that read fails.
 */
package garvovex.salud.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import garvovex.salud.R;
import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.Variable;
import garvovex.salud.clases.VariableRegistro;
import garvovex.salud.managers.TracingManager;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.UtilsAutocontroles;
import garvovex.salud.utils.UtilsColors;
import garvovex.salud.utils.UtilsTextView;
import garvovex.salud.widgets.CurvedTextView;

/**
 * The Activity type is needed for runOnUiThread and for loading drawables, strings and colours.
 */
public class CustomPagerAdapter extends PagerAdapter {

    private Activity mContext;
    /**
     * Kept by reference and read by getCount and instantiateItem, so changes to this list only
     * reach the pager through the usual PagerAdapter refresh.
     */
    List<CustomPagerItem> items;

    /**
     * Counts failed setSemaforo attempts for the whole adapter and is never reset, so once it
     * reaches 10 no page gets another retry.
     */
    private int reintentos = 0;

    public CustomPagerAdapter(Activity context, List<CustomPagerItem> items) {
        mContext = context;
        this.items = items;
    }

    /**
     * Returns the inflated page itself as the page key, which isViewFromObject compares by
     * identity and destroyItem removes.
     */
    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.pager_item_home, collection, false);
        CustomPagerItem item = items.get(position);
        ImageView logo = layout.findViewById(R.id.pagerImagePagerLogo);
        // This is only the default logo; several branches below replace it once values are known.
        logo.setImageDrawable(mContext.getDrawable(getPagerLogoAutocontrol(item.getInternalName())));

        /*text of the item*/

        TextView textCenter = layout.findViewById(R.id.textPagerValueCenter);
        TextView textTop = layout.findViewById(R.id.textPagerValueTop);
        TextView textBottom = layout.findViewById(R.id.textPagerValueBottom);
        TextView textCenterSub = layout.findViewById(R.id.textPagerValueCenterSub);

        //text views that receive the item values, in value order
        TextView[] textViews = {textCenter, textTop, textBottom};


        List<String> values = item.getValues();
        // On the UI thread runOnUiThread runs the block at once, so the emptiness checks after it
        // see the texts it set; from another thread it is queued and those checks run first.
        mContext.runOnUiThread(() -> {

            for (int i = 0; i < textViews.length; i++) {
                // Stays -1 when the value does not parse: "7" gives 7, while "" or "Bicicleta"
                // keep -1; with comma decimals "3,5" parses and truncates to 3.
                Integer intValue = -1;

                try {
                    intValue = NumberFormat.getInstance(Locale.getDefault()).parse(values.get(i)).intValue();
                } catch (Exception ignored) {
                }

                // A values list shorter than three makes values.get(i) throw; the catch below
                // skips that pass, so those views keep their inflated text.
                try {
                    switch (item.getInternalName()) {
                        case "peso-imc":
                        case "talla_peso":
                            if (!values.get(i).isEmpty()) {
                                textViews[i].setTextColor(Color.WHITE);
                                textViews[i].setText(values.get(i));
                                // Top padding is cleared and bottom padding is scaled on each
                                // non-empty value, so two non-empty values give about 1.96 times
                                // the starting padding, truncated to int each time.
                                logo.setPadding(logo.getPaddingLeft(), 0, logo.getPaddingRight(), (int) (logo.getPaddingBottom() * 1.4));

                                layout.findViewById(R.id.textPagerValueCenterSub).setVisibility(View.VISIBLE);
                                textCenterSub.setVisibility(View.VISIBLE);
                                textCenterSub.setText(R.string.kg);
                            } else {
                                textViews[i].setText(values.get(i));
                            }

                            break;
                        case "presion_arterial": //solo en el caso de que haya un nuevo dato de frecuencia cardiaca se mostrará
                            // Tests the first value on every pass, so all three views take the
                            // same branch; a non-empty first value shows the heart logo, white
                            // text and the ppm unit.
                            if (!values.get(0).isEmpty()) {
                                logo.setImageDrawable(mContext.getDrawable(R.drawable.autocontrol_logo_home_corazon));
                                textViews[i].setTextColor(Color.WHITE);
                                textCenterSub.setVisibility(View.VISIBLE);
                                textCenterSub.setText(mContext.getString(R.string.ppm));
                            } else {
                                // With no first value the logo shrinks to 80% and a listener that
                                // only redraws the view is set; the listener attached after the
                                // loop replaces it when its condition holds.
                                logo.setScaleX(0.8f);
                                logo.setScaleY(0.8f);
                                int index = i;
                                layout.setOnClickListener(v -> textViews[index].invalidate());
                            }
                            textViews[i].setText(values.get(i));
                            break;
                        case "ejercicio":
                            try {
                                // Only a value that parses as an integer is shown, always in the
                                // bottom view with the minutes unit; other values go to the switch
                                // below, where a known sport name swaps the logo.
                                Integer.parseInt(values.get(i));
                                //a numeric value is the duration in minutes
                                textViews[2].setText(values.get(i) + " " + mContext.getString(R.string.minutos));
                            } catch (NumberFormatException ignored) {
                            }
                            switch (values.get(i)) {
                                case "Bicicleta":
                                    logo.setImageResource(R.drawable.deportes_bicicleta);
                                    break;
                                case "Caminar":
                                    logo.setImageResource(R.drawable.deportes_caminar);
                                    break;
                                case "Correr":
                                    logo.setImageResource(R.drawable.deportes_correr);
                                    break;
                                case "Gimnasio":
                                    logo.setImageResource(R.drawable.deportes_gimnasio);
                                    break;
                                case "Natación":
                                    logo.setImageResource(R.drawable.deportes_natacion);
                                    break;
                                case "Otros":
                                    logo.setImageResource(R.drawable.deportes_otros_deportes);
                                    break;
                            }
                            break;
                        case "estado_general":
                            // Runs only for a parsed number, which UtilsAutocontroles turns into a
                            // label and a face image; the tint is cleared so the face keeps its
                            // own colours.
                            if (intValue > -1) {
                                UtilsTextView.autoSizeText(textViews[i], 1, 18);
                                textViews[i].setText(UtilsAutocontroles.getEstadoGeneralValue(intValue));
                                logo.setImageDrawable(UtilsAutocontroles.getEstadoGeneralFace(intValue, mContext));
                                logo.setImageTintList(null);
                                logo.setScaleX(0.8F);
                                logo.setScaleY(0.8F);
                                if (textViews[i] instanceof CurvedTextView) {
                                    ((CurvedTextView) textViews[i]).setTipoArco(-1);
                                }

                                LinearLayout.LayoutParams layoutParamsText = ((LinearLayout.LayoutParams) textViews[i].getLayoutParams());
                                // The margin is taken from the bottom padding before that padding
                                // is enlarged: a padding of 36 gives a margin of 20, then a
                                // padding of 64.
                                layoutParamsText.setMargins(0, 0, 0, (int) (logo.getPaddingBottom() / 1.8)); //disminución de margen abajo

                                logo.setPadding(logo.getPaddingLeft(), 0, logo.getPaddingRight(), (int) (logo.getPaddingBottom() * 1.8));
                            } else {
                                textViews[i].setText(values.get(i));
                            }
                            break;
                        case "malestar_eva":
                            if (!values.get(i).isEmpty()) {
                                // The face scale is inverted: value 3 asks for the face of 7,
                                // while a value that does not parse keeps -1 and asks for 11. The
                                // text always goes to the bottom view.
                                logo.setImageDrawable(UtilsAutocontroles.getEstadoGeneralFace(10 - intValue, mContext));
                                logo.setImageTintList(null);
                                logo.setScaleX(0.9F);
                                logo.setScaleY(0.9F);

                                LinearLayout.LayoutParams layoutParamsText = ((LinearLayout.LayoutParams) textViews[i].getLayoutParams());
                                layoutParamsText.setMargins(0, 0, 0, (int) (logo.getPaddingBottom() / 1.8)); //disminución de margen abajo

                                logo.setPadding(logo.getPaddingLeft(), 0, logo.getPaddingRight(), (int) (logo.getPaddingBottom() * 1.8));

                                textBottom.setText(values.get(i));
                            } else {
                                textViews[i].setText(values.get(i));
                            }
                            break;
                        case "indice_colitis_ulcerosa":
                            if (!values.get(i).isEmpty()) {
                                // The logo colour comes from TracingManager's stored records, not
                                // from this item's values.
                                setSemaforo(logo, mContext);
                                logo.setPadding(logo.getPaddingLeft(), 0, logo.getPaddingRight(), (int) (logo.getPaddingBottom() * 1.4));
                                textBottom.setText(values.get(i));
                            } else {
                                textViews[i].setText(values.get(i));
                            }
                            break;
                        case "custom_visita":
                            if (!values.get(i).isEmpty()) {
                                logo.setImageDrawable(mContext.getDrawable(R.drawable.ic_proxima_fecha));
                                logo.setPadding(logo.getPaddingLeft(), 0, logo.getPaddingRight(), (int) (logo.getPaddingBottom() * 1.4));
                                textViews[i].setText(values.get(i));
                            } else {
                                textViews[i].setText(values.get(i));
                            }
                            break;
                        case "nivel":
                        case "grado":
                        case "porcentaje":
                        case "adherencia":
                            // Passes 1 and 2 are skipped; the single space written into the center
                            // view keeps it non-empty, so the grey tint below is not applied and
                            // the colour-toggle listener is attached.
                            if (i > 0) continue; //only 1 iteration from here

                            textViews[0].setText(" ");
                            // Names other than the first three get the adherencia icon.
                            logo.setImageDrawable(mContext.getDrawable("nivel".equals(item.getInternalName()) ? R.drawable.nivel_icon : "grado".equals(item.getInternalName()) ? R.drawable.grado_icon : "porcentaje".equals(item.getInternalName()) ? R.drawable.porcentaje_icon : R.drawable.adherencia_icon));
                            logo.setImageTintList(ColorStateList.valueOf(mContext.getColor(R.color.theme_color_corporativo_mas_oscuro)));
                            textBottom.setText(values.get(i));

                            //reset click listener
                            layout.setOnClickListener(null);
                            break;
                        default:
                            // Names not listed, including null-free unknown ones, just show each
                            // value in its view.
                            textViews[i].setText(values.get(i));
                            break;
                    }
                } catch (IndexOutOfBoundsException ignored) {
                }
            }
        });


        // Greys the logo when none of the three value texts holds anything, for example when all
        // values are empty strings.
        if (textCenter.getText().toString().isEmpty()&& textBottom.getText().toString().isEmpty() && textTop.getText().toString().isEmpty()) {
            logo.setImageTintList(ColorStateList.valueOf(Color.GRAY));
        }

        // Outside the PROD build the listener is always set; in PROD only when the page has a
        // child and the center text or subtext is non-empty. It replaces any listener set in the
        // loop.
        if (!GlobalVariables.isPRODversion || ((layout.getChildAt(0) != null &&  (!textCenter.getText().toString().isEmpty() || !textCenterSub.getText().toString().isEmpty())))) {
            layout.setOnClickListener(v -> {
                // text color change on click
                for (TextView textView : new TextView[]{textCenter, textTop, textBottom, textCenterSub}) {
                    // Both colours pass through UtilsColors.valueOf before comparing; a text in
                    // the darkest corporate colour turns light, and any other colour turns
                    // darkest, so repeated clicks alternate.
                    textView.setTextColor(ColorStateList.valueOf(Integer.valueOf(UtilsColors.valueOf(textView.getTextColors().getDefaultColor())).equals(Integer.valueOf(UtilsColors.valueOf(ContextCompat.getColor(mContext, R.color.theme_color_corporativo_mas_oscuro)))) ? ContextCompat.getColor(mContext, R.color.theme_color_corporativo_claro) : ContextCompat.getColor(mContext, R.color.theme_color_corporativo_mas_oscuro)));
                }
            });
        }
        // ViewPager requires the page to be added to the container here.
        collection.addView(layout);
        return layout;
    }

    /**
     * Finds the indice_colitis_ulcerosa control, takes its resultado_test variable and tints the
     * colitis logo by that result. Any failure counts toward the shared retry limit and schedules
     * another try one second later.
     */
    private void setSemaforo(ImageView logo, Context context) {
        try {
            if (!GlobalVariables.isPRODversion) {
                Log.e("ASDF", "Entro semaforo");
            }
            for (Autocontrol autocontrol :
                    TracingManager.getInstance().getAutocontroles().getListaAutocontroles()) {
                if (autocontrol.getInternalName().equals("indice_colitis_ulcerosa")) {
                    for (Variable variable :
                            autocontrol.getVariables().getListaVariables()) {
                        if (Arrays.asList("resultado_test", "resultado_test").contains(variable.getNameVariable())) {
                            // Reads the first value of the first record; no record or non-numeric
                            // text throws and goes to the retry path.
                            int resultadoTest = Integer.parseInt(variable.getRegistros().get(0).getValues().get(0));
                            logo.setImageDrawable(context.getDrawable(R.drawable.ic_colitis));
                            // Below 3 gives green, above 9 gives red, and 3 to 9 gives orange; for
                            // example 5 gives orange.
                            if (resultadoTest < 3) {
                                logo.setImageTintList(ColorStateList.valueOf(context.getColor(R.color.verde_corporativo)));
                            } else if (resultadoTest > 9) {
                                logo.setImageTintList(ColorStateList.valueOf(context.getColor(R.color.rojo_android)));
                            } else {
                                logo.setImageTintList(ColorStateList.valueOf(context.getColor(R.color.flat_naranja)));
                            }
                            if (!GlobalVariables.isPRODversion) {
                                Log.e("ASDF", "Semaforo finalizado con " + resultadoTest);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // retry later, at most 10 times, while the data is not available yet
            reintentos++;
            // Failures 1 to 9 each schedule a retry and the tenth and later do not; a null logo
            // sets the counter to 10 straight away, ending retries for every page.
            if (reintentos < 10) {
                if (logo == null)
                    reintentos = 10;
                else
                    new Handler().postDelayed(() -> {
                        if (!GlobalVariables.isPRODversion) {
                            Log.e("ASDF", "Relanzo setSemaforo");
                        }
                        setSemaforo(logo, context);
                    }, 1000);
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        // The page object is the layout that instantiateItem added, so it is removed directly.
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        // One page per item; an empty list gives no pages.
        return items.size();
    }

    private int getPagerLogoAutocontrol(String internalName) {
        // Null names and names not listed below keep this default logo.
        int drawable = R.drawable.test_blanco;
        if (internalName != null) {
            switch (internalName) {
                case "estado_general":
                    drawable = R.drawable.autocontrol_logo_estado_general_blanco;
                    break;
                case "ejercicio":
                    drawable = R.drawable.autocontrol_logo_ejercicio_blanco;
                    break;
                case "presion_arterial":
                    drawable = R.drawable.autocontrol_logo_home_frecuencia;
                    break;
                case "peso-imc":
                case "talla_peso":
                    drawable = R.drawable.autocontrol_logo_home_peso;
                    break;
            }
        }
        return drawable;
    }

    @Override
    public boolean isViewFromObject(View view, Object wObject) {
        // Matches because instantiateItem returns the page view itself as its key.
        return view == wObject;
    }

    /**
     * Holds one page's internal name, form name and values; the values list is stored as given,
     * not copied.
     */
    public static class CustomPagerItem {
        private String internalName;
        private String formName;
        private List<String> values;

        /**
         * Both constructors behave the same; an ArrayList argument selects this one by overload
         * resolution.
         */
        public CustomPagerItem(String internalName, String formName, ArrayList<String> values) {
            this.internalName = internalName;
            this.formName = formName;
            this.values = values;
        }
        public CustomPagerItem(String internalName, String formName, List<String> values) {
            this.internalName = internalName;
            this.formName = formName;
            this.values = values;
        }

        public String getInternalName() {
            return internalName;
        }

        public String getFormName() {
            return formName;
        }

        public List<String> getValues() {
            return values;
        }

        /**
         * Only pages built after this call show the new values; already created pages are not
         * refreshed here.
         */
        public void setValues(List<String> values) {
            this.values = values;
        }

        @Override
        public String toString() {
            // Prints the class name, internal name and values list, separated by spaces.
            return this.getClass().getName()+" "+internalName+" "+values;
        }
    }
}
