/*
 * Robolectric tests that a CardListAdapter lays its sections' rows end to end. Three
 * TagListAdapter sections of 2, 0 and 1 tags give 3 rows, and the empty section adds none. A
 * section inserted into the caller's list later moves every following row down by its own row
 * count. Asking for a row past the end throws.
 */
package adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.boost.dating.TagListAdapter;
import loading.ErrorStateAdapter;

import com.galrania.wetouch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The list adapter shows its sections one after another: rows, positions and view types. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CardListAdapterTest {

    /**
     * Does what a RecyclerView does for one row: it creates a holder for the view type at that
     * position and then binds it. It returns the text of bubble_txv, so every section read this
     * way must have that view in its layout.
     */
    private String textAt(CardListAdapter adapter, int position) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.bubble_txv)).getText().toString();
    }

    @Test
    public void rowsRunThroughTheSectionsInOrder() {
        List<Object> sections = new ArrayList<>(Arrays.asList(
                new TagListAdapter(Arrays.asList("a", "b"), false),
                new TagListAdapter(Collections.emptyList(), false),
                new TagListAdapter(Collections.singletonList("c"), true)));
        // The adapter is given the sections list itself, and the insertion further down relies on
        // that.
        CardListAdapter adapter = new CardListAdapter(RuntimeEnvironment.getApplication(), sections);

        // 2 + 0 + 1 = 3 rows; the empty middle section takes no position, so "c" lands at 2.
        assertEquals(3, adapter.getItemCount());
        assertEquals("a", textAt(adapter, 0));
        assertEquals("b", textAt(adapter, 1));
        assertEquals("c", textAt(adapter, 2));
        // sections of one class and layout share a view type
        assertEquals(adapter.getItemViewType(0), adapter.getItemViewType(2));

        // the list is the caller's: a section added later shows after notifyDataSetChanged
        sections.add(0, new ErrorStateAdapter(() -> { }));
        ((ErrorStateAdapter) sections.get(0)).setVisible(true);
        // The adapter counts rows from the list on each call, so the visible ErrorStateAdapter's
        // one row is counted at once: 1 + 3 = 4.
        assertEquals(4, adapter.getItemCount());
        // Row 0 belongs to a different section class than row 1, so it gets a different view type.
        assertNotEquals(adapter.getItemViewType(0), adapter.getItemViewType(1));
        assertEquals("a", textAt(adapter, 1));
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void aPositionPastTheLastRowIsRefused() {
        CardListAdapter adapter = new CardListAdapter(RuntimeEnvironment.getApplication(),
                Collections.singletonList(new TagListAdapter(Collections.singletonList("a"), false)));
        // The single section has one row, so position 1 is already past the end.
        adapter.getItemViewType(1);
    }
}
