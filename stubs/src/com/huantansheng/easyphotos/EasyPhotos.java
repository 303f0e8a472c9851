// Stand-in for the EasyPhotos library: createAlbum opens AlbumActivity (the system image picker);
// startPuzzleWithPhotos composes the photos into one grid collage, over an optional background, saved as a JPEG.
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.callback.PuzzleCallback;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class EasyPhotos {

    private static final String TAG = "EasyPhotos";
    /** Width of a collage in pixels. */
    private static final int SIZE = 1080;

    /** showCamera and isShowGif have no effect: the system picker offers what it offers. */
    public static AlbumBuilder createAlbum(Activity activity, boolean showCamera, boolean isShowGif, ImageEngine engine) {
        return new AlbumBuilder(activity, engine);
    }

    public static class AlbumBuilder {
        final Activity activity;
        final ImageEngine engine;
        int count = 1;
        boolean puzzleMenu;
        String fileProviderAuthority;
        SelectCallback callback;

        AlbumBuilder(Activity activity, ImageEngine engine) {
            this.activity = activity;
            this.engine = engine;
        }

        public AlbumBuilder setCount(int count) {
            this.count = count;
            return this;
        }

        public AlbumBuilder setPuzzleMenu(boolean puzzleMenu) {
            this.puzzleMenu = puzzleMenu;
            return this;
        }

        /** Only needed for camera shots, which this album does not take. */
        public AlbumBuilder setFileProviderAuthority(String authority) {
            this.fileProviderAuthority = authority;
            return this;
        }

        public void start(SelectCallback callback) {
            this.callback = callback;
            AlbumActivity.request = this;
            activity.startActivity(new Intent(activity, AlbumActivity.class));
        }
    }

    /** replaceCustom has no effect: there is no editor screen to replace photos in. */
    public static void startPuzzleWithPhotos(FragmentActivity activity, ArrayList<Photo> photos, String dirPath, String namePrefix,
                                             boolean replaceCustom, ImageEngine engine, String background, PuzzleCallback callback) {
        // EasyPhotos opens a puzzle editor screen here; this stub composes a fixed grid at once,
        // so onCancel means only that composing failed.
        puzzle(activity.getApplicationContext(), photos, dirPath, namePrefix, engine, background, callback);
    }

    /** Composes off the main thread; the callback runs on the main thread. */
    static void puzzle(Context context, ArrayList<Photo> photos, String dirPath, String namePrefix, ImageEngine engine,
                       String background, PuzzleCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Photo result = null;
            try {
                result = compose(context, photos, dirPath, namePrefix, engine, background);
            } catch (Exception e) {
                Log.e(TAG, "puzzle failed", e);
            }
            Photo done = result;
            main.post(() -> {
                if (done != null) {
                    callback.onResult(done);
                } else {
                    callback.onCancel();
                }
            });
        }).start();
    }

    private static Photo compose(Context context, ArrayList<Photo> photos, String dirPath, String namePrefix, ImageEngine engine,
                                 String background) throws IOException {
        if (photos == null || photos.isEmpty()) {
            throw new IOException("no photos");
        }
        int n = photos.size();
        // For 5 photos: cols = ceil(sqrt 5) = 3, rows = 2, cell = 360, pad = 18, so the collage is
        // 1080 by 720 with centre-cropped squares, where EasyPhotos lets the user pick a layout.
        int cols = (int) Math.ceil(Math.sqrt(n));
        int rows = (n + cols - 1) / cols;
        int cell = SIZE / cols;
        int pad = cell / 20;
        int w = cell * cols;
        int h = cell * rows;
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawColor(Color.WHITE);
        if (!TextUtils.isEmpty(background) && engine != null) {
            try {
                Bitmap bg = engine.getCacheBitmap(context, Uri.parse(background), w, h);
                if (bg != null) {
                    canvas.drawBitmap(bg, null, new Rect(0, 0, w, h), paint);
                }
            } catch (Exception e) {
                Log.w(TAG, "background not loaded, white instead: " + e);
            }
        }
        for (int i = 0; i < n; i++) {
            Bitmap b = decode(context, photos.get(i), cell);
            if (b == null) {
                throw new IOException("cannot decode photo " + i);
            }
            int side = Math.min(b.getWidth(), b.getHeight());
            int sx = (b.getWidth() - side) / 2;
            int sy = (b.getHeight() - side) / 2;
            int x = (i % cols) * cell;
            int y = (i / cols) * cell;
            canvas.drawBitmap(b, new Rect(sx, sy, sx + side, sy + side), new Rect(x + pad, y + pad, x + cell - pad, y + cell - pad), paint);
            b.recycle();
        }
        File dir = new File(dirPath);
        dir.mkdirs();
        File file = new File(dir, namePrefix + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            if (!out.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
                throw new IOException("jpeg not written");
            }
        }
        out.recycle();
        return new Photo(file.getName(), Uri.fromFile(file), file.getAbsolutePath(), w, h);
    }

    /** Decodes a photo from its uri (or path), sampled down to no less than target on its short side. */
    private static Bitmap decode(Context context, Photo photo, int target) throws IOException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        read(context, photo, o);
        o.inSampleSize = 1;
        while (Math.min(o.outWidth, o.outHeight) / (o.inSampleSize * 2) >= target) {
            o.inSampleSize *= 2;
        }
        o.inJustDecodeBounds = false;
        return read(context, photo, o);
    }

    private static Bitmap read(Context context, Photo photo, BitmapFactory.Options o) throws IOException {
        if (photo.uri == null) {
            return BitmapFactory.decodeFile(photo.path, o);
        }
        try (InputStream in = context.getContentResolver().openInputStream(photo.uri)) {
            return BitmapFactory.decodeStream(in, null, o);
        }
    }
}
