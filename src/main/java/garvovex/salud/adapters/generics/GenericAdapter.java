package garvovex.salud.adapters.generics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * RecyclerView adapter over a list of any type. Each row inflates the given layout and the caller's
 * OnBindView fills it for its position. A RecyclerView without a layout manager gets a vertical one.
 */
public class GenericAdapter<T> extends RecyclerView.Adapter<GenericAdapter.Viewholder> {

    /**
     * Fills the row view of one position. parent is the RecyclerView.
     */
    public interface OnBindView {
        void onBindView(int position, View view, ViewGroup parent);
    }

    public static class Viewholder extends RecyclerView.ViewHolder {
        public Viewholder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private final ArrayList<T> mData;
    private final int mLayoutRes;
    private final OnBindView mOnBindView;
    private final RecyclerView mRecyclerView;
    // Holders in the order they were created, so the first one shows position 0 at first.
    private final ArrayList<Viewholder> mViewHolders = new ArrayList<>();

    public GenericAdapter(ArrayList<T> data, RecyclerView recyclerView, int layoutRes, OnBindView onBindView) {
        mData = data != null ? data : new ArrayList<>();
        mLayoutRes = layoutRes;
        mOnBindView = onBindView;
        mRecyclerView = recyclerView;

        if (recyclerView != null && recyclerView.getLayoutManager() == null)
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    }

    /**
     * The list itself, not a copy: callers change it and then call notifyDataSetChanged().
     */
    public ArrayList<T> getData() {
        return mData;
    }

    public T get(int position) {
        return mData.get(position);
    }

    public ArrayList<Viewholder> getViewHolders() {
        return mViewHolders;
    }

    @NonNull
    @Override
    public Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutRes, parent, false);
        Viewholder holder = new Viewholder(view);
        mViewHolders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Viewholder holder, int position) {
        if (mOnBindView != null)
            mOnBindView.onBindView(position, holder.itemView, mRecyclerView);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
