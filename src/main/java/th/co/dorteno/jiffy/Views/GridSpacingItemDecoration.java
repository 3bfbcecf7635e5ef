/*
 * RecyclerView decoration that spaces grid items evenly by sharing each gap between neighbouring
 * columns, either with margins on the outer edges or without them.
 */
package th.co.dorteno.jiffy.Views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The column comes from the adapter position, so the layout must fill rows in order with
        // every item taking one span.
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        if (includeEdge)
        {
            // With spanCount 3 and spacing 30, columns get left and right offsets of 30/10, 20/20
            // and 10/30, so each inner gap and each outer edge is 30.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            // Only the first row gets a top margin, while every row gets a bottom margin, so rows
            // are spaced evenly and the top edge matches.
            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        }
        else
        {
            // With spanCount 3 and spacing 30, columns get 0/20, 10/10 and 20/0, so each inner gap
            // is 30 and the outer edges are 0.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)

            // Every row after the first gets spacing above it, so there is no margin along the top
            // edge.
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
