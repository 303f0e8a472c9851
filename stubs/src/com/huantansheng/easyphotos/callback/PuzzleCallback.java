// Stand-in for the EasyPhotos puzzle (collage) result callback.
package com.huantansheng.easyphotos.callback;

import com.huantansheng.easyphotos.models.album.entity.Photo;

public interface PuzzleCallback {
    void onCancel();

    void onResult(Photo photo);
}
