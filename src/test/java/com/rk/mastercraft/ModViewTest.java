/*
 * Robolectric tests for the mod page, opened the way the catalogue opens it: by tapping the second
 * card and replaying the intent that MainActivity starts. They check the page's text, images and
 * star. They also check the download button in three cases. With write permission, the raw dragons
 * resource is copied to Downloads and offered through a content URI. Without it, copying waits for
 * a grant. When nothing resolves the view intent, the store page opens instead.
 */
package com.rk.mastercraft;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ModViewTest {
    static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * A fixed path relative to the working directory, so every test shares one storage root.
     */
    static final File STORAGE = new File("target/external-storage").getAbsoluteFile();
    File downloaded;

    @Before
    public void setUp() {
        MainActivity.modFavoritesList.clear();
        // Runs AsyncTask work on the calling thread, so any task the page starts completes within
        // performClick.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // as on a device, the Downloads folder lies in external storage; one folder for all tests, as FileProvider caches its roots
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(STORAGE.toPath());
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs(); // a device has it; Robolectric's storage may not
        downloaded = new File(downloads, "dragons.mcaddon");
        // The folder is shared between tests, so an earlier copy is removed; exists() and the byte
        // comparison then see only this test's download.
        downloaded.delete();
    }

    /** Opens the second mod's page as the catalogue does, by tapping its card. */
    private ModView open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main.getMainLooper()).idle();
        main.<ListView>findViewById(R.id.listView).getChildAt(1).performClick();
        // Idling lets the ListView lay out its cards before card 1 is tapped; the started intent
        // carries the extras that ModView reads.
        return Robolectric.buildActivity(ModView.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private void assertDownloaded(ModView activity) throws Exception {
        try (InputStream in = activity.getResources().openRawResource(R.raw.dragons)) {
            // The download must match the raw dragons resource byte for byte.
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(downloaded.toPath()));
        }
    }

    @Test
    public void pageShowsTheModAndTogglesItsStar() {
        MainActivity.modFavoritesList.add(MainActivity.modList.get(1));
        ModView activity = open();

        assertEquals("Dragons", ((TextView) activity.findViewById(R.id.textNameMode)).getText().toString());
        assertEquals(MainActivity.modList.get(1).getDesc_en(), ((TextView) activity.findViewById(R.id.textDescribeMode)).getText().toString());
        ImageAdapter pages = (ImageAdapter) ((ViewPager) activity.findViewById(R.id.viewPagerMaps)).getAdapter();
        assertEquals(2, pages.getCount());
        // Reads the adapter's drawable field directly; it must hold both image resource ids in
        // order.
        assertArrayEquals(new int[] {R.drawable.dragons_1, R.drawable.dragons_2}, pages.drawable);

        CheckBox favorite = activity.findViewById(R.id.checkBoxMapsDownload);
        // Checked because the mod was in favourites before the page opened.
        assertTrue(favorite.isChecked());
        favorite.performClick();
        assertTrue(MainActivity.modFavoritesList.isEmpty());
        assertEquals(activity.getString(R.string.mes_exist), ShadowToast.getTextOfLatestToast());
        favorite.performClick();
        assertEquals(MainActivity.modList.get(1), MainActivity.modFavoritesList.get(0));
        assertEquals(activity.getString(R.string.mes_not_exist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadCopiesTheFileAndOpensItInMinecraft() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        ModView activity = open();

        activity.findViewById(R.id.button_download).performClick();

        assertDownloaded(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Expects a content URI under the downloads path, not a file path.
        assertEquals("content://com.rk.mastercraft.fileProvider/downloads/dragons.mcaddon", intent.getDataString());
        assertEquals("com.mojang.minecraftpe", intent.getType());
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Masks the flags so other flags on the intent don't fail the test; both grants must be
        // set.
        assertEquals(grants, intent.getFlags() & grants);
    }

    @Test
    public void deniedPermissionIsRequestedAndOnlyAGrantCopies() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(WRITE);
        ModView activity = open();

        activity.findViewById(R.id.button_download).performClick();
        // A denied permission must lead to a request for exactly the write permission, with
        // nothing copied yet.
        assertArrayEquals(new String[] {WRITE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(downloaded.exists());

        // Calls the result callback directly with request code 1000, which the test assumes the
        // page handles; a denial must still copy nothing.
        activity.onRequestPermissionsResult(1000, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(downloaded.exists());

        activity.onRequestPermissionsResult(1000, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertDownloaded(activity);
    }

    @Test
    public void withoutMinecraftTheStorePageOpensInChrome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        // checkActivities makes startActivity fail for intents that no activity resolves; only the
        // store intent is given a resolver, so the page must fall back to it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mojang.minecraftpe&hl=uk"))
                .setPackage("com.android.chrome");
        ResolveInfo chrome = new ResolveInfo();
        chrome.activityInfo = new ActivityInfo();
        chrome.activityInfo.packageName = "com.android.chrome";
        chrome.activityInfo.name = "Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(store, chrome);
        ModView activity = open();

        activity.findViewById(R.id.button_download).performClick();

        // filterEquals compares action, data, type, package, component and categories, ignoring
        // extras and flags.
        assertTrue(store.filterEquals(shadowOf(activity).getNextStartedActivity()));
    }
}
