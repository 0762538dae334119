/*
 * Splits Farmaco and Autocontrol objects into three sections (active, pending remote
 * authorization, inactive), each a list whose first element is an ItemHeader, and presents their
 * concatenation to a ListView. setDataAux first merges pending-authorization Farmaco entries into
 * matching ones, then sorts every entry into a section, adds headers, adds an ItemEmpty
 * placeholder when nothing is active, and sorts the authorization section. getItem and
 * getItemViewType map a flat position onto the three lists in that order, and getView picks the
 * header or the row layout by type, filling rows through a recycled ViewHolder.
 */
package garvovex.salud.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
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
import garvovex.salud.clases.Autocontrol;
import garvovex.salud.clases.Autocontroles;
import garvovex.salud.clases.Farmaco;
import garvovex.salud.clases.Farmacos;
import garvovex.salud.utils.UtilsAutocontroles;
import garvovex.salud.utils.UtilsParsers;
import garvovex.salud.utils.UtilsString;

/**
 * A ListView adapter for displaying sectioned {@link Autocontroles}
 */
public class ListaTratamientosAdapter extends BaseAdapter {

    /**
     * View type ids returned by getItemViewType; they must stay below getViewTypeCount().
     */
    public final static int TYPE_HEADER = 0;
    public final static int TYPE_ACTIVO_ITEM = 1;
    public final static int TYPE_AUTH_ITEM = 2;
    public final static int TYPE_INACTIVO_ITEM = 3;

    /**
     * After setDataAux each non-empty section holds its ItemHeader at index 0, and the active
     * section always holds at least a header plus one element.
     */
    private List<Object> mItemsActivos;
    private List<Object> mItemsAutorizacion;
    private List<Object> mItemsInactivos;

    private LayoutInflater mInflater;

    public ListaTratamientosAdapter(Context context, Farmacos farmacos, Autocontroles autocontroles) {
        mInflater = LayoutInflater.from(context);
        setDataAux(farmacos, autocontroles);
    }

    /**
     * For each Farmaco pending remote authorization, looks for another Farmaco that matches it and
     * folds the pending entry into that one, so the same medicine is not listed twice. The
     * Farmacos object passed in is changed in place through getListaFarmacos.
     */
    private void fixRemoteAuth(Farmacos farmacos) {
        for (int i=0; i<farmacos.size(); i++) {
            if (farmacos.get(i).isEsPendienteAutorizacionRemota()) {
                for (int j=0; j<farmacos.size(); j++) {
                    // Both must have the same isEsOtroCompuesto value; then they match by equal
                    // idFarmaco when neither is another compound, or by equal name when entry i is
                    // continuous.
                    if (j!=i && farmacos.get(i).isEsOtroCompuesto()==farmacos.get(j).isEsOtroCompuesto()
                        &&((!farmacos.get(i).isEsOtroCompuesto() && farmacos.get(i).getIdFarmaco().equals(farmacos.get(j).getIdFarmaco()))
                            || (farmacos.get(i).isEsContinuo() && UtilsString.equal(farmacos.get(i).getNombre(), farmacos.get(j).getNombre()))
                        )
                    ) {
                        //Sustituimos en farmacos el medicamento i por el j
                        Farmaco farmaco = farmacos.get(j);
                        // Entry j takes over the authorization state and indications of entry i,
                        // so it moves into the authorization section.
                        farmaco.setEsPendienteAutorizacionRemota(farmacos.get(i).isEsPendienteAutorizacionRemota());
                        farmaco.setEstadoAutorizacionRemota(farmacos.get(i).getEstadoAutorizacionRemota());
                        farmaco.setIndicacionesAutorizacionRemota(farmacos.get(i).getIndicacionesAutorizacionRemota());

                        // Entry j is written over slot i and its old slot is removed. Example:
                        // list [B, A] with A pending at i=1 and j=0 becomes [B, B], then [B];
                        // removing slot 0 shifted everything down, hence i-- on the next line.
                        farmacos.getListaFarmacos().remove(i);
                        farmacos.getListaFarmacos().add(i, farmaco);
                        farmacos.getListaFarmacos().remove(j);
                        if (j<i) i--;
                        // Only the first match is merged for each pending entry.
                        break;
                    }
                }
            }
        }
    }

