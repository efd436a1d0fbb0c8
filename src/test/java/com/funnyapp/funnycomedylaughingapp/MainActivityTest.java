/*
 * Checks that the launcher entry is MainActivity, and checks the list it builds and its search
 * filter. titles() reads only the row views attached to the RecyclerView, so the tests expect all
 * five rows to be laid out at once.
 */
package com.funnyapp.funnycomedylaughingapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.adapter.AppUnderTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Starts the app from its launcher entry: the README's start command runs this class. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Activity activity;

    @Before
    public void start() throws Exception {
        // Installed before launch so that the adapter's image loads go to AppUnderTest's handler
        // from the first bind.
        AppUnderTest.installImages();
        activity = AppUnderTest.launch();
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.text_video_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void startShowsEveryShippedVideo() {
        // Confirms that the manifest's launch intent resolves to MainActivity.
        assertEquals(MainActivity.class, activity.getClass());
        assertEquals(Arrays.asList("Funny Cats Compilation", "Babies Laughing at Dogs", "Stand-up Comedy Night",
                "Prank on the Street", "Parrot Sings Along"), titles());
    }

    @Test
    public void searchKeepsMatchingNamesInAnyCaseAndEmptyTextRestoresAll() {
        SearchView search = activity.findViewById(R.id.search);
        // With submit false only onQueryTextChange fires. "At" matches "Cats" and "Laughing at"
        // but none of the other titles, so the filter is expected to match substrings in any case.
        search.setQuery("At", false);
        // Lets the RecyclerView lay out the filtered rows before titles() reads its children.
        AppUnderTest.idle();
        assertEquals(Arrays.asList("Funny Cats Compilation", "Babies Laughing at Dogs"), titles());

        search.setQuery("", false);
        AppUnderTest.idle();
        assertEquals(5, titles().size());
    }
}
