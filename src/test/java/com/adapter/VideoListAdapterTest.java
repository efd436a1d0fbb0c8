/*
 * Tests VideoListAdapter's row handlers through the real launcher activity and its bundled list,
 * with Picasso answered by AppUnderTest. Each test launches MainActivity, reaches rows through the
 * RecyclerView's view holders, clicks their views and reads the intent the activity then started.
 * Ads answer on the main looper, so the tests call idle to let the load and close callbacks run.
 * AD_COUNT is static and persists between tests, so start() zeroes it before each one and installs
 * a fresh Picasso.
 */
package com.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.favorite.DatabaseHelper;
import com.funnyapp.funnycomedylaughingapp.R;
import com.item.ItemVideoList;
import com.util.Constant;
import com.youtube.ServerVideoActivity;
import com.youtube.YoutubePlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The adapter's handlers on the app's own list: rows 0 to 2 are YouTube videos, 3 and 4 server videos. */
@RunWith(RobolectricTestRunner.class)
public class VideoListAdapterTest {

    /**
     * The prefix that server links and image names are expected to get; the expected URLs below
     * are this plus a file name.
     */
    private static final String VIDEO = "http://videos.example/Apps/funAppUpdate/video/";

    private AppUnderTest images;
    private Activity activity;

    @Before
    public void start() throws Exception {
        Constant.AD_COUNT = 0;
        images = AppUnderTest.installImages();
    }

