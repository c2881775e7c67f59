package th.co.welvolix;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaredrummler.materialspinner.MaterialSpinner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the rate screens: delayed loads, list rows, spinner picks and dialogs. */
public abstract class RatesTestBase extends AppTestBase {

    /** Runs what the screens post with a delay (the rate lists start 200 to 1000 ms after opening). */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The row view at an adapter position, after laying the list out. */
    protected static View row(RecyclerView list, int position) {
        int size = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 4000, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of one view in each of the first rows. */
    protected static List<String> texts(RecyclerView list, int id, int rows) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows; i++)
            texts.add(text(row(list, i), id));
        return texts;
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Taps an item of the spinner's drop-down, which leaves out the item already selected. */
    protected static void pick(MaterialSpinner spinner, int index) {
        int position = index > spinner.getSelectedIndex() ? index - 1 : index;
        spinner.getListView().performItemClick(null, position, position);
        idle();
    }

    protected static boolean loaded(MaterialSpinner spinner, int items) {
        return spinner.getListView().getAdapter() != null && spinner.getItems().size() == items;
    }
}