    private void setDataAux(Farmacos farmacos, Autocontroles autocontroles) {
        // A null argument is treated as an empty collection, so the list then shows only the
        // active header and the empty placeholder.
        if (farmacos==null) farmacos = new Farmacos();
        if (autocontroles==null) autocontroles = new Autocontroles();

        // Fresh lists each time, so setData replaces the previous content instead of appending to
        // it.
        mItemsActivos = new ArrayList<>();
        mItemsAutorizacion = new ArrayList<>();
        mItemsInactivos = new ArrayList<>();

        // Must run before classification so merged entries land in the authorization section only
        // once.
        fixRemoteAuth(farmacos);
        for (int i=0; i<farmacos.size(); i++) {
            Farmaco farmaco = farmacos.get(i);
            if (farmaco.isEsPendienteAutorizacionRemota()) {
                // La autorización remota tiene 5 estados
                if (farmaco.getEstadoAutorizacionRemota()<=5) {
                    mItemsAutorizacion.add(farmaco);
                }
            } else {
                if (farmaco.isVigente()) {
                    mItemsActivos.add(farmaco);
                } else {
                    mItemsInactivos.add(farmaco);
                }
            }
        }

        for (int i=0; i<autocontroles.size(); i++) {
            Autocontrol autocontrol = autocontroles.get(i);
            // Boolean.FALSE.equals and Boolean.TRUE.equals accept null, so an Autocontrol with a
            // null flag here is left out.
            if (Boolean.FALSE.equals(autocontrol.isOculto()) && Boolean.TRUE.equals(autocontrol.isEsTratamiento())) {
                if (Boolean.TRUE.equals(autocontrol.isActivo())) {
                    mItemsActivos.add(autocontrol);
                } else if (autocontrol.getPautas()!=null && autocontrol.getPautas().size()>0 ) {
                    mItemsInactivos.add(autocontrol);
                }
            }
        }

        // The placeholder goes in before the header is inserted at index 0, so the order becomes
        // header, placeholder.
        if (mItemsActivos.size()==0)
            mItemsActivos.add(new ItemEmpty(mInflater.getContext().getResources().getString(R.string.no_hay_tratamientos_activos)));
        mItemsActivos.add(0, new ItemHeader(mInflater.getContext().getResources().getString(R.string.activos)));

        // The authorization section gets a header only when it has entries; otherwise it stays
        // empty and takes no positions.
        if (mItemsAutorizacion.size()>0) {
            mItemsAutorizacion.add(0, new ItemHeader(mInflater.getContext().getResources().getString(R.string.autorizacion_remota)));
            // Sorting runs after the header is added; the comparator orders Farmaco entries by
            // state from high to low and treats any pair involving the header as equal.
            Collections.sort(mItemsAutorizacion, new EstadoAutorizacionRemotaComparator());
        }

        if (mItemsInactivos.size()>0)
            mItemsInactivos.add(0, new ItemHeader(mInflater.getContext().getResources().getString(R.string.inactivos)));
    }

    /**
     * Actualiza el adapter con una nueva lista {@link Autocontroles}
     *
     * @param farmacos
     * @param autocontroles
     */
    public void setData(Farmacos farmacos, Autocontroles autocontroles) {
        // Rebuilds the three sections, then tells the ListView to redraw.
        setDataAux(farmacos, autocontroles);
        notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be clicked; the ItemEmpty placeholder has TYPE_ACTIVO_ITEM, so it
        // stays enabled.
        return getItemViewType(position) != TYPE_HEADER;
    }

