/*
 * Checks four 测算 grids and the top image of Main2Activity against src/main/assets/cesuan.json,
 * read straight from disk. Each grid must hold the items of one array and type value in file
 * order. gv_jingpin_center combines type 2 from both arrays. Every cell and the top image must
 * open its link, with its name as the title.
 */
package com.tornenor.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tornenor.calendar.activity.Main2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Job 4: the 测算 grids that Main2Activity fills from its data file, and their links. */
@RunWith(RobolectricTestRunner.class)
public class CesuanTest extends Main2Screen {

    @Test
    public void theGridsHoldTheItemsOfTheirTypesAndATapOpensTheLink() throws Exception {
        // The path is relative, so the test must run with the module directory as its working
        // directory.
        JsonObject asset = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("src/main/assets/cesuan.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        // The jingpin items come first, then the remen ones, matching the centre grid's order.
        List<JsonObject> jingpinCenter = items(asset, "jingpincesuan", "2");
        jingpinCenter.addAll(items(asset, "remencesuan", "2"));
        Main2Activity main = open(null);

        assertGrid(main, R.id.gv_jingpin, items(asset, "jingpincesuan", "0"));
        assertGrid(main, R.id.gv_jingpin_center, jingpinCenter);
        assertGrid(main, R.id.gv_remen, items(asset, "remencesuan", "0"));
        assertGrid(main, R.id.gv_remen_bottom, items(asset, "remencesuan", "3"));

        // Type 1 in jingpincesuan feeds the top image; only its first item is used.
        JsonObject top = items(asset, "jingpincesuan", "1").get(0);
        click(main, R.id.iv_cesuan_top);
        assertOpensPage(main, top.get("link").getAsString(), top.get("name").getAsString());
    }

    /** The items of that type in the asset's array, in their order. */
    private static List<JsonObject> items(JsonObject asset, String array, String type) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement item : asset.getAsJsonArray(array)) {
            // Every item needs a "type" field; a missing one makes get return null, and the call
            // throws.
            if (type.equals(item.getAsJsonObject().get("type").getAsString())) {
                items.add(item.getAsJsonObject());
            }
        }
        return items;
    }

    /** The grid shows exactly these items, and a tap on each cell opens its link. */
    private static void assertGrid(Main2Activity main, int id, List<JsonObject> items) {
        GridView grid = main.findViewById(id);
        // An empty expectation would let the loop pass without checking anything.
        assertTrue(items.size() > 0);
        assertEquals(items.size(), grid.getAdapter().getCount());
        // Every cell must exist as a child view, not only the ones on screen.
        assertEquals(items.size(), grid.getChildCount());
        for (int i = 0; i < items.size(); i++) {
            String name = items.get(i).get("name").getAsString();
            String link = items.get(i).get("link").getAsString();
            Map<?, ?> shown = (Map<?, ?>) grid.getAdapter().getItem(i);
            assertEquals(name, shown.get("name"));
            assertEquals(link, shown.get("link"));
            // performClick returns true only when the cell view has its own click listener.
            assertTrue(grid.getChildAt(i).performClick());
            assertOpensPage(main, link, name);
        }
    }
}
