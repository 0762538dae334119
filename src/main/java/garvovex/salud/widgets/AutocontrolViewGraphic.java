/*
 * Shows one chart for a self-monitoring record inside a frame layout. init inflates a layout
 * holding pie, bar and line charts, a spinner, a progress text and zoom buttons, hides all three
 * charts, and adds the layout to this view. setAutocontrol then picks a chart by the record's
 * chart type and fills it from the variables' registers. The pie chart counts slider values into
 * up to five bands. The line chart draws one series per charted variable, and its zoom buttons go
 * through zoom and checkZoomVisibility. show_lpm must be set before setAutocontrol, and zoom
 * relies on the record that setAutocontrol stored.
 */
package garvovex.salud.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.Variable;
import garvovex.salud.clases.VariableRegistro;
import garvovex.salud.managers.ContextManager;
import garvovex.salud.utils.UtilsTranslate;

/**
 * All three constructors delegate to init, so every instance starts with the charts hidden and the
 * preparing text showing until setAutocontrol reveals one of them.
 */
public class AutocontrolViewGraphic extends FrameLayout {

    // constantes tipo charts
    private static final int VISIBLE_RANGE = 7;
    /**
     * Codes matched against getCharType in setAutocontrol and zoom: 1 draws a line chart, 2 a pie
     * chart and 3 a bar chart.
     */
    private static final Long TYPE_GRAPHIC_PIE = 2L;
    private static final Long TYPE_GRAPHIC_LINE = 1L;
    private static final Long TYPE_GRAPHIC_BAR = 3L;


    // objetos rellenados en setAutoControl
    private Autocontrol autoControlActual;
    private List<VariableRegistro> listaRegistros;
    /**
     * Cleared at the start of the pie and line branches, then given one date per plotted register
     * across all charted variables. In this class it is only checked for being non-empty.
     */
    private ArrayList<Date> listaFechas = new ArrayList<>();
    /**
     * When true, the line chart plots only the variable named "lpm"; when false it plots every
     * variable except that one. It is read only inside setAutocontrol, so it must be set before
     * that call.
     */
    public boolean show_lpm = false;


    private PieChart pieChart;
    private BarChart barChart;
    private LineChart lineChart;
    private ProgressBar mProgressBar;
    private TextView tvHighlight;
    private TextView tvProgress;
    private LinearLayout chartLineZooms;
    private TextView tvZoomIn;
    private TextView tvZoomOut;
    private LinearLayout tvMaxZoomOut;
    /**
     * Each holds the last data set built by setAutocontrol; each new build replaces it.
     */
    protected PieDataSet pieDataSet;
    protected LineDataSet lineDataSet;

    public AutocontrolViewGraphic(Context context) {
        super(context);
        init();
    }

    public AutocontrolViewGraphic(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutocontrolViewGraphic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Builds the view tree once per instance and leaves every chart hidden, so setAutocontrol
     * decides which chart becomes visible.
     */
    private void init() {
        // Inflate and add the new view.
        View view = LayoutInflater.from(ContextManager.getContext()).inflate(R.layout.widget_autocontrolviewgraphic, null);
        mProgressBar = view.findViewById(R.id.progressBar1);
        pieChart =  view.findViewById(R.id.chartPie);
        barChart =  view.findViewById(R.id.chartBar);
        lineChart = view.findViewById(R.id.chartLine);
        tvHighlight = view.findViewById(R.id.tvHighlight);
        tvProgress = view.findViewById(R.id.tvProgress);
        chartLineZooms = view.findViewById(R.id.chartLineZooms);
        tvZoomIn = view.findViewById(R.id.tvZoomIn);
        tvZoomOut = view.findViewById(R.id.tvZoomOut);
        tvMaxZoomOut = view.findViewById(R.id.tvMaxZoomOut);
        mProgressBar.setIndeterminateTintList(ColorStateList.valueOf(getContext().getColor(R.color.theme_color)));
        mProgressBar.setIndeterminateTintList(ColorStateList.valueOf(getContext().getColor(R.color.theme_color)));
        lineChart.setNoDataText(UtilsTranslate.getString(R.string.chart_sin_datos));
        lineChart.setNoDataTextColor(getContext().getColor(R.color.gris_VI_claro));
        pieChart.setNoDataText(UtilsTranslate.getString(R.string.chart_sin_datos));
        pieChart.setNoDataTextColor(getContext().getColor(R.color.gris_VI_claro));
        // All charts stay hidden until setAutocontrol makes the chosen one visible and hides the
        // spinner.
        pieChart.setVisibility(View.GONE);
        barChart.setVisibility(View.GONE);
        lineChart.setVisibility(View.GONE);
        tvHighlight.setVisibility(View.GONE);
        tvProgress.setTextColor(getContext().getColor(R.color.gris_VI_claro));
        tvProgress.setText(UtilsTranslate.getString(R.string.chart_preparando));

        // ColorStateList uses the first row whose states match, so the pressed row must come
        // before the enabled row. Pressed buttons take the dark theme colour, enabled buttons
        // black and disabled buttons gray.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_pressed}, // state pressed
                new int[] { android.R.attr.state_enabled },  // state enabled
                new int[] {-android.R.attr.state_enabled},  // state disabled
        };

        int[] colors = new int[] {
                getContext().getColor(R.color.theme_color_corporativo_oscuro),
                Color.BLACK,
                Color.GRAY,
        };

        ColorStateList myList = new ColorStateList(states, colors);

        tvZoomOut.setBackgroundTintList(myList);
        tvZoomIn.setBackgroundTintList(myList);

        // Keeps at least 7 and at most 100 x units on screen; setAutocontrol applies the range
        // again after it sets the data.
        lineChart.setVisibleXRange(VISIBLE_RANGE, 100);
        lineChart.setDragDecelerationFrictionCoef(0.8f);

        addView(view);

    }

