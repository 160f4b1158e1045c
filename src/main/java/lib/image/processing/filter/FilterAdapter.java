/*
 * Shows each FilterData as a list row with its name and preview bitmap, and marks one row as
 * selected. Clicking a row stores its position, reports the row view and position to the listener,
 * and then rebinds every row so the text colour follows the new selection. The selected index
 * belongs only to this adapter and starts at 0, so the first row appears selected before any
 * click. Replacing the list through setFilterDatas rebinds the rows but keeps the selected index
 * as it was.
 */
package lib.image.processing.filter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import lib.image.R;

/**
 * Used to display the filters on the RecyclerView using the specified layout.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterAdapterViewHolder> {

    private static final String TAG = "FilterAdapter";

    /**
     * The constructor.
     * @param filterDatas A list containing all the filters to be used.
     * @param listener The ClickListener for the RecyclerView items.
     */
    public FilterAdapter(List<FilterData> filterDatas, onFilterItemClickListener listener) {
        // The list is kept by reference, so getItemCount and binding always read its current
        // contents; after changing it from outside, call setFilterDatas or a notify method.
        this.filterDatas = filterDatas;
        this.listener = listener;
    }

    /**
     * Creates an interface for transfer click events on the RecyclerView.
     */
    public interface onFilterItemClickListener {
        /**
         * The position is the one captured when the row was last bound, not read again at click
         * time.
         */
        void onFilterItemClicked(View v, int position);
    }

    private onFilterItemClickListener listener;
    private List<FilterData> filterDatas;
    /**
     * Defaults to 0 and is only set by a click, so with no click the first row is drawn as
     * selected.
     */
    private int currentSelectPosition;

    @Override
    public FilterAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // still passed so layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_adapter, parent, false);
        return new FilterAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FilterAdapterViewHolder holder, int position) {
        layoutFilterButton(holder, position);
        layoutFilterContentTextView(holder, position);
        layoutPreviewImageView(holder, position);
    }

    @Override
    public int getItemCount() {
        return this.filterDatas.size();
    }

    private void layoutFilterButton(FilterAdapterViewHolder holder, final int position) {
        // A new listener capturing this position is set on every bind, which stays correct because
        // each click rebinds all rows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is stored before notifyDataSetChanged so the rebind already sees
                // the new index when it picks colours.
                currentSelectPosition = position;
                listener.onFilterItemClicked(v, position);
                notifyDataSetChanged();
            }
        });
    }

    private void layoutFilterContentTextView(FilterAdapterViewHolder holder, int position) {
        holder.contentTextView.setText(filterDatas.get(position).getFilterName());
        // Both branches set a colour because recycled rows keep the colour from their last bind.
        if (position == currentSelectPosition) {
            holder.contentTextView.setTextColor(Color.WHITE);
        } else {
            holder.contentTextView.setTextColor(Color.DKGRAY);
        }
    }

    private void layoutPreviewImageView(FilterAdapterViewHolder holder, int position) {
        // Shows whatever bitmap the entry holds at bind time, so previews set later appear only
        // after a refresh.
        holder.previewImageView.setImageBitmap(filterDatas.get(position).getBitmap());
    }

    /**
     * Replaces the filterDatas containing the current filters and refreshes the list.
     * @param filterDatas A list of filters.
     */
    public void setFilterDatas(List<FilterData> filterDatas) {
        // currentSelectPosition is not reset, so the same index stays highlighted in the new list.
        this.filterDatas = filterDatas;
        notifyDataSetChanged();
    }

    /**
     * Used to hold the current views of the layout found with the findViewById() method.
     */
    static class FilterAdapterViewHolder extends RecyclerView.ViewHolder {
        private Button button;
        private TextView contentTextView;
        private ImageView previewImageView;

        public FilterAdapterViewHolder(View v) {
            super(v);
            // The button is looked up here, but clicks are handled on the whole row view.
            button = (Button) v.findViewById(R.id.filterAdapter_button);
            contentTextView = (TextView) v.findViewById(R.id.filterAdapter_contentTextView);
            previewImageView = (ImageView) v.findViewById(R.id.filterAdapter_previewImageView);
        }

    }
}
