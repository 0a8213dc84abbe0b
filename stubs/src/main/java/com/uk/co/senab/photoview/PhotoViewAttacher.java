// Small working replacement: holds the project's name for the photo-tap listener, which is the
// served PhotoView library's listener (uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener).
package com.uk.co.senab.photoview;

public final class PhotoViewAttacher {

    private PhotoViewAttacher() {
    }

    /** Called with the tap position as fractions (0..1) of the shown image. */
    public interface OnPhotoTapListener extends uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener {
    }
}
