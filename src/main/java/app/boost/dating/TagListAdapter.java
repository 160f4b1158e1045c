/*
 * Renders a list of tag strings as bubble views, one row per tag, used as the nested section
 * inside the tag lists of BoostStateAdapter and PublicBoostAdapter. The highlighted flag given at
 * construction picks the bubble background for every holder this section creates.
 */
package app.boost.dating;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.util.StringUtils;

import java.util.List;

import adapter.CardListAdapter;

public class TagListAdapter implements CardListAdapter.Section {

    private List tags;
    private boolean highlighted;

    public TagListAdapter(List tags, boolean highlighted) {
        this.tags = tags;
        this.highlighted = highlighted;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, so onBindViewHolder is never asked to index into
        // it.
        if (tags == null || tags.isEmpty()) {
            return 0;
        } else {
            return tags.size();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_bubble;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View view) {
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String name = (String) tags.get(position);
        TagViewHolder tagViewHolder = (TagViewHolder) holder;
        // An empty name clears the text and returns early, so a reused holder shows no earlier tag.
        if (StringUtils.isEmpty(name)) {
            tagViewHolder.tagText.setText("");
            return;
        }
        tagViewHolder.tagText.setText(name);
    }

    public class TagViewHolder extends RecyclerView.ViewHolder {

        TextView tagText;

        private TagViewHolder(View view) {
            super(view);
            tagText = view.findViewById(R.id.bubble_txv);
            tagText.setBackgroundResource(highlighted ? R.drawable.view_tag_boost_payment_bubble : R.drawable.view_tag_boost_bubble);
        }
    }
}