    /**
     * True only when the form title is exactly "Analítica". It switches on the legend, the gesture
     * listener and vertical zoom, and it turns off the area fill.
     */
    private boolean esAnalitica = false;

    /**
     * Stores the record and fills exactly one chart based on its chart type. Any other type code
     * leaves every chart hidden and the spinner running.
     */
    public void setAutocontrol(Autocontrol autocontrol) {
        this.autoControlActual = autocontrol;
        esAnalitica = "Analítica".equals(this.autoControlActual.getFormTitulo());
        if (this.autoControlActual.getCharType() == TYPE_GRAPHIC_PIE) {


            listaFechas.clear();
            String[] mColors;
            // Slice colours come from the first variable's colour string, split on ';'. Each piece
            // must be a colour that Color.parseColor accepts.
            String formacion = (autocontrol.getVariables().get(0)).getChartColor();
            mColors = formacion.split(";", formacion.length());
            ArrayList<Integer> coloresGrafica = new ArrayList<>();
            for (String mColor : mColors) {
                coloresGrafica.add(Color.parseColor(mColor));
            }

            // "Dolor" forms with more than one variable use the second variable's colours in
            // reverse order, so "#A;#B;#C;#D" yields D, C, B, A.
            if (autocontrol.getFormTitulo().equals("Dolor") && autoControlActual.getVariables().size() > 1) {
                formacion = (autocontrol.getVariables().get(1)).getChartColor();
                mColors = formacion.split(";", formacion.length());
                coloresGrafica = new ArrayList<>();
                for (int i = mColors.length - 1; i >= 0; i--) {
                    coloresGrafica.add(Color.parseColor(mColors[i]));
                }
            }

            // The counters and labels are declared outside the variable loop. Counts therefore add
            // up across every qualifying variable, and a later matching option overwrites an
            // earlier label.
            float v1 = 0, v2 = 0, v3 = 0, v4 = 0, v5 = 0;
            String l1 = "", l2 = "", l3 = "", l4 = "", l5 = "";
            for (int i = 0; i < autoControlActual.getVariables().size(); i++) {

                // Only SLIDER variables marked to show in the chart and having registers add
                // slices.
                if ("SLIDER".equals(autoControlActual.getVariables().get(i).getTipo()) && autoControlActual.getVariables().get(i).isShowInChart()) {

                    if (!((autoControlActual).getVariables().get(i).getRegistros().isEmpty())) {
                        List<PieEntry> entries = new ArrayList<>();
                        Variable variable = autocontrol.getVariables().get(i);
                        // Sorts the variable's registers in place before they are read.
                        autoControlActual.getVariables().get(i).orderRegistersByDate();
                        listaRegistros = autoControlActual.getVariables().get(i).getRegistros();
                        if ("Dolor".equals(autocontrol.getFormTitulo())) {
                            // Only the last variable is counted for "Dolor". With three variables,
                            // only i = 2 passes because 3 - 1 <= i.
                            if ((autoControlActual.getVariables().size() - 1) <= i) {
                                for (VariableRegistro registro : listaRegistros) {
                                    float valor = Float.parseFloat(registro.getValues().get(0));
                                    // Pain bands: 0 goes to v5, 2.5 to v4, 5 to v3 and 9 to v1. v2
                                    // is never filled here, and values below 0 or above 10 are not
                                    // counted.
                                    if (valor == 0) {
                                        v5 = v5 + 1;
                                    } else if (valor > 0 && valor <= 3) {
                                        v4 = v4 + 1;
                                    } else if (valor > 3 && valor <= 7) {
                                        v3 = v3 + 1;
                                    } else if (valor > 7 && valor <= 10) {
                                        v1 = v1 + 1;
                                    }
                                }
                            }
                        } else {
                            for (VariableRegistro registro : variable.getRegistros()) {
                                float valor = Float.parseFloat(registro.getValues().get(0));
                                // Five equal bands of width 2 over (0, 10]. For example 5 lands in
                                // (4, 6] and counts toward v3, while 0 or any value above 10 is
                                // ignored.
                                if (valor > 0 && valor <= 2) {
                                    v1 = v1 + 1;
                                } else if (valor > 2 && valor <= 4) {
                                    v2 = v2 + 1;
                                } else if (valor > 4 && valor <= 6) {
                                    v3 = v3 + 1;
                                } else if (valor > 6 && valor <= 8) {
                                    v4 = v4 + 1;
                                } else if (valor > 8 && valor <= 10) {
                                    v5 = v5 + 1;
                                }
                            }
                        }

                        // Each option value is placed in the first list that contains it, which
                        // decides its label slot. A list holds the localized resource string plus
                        // fixed Spanish texts.
                        List etiquetasInglesMuyMal = Arrays.asList(getResources().getString(R.string.autocontrol_muyMal), "Muy mal", "Dolor Severo");
                        List etiquetasInglesMal = Arrays.asList(getResources().getString(R.string.autocontrol_mal), "Mal");
                        List etiquetasInglesRegular = Arrays.asList(getResources().getString(R.string.autocontrol_regular), "Regular", getResources().getString(R.string.autocontrol_chron_dolor_abdominal_2), "Dolor Moderado");
                        List etiquetasInglesBien = Arrays.asList(getResources().getString(R.string.autocontrol_bien), "Bien", "Dolor Leve");
                        List etiquetasInglesMuyBien = Arrays.asList(getResources().getString(R.string.autocontrol_muyBien), "Muy bien", "Sin Dolor");

                        for (int k = 0; k < variable.getOpciones().size(); k++) {
                            if (etiquetasInglesMuyMal.contains(variable.getOpciones().get(k).getValue())) {
                                l1 = variable.getOpciones().get(k).getValue();
                            } else if (etiquetasInglesMal.contains(variable.getOpciones().get(k).getValue())) {
                                l2 = variable.getOpciones().get(k).getValue();
                            } else if (etiquetasInglesRegular.contains(variable.getOpciones().get(k).getValue())) {
                                l3 = variable.getOpciones().get(k).getValue();
                            } else if (etiquetasInglesBien.contains(variable.getOpciones().get(k).getValue())) {
                                l4 = variable.getOpciones().get(k).getValue();
                            } else if (etiquetasInglesMuyBien.contains(variable.getOpciones().get(k).getValue())) {
                                l5 = variable.getOpciones().get(k).getValue();
                            }
                        }

                        // Slot order is fixed as v1..v5 with labels l1..l5; the colour lists are
                        // indexed in this same order.
                        PieEntry mb = new PieEntry(v1, l1);
                        PieEntry b = new PieEntry(v2, l2);
                        PieEntry r = new PieEntry(v3, l3);
                        PieEntry m = new PieEntry(v4, l4);
                        PieEntry mm = new PieEntry(v5, l5);

                        entries.add(mb);
                        // "Dolor" leaves out the second slot, so its list has four entries,
                        // matching the four bands filled above.
                        if (!"Dolor".equals(autocontrol.getFormTitulo())) {
                            entries.add(b);
                        }
                        entries.add(r);
                        entries.add(m);
                        entries.add(mm);

                        ArrayList<Integer> colors = new ArrayList<>();
                        List<PieEntry> entriesIntermedio = new ArrayList<>();

                        // Bands with a zero count are dropped, but each colour is chosen by
                        // position t in the full list, so a band keeps its colour. Counts
                        // [0,3,0,1,2] give slices 2, 4 and 5 with colours 1, 3 and 4. If the
                        // colour list is shorter than t+1, no colour is added for that slice.
                        for (int t = 0; t < entries.size(); t++) {
                            if (entries.get(t).getValue() != 0) {
                                if (coloresGrafica.size() > t) {
                                    colors.add(coloresGrafica.get(t));
                                }
                                entriesIntermedio.add(entries.get(t));
                            }
                        }


                        // Selecting a slice writes its label in the centre of the pie; clearing
                        // the selection empties the centre.
                        OnChartValueSelectedListener itemState = new OnChartValueSelectedListener() {

                            @Override
                            public void onValueSelected(Entry e, Highlight h) {
                                onValueSelectedpie((PieEntry) e, h);
                            }

                            public void onValueSelectedpie(PieEntry e, Highlight h) {
                                pieChart.setCenterText(e.getLabel());
                            }

                            @Override
                            public void onNothingSelected() {
                                pieChart.setCenterText("");
                            }
                        };

                        pieChart.setOnChartValueSelectedListener(itemState);
                        pieChart.getLegend().setEnabled(false);
                        pieChart.setNoDataText(UtilsTranslate.getString(R.string.chart_sin_datos));
                        pieChart.setNoDataTextColor(getContext().getColor(R.color.gris_VI_claro));
                        pieChart.getDescription().setText("");
                        // Values are shown as percentages of the total count, formatted by
                        // PercentFormatter.
                        pieChart.setUsePercentValues(true);
                        pieChart.setEntryLabelColor(Color.BLACK);
                        pieChart.setDrawEntryLabels(false);
                        pieChart.setRotationEnabled(false);
                        pieChart.animateXY(1500, 1500);

                        pieDataSet = new PieDataSet(entriesIntermedio, "");
                        pieDataSet.setSliceSpace(3f);
                        pieDataSet.setSelectionShift(5f);
                        pieDataSet.setColors(colors);
                        pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

                        PieData data = new PieData(pieDataSet);
                        data.setValueFormatter(new PercentFormatter());
                        data.setValueTextSize(11f);
                        data.setValueTextColor(Color.BLACK);
                        // This runs once per qualifying variable, and each run replaces the pie
                        // data, so the last qualifying variable decides what is shown.
                        pieChart.setData(data);
                    }
                }
                // These calls sit inside the variable loop. The pie is revealed and the spinner
                // hidden only if the record has at least one variable.
                pieChart.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(GONE);
                tvProgress.setVisibility(GONE);
            }
        } else if (this.autoControlActual.getCharType() == TYPE_GRAPHIC_BAR) {
            // The bar branch shows the bar chart without giving it data and hides only the
            // spinner, not the progress text.
            barChart.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(GONE);
        } else if (this.autoControlActual.getCharType() == TYPE_GRAPHIC_LINE) {
            try {
                // Undoes zoom left from an earlier call. It zooms out by a factor of 0.1 at most
                // ten times and stops once the chart is fully zoomed out; any exception ends the
                // loop.
                for (int iter = 0; iter < 10 && !lineChart.isFullyZoomedOut(); iter++) {
                    lineChart.zoom(0.1f, 0.1f, 0, 0);
                }
            } catch (Exception ex) {
            }

            listaFechas.clear();
            ArrayList<ILineDataSet> dataSetsLateral = new ArrayList<>();

            for (int i = 0; i < autoControlActual.getVariables().size(); i++) {
                if (autoControlActual.getVariables().get(i).isShowInChart()) {

                    if (!(autoControlActual.getVariables().get(i).getRegistros().isEmpty())) {
                        ArrayList<Entry> entries = new ArrayList<>();
                        Variable varabile = autoControlActual.getVariables().get(i);
                        String nameVariable = varabile.getNameVariable();

                        autoControlActual.getVariables().get(i).orderRegistersByDate();
                        listaRegistros = autoControlActual.getVariables().get(i).getRegistros();
                        for (int j = 0; j < listaRegistros.size(); j++) {
                            // With show_lpm set, only the variable named "lpm" produces entries;
                            // otherwise every variable except "lpm" does.
                            if (show_lpm && nameVariable.equals("lpm")) {
                                // One date per register, appended for every charted variable. Each
                                // entry also carries its own date for the highlight listener.
                                listaFechas.add(varabile.getRegistros().get(j).getValidationDate());
                                Entry infoBarra = new Entry();
                                infoBarra.setData(varabile.getRegistros().get(j).getValidationDate());
                                // x is the register's index in its own sorted list, so series line
                                // up by position, not by date. The date travels in the entry's
                                // data for the highlight text.
                                infoBarra.setX(j);
                                try {
                                    // In this branch the entry is added even when the register has
                                    // no values, so y keeps the Entry default. A value that fails
                                    // to parse drops the entry.
                                    if (varabile.getRegistros().get(j).getValues().size() > 0) {
                                        infoBarra.setY(Float.valueOf(varabile.getRegistros().get(j).getValues().get(0)));
                                    }
                                    entries.add(infoBarra);
                                } catch (Exception ex) {
                                }

                            } else if (!show_lpm && !nameVariable.equals("lpm")) {
                                listaFechas.add(varabile.getRegistros().get(j).getValidationDate());
                                Entry infoBarra = new Entry();
                                infoBarra.setData(varabile.getRegistros().get(j).getValidationDate());
                                infoBarra.setX(j);
                                // Outside the lpm branch, a register needs a non-empty first
                                // value, and a value that fails to parse is skipped.
                                if (varabile.getRegistros().get(j).getValues().size() > 0 && varabile.getRegistros().get(j).getValues().get(0).length() > 0) {
                                    try {
                                        infoBarra.setY(Float.valueOf(varabile.getRegistros().get(j).getValues().get(0)));
                                        entries.add(infoBarra);
                                    } catch (Exception ex) {
                                    }
                                }

                            }
                        }
                        // listaFechas is never null and gets a date for every plotted register, so
                        // in practice this requires the series to have at least one entry.
                        if ((listaFechas != null && listaFechas.size() > 0) && entries.size() > 0) {
                            // The label is the variable's 1-based index as text. The legend code
                            // parses it back, so "3" maps to variable index 2.
                            lineDataSet = new LineDataSet(entries, (i + 1) + "");
                            dataSetsLateral.add(lineDataSet);

                            lineDataSet.enableDashedHighlightLine(10f, 5f, 0f);

                            // Analítica uses two fixed colours; other forms use the colour string
                            // of the first variable in the list.
                            String formacion = esAnalitica ? "#00DCDC;#DC00DC" : (autoControlActual.getVariables().getListaVariables().get(0)).getChartColor();
                            String[] mColors = formacion.split(";");

                            // The series colour is chosen by variable index and falls back to the
                            // first colour when the index runs past the list. With three colours,
                            // i = 4 uses mColors[0].
                            int colorActual = Color.parseColor(i >= mColors.length ? mColors[0] : mColors[i]);

                            lineDataSet.setColor(colorActual);
                            lineDataSet.setCircleColor(colorActual);

                            lineDataSet.setLineWidth(1f);
                            lineDataSet.setCircleRadius(3f);
                            lineDataSet.setDrawCircleHole(false);
                            lineDataSet.setValueTextSize(9f);
                            lineDataSet.setDrawFilled(!esAnalitica);

                            lineDataSet.setFillColor(colorActual);

                            lineDataSet.setFormLineWidth(1f);
                            lineDataSet.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
                            lineDataSet.setFormSize(15f);
                            lineDataSet.setDrawValues(true);

                            Legend legend = lineChart.getLegend();
                            // The legend is built only for Analítica; otherwise it stays disabled.
                            legend.setEnabled(esAnalitica);

                            if (esAnalitica) {
                                lineChart.setOnChartGestureListener(new OnChartGestureListener() {
                                    @Override
                                    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                                        // Passing false takes the normal refresh path, so dragging
                                        // updates the zoom buttons instead of disabling them.
                                        if (lastPerformedGesture.equals(ChartTouchListener.ChartGesture.DRAG))
                                            checkZoomVisibility(false);
                                    }

                                    @Override
                                    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                                        if (lastPerformedGesture.equals(ChartTouchListener.ChartGesture.DRAG))
                                            checkZoomVisibility();
                                    }

                                    @Override
                                    public void onChartLongPressed(MotionEvent me) {

                                    }

                                    @Override
                                    public void onChartDoubleTapped(MotionEvent me) {
                                        // A double tap zooms in only while more than 7 x units are
                                        // visible, and the zoom buttons are refreshed afterward.
                                        if (lineChart.getVisibleXRange() > VISIBLE_RANGE) {
                                            lineChart.zoomIn();
                                            checkZoomVisibility();
                                        }
                                    }

                                    @Override
                                    public void onChartSingleTapped(MotionEvent me) {

                                    }

                                    @Override
                                    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

                                    }

                                    @Override
                                    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
                                        // Keeps the zoom buttons in step with the scale. This
                                        // listener is registered only for Analítica, so the
                                        // max-zoom-out control can show here whenever the chart is
                                        // not fully zoomed out.
                                        tvMaxZoomOut.setVisibility(lineChart.isFullyZoomedOut() ? GONE : VISIBLE);
                                        tvZoomOut.setEnabled(!lineChart.isFullyZoomedOut());
                                        tvZoomIn.setEnabled(lineChart.getVisibleXRange() > VISIBLE_RANGE);
                                    }

                                    @Override
                                    public void onChartTranslate(MotionEvent me, float dX, float dY) {

                                    }
                                });

                                // Zooms out in halving steps, up to ten of them, until the chart
                                // is fully zoomed out.
                                tvMaxZoomOut.setOnClickListener(it -> {
                                    for (int iter = 0; iter < 10 && !lineChart.isFullyZoomedOut(); iter++) {
                                        zoom(false);
                                    }
                                });

                                List<LegendEntry> entriesLegend = new ArrayList<>();

                                // One legend entry per drawn series, with that series' colour and
                                // the name of the variable its label points to.
                                for (ILineDataSet dataSetLegend : dataSetsLateral) {
                                    LegendEntry entryLegend = new LegendEntry();
                                    entryLegend.formColor = dataSetLegend.getColor();
                                    // Reverses the label scheme: the 1-based label minus one gives
                                    // the variable index, and that variable's display name becomes
                                    // the legend text.
                                    entryLegend.label = autoControlActual.getVariables().get(Integer.parseInt(dataSetLegend.getLabel()) - 1).getNombreVista();
                                    entriesLegend.add(entryLegend);
                                }

                                // A custom legend replaces the automatic one, so the entries show
                                // variable names instead of the numeric series labels.
                                legend.setCustom(entriesLegend);

                            }

                            lineChart.getDescription().setText("");
                            // Touch scaling and pinch zoom are turned off, so zoom changes only
                            // through the zoom method, the max-zoom-out loop and the double-tap
                            // handler.
                            lineChart.setScaleEnabled(false);
                            lineChart.setNoDataTextColor(getContext().getColor(R.color.gris_VI_claro));

                            lineChart.setPinchZoom(false);
                            lineChart.setDoubleTapToZoomEnabled(false);

                            // The left axis is hidden. The right axis stays enabled without its
                            // line, grid or labels, and zoom positions the view against it.
                            lineChart.getAxisLeft().setEnabled(false);

                            lineChart.getAxisRight().setDrawAxisLine(false);
                            lineChart.getAxisRight().setDrawGridLines(false);
                            lineChart.getAxisRight().setDrawLabels(false);

                            lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
                            lineChart.getXAxis().setDrawAxisLine(true);
                            lineChart.getXAxis().setDrawGridLines(false);
                            lineChart.getXAxis().setDrawLabels(false);

                            lineChart.animateY(1250);

                            // The data is rebuilt from every series collected so far on each pass,
                            // so after the loop the chart holds all of them.
                            LineData data = new LineData(dataSetsLateral);
                            lineChart.setData(data);
                            // The visible range is set again after setData so that it applies to
                            // the new data.
                            lineChart.setVisibleXRange(VISIBLE_RANGE, 100);

                            // The zoom buttons are shown only when more than 7 x units fit in
                            // view.
                            if (lineChart.getVisibleXRange() > VISIBLE_RANGE) {
                                chartLineZooms.setVisibility(View.VISIBLE);
                                lineChart.setScaleMinima(1f, 1f);
                            } else
                                chartLineZooms.setVisibility(View.GONE);

                            OnChartValueSelectedListener itemState = new OnChartValueSelectedListener() {

                                @Override
                                public void onValueSelected(Entry e, Highlight h) {
                                    try {
                                        tvHighlight.setVisibility(View.VISIBLE);
                                        // Formats the selected entry's stored date as
                                        // day/month/year with a 24-hour time; only
                                        // IndexOutOfBoundsException is caught.
                                        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                                        // The date shown is the one stored on the selected entry.
                                        tvHighlight.setText(dateFormat.format(e.getData()));
                                    } catch (IndexOutOfBoundsException ex) {

                                    }
                                }

                                @Override
                                public void onNothingSelected() {
                                    tvHighlight.setVisibility(View.GONE);
                                }
                            };

                            lineChart.setOnChartValueSelectedListener(itemState);

                        }
                    }
                }
            }
            // The line chart is revealed even when no series was built; in that case it shows its
            // no-data text.
            lineChart.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(GONE);
            tvProgress.setVisibility(GONE);

            // Both zoom buttons call zoom, which refreshes the button states after every step.
            tvZoomOut.setOnClickListener(it -> zoom(false));
            tvZoomIn.setOnClickListener(it -> zoom(true));
        }
    }

    public LineChart getLineChart() {
        return lineChart;
    }

    /**
     * Only the field is replaced. The chart inflated by init stays in the layout, while later
     * calls in setAutocontrol and zoom act on the chart passed here.
     */
    public void setLineChart(LineChart lineChart) {
        this.lineChart = lineChart;
    }

    public BarChart getBarChart() {
        return barChart;
    }

    /**
     * Only the field is replaced; the chart inflated by init stays in the layout.
     */
    public void setBarChart(BarChart barChart) {
        this.barChart = barChart;
    }

    public PieChart getPieChart() {
        return pieChart;
    }

    /**
     * Only the field is replaced; the chart inflated by init stays in the layout, and
     * setAutocontrol fills the chart passed here.
     */
    public void setPieChart(PieChart pieChart) {
        this.pieChart = pieChart;
    }

    public TextView getTvProgress() {
        return tvProgress;
    }

    public void setTvProgress(TextView tvProgress) {
        this.tvProgress = tvProgress;
    }

    public LineDataSet getLineDataSet() {
        return lineDataSet;
    }

    /**
     * The next line-chart build in setAutocontrol overwrites whatever is set here.
     */
    public void setLineDataSet(LineDataSet lineDataSet) {
        this.lineDataSet = lineDataSet;
    }

    public PieDataSet getPieDataSet() {
        return pieDataSet;
    }

    public void setPieDataSet(PieDataSet pieDataSet) {
        this.pieDataSet = pieDataSet;
    }

    public Autocontrol getAutoControlActual() {
        return this.autoControlActual;
    }

    /**
     * Does nothing unless the stored record is a line chart; it relies on setAutocontrol having
     * stored a record first. Zooming in doubles the x scale and zooming out halves it. The y scale
     * follows only for Analítica and otherwise stays at 1.
     */
    public void zoom(boolean zoomIn) {
        if (!TYPE_GRAPHIC_LINE.equals(autoControlActual.getCharType()))
            return;
        // The pivot is the chart width and twice the centre y, which is the bottom-right corner of
        // the chart.
        lineChart.zoom(zoomIn ? 2f : 0.5f, esAnalitica ? (zoomIn ? 2f : 0.5f) : 1, lineChart.getViewPortHandler().getChartWidth(), lineChart.getCenter().getY() * 2);
        // After each zoom, the view is moved to x value 99 and y value 1 on the right axis.
        lineChart.moveViewTo(99, 1, YAxis.AxisDependency.RIGHT);
        checkZoomVisibility();
    }

    /**
     * Shows the max-zoom-out control only for Analítica when the chart is not fully zoomed out.
     * Zoom-out stays enabled until the chart is fully zoomed out, and zoom-in stays enabled while
     * more than 7 units are visible: a range of 28 becomes 14 and then 7 after two zoom-ins, at
     * which point zoom-in turns off.
     */
    void checkZoomVisibility() {
        tvMaxZoomOut.setEnabled(true);
        tvMaxZoomOut.setVisibility(esAnalitica && !lineChart.isFullyZoomedOut() ? VISIBLE : GONE);
        tvZoomOut.setEnabled(!lineChart.isFullyZoomedOut());
        tvZoomIn.setEnabled(lineChart.getVisibleXRange() > VISIBLE_RANGE);
    }

    /**
     * With force true, all three zoom controls are disabled; with false, the buttons are refreshed
     * from the chart's current zoom state.
     */
    void checkZoomVisibility(boolean force) {
        if (force) {
            tvMaxZoomOut.setEnabled(false);
            tvZoomOut.setEnabled(false);
            tvZoomIn.setEnabled(false);
        } else {
            checkZoomVisibility();
        }
    }
}
