/*
 * Base for a form widget tied to one Variable. Subclasses inflate the widget view, report its
 * values and check them, while this class handles visibility, attached images, trigger evaluation
 * and building the crisis and form register objects. The expected order is setVariable, whose type
 * must match getDataType, then inflateView, then the listener setters. Subclasses call
 * notifyValueChanged on each edit, which informs the value listener and runs the on-change
 * triggers with the date given to setNow. Triggers reach other variables only through the listener
 * interfaces, and each one has a default answer when no listener is set. The views, the activity
 * and the listeners are transient, so a deserialized widget needs inflating and wiring again.
 */
package garvovex.salud.fragments_autocontroles.widgets;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import garvovex.salud.activities.ImagenDetalleActivity;
import garvovex.salud.clases.Disparador;
import garvovex.salud.clases.DisparadorAccion;
import garvovex.salud.clases.DisparadorAlerta;
import garvovex.salud.clases.Variable;
import garvovex.salud.clases.VariableValor;
import garvovex.salud.widgets.ImagesPresenter;
import garvovex.salud.ws_rest.clases.crisis.CrisisRegisterREST;
import garvovex.salud.ws_rest.clases.crisis.CrisisRegisterValueREST;
import garvovex.salud.ws_rest.clases.tracings.TracingRegisterREST;
import garvovex.salud.ws_rest.clases.v4treatments.forms.VariableFormRegisterREST;
import garvovex.salud.ws_rest.clases.v4treatments.forms.VariableFormRegisterValueREST;

public abstract class AutocontrolWidget implements Serializable
{
    public interface OnValueChangedListener
    {
        void onValueChanged(AutocontrolWidget autocontrolWidget);
    }

    /**
     * Called once for every trigger action and every simple value, with the id and type of the
     * variable that the action affects.
     */
    public interface OnTriggerVariableAffected
    {
        void onTriggerVariableAffected(int variableId, String dataType, String value);
    }

    /**
     * Returning false refuses the alert. A refused alert makes on-change triggers fail validation
     * and makes checkOnSaveTriggers return false.
     */
    public interface OnTriggerAlertListener
    {
        boolean onAlert(DisparadorAlerta disparadorAlerta);
    }

    /**
     * Answers trigger lookups of another variable's values. With no listener, the trigger receives
     * a one-element array holding an empty string.
     */
    public interface OnTriggerAskVariableValue
    {
        String[] onTriggerAskVariableValue(int variableId);
    }

    /**
     * With no listener, a trigger's request to set another variable gets false.
     */
    public interface OnTriggerSetVariableValue
    {
        boolean onTriggerSetVariableValue(int variableId, String value);
    }

    public interface OnNavigationListener
    {
        void onNavigate(String url);
    }

    /**
     * With no listener, a trigger's query for registers in a date range gets null.
     */
    public interface OnTriggerAskRegisters
    {
        String[] onTriggerAskRegisters(int variableId, Date fromDate, Date toDate);
    }

    public interface OnBeforeSendEnded
    {
        void onBeforeSendEnded(boolean success);
    }

    public final static int BUNDLE_PPM_SEND = 1;
    /**
     * Request code for the image detail activity. onActivityResult matches it to show the hidden
     * thumbnail again.
     */
    public final static int BUNDLE_IMAGE_BIG = 0xAB35;

    /**
     * This field is static, so all widgets share it and only one hidden thumbnail is tracked at a
     * time, whichever widget gets the activity result.
     */
    private static transient ImageView mImageViewBigSmallImage;

    private static final long serialVersionUID = 1L;
    protected Variable mVariable;
    private boolean mVisibleParent = true;
    private boolean mVisibleTrigger = true;
    /**
     * Set to false when the latest on-change trigger run had an alert refused. isValueValid reads
     * it to fail otherwise valid values.
     */
    private boolean mTriggerOkOnSave = true;
    protected transient View mInflatedView;
    protected transient Activity mActivity;
    private transient OnValueChangedListener mOnValueChangedListener;
    private transient OnNavigationListener mOnNavigationListener;
    private transient OnTriggerAskVariableValue mOnTriggerAskVariableValue;
    private transient OnTriggerSetVariableValue mOnTriggerSetVariableValue;
    private transient OnTriggerVariableAffected mOnTriggerVariableAffected;
    private transient OnTriggerAlertListener mOnTriggerAlertListener;
    private transient OnTriggerAskRegisters mOnTriggerAskRegisters;

