// Small working replacement: the project's name for the zoomable image view, handing on to the
// served PhotoView library (uk.co.senab.photoview, com.github.chrisbanes.photoview:library:1.2.3).
package com.uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;

public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
