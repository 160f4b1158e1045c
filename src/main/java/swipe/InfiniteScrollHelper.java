/*
 * Sideways drag of a list's cards (the fans grid): an ItemTouchHelper callback that lets a card be
 * dragged left and/or right, reports the drag to the listener as a progress from -1 (full travel
 * left) to 1 (full travel right), and springs the card back on release, when it reports the
 * position shown again. A drag never removes the card; the listener acts on the progress.
 */
package swipe;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class InfiniteScrollHelper extends ItemTouchHelper.Callback
{
	private final LoadMoreListener listener;
	private final RecyclerView recyclerView;
	private boolean leftSwipeEnabled;
	private boolean rightSwipeEnabled;

	public InfiniteScrollHelper(LoadMoreListener listener, RecyclerView recyclerView)
	{
		this.listener = listener;
		this.recyclerView = recyclerView;
	}

	public InfiniteScrollHelper setLeftSwipeEnabled(boolean enabled)
	{
		leftSwipeEnabled = enabled;
		return this;
	}

	public InfiniteScrollHelper setRightSwipeEnabled(boolean enabled)
	{
		rightSwipeEnabled = enabled;
		return this;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
	{
		int swipe = (leftSwipeEnabled ? ItemTouchHelper.LEFT : 0) | (rightSwipeEnabled ? ItemTouchHelper.RIGHT : 0);
		return makeMovementFlags(0, swipe);
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
	{
		return false;
	}

	/** Never reached: the thresholds below keep every card in the list. */
	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
	{
	}

	@Override
	public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder)
	{
		return Float.MAX_VALUE;
	}

	@Override
	public float getSwipeEscapeVelocity(float defaultValue)
	{
		return Float.MAX_VALUE;
	}

	@Override
	public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive)
	{
		super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
		View itemView = viewHolder.itemView;
		if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && itemView.getWidth() > 0)
		{
			float progress = Math.max(-1f, Math.min(1f, dX / itemView.getWidth()));
			listener.onItemSwipeProgress(viewHolder.getBindingAdapterPosition(), itemView, progress);
		}
	}

	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
	{
		super.clearView(recyclerView, viewHolder);
		listener.onItemSwipeProgress(viewHolder.getBindingAdapterPosition(), viewHolder.itemView, 0f);
		listener.onPositionShown(viewHolder.getBindingAdapterPosition());
	}

	public interface LoadMoreListener
	{
		/** A card is dragged: progress -1 (full travel left) to 1 (full travel right), 0 at rest. */
		void onItemSwipeProgress(int position, View itemView, float progress);

		/** The card at this position is back in place after a drag. */
		void onPositionShown(int position);
	}
}
