/*
 * Even gaps between the cells of a grid: spacing pixels between columns and rows, and around the
 * grid's edges too when includeEdge is set. A cell that spans the whole row gets the edge gaps.
 */
package recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration
{
	private final int spanCount;
	private final int spacing;
	private final boolean includeEdge;

	public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge)
	{
		this.spanCount = spanCount;
		this.spacing = spacing;
		this.includeEdge = includeEdge;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
	{
		GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
		int column = params.getSpanSize() == spanCount ? 0 : params.getSpanIndex();
		if (includeEdge)
		{
			outRect.left = spacing - column * spacing / spanCount;
			outRect.right = params.getSpanSize() == spanCount ? spacing : (column + 1) * spacing / spanCount;
			outRect.top = parent.getChildAdapterPosition(view) < spanCount ? spacing : 0;
			outRect.bottom = spacing;
		} else
		{
			outRect.left = column * spacing / spanCount;
			outRect.right = spacing - (column + 1) * spacing / spanCount;
			outRect.top = parent.getChildAdapterPosition(view) >= spanCount ? spacing : 0;
		}
	}
}
