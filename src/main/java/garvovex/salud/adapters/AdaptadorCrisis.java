/*
 * Turns a CrisisList into the flat row list of a ListView: the open crises come first under one
 * header, then the closed ones under another, and a group with no crises gets no header. Each row
 * is an AdaptadorCrisisItem whose type field serves as both the row kind and the view type.
 * getView reads that type and sends header rows to getViewHeader and crisis rows to getViewItem.
 * Both reuse a recycled view through a ViewHolder kept in the view's tag. Header rows are
 * disabled, so only crisis rows respond to touch.
 */
package garvovex.salud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import garvovex.salud.R;
import garvovex.salud.clases.Crisis;
import garvovex.salud.clases.CrisisList;

public class AdaptadorCrisis extends BaseAdapter
{
	private LayoutInflater mLayoutInflater;
	private ArrayList<AdaptadorCrisisItem> mItems;
	/**
	 * These constants are returned directly as view types, so they must stay within
	 * 0..getViewTypeCount()-1, which is 0..2.
	 */
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ACTIVE = 1;
	private static final int TYPE_INACTIVE = 2;

	@Override
	public boolean isEnabled(int position)
	{
		// A value of 0 is TYPE_HEADER, so headers cannot be clicked or selected, while both kinds
		// of crisis row can.
		return getItemViewType(position) != 0;
	}
	
	public AdaptadorCrisis(Context ctx, CrisisList items)
	{
		mLayoutInflater = LayoutInflater.from(ctx);
		ArrayList<AdaptadorCrisisItem>    item_group;

		mItems = new ArrayList<AdaptadorCrisisItem>();
		
		item_group = new ArrayList<AdaptadorCrisisItem>();
		// The input is walked twice, once for each group, and each group keeps the input order of
		// its crises.
		for (Crisis crisis : items)
		{
			if (crisis.isAbierta())
			{
				AdaptadorCrisisItem it = new AdaptadorCrisisItem();
				it.type = TYPE_ACTIVE;
				it.crisis     = crisis;
				item_group.add(it);
			}
		}
		
		// Crisis abiertas
		if (item_group.size() > 0)
		{
			// A new item keeps its default type, TYPE_HEADER, so only the text has to be set. For
			// example, two open crises and one closed crisis give [header, active, active, header,
			// inactive], for a count of 5.
			AdaptadorCrisisItem it = new AdaptadorCrisisItem();

			it.header = ctx.getString(R.string.crisis_abiertas);
			mItems.add(it);

			mItems.addAll(item_group);
		}
		
		
		item_group = new ArrayList<AdaptadorCrisisItem>();
		for (Crisis crisis : items)
		{
			if (!crisis.isAbierta())
			{
				AdaptadorCrisisItem it = new AdaptadorCrisisItem();
				it.type = TYPE_INACTIVE;
				it.crisis     = crisis;
				item_group.add(it);
			}
		}
		
		// Crisis cerradas
		if (item_group.size() > 0)
		{
			AdaptadorCrisisItem it = new AdaptadorCrisisItem();

			it.header = ctx.getString(R.string.crisis_cerradas);
			mItems.add(it);

			mItems.addAll(item_group);
		}
	}

	@Override
	public int getCount() 
	{
		return mItems.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		AdaptadorCrisisItem item = (AdaptadorCrisisItem) getItem(position);
		
		// A header's id is its negated position, so a header at position 3 gets id -3. A crisis
		// row uses the registro id taken from the crisis's variables.
		if (item.type == TYPE_HEADER)
			return (position * -1);
		else
			return mItems.get(position).crisis.getVariables().getIdRegistro();
	}

	@Override
	public int getItemViewType(int position)
	{
		AdaptadorCrisisItem item = (AdaptadorCrisisItem) getItem(position);

		return item.type;
	}

	@Override
	public int getViewTypeCount() 
	{
		// This must equal the number of distinct type values, so that the ListView keeps a
		// separate pool of recycled views for headers, open rows and closed rows.
		return 3;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (getItemViewType(position) == TYPE_HEADER)
			return getViewHeader(position, convertView, parent);

		return getViewItem(position, convertView, parent);
	}
		

	/**
	 * Views
	 */
	private static class ViewHolder
	{
		public TextView textView1;
		public TextView textView2;
	}
	
	private View getViewItem(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		AdaptadorCrisisItem item = (AdaptadorCrisisItem) getItem(position);

		// Recycled views come from the same view-type pool, so a non-null convertView was inflated
		// here and already carries a holder with both text fields.
		if (convertView == null)
		{
			convertView = mLayoutInflater.inflate(R.layout.item_crisis, parent, false);
	
			holder = new ViewHolder();
			holder.textView1 = (TextView) convertView.findViewById(R.id.txtTitulo);
			holder.textView2 = (TextView) convertView.findViewById(R.id.txtSubtitulo);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Activo solo tiene una fecha...
		if (item.type == TYPE_ACTIVE)
			holder.textView1.setText(item.crisis.getFechaInicio());
		else
			holder.textView1.setText(item.crisis.getFechaInicio() + " - " + item.crisis.getFechaFin());
		
		// Both open and closed rows show the getStinomas text as their subtitle; only the date
		// line differs between them.
		holder.textView2.setText(item.crisis.getStinomas());
		
		return convertView;
	}


	/**
	 * Elemento de la lista: cabecera o crisis
	 */
	public static class AdaptadorCrisisItem
	{
		/**
		 * The defaults describe a header with empty text. Crisis rows override type and crisis,
		 * and header rows override only header.
		 */
		public int    type   = TYPE_HEADER;
		public String header = "";
		public Crisis crisis = null;
	}
	
	private View getViewHeader(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		AdaptadorCrisisItem item = (AdaptadorCrisisItem) getItem(position);

		if (convertView == null)
		{
			// Header rows fill only textView1, so textView2 stays null in the holders of header
			// views.
			convertView = mLayoutInflater.inflate(R.layout.item_tratamiento_header, parent, false);
	
			holder = new ViewHolder();
			holder.textView1 = (TextView) convertView.findViewById(R.id.txtTituloListView_Bloque1);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.textView1.setText(item.header);
		
		return convertView;
	}

}
