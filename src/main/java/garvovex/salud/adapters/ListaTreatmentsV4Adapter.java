/*
 * Presents TreatmentV4 entries in a ListView split into three sections (active, pending remote
 * authorization, inactive), each list starting with an ItemHeader. setDataAux sorts treatments
 * into the sections, inserts the headers, adds an ItemEmpty placeholder when nothing is active,
 * and sorts the authorization section by state. getItem and getItemViewType turn a flat position
 * into an element of the three lists in that order, and getView draws either a header or a
 * treatment row through a ViewHolder kept in the view's tag.
 */
package garvovex.salud.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.clases.treatments.TreatmentV4;
import garvovex.salud.clases.treatments.TreatmentsV4;
import garvovex.salud.utils.UtilsParsers;

/**
 * A ListView adapter for displaying sectioned {@link TreatmentsV4}
 */
public class ListaTreatmentsV4Adapter extends BaseAdapter {

    /**
     * Type ids returned by getItemViewType; each must be below getViewTypeCount().
     */
    public final static int TYPE_HEADER = 0;
    public final static int TYPE_ACTIVO_ITEM = 1;
    public final static int TYPE_AUTH_ITEM = 2;
    public final static int TYPE_INACTIVO_ITEM = 3;

    /**
     * Each non-empty section keeps its ItemHeader at index 0; the active list always has a header
     * and at least one more element.
     */
    private List<Object> mItemsActivos;
    private List<Object> mItemsAutorizacion;
    private List<Object> mItemsInactivos;

    private LayoutInflater mInflater;

    public ListaTreatmentsV4Adapter(Context context, TreatmentsV4 treatments) {
        mInflater = LayoutInflater.from(context);
        setDataAux(treatments);
    }

    private void setDataAux(TreatmentsV4 treatments) {
        // A null argument behaves as an empty collection, leaving only the active header and the
        // placeholder.
        if (treatments==null) treatments = new TreatmentsV4();

        // New lists on every call, so setData replaces the old rows rather than adding to them.
        mItemsActivos = new ArrayList<>();
        mItemsAutorizacion = new ArrayList<>();
        mItemsInactivos = new ArrayList<>();

        for (int i=0; i<treatments.size(); i++) {
            TreatmentV4 treatment = treatments.get(i);
            // Every pending treatment goes to the authorization section whatever its state; the
            // active flag decides only for the rest.
            if (treatment.isEsPendienteAutorizacionRemota()) {
                mItemsAutorizacion.add(treatment);
            } else {
                if (treatment.isActive()) {
                    mItemsActivos.add(treatment);
                } else {
                    mItemsInactivos.add(treatment);
                }
            }
        }

        // The placeholder is added before the header is inserted at index 0, giving header then
        // placeholder.
        if (mItemsActivos.size()==0)
            mItemsActivos.add(new ItemEmpty(mInflater.getContext().getResources().getString(R.string.no_hay_tratamientos_activos)));
        mItemsActivos.add(0, new ItemHeader(mInflater.getContext().getResources().getString(R.string.activos)));

        // The authorization section gets a header only when it has treatments; otherwise it takes
        // no positions.
        if (mItemsAutorizacion.size()>0) {
            mItemsAutorizacion.add(0, new ItemHeader(mInflater.getContext().getResources().getString(R.string.autorizacion_remota)));
            // The comparator orders treatments by authorization state id from high to low, and any
            // pair involving the header compares as 0.
            Collections.sort(mItemsAutorizacion, new EstadoAutorizacionRemotaComparator());
        }

        if (mItemsInactivos.size()>0)
            mItemsInactivos.add(0, new ItemHeader(mInflater.getContext().getResources().getString(R.string.inactivos)));
    }

    /**
     * Actualiza el adapter con una nueva lista {@link TreatmentsV4}
     *
     * @param treatments
     */
    public void setData(TreatmentsV4 treatments) {
        // Rebuilds the sections and then notifies the ListView to redraw.
        setDataAux(treatments);
        notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers cannot be clicked; the placeholder has TYPE_ACTIVO_ITEM and stays enabled.
        return getItemViewType(position) != TYPE_HEADER;
    }

