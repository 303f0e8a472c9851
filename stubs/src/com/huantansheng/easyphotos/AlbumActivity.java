// Stand-in for the EasyPhotos album screen: hands on to the system image picker and returns up to the set count of
// picks; with the puzzle menu set it composes them into one collage (EasyPhotos.puzzle) and returns that instead.
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.huantansheng.easyphotos.callback.PuzzleCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

public class AlbumActivity extends Activity {

    private static final int PICK = 101;
    /** The running request, set by AlbumBuilder.start. */
    static EasyPhotos.AlbumBuilder request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        if (request == null) {
            finish();
            return;
        }
        // Unlike EasyPhotos, which shows its own photo grid, this stub hands picking to the system
        // content picker, and the count caps the results only after picking, not during it.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, request.count > 1);
        startActivityForResult(pick, PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EasyPhotos.AlbumBuilder req = request;
        request = null;
        finish();
        if (requestCode != PICK || req == null) {
            return;
        }
        ArrayList<Photo> photos = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount() && photos.size() < req.count; i++) {
                    add(photos, clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                add(photos, data.getData());
            }
        }
        if (photos.isEmpty()) {
            req.callback.onCancel();
        } else if (!req.puzzleMenu) {
            req.callback.onResult(photos, false);
        } else {
            // With the puzzle menu set, this stub composes every pick straight into one collage,
            // where EasyPhotos offers a puzzle screen to the user.
            String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
            EasyPhotos.puzzle(getApplicationContext(), photos, dir, "IMG", req.engine, null, new PuzzleCallback() {
                @Override
                public void onCancel() {
                    req.callback.onCancel();
                }

                @Override
                public void onResult(Photo photo) {
                    ArrayList<Photo> result = new ArrayList<>();
                    result.add(photo);
                    req.callback.onResult(result, false);
                }
            });
        }
    }

    private static void add(ArrayList<Photo> photos, Uri uri) {
        if (uri != null) {
            photos.add(new Photo(uri.getLastPathSegment(), uri, null, 0, 0));
        }
    }
}