    /**
     * findViewHolderForAdapterPosition gives only holders currently laid out, so positions must be
     * on screen; the five-row list is expected to fit.
     */
    private VideoListAdapter.ItemRowHolder row(int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        return (VideoListAdapter.ItemRowHolder) list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Each row's progress bar is expected to go GONE once its image has loaded or failed; this is
     * true when all of rows 0 to rows-1 have.
     */
    private boolean spinnersGone(int rows) {
        for (int i = 0; i < rows; i++) {
            if (row(i).progressBar.getVisibility() != View.GONE) {
                return false;
            }
        }
        return true;
    }

    /**
     * idle() runs posted work before the check, so an intent started from a posted callback is
     * still caught; the result is null when nothing started.
     */
    private Intent click(View view) {
        view.performClick();
        AppUnderTest.idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static int imageOf(ImageView view) {
        // Drawables are compared by the resource id Robolectric records when they are inflated.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void assertOpensYoutube(Intent intent, String playId) {
        assertEquals(YoutubePlay.class.getName(), intent.getComponent().getClassName());
        assertEquals(playId, intent.getStringExtra("id"));
    }

    private static void assertOpensServer(Intent intent, String link, String title) {
        assertEquals(ServerVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(VIDEO + link, intent.getStringExtra("id"));
        assertEquals(title, intent.getStringExtra("title"));
        // Server videos are expected to carry exactly FLAG_ACTIVITY_CLEAR_TOP and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
    }

    @Test
    public void rowsLoadServerImageAndYoutubeMaxresFallingBackToHqdefault() throws Exception {
        // Row 1's maxres image is made to fail, so it should fall back to hqdefault. Five first
        // loads plus that one retry give the six requests waited for below.
        images.missing.add("https://img.youtube.com/vi/8ER6E_ceYYc/maxresdefault.jpg");
        activity = AppUnderTest.launch();
        AppUnderTest.idleUntil(() -> images.requested.size() == 6 && spinnersGone(5));

        assertTrue(images.requested.contains(VIDEO + "image/prank_street.jpg"));
        assertTrue(images.requested.contains("https://img.youtube.com/vi/hY7m5jjJ9mM/maxresdefault.jpg"));
        // Row 0's maxres image loaded, so no fallback should have been asked for it.
        assertFalse(images.requested.contains("https://img.youtube.com/vi/hY7m5jjJ9mM/hqdefault.jpg"));
        assertTrue(images.requested.contains("https://img.youtube.com/vi/8ER6E_ceYYc/hqdefault.jpg"));
        assertTrue(spinnersGone(5));
    }

    @Test
    public void rowsWithoutImageNameOrPlayIdShowTheAppIcon() throws Exception {
        activity = AppUnderTest.launch();
        // Cleared so that only the replacement adapter's loads count. Rows with an empty image
        // name or play id are expected to request nothing and show the app icon.
        images.requested.clear();
        ((RecyclerView) activity.findViewById(R.id.recyclerView)).setAdapter(new VideoListAdapter(activity, new ArrayList<>(Arrays.asList(
                new ItemVideoList("8", "No image", "server", "", "", "no_image.mp4"),
                new ItemVideoList("9", "No play id", "youtube", "", "", "")))));
        // idle() binds the new rows first, because spinnersGone calls row(), which needs bound
        // holders.
        AppUnderTest.idle();
        AppUnderTest.idleUntil(() -> spinnersGone(2));

        assertTrue(spinnersGone(2));
        assertEquals(R.mipmap.app_icon, imageOf(row(0).image_cat));
        assertTrue(images.requested.isEmpty());
    }

    @Test
    public void rowTapPlaysTheYoutubeVideo() throws Exception {
        activity = AppUnderTest.launch();
        // A tap anywhere on a YouTube row opens YoutubePlay with the play id as the "id" extra,
        // and no ad counting is expected on this path.
        Intent intent = click(row(0).itemView);
        assertOpensYoutube(intent, "hY7m5jjJ9mM");

        // The intent captured from the list is fed to a real YoutubePlay to check the embed URL
        // and the JavaScript setting.
        YoutubePlay player = Robolectric.buildActivity(YoutubePlay.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.youtube.com/embed/hY7m5jjJ9mM", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void rowTapPlaysTheServerVideoUnderItsTitle() throws Exception {
        activity = AppUnderTest.launch();
        Intent intent = click(row(3).itemView);
        assertOpensServer(intent, "prank_street.mp4", "Prank on the Street");

        ServerVideoActivity player = Robolectric.buildActivity(ServerVideoActivity.class, intent).setup().get();
        // The VideoView is the content frame's only child, because ServerVideoActivity passes it
        // straight to setContentView.
        VideoView videoView = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(VIDEO + "prank_street.mp4", shadowOf(videoView).getVideoURIString());
        assertEquals("Prank on the Street", player.getTitle().toString());
        // Robolectric's VideoView counts start() as playing without fetching the URL.
        assertTrue(videoView.isPlaying());
    }

    @Test
    public void everyThirdPlayTapAcrossRowsAndTypesOpensThePlayerOnlyAfterTheAd() throws Exception {
        activity = AppUnderTest.launch();
        // Play taps one and two, on a YouTube row and then a server row, open their players at
        // once; the counter is shared across rows and types.
        assertOpensYoutube(click(row(0).image_list_play), "hY7m5jjJ9mM");
        assertOpensServer(click(row(3).image_list_play), "prank_street.mp4", "Prank on the Street");

        // The third tap reaches ADS_CLICK, so a loading dialog appears and no player starts until
        // idle() runs the posted ad load and close callbacks.
        row(4).image_list_play.performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        AppUnderTest.idle();
        assertFalse(loading.isShowing());
        assertOpensServer(shadowOf(activity).getNextStartedActivity(), "parrot_sings.mp4", "Parrot Sings Along");
    }

    @Test
    public void adTapWithoutNetworkDropsTheDialogAndOpensThePlayer() throws Exception {
        activity = AppUnderTest.launch();
        // With no active network, the ad load reports a network error.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // One below ADS_CLICK, so this single tap is the ad tap.
        Constant.AD_COUNT = Constant.ADS_CLICK - 1;
        assertOpensYoutube(click(row(1).image_list_play), "8ER6E_ceYYc");
        // The dialog is expected to be dismissed on the failure, and the player opens anyway.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void heartStoresTheVideoAndTakesItBackAndItsStateOutlivesARestart() throws Exception {
        activity = AppUnderTest.launch();
        // Row 3 is the server video whose id is "4".
        click(row(3).image_list_fav);
        assertEquals(R.drawable.ic_favorite_hover, imageOf(row(3).image_list_fav));
        assertEquals(activity.getString(R.string.favourite_add), ShadowToast.getTextOfLatestToast());
        // Read straight from the table: the row keeps id, title, image name and type, an empty
        // play column, and the link in the time column, in that order.
        Cursor stored = new DatabaseHelper(activity).getReadableDatabase().rawQuery("SELECT id, title, image, type, play, time FROM favourite", null);
        assertTrue(stored.moveToFirst());
        assertEquals(Arrays.asList("4", "Prank on the Street", "prank_street.jpg", "server", "", "prank_street.mp4"), Arrays.asList(
                stored.getString(0), stored.getString(1), stored.getString(2), stored.getString(3), stored.getString(4), stored.getString(5)));
        stored.close();

        // A second launch builds a fresh activity and adapter over the same database file, so the
        // filled heart must come from the stored row.
        activity = AppUnderTest.launch();
        assertEquals(R.drawable.ic_favorite_hover, imageOf(row(3).image_list_fav));
        assertEquals(R.drawable.ic_favorite_border, imageOf(row(2).image_list_fav));
        click(row(3).image_list_fav);
        assertEquals(R.drawable.ic_favorite_border, imageOf(row(3).image_list_fav));
        assertEquals(activity.getString(R.string.favourite_remove), ShadowToast.getTextOfLatestToast());
        // Removing must delete the row, not only change the icon.
        assertFalse(new DatabaseHelper(activity).getFavouriteById("4"));
    }

    @Test
    public void shareSendsNameMessageAndStoreLink() throws Exception {
        activity = AppUnderTest.launch();
        // The share text is the title, a string resource and the store link for this package,
        // joined by newlines.
        Intent intent = click(row(0).image_list_share);
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertEquals("Funny Cats Compilation\n" + activity.getString(R.string.share_message_video)
                + "\nhttps://play.google.com/store/apps/details?id=com.funnyapp.funnycomedylaughingapp", intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void whatsappShareGoesToWhatsappOnlyWhenInstalled() throws Exception {
        activity = AppUnderTest.launch();
        // With WhatsApp not installed, no activity starts and an error toast shows.
        assertNull(click(row(0).image_list_wapp));
        assertEquals(activity.getString(R.string.whats_error), ShadowToast.getTextOfLatestToast());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Registering a package named com.whatsapp is enough for the next tap to send the intent
        // there.
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);
        Intent intent = click(row(0).image_list_wapp);
        assertEquals("com.whatsapp", intent.getPackage());
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Funny Cats Compilation\n"));
    }
}
