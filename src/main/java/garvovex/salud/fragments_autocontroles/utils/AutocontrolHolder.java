/*
 * Collects views that are bound to variable names and turns their current contents into REST value
 * objects. Each getter loads the "autocontrolPautas" definitions through Autocontroles.loadObject
 * and finds the autocontrol named by the constructor argument. It then walks that autocontrol's
 * variables in definition order and pairs each one with the first registered item of the same
 * name. Items must be registered with addItem before either getter is called; variables with no
 * matching item are left out of the result. The definitions are loaded again on every call, so
 * nothing from them is cached between calls.
 */
package garvovex.salud.fragments_autocontroles.utils;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.Autocontroles;
import garvovex.salud.clases.Variable;
import garvovex.salud.managers.ContextManager;
import garvovex.salud.ws_rest.clases.tracings.TracingRegisterREST;
import garvovex.salud.ws_rest.clases.tracings.apps.TracingRegisterValueAppREST;

public class AutocontrolHolder
{
    /**
     * Registration order matters, because when two items share a variable name the getters and
     * getItem always use the earlier one.
     */
    private ArrayList<AutocontrolHolderItem> mItems = new ArrayList<>();
    private String mAutocontrolInternalName;

    public AutocontrolHolder(String autocontrolInternalName)
    {
        mAutocontrolInternalName = autocontrolInternalName;
    }

    /**
     * Binds one child view, looked up by id inside a base view, to the variable name whose value
     * it supplies.
     */
    public static class AutocontrolHolderItem
    {
        public View view;
        public String variableName;

        public AutocontrolHolderItem(View baseView, int id, String variableName)
        {
            // This is null when baseView has no child with this id, and getValue then returns
            // null.
            this.view = baseView.findViewById(id);
            this.variableName = variableName;
        }

        /**
         * The checks run from the most specific type to the least. CheckBox and EditText are both
         * TextViews, so testing TextView first would read their tags instead of their state or
         * text. A checked box gives "1" and an unchecked one "0". A TextView whose tag is the
         * Integer 3 gives "3". Any other view, or a TextView with no Integer or String tag, gives
         * null.
         */
        public String getValue()
        {
            String value = null;

            if(view instanceof CheckBox)
                value = (((CheckBox) view).isChecked() ? "1" : "0");
            else if(view instanceof EditText)
                value = ((EditText) view).getText().toString();
            else if(view instanceof TextView && ((TextView) view).getTag() instanceof Integer)
                value = String.valueOf(((TextView) view).getTag());
            else if(view instanceof TextView && ((TextView) view).getTag() instanceof String)
                value = (String) ((TextView) view).getTag();

            return value;
        }
    }

    /**
     * The result holds one entry per definition variable that has a matching item, in definition
     * order. For example, with variables A, B and C and items only for C and A, the result is [A,
     * C]. The list is empty when the definitions or the autocontrol cannot be found.
     */
    public ArrayList<TracingRegisterValueAppREST> getTracingRegisterValueAppRESTs()
    {
        ArrayList<TracingRegisterValueAppREST> values = new ArrayList<>();
        Autocontroles guiones = new Autocontroles().loadObject(ContextManager.getContext(), "autocontrolPautas");

        if(guiones != null)
        {
            Autocontrol autocontrol = guiones.getAutocontrol(mAutocontrolInternalName);

            if(autocontrol != null)
            {
                for(Variable v : autocontrol.getVariables().getListaVariables())
                {
                    for(AutocontrolHolderItem item : mItems)
                    {
                        // Each registered item needs a non-null variableName here, since equals is
                        // called on it.
                        if(item.variableName.equals(v.getNameVariable()))
                        {
                            TracingRegisterValueAppREST treValue = new TracingRegisterValueAppREST();

                            treValue.setValue(item.getValue());
                            treValue.setVariableId((long) v.getIdVariable());

                            values.add(treValue);
                            break;
                        }
                    }
                }
            }
        }

        return values;
    }

    /**
     * The pairing is the same as in getTracingRegisterValueAppRESTs, but each value is wrapped in
     * a one-element list, because TracingRegisterREST takes a list of values.
     */
    public List<TracingRegisterREST> getTracingRegisterRESTs()
    {
        List<TracingRegisterREST> values = new ArrayList<>();
        Autocontroles guiones = new Autocontroles().loadObject(ContextManager.getContext(), "autocontrolPautas");

        if(guiones != null)
        {
            Autocontrol autocontrol = guiones.getAutocontrol(mAutocontrolInternalName);

            if(autocontrol != null)
            {
                for(Variable v : autocontrol.getVariables().getListaVariables())
                {
                    for(AutocontrolHolderItem item : mItems)
                    {
                        if(item.variableName.equals(v.getNameVariable()))
                        {
                            TracingRegisterREST treValue = new TracingRegisterREST();
                            List<String> values2 = new ArrayList<>();

                            values2.add(item.getValue());
                            treValue.setValue(values2);
                            treValue.setVariableId((long) v.getIdVariable());

                            values.add(treValue);
                            break;
                        }
                    }
                }
            }
        }

        return values;
    }

    /**
     * A linear search that returns the first item with this name, or null. The argument must not
     * be null, since equals is called on it.
     */
    public AutocontrolHolderItem getItem(String tmpVariableName)
    {
        for(AutocontrolHolderItem item : mItems)
        {
            if(tmpVariableName.equals(item.variableName))
                return item;
        }

        return null;
    }

    public void addItem(AutocontrolHolderItem autocontrolHolderItem)
    {
        mItems.add(autocontrolHolderItem);
    }
}
