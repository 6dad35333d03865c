/*
 * Robolectric tests that drive MainActivity through its lifecycle and ListView: the catalogue from
 * the shipped mods.json, starring cards, and the favourites view. Before each test the static
 * favourites list is cleared, but modList is not, so the tests rely on it holding three mods in
 * asset order.
 */
package com.rk.mastercraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void start() {
        // Clears only the favourites; modList is kept and reused if it is already loaded.
        MainActivity.modFavoritesList.clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private View card(int position) {
        // Runs pending main-thread work so the ListView has created its child views; getChildAt
        // indexes visible children, which match list positions only while the list is not
        // scrolled.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ListView) activity.findViewById(R.id.listView)).getChildAt(position);
    }

    @Test
    public void catalogueShowsTheShippedModsAndTappingACardOpensItsPage() {
        assertEquals(3, MainActivity.modList.size());
        assertEquals(3, ((ListView) activity.findViewById(R.id.listView)).getCount());
        View card = card(0);
        Mod mod = MainActivity.modList.get(0);
        assertEquals(mod.getTitle_en(), ((TextView) card.findViewById(R.id.title)).getText().toString());
        assertEquals(mod.getDesc_en(), ((TextView) card.findViewById(R.id.desc)).getText().toString());
        // The first card's picture must come from the furniture_1 drawable resource.
        assertEquals(R.drawable.furniture_1, shadowOf(((ImageView) card.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());

        card(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        mod = MainActivity.modList.get(1);
        assertEquals(ModView.class.getName(), intent.getComponent().getClassName());
        // The position extra is the index in modList, so tapping card 1 gives 1.
        assertEquals(1, intent.getIntExtra("position", -1));
        assertEquals(mod.getImages(), intent.getStringArrayListExtra("image"));
        assertEquals(mod.getFile(), intent.getStringExtra("file"));
        assertEquals(mod.getTitle_en(), intent.getStringExtra("title"));
        assertEquals(mod.getDesc_en(), intent.getStringExtra("description"));
    }

    @Test
    public void starringACardAddsAndRemovesTheModFromFavourites() {
        Mod mod = MainActivity.modList.get(1);
        CheckBox favorite = card(1).findViewById(R.id.egg);
        favorite.performClick();
        assertEquals(1, MainActivity.modFavoritesList.size());
        assertTrue(MainActivity.modFavoritesList.contains(mod));
        assertEquals(activity.getString(R.string.mes_not_exist), ShadowToast.getTextOfLatestToast());

        favorite.performClick();
        assertTrue(MainActivity.modFavoritesList.isEmpty());
        assertEquals(activity.getString(R.string.mes_exist), ShadowToast.getTextOfLatestToast());

        MainActivity.modFavoritesList.add(MainActivity.modList.get(0)); // starred on the mod's page
        // Pausing and resuming makes onResume rebuild the adapter, so the new stars must reflect a
        // favourite added outside the adapter.
        controller.pause().resume();
        assertTrue(((CheckBox) card(0).findViewById(R.id.egg)).isChecked());
        assertFalse(((CheckBox) card(1).findViewById(R.id.egg)).isChecked());
    }

    @Test
    public void favouritesListStarredModsOpensTheSameModAndUnstarringRemovesIt() {
        MainActivity.modFavoritesList.add(MainActivity.modList.get(2));
        MainActivity.modFavoritesList.add(MainActivity.modList.get(0));
        // Uses the same click handler as the layout button to switch to favourites.
        activity.findViewById(R.id.buttonFavorites).performClick();
        ListView list = activity.findViewById(R.id.listView);
        assertEquals(2, list.getCount());

        View first = card(0);
        assertTrue(((CheckBox) first.findViewById(R.id.egg)).isChecked());
        assertTrue(((CheckBox) card(1).findViewById(R.id.egg)).isChecked());
        assertTrue(first.findViewById(R.id.lin).getBackground() instanceof BitmapDrawable);

        first.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Card 0 of the favourites is modList item 2, and the intent carries its catalogue index
        // 2, not the favourites position 0.
        assertEquals(2, intent.getIntExtra("position", -1));
        assertEquals(MainActivity.modList.get(2).getTitle_en(), intent.getStringExtra("title"));

        // Unstarring in the favourites view removes the mod at once, leaving only modList item 0.
        first.findViewById(R.id.egg).performClick();
        assertEquals(1, list.getCount());
        assertEquals(MainActivity.modList.get(0), MainActivity.modFavoritesList.get(0));
    }
}
