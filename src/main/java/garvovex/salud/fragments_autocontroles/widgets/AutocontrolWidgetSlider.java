/*
 * Shows a variable as a SeekBar with left, right and middle labels, plus a face image whose
 * drawables subclasses supply through getCaras. inflateWidget picks one of three setups: sorted
 * options, where progress indexes the options; a stored value list with min and max; or a plain
 * numeric range offset by minValue. The listener keeps mValue equal to the progress, refreshes the
 * labels, and notifies only when the touch ends. getValueItemId turns mValue into the id used by
 * both the tracing record and getSimpleValues. binding and minValue are transient, so they reset
 * on deserialization until inflateWidget runs again.
 */
package garvovex.salud.fragments_autocontroles.widgets;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.databinding.DataBindingUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.clases.VariableOpcion;
import garvovex.salud.clases.VariableValor;
import garvovex.salud.databinding.AutocontrolWidgetSliderBinding;
import garvovex.salud.utils.UtilsParsers;
import garvovex.salud.ws_rest.clases.tracings.TracingRegisterREST;

/**
 * Slider widget. With options, mValue is an index into the sorted option list. Without options, it
 * holds the progress once the default is loaded or the user moves the bar. That progress is the
 * real value minus minValue.
 */
public class AutocontrolWidgetSlider extends AutocontrolWidget {

    public static final String DATATYPE = "SLIDER";
    private static final long serialVersionUID = 1L;
    private transient AutocontrolWidgetSliderBinding binding;
    /**
     * Offset that lets progress 0 stand for the minimum. For example, min 1 and max 11 give a bar
     * from 0 to 10, where progress 4 means 5.
     */
    private transient int minValue = 0;
    private Integer mValue;
    private boolean hasOpciones = false;
    private boolean hasCaras = false;

    /**
     * Touches binding, so it may only be called after inflateWidget has created it; the flag
     * decides whether updateValueSelected draws a face.
     */
    void setFaceVisibility(boolean value) {
        hasCaras = value;
        if (hasCaras) {
            binding.cara.setVisibility(View.VISIBLE);
        } else {
            binding.cara.setVisibility(View.GONE);
        }
    }

