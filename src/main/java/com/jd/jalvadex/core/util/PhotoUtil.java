/*
 * Starts the system camera, gallery picker and crop activities with startActivityForResult, so the
 * caller's onActivityResult receives the outcome under the given request code. The file helpers
 * then work on what comes back. getPath turns a returned Uri into a file path. compressBitmaps
 * downsamples, scales and optionally turns the picture upright by its EXIF tag. save writes the
 * JPEG, creating parent folders first.
 */
package com.jd.jalvadex.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Camera, gallery and crop intents, and the picture files they give back (rotation, size).
 */
public class PhotoUtil {

    public static void openCamera(Activity activity, int requestCode, Uri output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera writes the picture to that Uri, and the caller reads
        // it from there.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openPhotosBrowser(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // setDataAndType replaces the data from the constructor with the same Uri plus an image
        // type filter.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /** The system crop of src to a width x height picture written to out. */
    public static void cropImage(Activity activity, Uri src, Uri out, int width, int height, int requestCode, boolean returnData) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(src, "image/*");
        intent.putExtra("crop", "true");
        // Aspect and output size both come from width and height, so the crop box keeps that
        // ratio: 300 x 200 asks for a 3:2 box saved at 300 x 200 px.
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        // With returnData true the crop activity is also asked to put the bitmap in the result
        // intent, besides writing to out.
        intent.putExtra("return-data", returnData);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, requestCode);
    }

    /** The EXIF rotation of the picture: 0, 90, 180 or 270. */
    public static int readPictureDegree(String path) {
        try {
            // Any other orientation value, including the mirrored ones and the default, falls
            // through to 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            // An unreadable file is logged and treated as upright.
            Logger.warn("PhotoUtil", e.getMessage());
        }
        return 0;
    }

    /** A copy of the bitmap turned by degree; the bitmap itself when there is nothing to turn. */
    public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
        // For 0 degrees or a null bitmap the same object is returned, so callers cannot assume
        // they hold a new bitmap.
        if (degree == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // The filter flag smooths the rotated pixels; turning a 400 x 300 bitmap by 90 yields 300
        // x 400.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Scales the picture at src down to fit width x height and writes it to dest as JPEG. */
    public static void compressBitmap(String src, String dest, int width, int height) {
        // Quality 90, and no EXIF rotation.
        compressBitmaps(src, dest, 90, width, height, false);
    }

    /**
     * Scales the picture at src down to fit maxWidth x maxHeight (either way round), turns it
     * upright by its EXIF rotation when asked, and writes it to dest as JPEG of the quality.
     */
    public static void compressBitmaps(String src, String dest, int quality, int maxWidth, int maxHeight, boolean rotate) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);
        // Long side is compared with long side and short with short, so a portrait picture can fit
        // a landscape box.
        int w = Math.max(options.outWidth, options.outHeight), h = Math.min(options.outWidth, options.outHeight);
        int maxW = Math.max(maxWidth, maxHeight), maxH = Math.min(maxWidth, maxHeight);
        int sample = 1;
        // The sample doubles while the halved image would still meet or exceed either limit. For
        // example, 4000 x 3000 into 1280 x 720: at sample 2, 2000 >= 1280; at sample 4, 750 >=
        // 720; 8 would give 500 x 375, so it stops and decodes at 1000 x 750.
        while (w / (sample * 2) >= maxW || h / (sample * 2) >= maxH) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        if (bitmap == null) {
            Logger.warn("PhotoUtil", "not a picture: " + src);
            return;
        }
        // The remaining factor, never above 1, fits the image exactly: here min(1280/1000,
        // 720/750) = 0.96, giving 960 x 720.
        float scale = Math.min(1f, Math.min((float) maxW / Math.max(bitmap.getWidth(), bitmap.getHeight()),
                (float) maxH / Math.min(bitmap.getWidth(), bitmap.getHeight())));
        if (scale < 1f) {
            // This only shrinks; a picture already within the limits keeps its decoded size.
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        if (rotate) {
            // The rotation is read from the src file's EXIF and applied after scaling, so the
            // smaller bitmap is the one turned.
            bitmap = rotaingImageView(readPictureDegree(src), bitmap);
        }
        save(bitmap, dest, quality);
    }

    public static void saveBitmap(Bitmap bitmap, String path) {
        save(bitmap, path, 90);
    }

    /**
     * A null bitmap writes nothing. Parent folders are created so a path in a new folder can be
     * opened. The stream is closed in finally even when opening or compressing fails, and an
     * IOException is only logged.
     */
    private static void save(Bitmap bitmap, String path, int quality) {
        if (bitmap == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            Logger.error("PhotoUtil", e.getMessage());
        } finally {
            try {
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The file path behind a file, content or document URI; null when there is none. */
    public static String getPath(Context context, Uri uri) {
        // On API 19 and above a document URI carries an id; it is split on the colon, with
        // split[0] the part before it and split[1] the part after.
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Only the primary volume maps to a path, under the external storage root; other
                // volumes give null.
                return "primary".equalsIgnoreCase(split[0]) ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // For media documents the part after the colon is looked up as the _id of an
                // external image. The part before the colon is not checked.
                return queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{split[1]});
            }
            return null;
        }
        // A plain content URI is queried for its DATA column directly.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryData(context, uri, null, null);
        }
        // A file URI already holds the path; any other scheme gives null.
        return "file".equalsIgnoreCase(uri.getScheme()) ? uri.getPath() : null;
    }

    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        // Only the DATA column is requested, the file path the media store records.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, selection, args, null);
        try {
            // Returns the first row's value, or null when the cursor is missing or empty; the
            // cursor is closed either way.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /** The file name's extension, lower case, "" without one. */
    public static String getFileType(String fileName) {
        // lastIndexOf picks the last dot: "photo.final.JPG" gives "jpg", and a name ending in a
        // dot gives "".
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase();
    }

    public static boolean isImage(String type) {
        // matches needs the whole string, so "jpg2" and ".jpg" are false. Pass in getFileType's
        // result, which has no dot.
        return type != null && type.toLowerCase().matches("jpg|jpeg|png|gif|bmp|webp");
    }
}
