package garvovex.salud.widgets.tokenautocomplete;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * ArrayAdapter for a token field whose filter keeps the objects that keepObject accepts for the
 * typed text. The full list stays in originalObjects; the adapter shows the filtered copy.
 */
public abstract class FilteredArrayAdapter<T> extends ArrayAdapter<T> {

    protected List<T> originalObjects;
    private Filter mFilter;

    public FilteredArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, new ArrayList<>(objects));
        this.originalObjects = objects;
    }

    /**
     * @param obj one of the original objects
     * @param mask the text typed so far
     * @return true to show obj among the suggestions
     */
    protected abstract boolean keepObject(T obj, String mask);

    @NonNull
    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    List<T> kept = new ArrayList<>();
                    List<T> source = new ArrayList<>(originalObjects);
                    if (constraint == null || constraint.length() == 0) {
                        kept.addAll(source);
                    } else {
                        String mask = constraint.toString();
                        for (T object : source) {
                            if (keepObject(object, mask)) {
                                kept.add(object);
                            }
                        }
                    }
                    results.values = kept;
                    results.count = kept.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    setNotifyOnChange(false);
                    clear();
                    if (results.values != null) {
                        addAll((List<T>) results.values);
                    }
                    notifyDataSetChanged();
                }
            };
        }
        return mFilter;
    }
}
