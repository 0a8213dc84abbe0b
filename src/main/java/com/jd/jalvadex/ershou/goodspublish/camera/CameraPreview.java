/*
 * Runs a camera preview inside a SurfaceView and saves JPEG photos to files. The surface callbacks
 * drive the camera's life: surfaceCreated opens the back camera, surfaceChanged records the
 * surface size and configures and starts the preview through initCameraParmas, and
 * surfaceDestroyed releases the camera. takePicture applies a rotation taken from the last device
 * orientation and starts a capture. The PictureCallback writes the bytes, reports the file path,
 * asks the media scanner to index the file and restarts the preview. The isClick flag blocks a new
 * capture until that callback has run, and a failed open is reported through CallPermission with
 * false.
 */
package com.jd.jalvadex.ershou.goodspublish.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.jd.jalvadex.core.util.JalvaDexLog;
import com.jd.jalvadex.ershou.goodspublish.GoodsConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import static android.hardware.Camera.Parameters.FLASH_MODE_AUTO;
import static android.hardware.Camera.Parameters.FLASH_MODE_OFF;
import static android.hardware.Camera.Parameters.FLASH_MODE_ON;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback,
        Camera.AutoFocusCallback {

    public interface CallPermission {
        public void callBackTackPicUrl(boolean isSuccess);
    }

    public interface CallBackTackPicUrl {
        public void callBackTackPicUrl(String url);
    }

    /**
     * changeCamera flips this value and setRotation reads it to pick the rotation for saved
     * photos.
     */
    private int CAMERA_DIRECRION = 0; // 0 后置, 1 前置
    private Camera mCamera;
    private SurfaceHolder mHolder;
    private int previewWidth;
    private int previewHeight;
    private Context mContext;
    /**
     * True when no capture is pending; takePicture clears it and the picture callback sets it
     * back.
     */
    private boolean isClick = true;
    /**
     * Records whether the last open in surfaceCreated succeeded; surfaceChanged configures the
     * camera only when it is true.
     */
    private boolean isLimits = true;
    /**
     * Created in the constructor, enabled only after a camera opens, and disabled in
     * surfaceDestroyed.
     */
    OrientationEventListener mScreenOrientationEventListener;

    public CameraPreview(Context context) {
        super(context);
        mContext = context;
        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        mHolder = getHolder();
        mHolder.addCallback(this);
        //noinspection deprecation
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The listener must exist before surfaceCreated runs, because that method calls enable on
        // it.
        isScreenOriatationPortrait(context);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // The null check keeps an already open camera if surfaceCreated fires again without a
        // destroy in between.
        if (mCamera == null) {
            try {
                mCamera = Camera.open();
                // Camera.open() returns null when the device has no back-facing camera, and that
                // is treated like a failure.
                if (mCamera == null) {
                    if (callPermission != null) {
                        callPermission.callBackTackPicUrl(false);
                    }
                    isLimits = false;
                } else {
                    // Camera.open() returns the back camera.
                    CAMERA_DIRECRION = 0;
                    isLimits = true;
                    mScreenOrientationEventListener.enable();
                }
            } catch (Exception e) {
                if (callPermission != null) {
                    callPermission.callBackTackPicUrl(false);
                }
                isLimits = false;
            }
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            mScreenOrientationEventListener.disable();
            mCamera.stopPreview();
            mCamera.release();        // release the camera for other applications
            mCamera = null;
        }
    }

    public void onAutoFocus(boolean success, Camera camera) {

    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        previewWidth = w;
        previewHeight = h;
        // previewWidth and previewHeight are stored first, so a later configuration still has the
        // latest size.
        if (mHolder.getSurface() == null) {
            // preview surface does not exist
            return;
        }
        // initCameraParmas dereferences mCamera, so it must not run when the open failed.
        if (isLimits) {
            initCameraParmas();
        }
    }

    /**
     * Compares each camera size's width/height with the surface's h/w because the display is
     * rotated 90 degrees. For example, w=1080 and h=1920 give a target of 1.78. 640x480 (1.33) is
     * skipped, while 1280x720 and 1920x1080 both pass; 1920x1080 wins because its height differs
     * from 1920 by 840 rather than 1200. If no size is within 0.1 of the ratio, the closest height
     * wins regardless of ratio.
     */
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) h / w;

        if (sizes == null) {
            return null;
        }

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        int targetHeight = h;

        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
                continue;
            }
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    /**
     * For three or more sizes, the first two widths show whether the list is ascending or
     * descending. The scan then starts from the small end, so the smallest size with a height of
     * at least 960 is returned. For example, 640x480, 1280x720, 1280x960, 2592x1944 gives
     * 1280x960. A null result leaves the picture size at the camera's current value.
     */
    private Camera.Size getOptimalPicSize(List<Camera.Size> sizes) {
        if (sizes == null) {
            return null;
        }
        if (sizes.size() > 2) {
            if (sizes.get(0).width < sizes.get(1).width) {
                for (int i = 0; i < sizes.size(); ++i) {
                    if (sizes.get(i).height >= 960) {
                        return sizes.get(i);
                    }
                }
            } else {
                for (int i = sizes.size() - 1; i >= 0; --i) {
                    if (sizes.get(i).height >= 960) {
                        return sizes.get(i);
                    }
                }
            }

        } else {
            return sizes.get(0);
        }
        return null;
    }


    /**
     * 打开或关闭闪光灯
     */
    public void turnLightOn(int isFlash) {
        // isFlash 0 selects auto, 1 selects on, and any other value selects off. Parameters are
        // written only when the mode changes and the camera lists it. The method returns without
        // effect when there is no camera or the flash-mode list is null.
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        if (parameters == null) {
            return;
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes == null) {
            return;
        }
        String flashMode = parameters.getFlashMode();
        if (isFlash == 0) {
            if (!FLASH_MODE_AUTO.equals(flashMode)) {
                if (flashModes.contains(FLASH_MODE_AUTO)) {
                    parameters.setFlashMode(FLASH_MODE_AUTO);
                    mCamera.setParameters(parameters);
                }
            }
        } else if (isFlash == 1) {
            if (!FLASH_MODE_ON.equals(flashMode)) {
                if (flashModes.contains(FLASH_MODE_ON)) {
                    parameters.setFlashMode(FLASH_MODE_ON);
                    mCamera.setParameters(parameters);
                }
            }
        } else {
            if (!FLASH_MODE_OFF.equals(flashMode)) {
                if (flashModes.contains(FLASH_MODE_OFF)) {
                    parameters.setFlashMode(FLASH_MODE_OFF);
                    mCamera.setParameters(parameters);
                }
            }
        }
    }

    /**
     * 切换前后置摄像头
     */
    public void changeCamera() {
        // Takes the first camera facing the other way from the current one and reconfigures it. If
        // no such camera exists, the current one stays open and CAMERA_DIRECRION is unchanged.
        if (mCamera == null) {
            return;
        }
        Camera.CameraInfo camInfo = new Camera.CameraInfo();
        int cameraCount = getCameraCount();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, camInfo);
            if (CAMERA_DIRECRION == 0) {
                if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    mCamera.stopPreview();
                    mCamera.release();
                    mCamera = null;
                    // The old camera has to be released before the new id is opened, because
                    // Camera.open fails while another client holds the camera.
                    mCamera = Camera.open(i);
                    CAMERA_DIRECRION = 1;
                    initCameraParmas();
                    break;
                }
            } else if (CAMERA_DIRECRION == 1) {
                if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    mCamera.stopPreview();
                    mCamera.release();
                    mCamera = null;
                    mCamera = Camera.open(i);
                    CAMERA_DIRECRION = 0;
                    initCameraParmas();
                    break;
                }
            }
        }
    }

    public static int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    /**
     * Requires a non-null mCamera and the surface size stored by surfaceChanged. If
     * setPreviewDisplay throws, the error is only printed and autoFocus is still called.
     */
    private void initCameraParmas() {
        Camera.Parameters params = mCamera.getParameters();
        params.setPictureFormat(ImageFormat.JPEG);
        // The preview is fixed at 90 degrees, which shows the sensor's landscape image upright on
        // a portrait screen.
        mCamera.setDisplayOrientation(90);

        params.getSupportedPreviewSizes();
        List<Camera.Size> mPreview = params.getSupportedPreviewSizes();
        Camera.Size size = getOptimalPreviewSize(mPreview, previewWidth, previewHeight);
        if (size != null) {
            params.setPreviewSize(size.width, size.height);
        }

        List<Camera.Size> SupportedPicSizes = params.getSupportedPictureSizes();
        Camera.Size picSize = getOptimalPicSize(SupportedPicSizes);
        if (picSize != null) {
            params.setPictureSize(picSize.width, picSize.height);
        }
        mCamera.setParameters(params);
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mCamera.autoFocus(this);
    }

    public void isScreenOriatationPortrait(Context context) {

        mScreenOrientationEventListener = new OrientationEventListener(context) {

            @Override
            public void onOrientationChanged(int rotation) {
                // Maps the sensor angle to four 90-degree bands, so 100 gives 180. Angles from 315
                // up through 44 give 90, and so does ORIENTATION_UNKNOWN (-1).
                if (rotation >= 45 && rotation < 135) {
                    orientatio = 180;
                } else if (rotation >= 135 && rotation < 225) {
                    orientatio = 270;
                } else if (rotation >= 225 && rotation < 315) {
                    orientatio = 0;
                } else {
                    orientatio = 90;
                }
            }
        };

    }

    /**
     * 设置旋转角度保存照片
     */
    int orientatio = 90;

    /**
     * For the front camera, 90 and 270 are swapped while 0 and 180 pass through unchanged. The
     * capture itself starts here, after the rotation is set on the parameters.
     */
    private void setRotation(int orientatio) {
        Camera.Parameters parameters = mCamera.getParameters();

        if (CAMERA_DIRECRION == 1) {
            if (orientatio == 90) {
                parameters.setRotation(270);
            } else if (orientatio == 270) {
                parameters.setRotation(90);
            } else {
                parameters.setRotation(orientatio);
            }
        } else {
            parameters.setRotation(orientatio);
        }
        mCamera.setParameters(parameters);
        mCamera.takePicture(null, null, mPicture);
    }

    public void autoFocus() {
        if (mCamera != null) {
            mCamera.autoFocus(this);
        }
    }

    public void setCallPermission(CallPermission callPermission) {
        this.callPermission = callPermission;
    }

    /**
     * The path listener is stored even when there is no camera. A call made while a capture is
     * pending only shows a toast.
     */
    public void takePicture(CallBackTackPicUrl tackPicUrl) {
        callBackTackPicUrl = tackPicUrl;
        if (mCamera == null) {
            return;
        }
        if (isClick) {
            isClick = false;
            setRotation(orientatio);
        } else {
            Toast.makeText(mContext, "正在处理图片,请稍后", Toast.LENGTH_SHORT).show();
        }
    }

    CallPermission callPermission;
    CallBackTackPicUrl callBackTackPicUrl;
    private Camera.PictureCallback mPicture = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            String pictureName = "JalvaDex_ErShou";//图片名称
            // When no file can be created, the preview restarts and isClick is reset so the user
            // can try again.
            File pictureFile = GoodsConstants.getOutputMediaFile(1, pictureName);//生成图片的路径和图片名
            if (pictureFile == null) {
                JalvaDexLog.i("PictureCallback", "Error creating media file, check storage permissions");
                mCamera.startPreview();
                isClick = true;
                return;
            }
            try {
                FileOutputStream fos = new FileOutputStream(pictureFile);
                try {
                    fos.write(data);
                } finally {
                    fos.close();
                }

                // The path is reported before the media scan broadcast is sent.
                if (callBackTackPicUrl != null) {
                    callBackTackPicUrl.callBackTackPicUrl(pictureFile.getPath());
                }
                //保存信息到媒体库
                Intent intent1 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(pictureFile);
                intent1.setData(uri);
                mContext.sendBroadcast(intent1);
                // Taking a picture stops the preview, so it has to be started again here.
                mCamera.startPreview();

            } catch (FileNotFoundException e) {
                // When writing fails, the path listener is not called, but isClick is still reset
                // below.
                JalvaDexLog.i("PictureCallback", "File not found: " + e.getMessage());
            } catch (IOException e) {
                JalvaDexLog.i("PictureCallback", "Error accessing file: " + e.getMessage());
            }
            isClick = true;
        }
    };
}
