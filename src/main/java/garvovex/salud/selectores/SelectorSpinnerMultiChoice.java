/*
 * Shows a tappable box that opens a multiple-choice dialog over the labels in lista, and prints
 * the chosen labels in the box, one per line. The selection is kept in two parallel forms.
 * checkedItemsPrevios holds one boolean per label and is what the dialog and the listeners
 * receive. selectedItems holds the picked indices in the order they were picked, and the box text
 * is built from it. Callers load labels with anyadirElementos first, then may preset a selection
 * with setSelectedItems or setCheckedItems; each change made in the dialog or by those setters
 * rewrites the box and calls the registered change listener.
 */
package garvovex.salud.selectores;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import garvovex.salud.R;

public class SelectorSpinnerMultiChoice  extends LinearLayout{

	private String[] lista = {""};
	private boolean[] checkedItemsPrevios = null;
	private ArrayList<Integer> selectedItems = new ArrayList<Integer>();
	
	private SpinnerMultiChoiceListener mListener = null;
	private SpinnerMultiChoiceOnDismissListener mOnDismissListener = null;
	
	private RelativeLayout linear;
	private TextView textoAviso;
	private Context mContextAct;

	public SelectorSpinnerMultiChoice(Context context, boolean editMode) 
	{
		this(context,null);
		this.mContextAct = context;
	}	
	
	public SelectorSpinnerMultiChoice(final Context context, AttributeSet attrs) {
		super(context, attrs);
		mContextAct = context;
		// In the layout editor nothing is inflated, so linear and textoAviso stay null there.
		if(!this.isInEditMode()){
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.row_selector_spinner_multichoice, this, true);
			linear = (RelativeLayout)this.findViewById(R.id.selectorspinner_linearlayout);
			textoAviso = (TextView)this.findViewById(R.id.selectorspinner_textView);
			textoAviso.setText(lista[0]);
			linear.setOnClickListener(view -> {
                if(isEnabled())
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContextAct);
                    builder.setTitle(R.string.seleccionar);
                    builder.setNeutralButton(R.string.aceptar, (dialog, which) -> dialog.dismiss());
                    // The dialog takes checkedItemsPrevios as its initial state, so that array
                    // must have one entry per label in lista.
                    builder.setMultiChoiceItems(lista, checkedItemsPrevios, (dialog, which, isChecked) -> {
                        if(isChecked)
                        {
                            selectedItems.add(which);
                        }
                        else if(selectedItems.contains(which))
                        {
                            // The cast makes remove drop the value which, rather than the element
                            // at position which.
                            selectedItems.remove((Integer) which);
                        }
                            writeSelection();
                            if(mListener != null)
							mListener.onStateChange(checkedItemsPrevios);
                    });
                    AlertDialog dialog = builder.create();
                    // The dismiss listener fires however the dialog closes, whether through the
                    // accept button or another way.
                    dialog.setOnDismissListener(d -> {
                        if(mOnDismissListener != null)
                            mOnDismissListener.onDismiss(checkedItemsPrevios);
                    });
                    dialog.show();
                }
            });
		}
	}
	
	public void anyadirElementos(ArrayList<String> listaElementos)
	{
		lista = listaElementos.toArray(new String[0]);
		// Loading a new list clears any previous selection, so presets must be applied after this
		// call.
		checkedItemsPrevios = new boolean[listaElementos.size()];
		for(int i = 0; i < listaElementos.size(); i++)
			checkedItemsPrevios[i] = false;
		selectedItems.clear();
		textoAviso.setText(R.string.sin_seleccionar);
	}
	
	public void anyadirElementos(String[] listaElementos)
	{
		lista = listaElementos;
		checkedItemsPrevios = new boolean[listaElementos.length];
		for(int i = 0; i < listaElementos.length; i++)
			checkedItemsPrevios[i] = false;
		selectedItems.clear();
		textoAviso.setText(R.string.sin_seleccionar);
	}
	
	public boolean[] getCheckedItems()
	{
		return checkedItemsPrevios;
	}
	
	public ArrayList<Integer> getSelectedItems()
	{
		return selectedItems;
	}
	
	public void registerListener(SpinnerMultiChoiceListener listener)
	{
		mListener = listener;
	}
	
	public void registerOnDismissListener(SpinnerMultiChoiceOnDismissListener listener)
	{
		mOnDismissListener = listener;
	}
	
	public void setCheckedItems(ArrayList<Integer> items)
	{
		boolean[] newItems = new boolean[lista.length];
		// Each index must lie inside lista, or the array write throws
		// ArrayIndexOutOfBoundsException.
		for(int i : items)
			newItems[i] = true;
		checkedItemsPrevios = newItems;
		writeSelection();
		if(mListener != null)
			mListener.onStateChange(checkedItemsPrevios);
	}
	
	public void setCheckedItems(boolean[] items)
	{
		this.checkedItemsPrevios = items;
		writeSelection();
		if(mListener != null)
			mListener.onStateChange(checkedItemsPrevios);
	}
	
	public void setEnable()
	{
		this.setEnabled(true);
		textoAviso.setBackgroundResource(R.xml.selector_spinner_background);
	}
	
	public void setDisable()
	{
		this.setEnabled(false);
		textoAviso.setBackgroundResource(R.xml.selector_spinner_background_disabled);
	}
	
	public void setSelectedItems(ArrayList<Integer> items)
	{
		// The caller's list itself is kept, not a copy, so later picks in the dialog add to and
		// remove from that same list.
		selectedItems = items;
		boolean[] newItems = new boolean[lista.length];
		for(int i : items)
			newItems[i] = true;
		checkedItemsPrevios = newItems;
		writeSelection();
		if(mListener != null)
			mListener.onStateChange(checkedItemsPrevios);
	}
	
	public void writeSelection()
	{
		if(selectedItems.size() == 0)
			textoAviso.setText(R.string.sin_seleccionar);
		else
		{
			// Example: with lista A, B, C and picks 2 then 0, temp becomes "C\nA\n"; the trailing
			// newline is then cut, so C shows above A.
			String temp = "";
			for(int i:selectedItems)
				temp += lista[i] + "\n";
			textoAviso.setText(temp.substring(0, temp.length()-1));
		}
	}
	
	public interface SpinnerMultiChoiceListener 
	{
		public void onStateChange(boolean[] checkedItems);
	}
	
	public interface SpinnerMultiChoiceOnDismissListener
	{
		public void onDismiss(boolean[] checkedItems);
	}
}
