/*
 * Loads the mod catalogue from the mods.json asset into a static list and shows either that list
 * or the static favourites list in one ListView. A button click chooses which list to show.
 * onResume builds a new adapter each time, so stars changed on another screen show on return.
 */
package com.rk.mastercraft;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    public static ArrayList<Mod> modList = new ArrayList<Mod>();
    public static ArrayList<Mod> modFavoritesList = new ArrayList<Mod>();
    ListView listView;
    boolean favorites;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        listView = findViewById(R.id.listView);

        if (modList.isEmpty()) { // каталог загружается один раз: избранное хранит те же объекты
            try (Reader reader = new InputStreamReader(getAssets().open("mods.json"), "UTF-8")) {
                ArrayList<Mod> mods = new Gson().fromJson(reader, new TypeToken<ArrayList<Mod>>() {}.getType());
                modList.addAll(mods);
            } catch (IOException e) {
                // If reading fails, modList stays empty and the next onCreate tries again.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showList(); // звёздочка могла измениться на странице мода
    }

    public void onListClick(View view) {
        // Any other view that uses this handler switches back to the full catalogue.
        favorites = view.getId() == R.id.buttonFavorites;
        showList();
    }

    private void showList() {
        if (favorites) {
            listView.setAdapter(new FavoriteAdapter(this, modFavoritesList));
        } else {
            listView.setAdapter(new Adapter(this, modList));
        }
    }
}
