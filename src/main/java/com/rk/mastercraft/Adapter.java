/*
 * Builds one card per mod for a list. Each row shows the mod's first image, English title and
 * description, a favorite checkbox and a tap target. The checkbox reads and toggles the shared
 * MainActivity.modFavoritesList. Tapping the card opens ModView with the mod's data packed into
 * intent extras. getView inflates a new card on every call and stores its views in fields, so
 * those fields refer to the most recently built row.
 */
package com.rk.mastercraft;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class Adapter extends BaseAdapter {
    private Context context;
    /**
     * Replaced by the constructor with the caller's own list, not a copy, so getCount and getView
     * read whatever that list holds at the time.
     */
    private ArrayList<Mod> modList = new ArrayList<Mod>();
    LayoutInflater layoutInflater;
    LinearLayout linearLayout;
    TextView title, description;
    ImageView imageView;
    CheckBox favorite;
    View view;

    public Adapter(Context context, ArrayList<Mod> modList) {
        this.context = context;
        this.modList = modList;
    }

    @Override
    public int getCount() {
        return modList.size();
    }

    @Override
    public Object getItem(int i) {
        return modList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position, so it stays tied to a mod only while the list order
        // does not change.
        return i;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {
        layoutInflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The recycled view argument is ignored and the card is inflated without a parent, so each
        // call builds a fresh layout.
        this.view = layoutInflater.inflate(R.layout.card_item, null);
        favorite = this.view.findViewById(R.id.egg);
        linearLayout = this.view.findViewById(R.id.lin);
        imageView = this.view.findViewById(R.id.imageView);

        // contains compares with Mod.equals, so a mod counts as a favorite when an equal object is
        // in the shared list.
        if(MainActivity.modFavoritesList.contains(modList.get(pos))) { // проверяем
            favorite.setChecked(true); // ставим свитчер как 'Вкл'
        } else { // если такого значения не существует
            favorite.setChecked(false); // ставим свитчер как 'Выкл'
        }

        favorite.setOnClickListener(new View.OnClickListener() { // библиотечный класс-слушатель
            @Override
            public void onClick(View view) { // если пользователь нажаль на нужный нам обьект
                // The shared list is checked again at click time rather than the checkbox state,
                // so the toggle follows that list even if another screen changed it since the row
                // was built.
                if(MainActivity.modFavoritesList.contains(modList.get(pos))) { //проверяем на существавоние в массиве
                    // если такое значение существует в массиве
                    MainActivity.modFavoritesList.remove(modList.get(pos)); // удаляем элемент из списка любимых элементов
                    Toast.makeText(view.getContext(), view.getContext().getString(R.string.mes_exist), Toast.LENGTH_SHORT).show(); // и показуем уведомление
                } else { // если такое значение не существует в массиве
                    MainActivity.modFavoritesList.add(modList.get(pos)); // добавляем элемент
                    Toast.makeText(view.getContext(),  view.getContext().getString(R.string.mes_not_exist), Toast.LENGTH_SHORT).show(); // показуем уведомление
                }
            }
        });

        this.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Adapter.this.view.getContext(), ModView.class);
                // ModView uses this value as an index into MainActivity.modList, so it picks the
                // same mod only when this adapter's list has that list's order.
                intent.putExtra("position", pos);
                intent.putStringArrayListExtra("image", modList.get(pos).getImages());
                intent.putExtra("file", modList.get(pos).getFile());
                intent.putExtra("title", modList.get(pos).getTitle_en());
                intent.putExtra("description", modList.get(pos).getDesc_en());
                context.startActivity(intent);
            }
        });

        title = this.view.findViewById(R.id.title);
        description = this.view.findViewById(R.id.desc);

        // Each mod needs at least one image name. The first is cut at its first dot and looked up
        // as a drawable of this package, e.g. "stone.png" becomes "stone".
        String imageName = modList.get(pos).getImages().get(0);
        String resourceName = imageName.substring(0, imageName.indexOf("."));

        int resId = this.view.getResources().getIdentifier(resourceName, "drawable", this.view.getContext().getPackageName());

        imageView.setImageResource(resId);

        title.setText(modList.get(pos).getTitle_en());
        description.setText(modList.get(pos).getDesc_en());
        return this.view;
    }

    private int getPointIndex(String fileName) {
        int i = 0;
        for(int o = 0; o < fileName.length(); o++) {
            if(fileName.charAt(o) == '.') {
                return i;
            }
            i++;
        }
        return 0;
    }
}