    @Override
    public int getCount() {
        // The total includes headers and the placeholder. Example: 2 active, 0 pending, 1 inactive
        // gives 3 + 0 + 2 = 5 rows.
        return mItemsActivos.size() + mItemsAutorizacion.size() + mItemsInactivos.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Positions run through the active list, then the authorization list, then the inactive
        // list. With 3 active rows and 2 inactive rows, position 3 is inactive index 0, the
        // inactive header.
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
        // One per TYPE constant; the ListView recycles only views of the same type, so a view
        // passed to getView was built for that type.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Header positions are 0, the size of the active list, and that size plus the
        // authorization size when that section exists. Example: sizes 3, 2, 2 give headers at 0, 3
        // and 5, auth rows at 4, inactive rows at 6.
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
        final ViewHolder holder;
        // Header positions always hold the ItemHeader at index 0 of a section, so this cast
        // matches getItemViewType.
        ItemHeader item = (ItemHeader)getItem(position);

        if (view == null) {
            view = mInflater.inflate(R.layout.item_tratamiento_header, parent, false);
            holder = new ViewHolder();
            holder.textView1 = view.findViewById(R.id.txtTituloListView_Bloque1);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.textView1.setText(item.name);
        return view;
    }

    private View getViewDefault(int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        Object item = getItem(position);

        // A new row view caches its child views in a ViewHolder stored as the tag; recycled views
        // reuse it.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_tratamiento, parent, false);
            holder = new ViewHolder();
            holder.textView1 = view.findViewById(R.id.txtTitulo);
            holder.textView2 = view.findViewById(R.id.txtSubtitulo);
            holder.imageView = view.findViewById(R.id.imgTratamiento);
            holder.imageView2 = view.findViewById(R.id.imageView2);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (item instanceof Farmaco) {
            holder.setData((Farmaco)item);
        } else if (item instanceof Autocontrol) {
            holder.setData((Autocontrol)item);
        } else if (item instanceof ItemEmpty) {
            holder.setData((ItemEmpty)item);
        }

        return view;
    }

    /**
     * Row views are reused across Farmaco, Autocontrol and placeholder items, so each setData sets
     * visibility and image again instead of relying on the previous state.
     */
    private static class ViewHolder {
        public ImageView imageView;
        public ImageView imageView2;
        public TextView textView1;
        public TextView textView2;

        public void setData(Farmaco farmaco) {
            // Pending rows show only the name and a coloured square for the authorization state;
            // there is no dose subtitle.
            if (farmaco.isEsPendienteAutorizacionRemota()) {
                textView1.setText(UtilsParsers.capitalizamosPrimeraPalabra(farmaco.getNombre()));
                textView2.setVisibility(View.GONE);

                // Only states 1 to 4 set an icon. Any other state shows no icon.
                switch (farmaco.getEstadoAutorizacionRemota()) {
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
                    default:
                        imageView.setImageDrawable(null);
                        break;
                }
            } else {
                textView1.setText(UtilsParsers.capitalizamosPrimeraPalabra(farmaco.getNombre()));
                textView2.setText(farmaco.toStringDosisDiarias());
                textView2.setVisibility(View.VISIBLE);

                // The icon shows whether the entry is prescribed (prescrito_medico) or not
                // (prescrito_paciente), tinted with the theme colour.
                if (farmaco.isPrescrito()) {
                    imageView.setImageResource(R.drawable.prescrito_medico);
                } else {
                    imageView.setImageResource(R.drawable.prescrito_paciente);
                }
                imageView.setImageTintList(ColorStateList.valueOf(imageView.getContext().getColor(R.color.theme_color)));
            }

            // Restores the images that the placeholder setData hides when a view is recycled.
            imageView.setVisibility(View.VISIBLE);
            imageView2.setVisibility(View.VISIBLE);
        }

        public void setData(Autocontrol autocontrol) {
            imageView.setImageResource(UtilsAutocontroles.getLogoAutocontrol(autocontrol));
            // Clears any theme tint that a recycled Farmaco row left on the image, so the
            // Autocontrol logo keeps its own colours.
            imageView.setImageTintList(null);
            textView1.setText(UtilsAutocontroles.getTituloPantallaAutocontrol(autocontrol));
            textView2.setVisibility(View.GONE);

            imageView.setVisibility(View.VISIBLE);
            imageView2.setVisibility(View.VISIBLE);
        }

        public void setData(ItemEmpty itemEmpty) {
            // The placeholder row shows only its text; both images and the subtitle are hidden.
            imageView.setVisibility(View.GONE);
            textView1.setText(itemEmpty.name);
            textView2.setVisibility(View.GONE);
            imageView2.setVisibility(View.GONE);
        }
    }

    /**
     * Section title row; its name is the text shown by getViewHeader.
     */
    private static class ItemHeader {
        public String name;

        public ItemHeader(String name) {
            this.name = name;
        }
    }

    /**
     * Subclass so it carries a name like a header, but it sits at a non-header position and is
     * drawn with the row layout.
     */
    private static class ItemEmpty extends ItemHeader {
        public ItemEmpty(String name) { super(name); }
    }

    /**
     * Se ordena por orden de estado
     */
    public class EstadoAutorizacionRemotaComparator implements Comparator<Object> {
        @Override
        public int compare(Object lhs, Object rhs) {
            // Only pairs of Farmaco entries are ordered; any other pair compares as 0.
            if (lhs instanceof Farmaco && rhs instanceof Farmaco) {
                Integer estadoLeft = ((Farmaco)lhs).getEstadoAutorizacionRemota();
                Integer estadoRight = ((Farmaco)rhs).getEstadoAutorizacionRemota();
                // Right compared to left gives descending order; states 1, 4, 2 sort as 4, 2, 1.
                return estadoRight.compareTo(estadoLeft);
            }
            return 0;
        }
    }
}
