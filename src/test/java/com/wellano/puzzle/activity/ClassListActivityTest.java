/*
 * Drives the category list screen, reached through the home screen's three "more" buttons, against
 * the in-process server that TestServer starts. more() clicks a button on a fresh MainActivity and
 * returns the intent that click started. open() builds ClassListActivity from that intent, stores
 * its RecyclerView in the list field, and pumps the main looper until the adapter holds the
 * expected row count. item() and layer() then read that field. The tests check the intent extras
 * and titles, the selection overlay on puzzle rows, and the album picks that end in a saved
 * collage, using the picking and image-comparison helpers from IndexFragmentTest.
 */
package com.wellano.puzzle.activity;

import static com.wellano.puzzle.fragment.IndexFragmentTest.FOUR;
import static com.wellano.puzzle.fragment.IndexFragmentTest.NINE;
import static com.wellano.puzzle.fragment.IndexFragmentTest.ONE;
import static com.wellano.puzzle.fragment.IndexFragmentTest.collage;
import static com.wellano.puzzle.fragment.IndexFragmentTest.item;
import static com.wellano.puzzle.fragment.IndexFragmentTest.pick;
import static com.wellano.puzzle.fragment.IndexFragmentTest.recordLoads;
import static com.wellano.puzzle.fragment.IndexFragmentTest.served;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.wellano.puzzle.R;
import com.wellano.puzzle.TestServer;
import com.zsxf.framework.request.HttpBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClassListActivityTest {

    /**
     * Read by more() so it can pull started intents off this application's shadow.
     */
    private Application app;
    /**
     * Set by each open() call and shared by layer() and item() until the next open() replaces it.
     */
    private RecyclerView list;

    @Before
    public void setUp() {
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
        // The album and collage steps read and write external storage, so both permissions are
        // granted before any screen is built.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The intent a "more" on the home screen starts. */
    private Intent more(int id) {
        // A new MainActivity is set up on each call, and getNextStartedActivity consumes the
        // intent, so the intent checked here is the one this click started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(id).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ClassListActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * list is assigned before the wait because the lambda reads the field; if the adapter never
     * reaches count rows, TestServer.await fails after 10 s.
     */
    private ClassListActivity open(Intent intent, int count) {
        ClassListActivity activity = Robolectric.buildActivity(ClassListActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.class_list_rec_view);
        TestServer.await(() -> list.getAdapter().getItemCount() == count);
        return activity;
    }

    /**
     * Returns the visibility of the row's open overlay: VISIBLE marks the selected puzzle row and
     * GONE marks any other row.
     */
    private int layer(int pos) {
        return item(list, pos).findViewById(R.id.item_open_container).getVisibility();
    }

    @Test
    public void eachMoreOpensItsWholeCategory() {
        int[] ids = {R.id.index_puzzle_more, R.id.index_filter_more, R.id.index_background_more};
        String[][] want = {{"拼图", "puzzle", "995"}, {"滤镜", "filter", "994"}, {"背景", "bg", "993"}};
        // Rows expected per category, in the same order as ids and want: 13 puzzle templates, 6
        // filters and 6 backgrounds.
        int[] counts = {13, 6, 6};
        for (int i = 0; i < 3; i++) {
            Intent intent = more(ids[i]);
            assertEquals(want[i][0], intent.getStringExtra("title"));
            assertEquals(want[i][1], intent.getStringExtra("formType"));
            assertEquals(want[i][2], intent.getStringExtra("id"));
            ClassListActivity activity = open(intent, counts[i]);
            assertEquals(want[i][0], ((TextView) activity.findViewById(R.id.class_list_title)).getText().toString());
            // Only the filter category (i == 1) also checks a row's bound title, here row 5, the
            // last of its 6.
            if (i == 1) {
                assertEquals("冷调", ((TextView) item(list, 5).findViewById(R.id.item_filter_title)).getText().toString());
            }
        }
    }

    @Test
    public void puzzleTapSelectsThenOpenLayerOpensAlbumWithItsCount() {
        open(more(R.id.index_puzzle_more), 13);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // On first load, row 0 is already selected and no other row shows the overlay.
        assertEquals(View.VISIBLE, layer(0));
        assertEquals(View.GONE, layer(1));
        item(list, 1).findViewById(R.id.tv_img).performClick();
        // Tapping a row's image only moves the selection and starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(View.GONE, layer(0));
        assertEquals(View.VISIBLE, layer(1));
        // item 1 ("4"): 5 picks are cut to 4, a 2x2 collage (5 would give 3x2, 1080x720)
        item(list, 1).findViewById(R.id.item_open_container).performClick();
        pick(5);
        assertEquals(FOUR, collage(pictures, "IMG", 2, Color.WHITE));
        // After the album flow, the stored "puzzle" value equals 1, the position of the row that
        // was opened.
        assertEquals(1, SPUtils.getInstance().getInt("puzzle"));
        // item 9 ("12"): 10 picks are cut to 9, a 3x3 collage (10 would give 4x3, 1080x810)
        item(list, 9).findViewById(R.id.tv_img).performClick();
        // Row 9 is selected through its image first, because only the selected row shows the open
        // overlay.
        item(list, 9).findViewById(R.id.item_open_container).performClick();
        pick(10);
        assertEquals(NINE, collage(pictures, "IMG", 3, Color.WHITE));
    }

    @Test
    public void filterAndBackgroundTapsGoThroughAlbumToEditor() throws IOException {
        File root = Environment.getExternalStorageDirectory();
        open(more(R.id.index_filter_more), 6);
        // Image loads are recorded from this point on, so the loop below checks only loads made by
        // the filter flow.
        List<String> loads = recordLoads();
        item(list, 2).findViewById(R.id.item_filter_container).performClick();
        pick(1);
        assertEquals(ONE, collage(root, "AlbumBuilder", 1, Color.WHITE));
        // The filter flow must not request any image at the "@1080" size.
        for (String l : loads) {
            assertFalse(l, l.endsWith("@1080"));
        }

        open(more(R.id.index_background_more), 6);
        // Unlike the puzzle list, the background list starts with no row selected.
        assertEquals(View.GONE, layer(0));
        // A background image tap goes straight to the album, without an overlay step.
        item(list, 1).findViewById(R.id.tv_img).performClick();
        pick(1);
        // The single pick is composed over the served image at img/993-2.png instead of plain
        // white.
        assertEquals(ONE, collage(root, "AlbumBuilder", 1, served("img/993-2.png")));
        // The chosen background is fetched from the server's base URL at the "@1080" size.
        assertTrue(loads.toString(), loads.contains(HttpBase.baseUrl() + "img/993-2.png@1080"));
    }
}