    private transient Disparador.OnAskReferredValue mOnAskReferredValue = null;
    private transient Disparador.OnSetReferredValue mOnSetReferredValue = null;
    private transient Disparador.OnAskForRegisters mOnAskRegisters = null;

    private Date mNow; // Date passed to the triggers when the value changes

    private ValidationResult mLastResult; // Last result of isValueValid(), returned by getLastValueValid() without validating again

    public static class ValidationResult implements Serializable
    {
        /**
         * Codes stored in invalidValue. isValueValid reports INVALID_VALUE when triggers refused
         * the value.
         */
        public static final int INVALID_VALUE = 0, INVALID_MAX_VALUE = 1, INVALID_MIN_VALUE = 2, INVALID_MISSING = 3;
        private static final long serialVersionUID = 1L;
        
        /**
         * True means the value passed validation.
         */
        public boolean done;
        public int invalidValue;
        
        public ValidationResult(boolean done)
        {
            this.done = done;
        }

        public ValidationResult(boolean done, int invalidValue)
        {
            this.done = done;
            this.invalidValue = invalidValue;
        }
    }

    /**
     * On a type mismatch it throws before storing, so any previous variable stays in place. A null
     * variable fails when getTipo is called. ordenarDisparadores is run once here, before any
     * trigger loop walks getDispadores.
     */
    public void setVariable(Variable variable) throws Exception
    {
        if(!variable.getTipo().equals(getDataType()))
        {
            throw new Exception("Variable type mistmaching");
        }
        else
        {
            mVariable = variable;
            mVariable.ordenarDisparadores();
        }
    }

    public Variable getVariable()
    {
        return mVariable;
    }

    public abstract String getDataType();
    public abstract String[] getSimpleValues();
    public abstract void setValue(String value);
    public abstract int getScoredValue();
    public abstract boolean shouldShowChildren();
    public abstract TracingRegisterREST getTracingRegisterREST();

    /**
     * Inflates the widget's own view
     *
     * @param parent - the parent of the widget's layout
     * @param inflater - the inflater with which to inflate its layout
     * @return view - the view inflated
     */
    protected abstract View inflateWidget(ViewGroup parent, LayoutInflater inflater);

    /**
     * No activity is passed, so attached images are skipped.
     */
    public View inflateView(ViewGroup parent, LayoutInflater inflater)
    {
        return inflateView(parent, inflater, null);
    }

    /**
     * mVariable must already be set. Images are wrapped in only when an activity exists, because
     * opening the detail view needs one. mInflatedView then points at the wrapper, so visibility
     * changes hide the images as well.
     */
    public View inflateView(ViewGroup parent, LayoutInflater inflater, Activity activity)
    {
        mActivity = activity;
        mInflatedView = inflateWidget(parent, inflater);

        if(mVariable.getImagenes() != null && mVariable.getImagenes().size() > 0 && mActivity != null)
            mInflatedView = attatchImages(parent.getContext(), mInflatedView);

        // Applies visibility flags that may have been set before the view existed.
        notifyVisibleChange(); // Set default, initial visibility

        return mInflatedView;
    }