    @Override
    public int getCount() {
        // Headers and the placeholder are counted as rows. Example: 0 active, 1 pending, 0
        // inactive gives 2 + 2 + 0 = 4.
        return mItemsActivos.size() + mItemsAutorizacion.size() + mItemsInactivos.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Positions fall through the active, authorization and inactive lists in that order.
        // Example: with sizes 2, 2, 0, position 3 is authorization index 1.
        if (position<mItemsActivos.size()) {
            return mItemsActivos.get(position);
        } else {
            if (mItemsAutorizacion.size()>0) {
                if (position<mItemsActivos.size()+mItemsAutorizacion.size()) {
                    return mItemsAutorizacion.get(position-mItemsActivos.size());
                } else {
                    return mItemsInactivos.get(position- (mItemsActivos.size() + mItemsAutorizacion.size()));
                }
            } else {
                return mItemsInactivos.get(position-mItemsActivos.size());
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // Matches the four TYPE constants; the ListView reuses views only within a type, so the
        // tag holds a ViewHolder built for that layout.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Headers sit at 0, at the active size, and at active plus authorization size when that
        // section exists. Example: sizes 2, 0, 3 give headers at 0 and 2, an active row at 1,
        // inactive rows at 3 and 4.
        if (position==0) { // Primer elemento es el header
            return TYPE_HEADER;
        } else if (position<mItemsActivos.size()) {
            return TYPE_ACTIVO_ITEM;
        } else { // sabemos que se cumple position>=mItemsActivos.size()
            if (mItemsAutorizacion.size()>0) {
                if (position==mItemsActivos.size()) {
                    return TYPE_HEADER;
                } else if (position<mItemsActivos.size()+mItemsAutorizacion.size()) {
                    // Al estar aún en la lista de autorizaciones, ya sabemos que es una autorización
                    return TYPE_AUTH_ITEM;
                } else if (position==mItemsActivos.size()+mItemsAutorizacion.size()) {
                    return TYPE_HEADER;
                } else { // sabemos que se cumple position>mItemsActivos.size()+mItemsAutorizacion.size()
                    return TYPE_INACTIVO_ITEM;
                }
            } else {
                if (position==mItemsActivos.size()) {
                    return TYPE_HEADER;
                } else {
                    return TYPE_INACTIVO_ITEM;
                }
            }
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_ACTIVO_ITEM:
            case TYPE_AUTH_ITEM:
            case TYPE_INACTIVO_ITEM:
                view = getViewDefault(position, view, parent);
                break;
            case TYPE_HEADER:
                view = getViewHeader(position, view, parent);
                break;
            default:
                // getItemViewType returns only the four constants, so this branch is not reached.
                view = null;
                break;
        }
        return view;
    }

    private View getViewHeader(int position, View view, ViewGroup parent) {
        final ListaTreatmentsV4Adapter.ViewHolder holder;
        // A header position always holds the ItemHeader at index 0 of its section.
        ListaTreatmentsV4Adapter.ItemHeader item = (ListaTreatmentsV4Adapter.ItemHeader)getItem(position);

        if (view == null) {
            view = mInflater.inflate(R.layout.item_tratamiento_header, parent, false);
            holder = new ListaTreatmentsV4Adapter.ViewHolder();
            holder.textView1 = view.findViewById(R.id.txtTituloListView_Bloque1);
            view.setTag(holder);
        } else {
            holder = (ListaTreatmentsV4Adapter.ViewHolder) view.getTag();
        }

        holder.textView1.setText(item.name);
        return view;
    }

    private View getViewDefault(int position, View view, ViewGroup parent) {
        final ListaTreatmentsV4Adapter.ViewHolder holder;
        Object item = getItem(position);

        // New row views cache their child views in a ViewHolder set as the tag; recycled views
        // skip the lookups.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_tratamiento, parent, false);
            holder = new ListaTreatmentsV4Adapter.ViewHolder();
            holder.textView1 = view.findViewById(R.id.txtTitulo);
            holder.textView2 = view.findViewById(R.id.txtSubtitulo);
            holder.imageView = view.findViewById(R.id.imgTratamiento);
            holder.imageView2 = view.findViewById(R.id.imageView2);
            view.setTag(holder);
        } else {
            holder = (ListaTreatmentsV4Adapter.ViewHolder) view.getTag();
        }

        if (item instanceof TreatmentV4) {
            holder.setData((TreatmentV4)item);
        } else if (item instanceof ListaTreatmentsV4Adapter.ItemEmpty) {
            holder.setData((ListaTreatmentsV4Adapter.ItemEmpty)item);
        }

        return view;
    }

    /**
     * Views are reused between treatment rows and the placeholder, so setData sets visibility
     * again each time.
     */
    private static class ViewHolder {
        public ImageView imageView;
        public ImageView imageView2;
        public TextView textView1;
        public TextView textView2;

        public void setData(TreatmentV4 treatment) {
            textView1.setText(UtilsParsers.capitalizamosPrimeraPalabra(treatment.getNombre()));
            if (treatment.isEsPendienteAutorizacionRemota()) {
                textView2.setVisibility(View.GONE);

                // If any link of the state chain throws (a null info, state or id, for example),
                // the value stays 1 and the grey square is shown.
                int intAuthState = 1;
                try{
                    intAuthState = (int) treatment.getRemoteAuthorizationInfo().getState().getRemoteAuthorizationStateId().longValue();
                }catch (Exception ignored){}
                // Values other than 1 to 4 leave the image as it was before this call.
                switch (intAuthState) {
                    case 1:
                        imageView.setImageResource(R.drawable.square_grey);
                        break;
                    case 2:
                        imageView.setImageResource(R.drawable.square_green);
                        break;
                    case 3:
                        imageView.setImageResource(R.drawable.square_amber);
                        break;
                    case 4:
                        imageView.setImageResource(R.drawable.square_red);
                        break;
                }
            } else {
                // Non-pending rows add the daily-dose text, built with the view's Context.
                textView2.setText(treatment.toStringDosisDiarias(textView2.getContext()));
                textView2.setVisibility(View.VISIBLE);

                // The icon tells prescribed (prescrito_medico) from not prescribed
                // (prescrito_paciente), tinted with the theme colour.
                if (treatment.isPrescrito()) {
                    imageView.setImageResource(R.drawable.prescrito_medico);
                } else {
                    imageView.setImageResource(R.drawable.prescrito_paciente);
                }
                imageView.setImageTintList(ColorStateList.valueOf(imageView.getContext().getColor(R.color.theme_color)));
            }

            // Brings back the images the placeholder hides when this view is recycled.
            imageView.setVisibility(View.VISIBLE);
            imageView2.setVisibility(View.VISIBLE);
        }

        public void setData(ListaTreatmentsV4Adapter.ItemEmpty itemEmpty) {
            // Only the placeholder text stays visible; images and subtitle are hidden.
            imageView.setVisibility(View.GONE);
            textView1.setText(itemEmpty.name);
            textView2.setVisibility(View.GONE);
            imageView2.setVisibility(View.GONE);
        }
    }

    /**
     * Section title row; name is the text getViewHeader shows.
     */
    private static class ItemHeader {
        public String name;

        public ItemHeader(String name) {
            this.name = name;
        }
    }

    /**
     * Carries a name like a header, but sits at a non-header position and uses the row layout.
     */
    private static class ItemEmpty extends ListaTreatmentsV4Adapter.ItemHeader {
        public ItemEmpty(String name) { super(name); }
    }

    /**
     * Se ordena por orden de estado
     */
    public class EstadoAutorizacionRemotaComparator implements Comparator<Object> {
        @Override
        public int compare(Object lhs, Object rhs) {
            // Only TreatmentV4 pairs are ordered; the header against anything compares as 0.
            if (lhs instanceof TreatmentV4 && rhs instanceof TreatmentV4) {
                try {
                    Long estadoLeft = ((TreatmentV4) lhs).getRemoteAuthorizationInfo().getState().getRemoteAuthorizationStateId();
                    Long estadoRight = ((TreatmentV4) rhs).getRemoteAuthorizationInfo().getState().getRemoteAuthorizationStateId();
                    // Right against left gives descending state ids: 1, 3, 2 sort as 3, 2, 1.
                    return estadoRight.compareTo(estadoLeft);
                }catch (Exception e) {
                    // A failure while reading either state is logged and the pair is treated as
                    // equal.
                    Log.e("ListaTreatmentsV4Adapter", "Error comparando autorizaciones remotas", e);
                }
            }
            return 0;
        }
    }
}
