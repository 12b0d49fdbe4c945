package melrarix.de.hausaufgaben;

import android.graphics.Canvas;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Diese Klasse reagiert auf Berührungen (Swipe) an RecyclerView-Items
 * und verschiebt je nach Wischrichtung den Vordergrund des Items
 */
public class RecyclerItemTouchHelper extends ItemTouchHelper.SimpleCallback {
    private RecyclerItemTouchHelperListener listener;

    /**
     * Setzt eine Richtung für das Wischen auf dem RecyclerView fest
     * @param dragDirs Drag-Rechte
     * @param swipeDirs Swipe-Rechte
     * @param listener Swipe-Listener des RecyclerView
     */
    public RecyclerItemTouchHelper(int dragDirs, int swipeDirs,
                                   RecyclerItemTouchHelperListener listener){

        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    /**
     * Ändert das Aussehen des Items wenn es berührt wird
     * @param viewHolder ViewHolder des Items
     * @param actionState Art der Interaktion mit Item
     */
    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        // viewHolder is null when the selection ends, so nothing is done then; the reset happens
        // in clearView.
        if(viewHolder != null){
            // The cast assumes every holder in this RecyclerView is a
            // ha_Adapter.HausaufgabenViewHolder; any other holder type throws ClassCastException.
            ConstraintLayout foregroundView = ((ha_Adapter.HausaufgabenViewHolder) viewHolder).viewForeground;

            // Only the foreground layout is passed on, so the background with the delete hint
            // stays in place and is revealed as the foreground slides away.
            getDefaultUIUtil().onSelected(foregroundView);
        }
    }

    /**
     * Zeichnet den Vordergrund des Items bei der Interaktion
     *
     * @param c Canvas der Aktivität
     * @param recyclerView View des Recycler Views
     * @param viewHolder ViewHolder des Items
     * @param dX horizontale Verschiebung
     * @param dY vertikale Verschiebung
     * @param actionState Art der Interaktion mit Item
     * @param isCurrentlyActive Item wird gerade berührt?
     */
    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        final ConstraintLayout foregroundView = ((ha_Adapter.HausaufgabenViewHolder) viewHolder).viewForeground;

        // This draws only the foreground view, not the whole item view, so the background is not
        // moved along with it.
        getDefaultUIUtil().onDrawOver(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
    }

    /**
     * Setzt den Vordergrund des Items auf Anfangszustand zurück
     * @param recyclerView View des Recyclerview
     * @param viewHolder ViewHolder des Items
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        final ConstraintLayout foregroundView = ((ha_Adapter.HausaufgabenViewHolder) viewHolder).viewForeground;

        // This resets the translation of the foreground view after a swipe is cancelled or
        // finished, so a recycled holder starts unshifted.
        getDefaultUIUtil().clearView(foregroundView);
    }

    /**
     * Zeichnet den Vordergrund des Items bei einer Bewegung
     *
     * @param c Canvas der Aktivität
     * @param recyclerView View des Recycler Views
     * @param viewHolder ViewHolder des Items
     * @param dX horizontale Verschiebung
     * @param dY vertikale Verschiebung
     * @param actionState Art der Interaktion mit Item
     * @param isCurrentlyActive Item wird gerade berührt?
     */
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        final ConstraintLayout foregroundView = ((ha_Adapter.HausaufgabenViewHolder) viewHolder).viewForeground;

        getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
    }

    /**
     * Abstrakte Methode erzwingen
     * @param recyclerView View des RecyclerViews
     * @param viewHolder ViewHolder des RecyclerView
     * @param viewHolder1 weiterer ViewHolder des RecyclerView
     * @return Drag wurde durchgeführt?
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
        // This returns true without moving any data; the adapter order changes only if dragDirs
        // allows dragging and the caller moves items.
        return true;
    }

    /**
     * Gibt das Wischen mit der Position des Items an den Listener weiter
     * @param viewHolder ViewHolder des Items
     * @param direction Richtung der Bewegung
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The listener must be non-null because it is called without a check. getAdapterPosition()
        // can be RecyclerView.NO_POSITION (-1) and is passed on unchanged.
        listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    /**
     * Definiert Richtungen für Beweungen an Elementen des RecyclerViews
     * @param flags Flags
     * @param layoutDirection Richtung des Layouts
     * @return Absolute Direction für die Ausrichtung
     */
    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        // This only delegates, so relative directions are still resolved against the layout
        // direction.
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    /**
     * Interface zum Verschieben der Items im RecyclerView
     */
    public interface RecyclerItemTouchHelperListener{
        /**
         * Verschiebt die Items
         * @param viewHolder ViewHolder des Items
         * @param direction Richtung der Bewegung
         * @param position Position des Items im RecyclerView
         */
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }
}
