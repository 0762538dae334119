/*
 * Adds swipe handling to the home list: only rows whose event is draggable can be swiped, and only
 * to the left. A finished swipe goes to HomeAdapter.deleteItem with delete false, which decides by
 * event type whether to register the take. While a row is swiped, a green background and an icon
 * are drawn at its right edge, and the row's drag icon changes tint with touch.
 */
package garvovex.salud.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import garvovex.salud.R;
import garvovex.salud.application.App;
import garvovex.salud.clases.Evento;

public class HomeAdapterSwipe extends ItemTouchHelper.SimpleCallback {

    private ColorDrawable background;
    private Drawable icon;
    private HomeAdapter mAdapter;

    public HomeAdapterSwipe(HomeAdapter adapter) {
        // Drag is off and both swipe directions are declared here, but getMovementFlags narrows
        // swiping for each row.
        super(ItemTouchHelper.ACTION_STATE_IDLE, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.mAdapter = adapter;

        Context context;
        // Falls back to the application context for resources when the adapter has no Activity.
        if (adapter != null && adapter.getContext() != null)
            context = adapter.getContext();
        else
            context = App.getContext();

        icon = ContextCompat.getDrawable(context, R.drawable.ic_action_registrar_toma);
        icon.setTint(ContextCompat.getColor( context, R.color.blanco));
        background = new ColorDrawable(ContextCompat.getColor(context, R.color.verde_android));
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {

        // A position that cannot be resolved gives a null event from getEvento.
        Evento evento = mAdapter.getEvento(viewHolder.getAdapterPosition());
        int swipeFags = Evento.isDraggable(evento) ? ItemTouchHelper.LEFT : 0;

        return makeMovementFlags(0, swipeFags);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Rows cannot be reordered.
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        int position = viewHolder.getAdapterPosition();
        // With delete false, the adapter chooses between registering the take, showing a message
        // or doing nothing.
        mAdapter.deleteItem(position, viewHolder, false);
    }

    @Override
    public void onChildDraw(@NonNull Canvas canvas, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        HomeAdapter.RecViewHolder pViewHolder = viewHolder instanceof HomeAdapter.RecViewHolder ? (HomeAdapter.RecViewHolder) viewHolder : null;

        if (pViewHolder != null && recyclerView.getContext() != null) {
            int activeColor = recyclerView.getContext().getColor(R.color.gris_II_listView_label_valor);
            int inactiveColor = recyclerView.getContext().getColor(R.color.blanco_toque_gris);

            // The tint is darker while the finger is down and lighter once it is released.
            pViewHolder.binding.dragIcon.setImageTintList(ColorStateList.valueOf(isCurrentlyActive ? activeColor : inactiveColor));
        }


        View itemView = viewHolder.itemView;
        // The vertical centring offset doubles as the right margin. A row height of 120 with an
        // icon of 48 gives 36, so the icon sits 36 px from the top and from the right edge.
        int iconMarginV = (itemView.getHeight() - icon.getIntrinsicHeight()) / 2;
        int iconTop = itemView.getTop() + (itemView.getHeight() - icon.getIntrinsicHeight()) / 2;
        int iconBottom = iconTop + icon.getIntrinsicHeight();

        if (dX < 0) { // Swiping to the LEFT
            int iconLeft = itemView.getRight() - iconMarginV - icon.getIntrinsicWidth();
            int iconRight = itemView.getRight() - iconMarginV;
            icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

            // The background runs from 20 px left of the row's moved edge to its right side: right
            // 1080 and dX -300 give a left of 760.
            background.setBounds(itemView.getRight() + ((int) dX) - 20,
                    itemView.getTop(), itemView.getRight(), itemView.getBottom());
        } else { // view is unSwiped
            // Empty bounds, so no background shows unless the row is swiped left.
            background.setBounds(0, 0, 0, 0);
        }

        background.draw(canvas);
        icon.draw(canvas);
    }
}
