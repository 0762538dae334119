package garvovex.salud.adapters.generics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import garvovex.salud.R;

/**
 * Swipe callback for a GenericAdapter. The caller decides per row which swipe directions are
 * allowed and receives the item of the swiped row; the row is put back in place. The icon is drawn
 * over a coloured background on the uncovered side while the row slides.
 */
public class GenericAdapterSwipe<T> extends ItemTouchHelper.SimpleCallback {

    /**
     * Returns the allowed swipe directions (ItemTouchHelper.LEFT/RIGHT) for the row, 0 for none.
     */
    public interface SwipeDirs {
        int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder holder);
    }

    public interface OnSwiped<T> {
        void onSwiped(T item);
    }

    private final GenericAdapter<T> mAdapter;
    private final int mIconRes;
    private final SwipeDirs mSwipeDirs;
    private final OnSwiped<T> mOnSwiped;
    private Drawable icon;
    private ColorDrawable background;

    public GenericAdapterSwipe(GenericAdapter<T> adapter, int iconRes, SwipeDirs swipeDirs, OnSwiped<T> onSwiped) {
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        mAdapter = adapter;
        mIconRes = iconRes;
        mSwipeDirs = swipeDirs;
        mOnSwiped = onSwiped;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int swipeFlags = mSwipeDirs != null ? mSwipeDirs.getSwipeDirs(recyclerView, viewHolder) : 0;
        return makeMovementFlags(0, swipeFlags);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAbsoluteAdapterPosition();
        if (position < 0 || position >= mAdapter.getItemCount())
            return;

        // The swiped row is drawn again in place; the listener decides what changes.
        mAdapter.notifyItemChanged(position);
        if (mOnSwiped != null)
            mOnSwiped.onSwiped(mAdapter.get(position));
    }

    /**
     * Shows the row shifted by dX pixels without a touch (negative = to the left).
     */
    public void onChildDraw(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int dX) {
        getDefaultUIUtil().onDraw(null, recyclerView, viewHolder.itemView, dX, 0, ItemTouchHelper.ACTION_STATE_SWIPE, false);
    }

    @Override
    public void onChildDraw(@NonNull Canvas canvas, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        if (icon == null) {
            Context context = recyclerView.getContext();
            icon = ContextCompat.getDrawable(context, mIconRes);
            icon.setTint(ContextCompat.getColor(context, R.color.blanco));
            background = new ColorDrawable(ContextCompat.getColor(context, R.color.verde_android));
        }

        View itemView = viewHolder.itemView;
        // The icon is centred vertically, and the same gap is kept from the uncovered edge.
        int iconMargin = (itemView.getHeight() - icon.getIntrinsicHeight()) / 2;
        int iconTop = itemView.getTop() + iconMargin;
        int iconBottom = iconTop + icon.getIntrinsicHeight();

        if (dX < 0) {
            icon.setBounds(itemView.getRight() - iconMargin - icon.getIntrinsicWidth(), iconTop, itemView.getRight() - iconMargin, iconBottom);
            background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
        } else if (dX > 0) {
            icon.setBounds(itemView.getLeft() + iconMargin, iconTop, itemView.getLeft() + iconMargin + icon.getIntrinsicWidth(), iconBottom);
            background.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + (int) dX, itemView.getBottom());
        } else {
            icon.setBounds(0, 0, 0, 0);
            background.setBounds(0, 0, 0, 0);
        }

        background.draw(canvas);
        icon.draw(canvas);
    }
}
