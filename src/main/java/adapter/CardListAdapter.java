/*
 * One RecyclerView adapter over a list of sections, shown one after the other. Each section gives
 * its layout, its row count, and creates and binds the holders of its own rows. Sections are
 * written either as an ItemDelegate or as a Section (the same four methods under other names).
 * The list is kept, not copied: callers change it and then call notifyDataSetChanged. Rows of
 * sections of the same class and layout share a view type, so their holders are recycled
 * between them.
 */
package adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    private final List<?> sections;
    /**
     * View type of each section class and layout, "class:layout" -> type.
     */
    private final Map<String, Integer> viewTypes = new HashMap<>();
    /**
     * The last section seen with each view type; it creates the holders of that type.
     */
    private final SparseArray<Object> typeSections = new SparseArray<>();

    /**
     * Position of a row inside its section, set by findSection.
     */
    private int sectionPosition;

    public CardListAdapter(Context context, List<?> sections) {
        this.inflater = LayoutInflater.from(context);
        this.sections = sections;
    }

    private static int getLayoutId(Object section) {
        if (section instanceof Section) {
            return ((Section) section).getLayoutId();
        }
        return ((ItemDelegate) section).getLayoutId();
    }

    private static int getItemCount(Object section) {
        if (section instanceof Section) {
            return ((Section) section).getItemCount();
        }
        return ((ItemDelegate) section).getItemCount();
    }

    /**
     * Returns the section that holds the row at position and leaves the row's position inside it
     * in sectionPosition.
     */
    private Object findSection(int position) {
        int start = 0;
        for (Object section : sections) {
            int count = getItemCount(section);
            if (position < start + count) {
                sectionPosition = position - start;
                return section;
            }
            start += count;
        }
        throw new IndexOutOfBoundsException("position " + position + ", item count " + start);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Object section : sections) {
            count += getItemCount(section);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        Object section = findSection(position);
        String key = section.getClass().getName() + ":" + getLayoutId(section);
        Integer viewType = viewTypes.get(key);
        if (viewType == null) {
            viewType = viewTypes.size();
            viewTypes.put(key, viewType);
        }
        typeSections.put(viewType, section);
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Object section = typeSections.get(viewType);
        View view = inflater.inflate(getLayoutId(section), parent, false);
        if (section instanceof Section) {
            return ((Section) section).onCreateViewHolder(view);
        }
        return ((ItemDelegate) section).createViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object section = findSection(position);
        if (section instanceof Section) {
            ((Section) section).onBindViewHolder(holder, sectionPosition);
        } else {
            ((ItemDelegate) section).bindViewHolder(holder, sectionPosition);
        }
    }

    /**
     * A section of the list: its rows all use one layout, inflated into the list by the adapter.
     */
    public interface ItemDelegate {
        int getLayoutId();

        RecyclerView.ViewHolder createViewHolder(View view);

        void bindViewHolder(RecyclerView.ViewHolder holder, int position);

        int getItemCount();
    }

    /**
     * The same as ItemDelegate, with the holder methods named after RecyclerView.Adapter's.
     */
    public interface Section {
        int getLayoutId();

        RecyclerView.ViewHolder onCreateViewHolder(View view);

        void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

        int getItemCount();
    }
}