    @Override
    protected View inflateWidget(ViewGroup parent, LayoutInflater inflater) {

        //Añadimos inflamos el layout correspondiente
        binding =  DataBindingUtil.inflate(inflater, R.layout.autocontrol_widget_slider, parent, false);

        // The face starts hidden; the face subclass turns it on after this method returns.
        setFaceVisibility(false);
        hasOpciones = (mVariable.getOpciones() != null && !mVariable.getOpciones().isEmpty());

        binding.tvTexto.setText(mVariable.getNombreVista());

        if (hasOpciones) {
            //Por si no vienen ordenadas
            Comparator<VariableOpcion> comparator =
                    (VariableOpcion opcion1, VariableOpcion opcion2) ->
                            Integer.compare(opcion1.getOrden(), opcion2.getOrden());

            // Sorts the variable's own list in place, so anything else reading
            // mVariable.getOpciones sees the new order too.
            Collections.sort(mVariable.getOpciones(), comparator);

            binding.tvLeft.setText(mVariable.getOpciones().get(0).getValue());
            binding.tvRight.setText(mVariable.getOpciones().get(mVariable.getOpciones().size() - 1).getValue());

            // One step per option, so five options give progress 0 to 4.
            binding.seekBar.setMax(mVariable.getOpciones().size() - 1);

            // A stored answer wins over the default, and the default wins over 0; each step runs
            // only while mValue is still null.
            if (mValue == null && mVariable.getValores() != null && mVariable.getValores().size() > 0) {
                setValue(mVariable.getValor());
            }
            if (mValue == null && mVariable.getValorDefecto() != null) {
                mValue = Integer.parseInt(mVariable.getValorDefecto());
            }
            if (mValue == null) {
                mValue = 0;
            }
            binding.seekBar.setProgress(mValue);

        } else if (mVariable.getValores() != null
                && !mVariable.getValores().isEmpty()) {
            // No options, but stored values exist; the labels come from the first and last stored
            // values.
            binding.tvLeft.setText(mVariable.getValores().get(0).getValor());
            int min = UtilsParsers.parseInt(mVariable.getMinValor(), 0);
            int max = UtilsParsers.parseInt(mVariable.getMaxValor(), 0);

            // The offset applies only when min is non-zero and below max. For example, min 2 and
            // max 8 give a bar max of 6 and a minValue of 2; otherwise the raw max is used and
            // minValue is left unchanged.
            if(min != 0 && min < max){
                max = max - min;
                minValue = min;
            }

            binding.seekBar.setMax(max);
            binding.tvRight.setText(mVariable.getValores().get(mVariable.getValores().size() - 1).getValor());
        } else {
            // Labels pass through the score lookup, so a score that matches an option shows that
            // option's text instead of the number.
            binding.tvLeft.setText(getScoredValue(mVariable.getMinValor()));
            // A missing or unparseable min keeps the current minValue, and a missing max falls
            // back to 11.
            minValue = UtilsParsers.parseInt(mVariable.getMinValor(), minValue);


            binding.tvRight.setText(getScoredValue(mVariable.getMaxValor()));
            int max = UtilsParsers.parseInt(mVariable.getMaxValor(), 11);

            int value = 0;
            //Por si ya venia un valor precargado pero convertido
            if (mValue == null && mVariable.getValores() != null && mVariable.getValores().size() > 0) {
                setValue(mVariable.getValor());
            }
            try {
                // With no stored answer, the default is read as a real value and turned into
                // progress. For example, min 1 and default 5 give mValue 4. A non-numeric default
                // leaves value at 0, and the progress of -minValue is clamped by SeekBar.
                if (mValue == null) {
                    value = Integer.parseInt(mVariable.getValorDefecto());
                    mValue = value - minValue;
                } else {
                    value = mValue + minValue;
                }
            } catch (Exception ignored) {
            }

            // For example, min 1 and max 11 give a bar max of 10.
            binding.seekBar.setMax(max - minValue);
            binding.seekBar.setProgress(value-minValue);
        }

        // Runs once by hand, because the setProgress calls above happen before the listener is
        // attached and so reach no listener.
        updateValueSelected();

        binding.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The change is reported once, when the drag ends, rather than at every step.
                notifyValueChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // mValue is always the raw progress (or option index), never the value shifted by
                // minValue.
                mValue = progress;
                updateValueSelected();
            }
        });

        return binding.getRoot();
    }

    /**
     * Returns the text of the option whose score equals value; with no match, the value itself is
     * returned, which suits plain numeric ranges.
     */
    private String getScoredValue(String value) {
        for(int i = 0; mVariable.getOpciones() != null && i < mVariable.getOpciones().size(); i++){
            VariableOpcion option = mVariable.getOpciones().get(i);
            if(value.equals(option.getScoreValue())){
                return option.getValue();
            }
        }

        //Sin no hemos econtrado el score valor, devolvemos el mismo ( por si se trata de uno numérico del tipa 0 - 10)
        return value;
    }

    /**
     * Scales progress/max onto the face array, rounding up in the upper half and down in the lower
     * half. With 10 faces and max 10: progress 5 gives pos 4.5, so index 5; progress 4 gives pos
     * 3.6, so index 3. The range check skips drawing when getCaras is empty.
     */
    protected void updateValueSelected(){
        if (hasCaras) {
            //Transformara a un valor de 0 a 1
            float unit = ((float)binding.seekBar.getProgress() / (float)binding.seekBar.getMax() );
            //Se multiplica por los elementos que tenemos
            float pos = (float)(getCaras().length-1) * unit;
            //Lo redondeamos sabiendo que si es mayor a 0.5 hay que redondear para arribay sv.
            int index = (int)(unit >= 0.5 ? Math.ceil(pos) : Math.floor(pos));

            if (index >= 0 && index < getCaras().length) {
                binding.cara.setImageResource(getCaras()[index]);
            }
        }

        if(hasOpciones){
            // With options, progress is a direct index into the sorted list; without them, the
            // real value is progress plus minValue, passed through the score lookup.
            binding.tvMid.setText(mVariable.getOpciones().get(binding.seekBar.getProgress()).getValue());
        }else{
            binding.tvMid.setText(getScoredValue(String.valueOf(binding.seekBar.getProgress() + minValue)));
        }
    }

    /**
     * The base slider has no faces; subclasses override this.
     */
    public int[] getCaras() {
        return new int[]{};
    }

    @Override
    protected ValidationResult isWidgetValueValid() {
        return new ValidationResult(true);
    }

    @Override
    public TracingRegisterREST getTracingRegisterREST() {
        TracingRegisterREST ret = new TracingRegisterREST();
        List<String> value = new ArrayList<>();
        value.add(String.valueOf(getValueItemId()));
        ret.setValue(value);
        ret.setVariableId((long) mVariable.getIdVariable());
        return ret;
    }

    @Override
    public boolean shouldShowChildren() {
        // The first option, or a value at the minimum (progress 0), hides the children.
        return mValue != null && mValue > 0;
    }

    @Override
    public String[] getSimpleValues() {
        return new String[]{String.valueOf(getValueItemId())};
    }

    /**
     * With options, mValue indexes the sorted list; inflateWidget defaults it to 0 in that branch.
     * Without options, the real value is mValue plus minValue, and any option whose score matches
     * it supplies the id, with the last match winning. For example, minValue 1 and mValue 4 give
     * 5, and an option scored "5" with id 37 returns 37; with no match, 5 is returned.
     */
    private int getValueItemId() {
        if(hasOpciones){
            VariableOpcion op = mVariable.getOpciones().get(mValue);
            return (int) op.getId();
        } else {
            int realValue = (mValue == null ? 0 : mValue + minValue);
            String scoredValue = String.valueOf(realValue);

            int id = realValue;

            for (int i = 0; mVariable.getOpciones() != null && i < mVariable.getOpciones().size(); i++) {
                if (mVariable.getOpciones().get(i).getScoreValue().equals(scoredValue)) {
                    id = (int) mVariable.getOpciones().get(i).getId();
                }
            }
            return id;
        }
    }

    @Override
    public int getScoredValue() {
        // Returns the raw progress or index, not shifted by minValue.
        return mValue == null ? 0 : mValue;
    }

    @Override
    public void setValue(String value) {
        try {
            // Unparseable input is logged and mValue keeps its previous value.
            mValue = Integer.parseInt(value);
        } catch (Exception e) {
            Log.e(getClass().toString(), "No se pudo parsear " + value);
        }
    }

    @Override
    public String getDataType() {
        return DATATYPE;
    }
}
