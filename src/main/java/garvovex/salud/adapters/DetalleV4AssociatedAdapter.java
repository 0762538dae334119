/*
 * Builds one row view per associated treatment on demand, without being an Android Adapter; the
 * caller asks getView for each position. setData must run before getCount or getView, and
 * setIsProtected before getView, because rows read that flag when built.
 */
package garvovex.salud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.clases.treatments.TreatmentV4;

public class DetalleV4AssociatedAdapter {
    private LayoutInflater mInflater;
    private List<TreatmentV4> mTreatmentV4s;
    private View.OnClickListener mOnClickListener;
    private boolean isTreatmentProtected = false;

    public DetalleV4AssociatedAdapter(Context context){
        mInflater = LayoutInflater.from(context);
    }

    public void setOnRemoveClickListener(View.OnClickListener listener){
        mOnClickListener = listener;
    }

    public void setData(List<TreatmentV4> TreatmentV4s){
        mTreatmentV4s = TreatmentV4s;

        // A null list becomes empty, so getCount returns 0.
        if(mTreatmentV4s==null) mTreatmentV4s = new ArrayList<>();

        // Nulls are removed in place from the caller's list, and i-- rechecks the same index after
        // the shift: [A, null, null, B] becomes [A, B].
        for(int i=0; i<mTreatmentV4s.size(); i++){
            if(mTreatmentV4s.get(i)==null){
                mTreatmentV4s.remove(i);
                i --;
            }
        }
    }

    public void setIsProtected(boolean isProtected){
        isTreatmentProtected = isProtected;
    }

    public int getCount(){
        return mTreatmentV4s.size();
    }

    public TreatmentV4 getItem(int position){
        return mTreatmentV4s.get(position);
    }

    public View getView(ViewGroup parent, int position){
        View view = mInflater.inflate(R.layout.item_associated_v4, parent, false);
        TreatmentV4 treatment = getItem(position);

        TextView name = (TextView) view.findViewById(R.id.TextV_treatment_name);
        name.setText(treatment.getNombre());

        ImageButton patternStop = (ImageButton) view.findViewById(R.id.imageB_pattern_stop);

        // INVISIBLE hides the stop button but keeps its space in the row.
        if(isTreatmentProtected) patternStop.setVisibility(View.INVISIBLE);
        else{
            // The position tag lets the remove listener tell which row was clicked through
            // v.getTag().
            patternStop.setTag(position);
            patternStop.setOnClickListener(mOnImageButtonClick);
        }

        view.setTag(position);

        return view;
    }

    /**
     * Forwards to whichever listener is set at click time, so it may be set after rows are built;
     * with no listener the click is ignored.
     */
    private View.OnClickListener mOnImageButtonClick = new View.OnClickListener(){
        public void onClick(View v){
            if(mOnClickListener!=null) mOnClickListener.onClick(v);
        }
    };
}
