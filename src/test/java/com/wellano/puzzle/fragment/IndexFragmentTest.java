/*
 * Drives the home fragment inside MainActivity against the stub server: its three lists, the
 * puzzle start button, the filter and background entries, the template list and the user header.
 * Every photo flow follows one pattern. A click starts the album, pick answers the album's system
 * picker with generated one-colour PNGs, and collage waits for the saved JPEG. collage then
 * reduces it to a string of size, photo index per cell and corner colour, compared with NINE, FOUR
 * or ONE. The static helpers are public, and AdaptersTest imports model.
 */
package com.wellano.puzzle.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.huantansheng.easyphotos.AlbumActivity;
import com.wellano.puzzle.R;
import com.wellano.puzzle.TestServer;
import com.wellano.puzzle.activity.MainActivity;
import com.wellano.puzzle.activity.MineActivity;
import com.wellano.puzzle.activity.RechargeActivity;
import com.wellano.puzzle.bean.ResponseUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.VideoInfoBean;
import com.zsxf.framework.bean.req.ReqLoginBean;
import com.zsxf.framework.request.HttpBase;
import com.zsxf.framework.request.RequestLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;

@RunWith(RobolectricTestRunner.class)
public class IndexFragmentTest {

    /** What collage tells of a collage of nine, four or one of pick's photos over the colour it is given. */
    public static final String NINE = "1080x1080 [0, 1, 2, 3, 4, 5, 6, 7, 8] corner=back";
    /**
     * Every collage here is a 1080-pixel square, so only the grid read back differs, and that is
     * set by the cols value passed to collage.
     */
    public static final String FOUR = "1080x1080 [0, 1, 2, 3] corner=back";
    public static final String ONE = "1080x1080 [0] corner=back";