    public View getInflatedView()
    {
        return mInflatedView;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { }

    /**
     * Runs on the UI thread and shows again the thumbnail hidden by showBigImage, then clears the
     * shared reference so a second result does nothing. Errors from setVisibility are swallowed.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        if(requestCode == AutocontrolWidget.BUNDLE_IMAGE_BIG)
        {
            activity.runOnUiThread(() -> {
                if(mImageViewBigSmallImage != null)
                {
                    try {
                        mImageViewBigSmallImage.setVisibility(View.VISIBLE);
                    } catch (Exception e) { }
                    mImageViewBigSmallImage = null;

                }
            });

        }
    }

    /**
     * Returns a vertical layout with the widget view on top and a strip of thumbnails below.
     * Thumbnails are 40 dp converted to pixels, for example 80 px at a display density of 2.0.
     */
    private View attatchImages(Context context, View baseView)
    {
        LinearLayout ll = new LinearLayout(context);

        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ll.setOrientation(LinearLayout.VERTICAL);

        ImagesPresenter ip = new ImagesPresenter(context);

        int defSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
        ip.setSize(defSize);

        for(int i = 0; i < mVariable.getImagenes().size(); i++)
        {
            ip.addImage(mVariable.getImagenes().get(i), i);
        }

        ip.setOnImageClickListener(imageView -> {
            if(imageView.getTag() != null)
            {
                Rect r = new Rect();
                imageView.getGlobalVisibleRect(r);

                // The tag is read as an index into getImagenes, and indexes outside the list are
                // ignored.
                int idx = (Integer) imageView.getTag();

                if(idx >= 0 && idx < mVariable.getImagenes().size())
                    showBigImage(mVariable.getImagenes().get(idx), r, imageView);
            }
        });

        ll.addView(baseView);
        ll.addView(ip);

        return ll;
    }

    /**
     * Passes the image URL and the thumbnail's on-screen rectangle to the detail activity. It
     * hides the thumbnail until onActivityResult shows it again, and passing 0, 0 to
     * overridePendingTransition turns off the default transition.
     */
    private void showBigImage(String resourceUrl, Rect fromRect, ImageView smallImageView)
    {
        Intent intent = new Intent(mActivity, ImagenDetalleActivity.class);

        intent.putExtra(ImagenDetalleActivity.BUNDLE_RESOURCE_URL, resourceUrl);
        intent.putExtra(ImagenDetalleActivity.BUNDLE_RECT_ORIGIN, fromRect);

        mImageViewBigSmallImage = smallImageView;

        if(mImageViewBigSmallImage != null)
            mImageViewBigSmallImage.setVisibility(View.INVISIBLE);

        mActivity.startActivityForResult(intent, BUNDLE_IMAGE_BIG);
        mActivity.overridePendingTransition(0, 0);
    }

    public boolean isVisible()
    {
        return mVisibleParent && mVisibleTrigger;
    }

    /**
     * Sets the visibility propagated to this widget by the parent group widget
     *
     * @param visible - the logical visibility of its parent group
     */
    public void setVisibleParent(boolean visible)
    {
        mVisibleParent = visible;
        notifyVisibleChange();
    }

    /**
     * Sets the visibility set by a trigger
     *
     * @param visible - the visibility arisen by a trigger
     */
    public void setVisibleTrigger(boolean visible)
    {
        mVisibleTrigger = visible;
        notifyVisibleChange();
    }

    public boolean isBigWidget()
    {
        return false;
    }
    
    public boolean shouldSendValue()
    {
        return true;
    }

    /**
     * Only switches between VISIBLE and GONE. A view that is INVISIBLE is left as it is in both
     * directions.
     */
    private void notifyVisibleChange()
    {
        boolean visible = mVisibleParent && mVisibleTrigger;

        if(mInflatedView != null)
        {
            if(visible && mInflatedView.getVisibility() == View.GONE)
                mInflatedView.setVisibility(View.VISIBLE);
            else if(!visible && mInflatedView.getVisibility() == View.VISIBLE)
                mInflatedView.setVisibility(View.GONE);
        }
    }

    /**
     * The listener runs before the triggers. mNow is passed as is, so it is null if setNow was
     * never called.
     */
    protected void notifyValueChanged()
    {
        if(mOnValueChangedListener != null)
            mOnValueChangedListener.onValueChanged(this);

        checkOnChangeTriggers(mNow);
    }

    protected void notifyNavigation(String url)
    {
        if(mOnNavigationListener != null)
            mOnNavigationListener.onNavigate(url);
    }

    protected void notifyRemoteChange(DisparadorAccion disparadorAccion, String value)
    {
        if(mOnTriggerVariableAffected != null)
            mOnTriggerVariableAffected.onTriggerVariableAffected(disparadorAccion.getVariableIdAfectada(), disparadorAccion.getTipo(), value);
    }

    /**
     * When there are no simple values, a single null stands in for them so that each action still
     * fires once. For example, values {"a","b"} and three actions give six calls, all three
     * actions for "a" first and then all three for "b".
     */
    private void notifyRemoteActions(List<DisparadorAccion> acciones)
    {
        String values[] = getSimpleValues();

        if(values == null || values.length == 0)
            values = new String[] {null};

        String tmpSimpleValues[] = values;
        int len = tmpSimpleValues.length;

        for(int i = 0; i < len; i++) // Run all actions for every simple value
        {
            String s = tmpSimpleValues[i];

            for(DisparadorAccion disparadorAccion : acciones)
                notifyRemoteChange(disparadorAccion, s);
        }
    }

    /**
     * Stops at the first refused alert, so later alerts of the same trigger are not shown.
     */
    private boolean notifyRemoteAlerts(List<DisparadorAlerta> alertas)
    {
        for(DisparadorAlerta alerta : alertas)
        {
            if(!notifyRemoteAlert(alerta))
                return false;
        }

        return true;
    }

    /**
     * Passes an alert to the alert listener
     *
     * @param disparadorAlerta - the alert raised by the trigger
     * @return the listener's result, or true when there is no listener
     */
    private boolean notifyRemoteAlert(DisparadorAlerta disparadorAlerta)
    {
        boolean alertHandled = true;

        if(mOnTriggerAlertListener != null)
            alertHandled = mOnTriggerAlertListener.onAlert(disparadorAlerta);

        return alertHandled;
    }

    public void checkOnChangeTriggers(Date now)
    {
        mTriggerOkOnSave = !checkOnTriggers(1, now);
    }

    /**
     * Returns true when no alert was refused. It leaves mTriggerOkOnSave unchanged.
     */
    public boolean checkOnSaveTriggers(Date now)
    {
        return !checkOnTriggers(2, now);
    }

    // Evaluates the triggers of the given type; returns true if any of their alerts was not accepted
    private boolean checkOnTriggers(int triggerType, Date now)
    {
        boolean nullsHidden = false;

        // The adapters are built once and cached. Each one reads its listener field at call time,
        // so a listener set later still takes effect.
        if(mOnAskReferredValue == null)
            mOnAskReferredValue = variableId -> {
                if(mOnTriggerAskVariableValue != null)
                    return mOnTriggerAskVariableValue.onTriggerAskVariableValue(variableId);
                else
                    return new String[] {""};
            };

        if(mOnSetReferredValue == null)
            mOnSetReferredValue = (variableId, variableValue) -> {
                if(mOnTriggerSetVariableValue != null)
                    return mOnTriggerSetVariableValue.onTriggerSetVariableValue(variableId, variableValue);
                else
                    return false;
            };

        if(mOnAskRegisters == null)
            mOnAskRegisters = (variableId, fromDate, toDate) -> {
                if(mOnTriggerAskRegisters != null)
                    return mOnTriggerAskRegisters.onTriggerAskRegisters(variableId, fromDate, toDate);
                else
                    return null;
            };

        // Every trigger of the requested type is checked, in the variable's stored order. A
        // satisfied trigger fires its actions first and then its alerts, and a refused alert does
        // not stop later triggers from being checked.
        for(Disparador t : mVariable.getDispadores())
        {
            if(t.getTipo() == triggerType)
            {
                // A SLIDER with values passes its score as one string, so a score of 7 becomes
                // {"7"}. Other widgets pass their simple values unchanged.
                if(t.cumpleCondicion(mVariable.getTipo(), mVariable.getIdVariable(), "SLIDER".equals(getDataType()) && getSimpleValues().length != 0 ? new String[] {"" + getScoredValue()} : getSimpleValues(), now, mOnAskReferredValue, mOnSetReferredValue, mOnAskRegisters))
                {
                    notifyRemoteActions(t.getAcciones());

                    if(!notifyRemoteAlerts(t.getAlertas()))
                        nullsHidden = true;
                }
            }
        }

        return nullsHidden;
    }

    /**
     * Fades the widget background from one colour to another over 1000 ms, slowing toward the end.
     * mInflatedView must be non-null while the animation runs.
     */
    protected void markAsInvalid(ValidationResult result)
    {
        ValueAnimator backgroundAnim = ValueAnimator.ofObject(new ArgbEvaluator(), 0x7FFF0000, 0xFFFFFF);
        backgroundAnim.setDuration(1000);
        backgroundAnim.setInterpolator(new DecelerateInterpolator());

        backgroundAnim.addUpdateListener(animation -> mInflatedView.setBackgroundColor((int) animation.getAnimatedValue()));

        backgroundAnim.start();
    }

    /**
     * The widget background is animated only when validation fails.
     */
    public ValidationResult isValid(Date now) // This calls isValueValid plus the "red" view marking
    {
        ValidationResult result = isValueValid(now);

        if(!result.done)
            markAsInvalid(result);

        return result;
    }

    protected abstract ValidationResult isWidgetValueValid();
    
    /**
     * The subclass result is stored first. If that result is valid but the last on-change run
     * refused an alert, the on-change triggers run again with the given date, which can show
     * alerts again. If they still refuse, an INVALID_VALUE result is returned but not stored, so
     * getLastValueValid keeps the subclass result.
     */
    public ValidationResult isValueValid(Date now)
    {
        mLastResult = isWidgetValueValid();

        if(mLastResult.done && !mTriggerOkOnSave)
        {
            checkOnChangeTriggers(now);

            if(!mTriggerOkOnSave)
                return new ValidationResult(false, ValidationResult.INVALID_VALUE);
        }

        return mLastResult;
    }

    /**
     * Validates only when nothing has been validated yet; otherwise it returns the stored result
     * even if the value has changed since.
     */
    public ValidationResult getLastValueValid(Date now)
    {
        if(mLastResult == null)
            return isValueValid(now);
        else
            return mLastResult;
    }

    public void setOnValueChangedListener(OnValueChangedListener onValueChangedListener)
    {
        mOnValueChangedListener = onValueChangedListener;
    }

    public void setOnTriggerVariableAffected(OnTriggerVariableAffected onTriggerVariableAffected)
    {
        mOnTriggerVariableAffected = onTriggerVariableAffected;
    }

    public void setOnTriggerAlertListener(OnTriggerAlertListener onTriggerAlertListener)
    {
        mOnTriggerAlertListener = onTriggerAlertListener;
    }

    public OnTriggerAlertListener getOnTriggerAlertListener()
    {
        return mOnTriggerAlertListener;
    }

    public void setOnTriggerAskVariableValue(OnTriggerAskVariableValue onTriggerAskVariableValue)
    {
        mOnTriggerAskVariableValue = onTriggerAskVariableValue;
    }

    public void setOnTriggerSetVariableValue(OnTriggerSetVariableValue onTriggerSetVariableValue)
    {
        mOnTriggerSetVariableValue = onTriggerSetVariableValue;
    }

    public void setOnNavigationListener(OnNavigationListener onNavigationListener)
    {
        mOnNavigationListener = onNavigationListener;
    }

    public void setOnTriggerAskRegisters(OnTriggerAskRegisters onTriggerAskRegisters)
    {
        mOnTriggerAskRegisters = onTriggerAskRegisters;
    }

    /**
     * The base version reports false to the callback at once, and does nothing when the callback
     * is null. Subclasses may override it.
     */
    public void onBeforeSend(OnBeforeSendEnded callback)
    {
        if(callback != null)
            callback.onBeforeSendEnded(false);
    }

    /**
     * The register and variable ids are set only when they are positive. Only the first simple
     * value is sent, so values {"5","6"} give one entry holding "5". Its value id comes from the
     * variable's first stored value when that id is positive. With no simple values, the list of
     * values is empty.
     */
    public CrisisRegisterREST getCrisisRegisterREST()
    {
        CrisisRegisterREST crisisRegisterREST = new CrisisRegisterREST();

        if(mVariable.getIdRegistro() > 0)
            crisisRegisterREST.setCrisisRegisterId((long) mVariable.getIdRegistro());

        crisisRegisterREST.setCrisisVariableDisplayText(mVariable.getNombreVista());

        if(mVariable.getIdVariable() > 0)
            crisisRegisterREST.setCrisisVariableId((long) mVariable.getIdVariable());

        List<CrisisRegisterValueREST> values = new ArrayList<>();

        String raw [] = getSimpleValues();

        if(raw != null && raw.length > 0)
        {
            CrisisRegisterValueREST crisisRegisterValueREST = new CrisisRegisterValueREST();

            crisisRegisterValueREST.setValue(raw[0]);

            if(mVariable.getValores() != null)
            {
                if(mVariable.getValores().size() > 0 && mVariable.getValores().get(0).getIdRegistroValor() > 0)
                    crisisRegisterValueREST.setCrisisRegisterValueId((long) mVariable.getValores().get(0).getIdRegistroValor());
            }

            values.add(crisisRegisterValueREST);
        }

        crisisRegisterREST.setValues(values);

        return crisisRegisterREST;
    }

    /**
     * Builds the same form as getCrisisRegisterREST, with the form register types: positive ids
     * only, the first simple value only, and the first stored value id when it is positive.
     */
    public VariableFormRegisterREST getFormRegisterREST()
    {
        VariableFormRegisterREST variableFormRegisterREST = new VariableFormRegisterREST();

        if(mVariable.getIdRegistro() > 0)
            variableFormRegisterREST.setRegisterId((long) mVariable.getIdRegistro());

        variableFormRegisterREST.setVariableDisplayText(mVariable.getNombreVista());

        if(mVariable.getIdVariable() > 0)
            variableFormRegisterREST.setVariableId((long) mVariable.getIdVariable());

        List<VariableFormRegisterValueREST> values = new ArrayList<>();

        String raw [] = getSimpleValues();

        if(raw != null && raw.length > 0)
        {
            VariableFormRegisterValueREST variableFormRegisterValueREST = new VariableFormRegisterValueREST();

            variableFormRegisterValueREST.setValue(raw[0]);

            if(mVariable.getValores() != null)
            {
                if(mVariable.getValores().size() > 0 && mVariable.getValores().get(0).getIdRegistroValor() > 0)
                    variableFormRegisterValueREST.setRegisterValueId((long) mVariable.getValores().get(0).getIdRegistroValor());
            }

            values.add(variableFormRegisterValueREST);
        }

        variableFormRegisterREST.setValuesInfo(values);

        return variableFormRegisterREST;
    }

    public void setNow(Date now)
    {
        // Keeps a copy, so later changes to the caller's Date do not alter the date the triggers
        // receive.
        mNow = (Date) now.clone();
    }
    
    /**
     * Creates the view with mock data when no variable is set
     *
     * @param parent - the parent of the widget's layout
     * @param inflater - the inflater with which to inflate its layout
     * @param activity - the activity
     * @return view - the view inflated, or an error text view
     */
    public View inflateMockView(ViewGroup parent, LayoutInflater inflater, Activity activity)
    {
        // A mock variable is created only when none is set, so a real variable is kept. Any
        // exception from inflation is replaced by a text view showing "error::" followed by the
        // data type.
        if(mVariable == null)
        {
            mVariable = new Variable();
            mVariable.mockData();
        }

        try
        {
            return inflateView(parent, inflater, activity);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            TextView textView = new TextView(activity);
            textView.setText("error::" + getDataType());
            return textView;
        }
    }
}
