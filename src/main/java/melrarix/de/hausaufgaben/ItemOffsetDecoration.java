/*
 * Adds the same spacing on all four sides of every RecyclerView item, given either directly in
 * pixels or as a dimension resource.
 */
package melrarix.de.hausaufgaben;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {


    private int mItemOffset;

public ItemOffsetDecoration(int itemOffset) {
        mItemOffset = itemOffset;
        }

public ItemOffsetDecoration(@NonNull Context context, @DimenRes int itemOffsetId) {
        // getDimensionPixelSize turns the resource into a whole pixel count before it is stored.
        this(context.getResources().getDimensionPixelSize(itemOffsetId));
        }

@Override
public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Each item gets the offset on every side, so neighbouring items end up twice as far apart
        // as the list edges; e.g. 8px leaves 16px between items and 8px at the border.
        outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
        }
}