    private Application app;
    /**
     * Kept so a case can pause and resume the activity, which makes the header reload the user.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    private void open() {
        // The three home lists fill from server replies, so open waits until each adapter has
        // items before any case looks at them.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        TestServer.await(() -> list(R.id.index_puzzle_view).getAdapter().getItemCount() > 0
                && list(R.id.index_filter_view).getAdapter().getItemCount() > 0
                && list(R.id.index_background_view).getAdapter().getItemCount() > 0);
    }

    private RecyclerView list(int id) {
        return main.findViewById(id);
    }

    private IndexFragment fragment() {
        // The home fragment is the one in frameLayout once MainActivity is open.
        return (IndexFragment) main.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    @Test
    public void homeListsLoadTheirCategories() throws Exception {
        open();
        assertTrue(fragment().isResumed());
        // The counts match what the stub server returns for each list.
        assertEquals(13, list(R.id.index_puzzle_view).getAdapter().getItemCount());
        assertEquals(6, list(R.id.index_filter_view).getAdapter().getItemCount());
        assertEquals(6, list(R.id.index_background_view).getAdapter().getItemCount());
        View filter = item(list(R.id.index_filter_view), 1);
        assertEquals("复古", ((TextView) filter.findViewById(R.id.item_filter_title)).getText().toString());
        // Covers load from the server's img path and are named here by the list's number and
        // position, so the second filter is 994-2 and the third background is 993-3.
        assertEquals(HttpBase.baseUrl() + "img/994-2.png", model(filter.findViewById(R.id.item_filter_img)));
        assertEquals(HttpBase.baseUrl() + "img/993-3.png", model(item(list(R.id.index_background_view), 2).findViewById(R.id.tv_img)));
    }

    @Test
    public void startPuzzleWaitsForPermissionThenAlbumOfNineThenEditor() {
        open();
        // Without storage permission the button only shows a dialog asking for it, and nothing is
        // started.
        main.findViewById(R.id.index_puzzle_start).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("拼图功能需要访问设备本地图片媒体资源，是否去授权？", shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
        dialog.dismiss();

        // Once both storage permissions are granted, the same click starts the album. The ten
        // picks end up as a 3x3 grid on white.
        grant();
        main.findViewById(R.id.index_puzzle_start).performClick();
        pick(10);
        // The puzzle-start collage is saved under the external storage root with an AlbumBuilder
        // name, whereas templates save in Pictures with an IMG name.
        assertEquals(NINE, collage(Environment.getExternalStorageDirectory(), "AlbumBuilder", 3, Color.WHITE));
    }

    @Test
    public void filterAndBackgroundGoThroughAlbumToEditor() throws IOException {
        grant();
        open();
        // Recording starts after open, so loads for the home list covers are not counted; each
        // entry carries the requested width.
        List<String> loads = recordLoads();
        item(list(R.id.index_filter_view), 0).findViewById(R.id.item_filter_container).performClick();
        pick(1);
        assertEquals(ONE, collage(Environment.getExternalStorageDirectory(), "AlbumBuilder", 1, Color.WHITE));
        for (String l : loads) {
            // No load at width 1080 means the filter path fetched no full-width backdrop, which
            // matches the white corner.
            assertFalse(l, l.endsWith("@1080"));
        }

        item(list(R.id.index_background_view), 0).findViewById(R.id.tv_img).performClick();
        pick(1);
        // The background entry puts the photo over the served backdrop. The corner is therefore
        // compared with img/993-1.png as fetched directly, and that image must have been loaded
        // 1080 wide.
        assertEquals(ONE, collage(Environment.getExternalStorageDirectory(), "AlbumBuilder", 1, served("img/993-1.png")));
        assertTrue(loads.toString(), loads.contains(HttpBase.baseUrl() + "img/993-1.png@1080"));
    }

    @Test
    public void templatePhotoCountComesFromDuration() {
        grant();
        open();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        Gson gson = new Gson();
        // Entries are replaced in place with items whose duration is empty, "0" or not a number,
        // three inputs the photo count must survive.
        fragment().puzzleList.set(0, gson.fromJson("{\"duration\":\"\"}", VideoInfoBean.class));
        fragment().puzzleList.set(2, gson.fromJson("{\"duration\":\"0\"}", VideoInfoBean.class));
        fragment().puzzleList.set(3, gson.fromJson("{\"duration\":\"abc\"}", VideoInfoBean.class));
        // positions 0 (empty), 2 (0), 3 (abc), 9 ("12" in the data): 10 picks are cut to 9, a 3x3 collage
        for (int pos : new int[]{0, 2, 3, 9}) {
            item(list(R.id.index_puzzle_view), pos).findViewById(R.id.tv_img).performClick();
            pick(10);
            assertEquals("pos " + pos, NINE, collage(pictures, "IMG", 3, Color.WHITE));
        }
        // After the four template clicks the puzzle preference holds 1, not 4.
        assertEquals(1, SPUtils.getInstance().getInt("puzzle"));
        // position 1 ("4"): 5 picks are cut to 4, a 2x2 collage (5 would give 3x2, 1080x720)
        item(list(R.id.index_puzzle_view), 1).findViewById(R.id.tv_img).performClick();
        pick(5);
        assertEquals(FOUR, collage(pictures, "IMG", 2, Color.WHITE));
    }

    @Test
    public void headerShowsUserAndOpensMineAndRecharge() throws Exception {
        open();
        TextView name = main.findViewById(R.id.index_user_name);
        // When signed out, the header shows the login prompt and the default_avatar resource.
        // Tapping the header opens MineActivity, and the member entry opens RechargeActivity.
        assertEquals("点击登录！", name.getText().toString());
        assertEquals(R.mipmap.default_avatar, model(main.findViewById(R.id.index_user_head)));
        main.findViewById(R.id.index_head).performClick();
        assertEquals(MineActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.to_member).performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A nanoTime suffix makes a user name not seen before, so the name and avatar checked
        // below can only come from this login.
        String user = "header" + System.nanoTime();
        String avatar = HttpBase.baseUrl() + "img/" + user + ".png";
        ReqLoginBean req = new ReqLoginBean();
        req.setAppId("puzzle");
        req.setNickName(user);
        req.setAvatar(avatar);
        String[] body = new String[1];
        // The login reply is JSON whose data field is the token. Storing the token and then
        // cycling pause and resume makes the header fetch and show the user.
        RequestLogin.login(req, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                body[0] = response;
            }
        });
        TestServer.await(() -> body[0] != null);
        String token = new Gson().fromJson(body[0], JsonObject.class).get("data").getAsString();
        ResponseUtils.setUserToken(token);
        controller.pause().resume();
        TestServer.await(() -> user.equals(name.getText().toString()));
        assertEquals(avatar, model(main.findViewById(R.id.index_user_head)));

        // After loginOut, the header falls back to the login prompt on resume without waiting on
        // the server.
        ResponseUtils.loginOut();
        controller.pause().resume();
        assertEquals("点击登录！", name.getText().toString());
        assertEquals(R.mipmap.default_avatar, model(main.findViewById(R.id.index_user_head)));

        // the screen is gone before the user arrives
        ResponseUtils.setUserToken(token);
        // The whole resume-to-destroy sequence runs while this thread holds the monitor of
        // TestServer.server. The stored user name is then awaited, so the reply must still be
        // saved after the screen is destroyed.
        synchronized (TestServer.server) {
            controller.pause().resume().pause().stop().destroy();
        }
        TestServer.await(() -> user.equals(ResponseUtils.getUserName()));
    }

    private void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Lays the list out wide enough for ten items and returns the item view at pos. */
    public static View item(RecyclerView rv, int pos) {
        // Exact 1080x1920 specs and a layout pass make the RecyclerView create its holders;
        // without them, findViewHolderForAdapterPosition finds no holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** What Glide was asked to load into the view. */
    public static Object model(View v) throws Exception {
        // Glide keeps its request in the view's tag under its own id. The request's model field
        // holds what was loaded, such as a resource id, URL string or Uri, and is read by
        // reflection.
        Object request = v.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        Field f = request.getClass().getDeclaredField("model");
        f.setAccessible(true);
        return f.get(request);
    }

    /** Takes the album the app started and answers its system picker with n small images, the i-th all hue(i). */
    public static void pick(int n) {
        Application app = RuntimeEnvironment.getApplication();
        // Takes the album intent from the application's started activities, so the click that
        // opens the album must come first, and each pick uses up one intent.
        Intent album = shadowOf(app).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(AlbumActivity.class, album).setup().get();
        // The album forwards to the system picker with ACTION_GET_CONTENT. Answering it with
        // RESULT_OK and a ClipData of file Uris acts as the user's choice.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        ClipData clip = null;
        for (int i = 0; i < n; i++) {
            File f = new File(app.getCacheDir(), "p" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Each file is a 16x16 PNG of a single hue, so any pixel in its collage cell
                // identifies the photo.
                Bitmap b = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
                b.eraseColor(hue(i));
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            ClipData.Item it = new ClipData.Item(Uri.fromFile(f));
            // The first item has to be passed to the ClipData constructor and the rest are added
            // afterwards, so an n of 0 leaves clip null.
            if (clip == null) {
                clip = new ClipData("photos", new String[]{"image/png"}, it);
            } else {
                clip.addItem(it);
            }
        }
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, data);
    }

    /** The colour of the i-th photo that pick gives: ten hues 36 degrees apart. */
    private static int hue(int i) {
        // Full saturation and value at hues 0, 36, and so on up to 324 give ten colours that near
        // can tell apart; for example, hue 0 is 255,0,0 and hue 36 is 255,153,0, which differ by
        // 153.
        return Color.HSVToColor(new float[]{i * 36f, 1f, 1f});
    }

    /**
     * Waits for a collage named with prefix in dir, deletes it and tells what it shows: its size, which picked photo
     * (by index) shows in each cell of a grid cols wide, and what shows in the gap at its corner ("back" for the colour back).
     */
    public static String collage(File dir, String prefix, int cols, int back) {
        Bitmap[] bitmap = new Bitmap[1];
        TestServer.await(() -> {
            // Polls the directory until a file with the prefix exists and is complete, reading
            // only the first match.
            File[] files = dir.listFiles((d, name) -> name.startsWith(prefix));
            if (files == null || files.length == 0) {
                return false;
            }
            byte[] b;
            try {
                b = Files.readAllBytes(files[0].toPath());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            // written in full once it ends with the JPEG end marker
            if (b.length < 2 || (b[b.length - 2] & 0xff) != 0xff || (b[b.length - 1] & 0xff) != 0xd9) {
                return false;
            }
            bitmap[0] = BitmapFactory.decodeByteArray(b, 0, b.length);
            // Deleting the file once it is decoded stops a later call with the same prefix from
            // reading this collage again.
            return bitmap[0] != null && files[0].delete();
        });
        Bitmap b = bitmap[0];
        // Cells are taken as squares of width divided by cols and sampled at their centres down
        // the full height. For a 1080-pixel image with 3 cols, the samples fall at 180, 540 and
        // 900 on each row, giving nine cells.
        int cell = b.getWidth() / cols;
        List<String> cells = new ArrayList<>();
        for (int y = cell / 2; y < b.getHeight(); y += cell) {
            for (int x = cell / 2; x < b.getWidth(); x += cell) {
                cells.add(name(b.getPixel(x, y), back));
            }
        }
        return b.getWidth() + "x" + b.getHeight() + " " + cells + " corner=" + name(b.getPixel(2, 2), back);
    }

    /** "back" when c is near the colour back, else the index of the picked photo's hue it is near, else c in hex. */
    private static String name(int c, int back) {
        // The back colour is checked first, so a photo hue near the back colour would be named
        // "back".
        if (near(c, back)) {
            return "back";
        }
        for (int i = 0; i < 10; i++) {
            if (near(c, hue(i))) {
                return String.valueOf(i);
            }
        }
        // Hex output makes an unexpected colour readable in the failure message.
        return Integer.toHexString(c);
    }

    private static boolean near(int a, int b) {
        // Counts two colours as the same when the sum of their per-channel differences is under
        // 60, which tolerates small shifts such as JPEG compression gives; for example, 255,0,0
        // against 240,10,5 sums to 30.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) < 60;
    }

    /** The colour of the stub server's one-colour image at path. */
    public static int served(String path) throws IOException {
        // Fetches the image straight from the stub server and takes its top-left pixel as its
        // colour.
        try (InputStream in = new URL(HttpBase.baseUrl() + path).openStream()) {
            return BitmapFactory.decodeStream(in).getPixel(0, 0);
        }
    }

    /** Records (as uri@width) every Uri Glide is asked to load from now on. */
    public static List<String> recordLoads() {
        List<String> loads = new CopyOnWriteArrayList<>();
        // prepend puts this loader ahead of Glide's own Uri-to-InputStream loaders, and handles()
        // accepts every Uri, so each Uri load reaches it. It records the request and returns no
        // LoadData of its own.
        Glide.get(RuntimeEnvironment.getApplication()).getRegistry().prepend(Uri.class, InputStream.class, new ModelLoaderFactory<Uri, InputStream>() {
            @Override
            public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory factory) {
                return new ModelLoader<Uri, InputStream>() {
                    @Override
                    public LoadData<InputStream> buildLoadData(Uri uri, int width, int height, Options options) {
                        loads.add(uri + "@" + width);
                        return null;
                    }

                    @Override
                    public boolean handles(Uri uri) {
                        return true;
                    }
                };
            }

            @Override
            public void teardown() {
            }
        });
        return loads;
    }
}
