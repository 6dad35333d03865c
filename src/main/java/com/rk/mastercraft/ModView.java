/*
 * Shows one mod in detail from the intent extras built by the list adapters. It displays the
 * title, description, an image pager, and a favorite checkbox tied to
 * MainActivity.modFavoritesList through the "position" extra. A Parser task turns the image names
 * into drawable ids in the background, then attaches an ImageAdapter. The download button copies
 * the raw resource named by the "file" extra into the public Downloads folder, asking for storage
 * permission first on API 23 and later. It then asks the system to open the copied file.
 */
package com.rk.mastercraft;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ModView extends AppCompatActivity {
    String urlFileDownload;
    int[] drawableResourceId;
    ViewPager pager;
    ImageAdapter adapter;
    TextView title, descriptionFirst;
    Button downloadMod;
    ImageView imageMod;
    CheckBox favorite;
    /**
     * onRequestPermissionsResult matches on this code to resume the copy once the user grants
     * access.
     */
    private static final int PERMISION_STORAGE_CODE = 1000;
    private static final int PICKFILE_REQUEST_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout);

        favorite = findViewById(R.id.checkBoxMapsDownload);

        title = findViewById(R.id.textNameMode);
        descriptionFirst = findViewById(R.id.textDescribeMode);
        downloadMod = findViewById(R.id.button_download);

        Parser parser = new Parser();
        // Parser reads the intent itself, so it can start before the extras below are read. The
        // pager stays empty until its onPostExecute runs.
        parser.execute();

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) { actionBar.hide(); }

        Bundle extras = getIntent().getExtras();
        title.setText(extras.getString("title"));
        descriptionFirst.setText(extras.getString("description"));

        urlFileDownload = extras.getString("file");

        // "position" is used as an index into MainActivity.modList, the same lookup the checkbox
        // listener repeats on each click.
        Mod m = MainActivity.modList.get(extras.getInt("position"));
        if(MainActivity.modFavoritesList.contains(m)) {
            favorite.setChecked(true);
        } else {
            favorite.setChecked(false);
        }

        Resources res = getResources();

        // The raw resource name is the file name up to its first dot. The id is computed once here
        // and captured by the download listener, which is why it is final.
        final int resourceId = res.getIdentifier(urlFileDownload.substring(0, getPointIndex(urlFileDownload)), "raw", getApplicationContext().getPackageName());

        favorite.setOnClickListener(new View.OnClickListener() { // библиотечный класс-слушатель
            @Override
            public void onClick(View view) { // если пользователь нажаль на нужный нам обьект
                Mod m = MainActivity.modList.get(extras.getInt("position"));
                if(MainActivity.modFavoritesList.contains(m)) { //проверяем на существавоние в массиве
                    // если такое значение существует в массиве
                    MainActivity.modFavoritesList.remove(m); // удаляем элемент из списка любимых элементов
                    Toast.makeText(view.getContext(), getString(R.string.mes_exist), Toast.LENGTH_SHORT).show(); // и показуем уведомление
                } else { // если такое значение не существует в массиве
                    MainActivity.modFavoritesList.add(m); // добавляем элемент
                    Toast.makeText(view.getContext(),  getString(R.string.mes_not_exist), Toast.LENGTH_SHORT).show(); // показуем уведомление
                }
            }
        });

        downloadMod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before API 23 storage permission is granted at install time, so the copy runs at
                // once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (v.getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                        String[] permission ={Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        // The copy does not happen on this tap. It waits for
                        // onRequestPermissionsResult with this request code.
                        requestPermissions(permission, PERMISION_STORAGE_CODE);
                    } else {
                        copyFiletoExternalStorage(resourceId,urlFileDownload);
                        String fileLoc = Environment.getExternalStorageState()+"/Android/data/"+ urlFileDownload;
                        File file =new File(fileLoc);
                    }
                } else {
                    copyFiletoExternalStorage(resourceId,urlFileDownload);
                    String fileLoc = Environment.getExternalStorageState()+"/Android/data/"+ urlFileDownload;
                    File file =new File(fileLoc);

                }

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResult) {
        switch (requestCode) {
            case PERMISION_STORAGE_CODE: {
                // An empty result array means the request was cancelled, so the length is checked
                // before reading the first grant.
                if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                    Resources res = getResources();
                    // The id is resolved again from urlFileDownload because the final local from
                    // onCreate is out of scope here.
                    int resId = res.getIdentifier(urlFileDownload.substring(0, getPointIndex(urlFileDownload)), "raw", getApplicationContext().getPackageName());
                    copyFiletoExternalStorage(resId, urlFileDownload);
                }
            }

        }
    }

    /**
     * Copies a raw resource to Downloads/url in 1 KB chunks, then opens it. Example: a 2500-byte
     * resource is written as 1024, 1024 and 452 bytes, and read then returns -1, which ends the
     * loop. Both streams are closed in finally even if a write or openFile throws. Errors are only
     * printed and the method returns normally.
     */
    private void copyFiletoExternalStorage(int resourceId, String url){
        String pathSDcard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/"+url;
        System.out.println("!!!!!!!!!!!!!!!!!!!!"+pathSDcard);
        try{
            InputStream in = getResources().openRawResource(resourceId);
            FileOutputStream out = new FileOutputStream(pathSDcard);
            byte[] buff = new byte[1024];
            int read = 0;

            try{
                while ((read = in.read(buff))>0){
                    out.write(buff,0,read);
                }
                openFile(url);
            } finally {
                in.close();
                out.close();
            }

        }catch (FileNotFoundException e){
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * From API 24 a file URI cannot be passed to other apps, so a FileProvider content URI with
     * this app's authority is used instead. The receiver is granted read and write access to it.
     */
    private void openFile(String str) {
        String pathSDcard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/"+str;
        File file = new File(pathSDcard);
        Uri path = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            path = FileProvider.getUriForFile(this, "com.rk.mastercraft.fileProvider", file);
        }
        // Open the file in Minecraft; if that fails, show its store page in Chrome
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        try {
            viewIntent.setDataAndType(path, "com.mojang.minecraftpe");
            viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivity(viewIntent);
        }
        catch (Exception e) {
            viewIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mojang.minecraftpe&hl=uk"));
            startActivity(viewIntent.setPackage("com.android.chrome"));
        }
    }

    /**
     * Returns the index of the first dot, since i always equals o. For example "map.zip" gives 3,
     * so substring(0, 3) is "map". Without a dot it returns 0.
     */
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

    class Parser extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Bundle extras = getIntent().getExtras();
            // The array has one slot per image name, and a null name leaves its slot at 0.
            // Example: ["a.png", null] gives the id of "a", then 0.
            drawableResourceId = new int[extras.getStringArrayList("image").size()];
            for(int i = 0; i<extras.getStringArrayList("image").size(); i++) {
                if(extras.getStringArrayList("image").get(i)!=null) {
                    drawableResourceId[i] = getResources().getIdentifier(extras.getStringArrayList("image").get(i).substring(0, getPointIndex(extras.getStringArrayList("image").get(i))), "drawable", getApplicationContext().getPackageName());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            pager = findViewById(R.id.viewPagerMaps);
            adapter = new ImageAdapter(getApplicationContext(), drawableResourceId);
            pager.setAdapter(adapter);
        }
    }
}
