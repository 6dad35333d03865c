/*
 * Builds cards for a list of favorite mods, using the same card layout as the main list. Every row
 * starts checked. Unchecking removes the mod from MainActivity.modFavoritesList and refreshes this
 * adapter, and tapping the card opens ModView. After a card is filled, applyBlur waits until its
 * image is about to be drawn. It then blurs the region of that image offset by the LinearLayout's
 * position and sets the result as that layout's background.
 */
package com.rk.mastercraft;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class FavoriteAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Mod> modList = new ArrayList<Mod>();
    LayoutInflater layoutInflater;
    LinearLayout linearLayout;
    TextView title, description;
    ImageView imageView;
    CheckBox favorite;
    View view;

    public FavoriteAdapter(Context context, ArrayList<Mod> modList) {
        this.context = context;
        this.modList = modList;
    }

    @Override
    public String toString() {
        return "RenderScript";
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
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        layoutInflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.view = layoutInflater.inflate(R.layout.card_item, null);
        favorite = this.view.findViewById(R.id.egg);
        linearLayout = this.view.findViewById(R.id.lin);
        imageView = this.view.findViewById(R.id.imageView);

        // Rows are shown as checked without consulting the favorites list, and removal is the only
        // action the checkbox performs.
        favorite.setChecked(true);

        favorite.setOnClickListener(new View.OnClickListener() { // библиотечный класс-слушатель
            @Override
            public void onClick(View view) { // если пользователь нажаль на нужный нам обьект
                // notifyDataSetChanged makes the list call getCount and getView again, so the rows
                // follow whatever modList now holds.
                MainActivity.modFavoritesList.remove(modList.get(position));
                FavoriteAdapter.this.notifyDataSetChanged();
            }
        });

        this.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FavoriteAdapter.this.view.getContext(), ModView.class);
                intent.putExtra("position", MainActivity.modList.indexOf(modList.get(position))); // ModView ищет мод в MainActivity.modList
                intent.putStringArrayListExtra("image", modList.get(position).getImages());
                intent.putExtra("file", modList.get(position).getFile());
                intent.putExtra("title", modList.get(position).getTitle_en());
                intent.putExtra("description", modList.get(position).getDesc_en());
                context.startActivity(intent);
            }
        });

        title = this.view.findViewById(R.id.title);
        description = this.view.findViewById(R.id.desc);

        // Same rule as the main list: at least one image name is needed, and the name is cut at
        // its first dot before the drawable lookup.
        String imageName = modList.get(position).getImages().get(0);
        String resourceName = imageName.substring(0, imageName.indexOf("."));

        int resId = this.view.getResources().getIdentifier(resourceName, "drawable", this.view.getContext().getPackageName());
        imageView.setImageResource(resId);

        title.setText(modList.get(position).getTitle_en());
        description.setText(modList.get(position).getDesc_en());

        // The blur needs the image already drawn into the view, so it is deferred to a pre-draw
        // callback rather than done during getView.
        applyBlur(imageView, linearLayout);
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

    /**
     * Registers a one-shot pre-draw listener on the image. It removes itself first so the blur
     * runs once per row, takes the image's drawing cache as a bitmap and passes it to blur.
     * Returning true lets the pending frame draw.
     */
    private void applyBlur(final ImageView imageView, final LinearLayout layout) {
        imageView.getViewTreeObserver().addOnPreDrawListener(new
            ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                    imageView.buildDrawingCache();
                    Bitmap bitmap = imageView.getDrawingCache();
                    blur(bitmap, layout);
                    return true;
                }
            });
    }
    /**
     * Draws bkg into a bitmap of the view's measured size, shifted by the view's offset, then
     * blurs it and sets it as the view's background. Example: with the view at left 16 and top 40,
     * bkg is drawn at (-16, -40), so bkg's pixel (16, 40) lands at the overlay's origin.
     */
    private void blur(Bitmap bkg, View view) {
        float radius = 20;
        Bitmap overlay = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.translate(-view.getLeft(), -view.getTop());
        canvas.drawBitmap(bkg, 0, 0, null);
        RenderScript rs = RenderScript.create(view.getContext());
        // Input and output are the same allocation, so the blurred result must be copied back into
        // overlay before it is used.
        Allocation overlayAlloc = Allocation.createFromBitmap(rs, overlay);
        final ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(rs, overlayAlloc.getElement());
        intrinsicBlur.setInput(overlayAlloc);
        // ScriptIntrinsicBlur takes radii above 0 and up to 25, so 20 is within range.
        intrinsicBlur.setRadius(radius);
        intrinsicBlur.forEach(overlayAlloc);
        overlayAlloc.copyTo(overlay);
        view.setBackground(new BitmapDrawable(view.getResources(), overlay));
        // The context is destroyed only after copyTo, since overlay already holds the result and
        // needs nothing more from RenderScript.
        rs.destroy();
    }
    private TextView addStatusText(ViewGroup container) {
        TextView tv = new TextView(context);

        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(p);
        tv.setTextColor(Color.WHITE);

        container.addView(tv);

        return tv;
    }
}
