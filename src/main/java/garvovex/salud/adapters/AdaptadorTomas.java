/*
 * Builds one standalone view per take (Toma) of a Tomas collection, showing its hour or "all day"
 * text and, optionally, its dose and unit, plus a remove button. It is not a framework adapter:
 * callers read getCount and call getView(parent, position) for each take themselves. setData must
 * be called before those methods, since getCount and getItem read mTomas directly.
 */
package garvovex.salud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import garvovex.salud.R;
import garvovex.salud.clases.Toma;
import garvovex.salud.clases.Tomas;

public class AdaptadorTomas
{
	private LayoutInflater mInflater;
	private Tomas mTomas;
	private View.OnClickListener mOnClickListener;
	/**
	 * Doses are shown by default, and the unit starts empty until setDosisUnidad is called.
	 */
	private boolean mDosis = true;
	private String  mUnidad = ""; 
	
	/**
	 * This listener forwards remove clicks to the external listener, if one is set; the clicked
	 * button's tag holds the take's position.
	 */
	private View.OnClickListener mOnImageButtonClick = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v)
		{
			if (mOnClickListener != null)
				mOnClickListener.onClick(v);
		}
	};

	
	
	public AdaptadorTomas(Context ctx)
	{
		mInflater = LayoutInflater.from(ctx);
	}
	
	
	public void setOnRemoveClickListener(View.OnClickListener onRemoveClickListener)
	{
		this.mOnClickListener = onRemoveClickListener;
	}

	
	public void setData(Tomas values)
	{
		this.mTomas = values;
	}
	
	public void setHasDosis(boolean dosis)
	{
		this.mDosis = dosis;
	}
	
	public void setDosisUnidad(String unidad)
	{
		this.mUnidad = unidad;
		// A null unit is stored as "", so the dose text never ends in "null".
		if (mUnidad == null)
			mUnidad = "";
	}
	

	public int getCount() 
	{
		return mTomas.size();
	}

	public Toma getItem(int position) 
	{
		return mTomas.get(position);
	}

	public View getView(ViewGroup parent, int position)
	{
		View v;
		Toma tmp;
		
		// A new view is inflated on every call with no recycling, and the caller is the one that
		// attaches it to parent.
		v = mInflater.inflate(R.layout.item_hora, parent, false);
		tmp = getItem(position);
		
		TextView txt = (TextView) v.findViewById(R.id.textViewTomas);
		StringBuilder texto = new StringBuilder();
		
		// Null indicando que todo el dia
		if (tmp.getHora() == null)
		{
			texto.append(mInflater.getContext().getString(R.string.todo_el_dia));
		}
		else
		{
			texto.append(tmp.getHora().toString());
		}
		
		// Dosis si tiene y se han pedido
		if (mDosis && tmp.getDosis() > 0)
		{
			// The text becomes "<hour> - <dose> <unit>". A dose of 0 or less, or a
			// setHasDosis(false) call, leaves only the hour.
			texto.append(" - ");
			texto.append(tmp.getDosisString());
			texto.append(" ");
			texto.append(mUnidad);
		}

		txt.setText(texto.toString());
		
		ImageButton btn = (ImageButton) v.findViewById(R.id.imageButton1);
		btn.setOnClickListener(mOnImageButtonClick);
		// The position tag lets the remove listener tell which take was pressed.
		btn.setTag(Integer.valueOf(position));

		return v;
	}


}
