/*
 * Bitmap helpers: extracting a frame from a video source, downloading images over HTTP, converting
 * between bitmaps and bytes, downsampling and fitting images into bounds, capturing a view as a
 * screenshot, and freeing an ImageView's bitmap. The URL helpers start an AsyncTask and block on
 * get(), so they return synchronously and hold up the calling thread until the task finishes.
 * Resizing decodes the bounds first, picks a power-of-two sample size, decodes, then scales to fit
 * exactly. Most methods print exceptions and return null instead of throwing.
 */
package io.tm.k.drama.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class ImageUtil {

    /**
     * Background task that opens the given path or URL with MediaMetadataRetriever and returns one
     * frame, or null on any failure.
     */
    private static class ThumbnailImageLoader extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... strings) {
            String videoPath = strings[0];

            Bitmap bitmap = null;

            MediaMetadataRetriever media_metadata_retriever = null;

            try{
                media_metadata_retriever = new MediaMetadataRetriever();

                // From Ice Cream Sandwich on, the two-argument setDataSource takes a URI plus
                // request headers; an empty header map is passed.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    media_metadata_retriever.setDataSource(videoPath, new HashMap<String, String>());
                else
                    media_metadata_retriever.setDataSource(videoPath);

                // With no time argument, the retriever chooses which frame to return.
                bitmap = media_metadata_retriever.getFrameAtTime();
            }

            catch(Exception e)
            {
                e.printStackTrace();
            }finally{
                // Frees native resources even when setDataSource or frame extraction throws.
                // release() declares IOException from API 29 on.
                if(media_metadata_retriever != null)
                    try { media_metadata_retriever.release(); } catch (IOException ex) { ex.printStackTrace(); }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Adds nothing to the base method; callers receive the result through get().
            super.onPostExecute(bitmap);
        }
    }

    /**
     * Same frame extraction as ThumbnailImageLoader but on the calling thread, using the
     * single-argument setDataSource with a file path.
     */
    public static Bitmap getThumbnailFromFilepath(String filepath){
        Bitmap bitmap = null;
        MediaMetadataRetriever media_metadata_retriever = null;

        try {
            media_metadata_retriever = new MediaMetadataRetriever();
            media_metadata_retriever.setDataSource(filepath);

            bitmap = media_metadata_retriever.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (media_metadata_retriever != null)
                try { media_metadata_retriever.release(); } catch (IOException ex) { ex.printStackTrace(); }
        }

        return bitmap;
    }


    /**
     * Opens the URL, decodes the response body into a Bitmap, and returns null if the connection,
     * the read or the decoding fails.
     */
    private static class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... strings) {
            String urlPath = strings[0];

            Bitmap bitmap = null;
            HttpURLConnection con = null;

            try {

                URL url = new URL(urlPath);

                con = (HttpURLConnection) url.openConnection();

                // For HTTP error statuses getInputStream throws, so the catch runs and the result
                // stays null.
                InputStream is = con.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
            } catch(Exception e) {
                e.printStackTrace();
            } finally {
                if(con != null) {
                    // Disconnecting in finally releases the connection whether or not decoding
                    // succeeded.
                    con.disconnect();
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
        }
    }

    /**
     * Runs ThumbnailImageLoader and blocks on get(), so the bitmap is a frame taken by the
     * retriever, not a downloaded image. Interruption or a task failure gives null.
     */
    public static Bitmap getThumbanilFromURL(String urlPath){

        Bitmap bitmap = null;

        try
        {
            bitmap = new ThumbnailImageLoader().execute(urlPath).get();
        }catch(Exception e){
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Extracts a frame in the same way as getThumbanilFromURL. If one was obtained, it writes the
     * frame as a quality-100 JPEG to fileName, replacing any existing file. The bitmap is returned
     * even if the write fails.
     */
    public static Bitmap saveThumbnailFromURL(String urlPath, String fileName){

        Bitmap bitmap = null;

        try
        {
            bitmap = new ThumbnailImageLoader().execute(urlPath).get();
        } catch(Exception e) {
            e.printStackTrace();
        }

        if(bitmap != null)
        {
            File file = new File(fileName);

            // try-with-resources closes the file stream after the write, including when compress
            // throws.
            try (OutputStream os = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                os.flush();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Blocks on ImageDownloadTask. An exception from get() gives null directly; otherwise the
     * task's own result, possibly null, is returned.
     */
    public static Bitmap getImageFromURL(String urlPath){
        Bitmap bitmap = null;
        try
        {
            bitmap = new ImageDownloadTask().execute(urlPath).get();
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * Same download as ImageDownloadTask but on the calling thread, so it must not run on the main
     * thread, where Android throws NetworkOnMainThreadException.
     */
    public static Bitmap getImageFromURLNonTask(String urlPath){

        Bitmap bitmap = null;

        HttpURLConnection con = null;

        try
        {
            URL url = new URL(urlPath);

            con = (HttpURLConnection)url.openConnection();

            InputStream is = con.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
        finally {
            // Runs even after the early return in the catch, so an opened connection is released
            // on every path.
            if (con != null) {
                con.disconnect();
            }
        }
        return bitmap;
    }

    /**
     * Encodes as PNG, which is lossless, so the quality value 100 has no effect.
     */
    public static byte[] getImageBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

        if(baos.toByteArray() == null) {
            return null;
        }

        return baos.toByteArray();
    }

    /**
     * Decodes any encoded image bytes, such as the output of getImageBytes. A null array throws
     * NullPointerException at bytes.length, and the Exception catch turns that into null.
     * OutOfMemoryError is an Error, not an Exception, so it needs its own catch.
     */
    public static Bitmap getImage(byte[] bytes){

        Bitmap bitmap = null;

        try{
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (OutOfMemoryError e){
            e.printStackTrace();
            return bitmap;
        } catch (Exception e){
            e.printStackTrace();
            return bitmap;
        }

        return bitmap;
    }

    /**
     * Reads the stream to its end in 1 KB chunks and returns all the bytes. The stream is left
     * open for the caller, and read errors propagate as IOException.
     */
    public static byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBufferStream = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBufferStream.write(buffer, 0, len);
        }

        return byteBufferStream.toByteArray();
    }

    /**
     * Requires the current drawable to be a BitmapDrawable, because any other drawable type makes
     * the cast throw ClassCastException.
     */
    public static void recycleImageView(ImageView iv) {
        if(iv == null)
            return;

        BitmapDrawable d = null;
        if(iv.getDrawable()!=null) {
            d = (BitmapDrawable) iv.getDrawable();
        }
        // Detached before the bitmap is recycled, so the view never draws a recycled bitmap.
        iv.setImageDrawable(null);

        if (d != null && d.getBitmap() != null) {
            Bitmap bmp = d.getBitmap();
            bmp.recycle();
        }
    }

    public static Bitmap resizeBitmap(String pathName) {
        return resizeBitmap(pathName, -1, -1);
    }

    /**
     * A non-positive bound skips scaling and decodes at full size. Otherwise the first decode
     * reads only the dimensions, the width ratio alone picks the sample size, and the sampled
     * bitmap is then fitted exactly.
     */
    public static Bitmap resizeBitmap(String pathName, int maxWidth, int maxHeight) {

        if (maxWidth <= 0 || maxHeight <= 0) {
            return BitmapFactory.decodeFile(pathName);
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, opts);
        // Example: 4000x3000 into 1000x1000 gives scale 4 and sample 4, decodes at 1000x750, and
        // the fit leaves that size. When the file cannot be read, outWidth is -1, the sample is 1
        // and the decode returns null.
        int scale = (int) ((float) opts.outWidth / (float) maxWidth);

        BitmapFactory.Options opts2 = new BitmapFactory.Options();
        // A scale of 3 gives inSampleSize 2, so a 1920-wide image decodes at 960 wide before the
        // exact fit below.
        opts2.inSampleSize = getInSampleSize(scale);
        Bitmap bmp = BitmapFactory.decodeFile(pathName, opts2);

        // A null from a failed decode passes through and the method returns null.
        bmp = resizeBitmap(bmp, maxWidth, maxHeight);
        return bmp;

    }

    public static Bitmap resizeBitmap(Resources res, int resId) {
        return resizeBitmap(res, resId,-1,-1);
    }

    /**
     * Same bounds-first, sample-then-fit flow as the file version, but decoding an app resource.
     */
    public static Bitmap resizeBitmap(Resources res, int resId, int maxWidth, int maxHeight) {

        if (maxWidth <= 0 || maxHeight <= 0) {
            return BitmapFactory.decodeResource(res, resId);
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, opts);
        int scale = (int) ((float) opts.outWidth / (float) maxWidth);

        BitmapFactory.Options opts2 = new BitmapFactory.Options();
        opts2.inSampleSize = getInSampleSize(scale);
        Bitmap bmp = BitmapFactory.decodeResource(res, resId, opts2);

        bmp = resizeBitmap(bmp, maxWidth, maxHeight);

        return bmp;

    }

    /**
     * Fits bmp inside maxWidth x maxHeight while keeping its aspect ratio, and enlarges smaller
     * images until they reach the bound. Example: 1000x500 into 400x400 has ratio 2 ≥ 1, so scale
     * is 0.4 and the result is 400x200. The source is recycled when a new bitmap is made, so
     * callers must not use it afterwards.
     */
    private static Bitmap resizeBitmap(Bitmap bmp, int maxWidth, int maxHeight) {

        if (bmp == null) {
            return null;
        }

        int bitmapWidth = bmp.getWidth();
        int bitmapHeight = bmp.getHeight();
        float bitmapWhRatio = (float) bitmapWidth / bitmapHeight;
        float maxWhRatio = (float) maxWidth / maxHeight;
        float scale = 0;

        // Fit inside the bounds while keeping the aspect ratio
        if (bitmapWhRatio >= maxWhRatio) {
            scale = (float) maxWidth / bitmapWidth;
            maxHeight = (int) (bitmapHeight * scale);
        } else {
            scale = (float) maxHeight / bitmapHeight;
            maxWidth = (int) (bitmapWidth * scale);
        }

        Bitmap newBmp = Bitmap.createScaledBitmap(bmp, maxWidth, maxHeight, true);
        // createScaledBitmap may return the same object when the size is unchanged, and recycling
        // it then would destroy the result.
        if (newBmp != bmp) {
            bmp.recycle();
        }

        return newBmp;

    }

    /**
     * Returns the largest power of two not above scale, and at least 1: 0→1, 1→1, 3→2, 4→4.
     */
    private static int getInSampleSize(int scale) {
        int i = 1;
        // Doubles until it passes scale, then halves. For scale 5 the steps are 1, 2, 4, 8, so 8/2
        // = 4.
        while (i <= scale) {
            i *= 2;
        }
        return Math.max(i / 2, 1);

    }

    /**
     * Captures the root view's drawing cache as a bitmap, or null when any step throws, such as
     * when no cache is available.
     */
    public static Bitmap getScreenShot(Context context,View view) {

        Bitmap bitmap = null;

        try{
            View v1 = view.getRootView();
            v1.setDrawingCacheEnabled(true);
            // Crops from the status bar height down for 6/7 of the root height, dividing first in
            // integers: a height of 1920 gives 1920/7*6 = 1644. If the crop runs past the bottom
            // of the cache, createBitmap throws and null is returned.
            bitmap = Bitmap.createBitmap(v1.getDrawingCache(), 0, getStatusBarSize(context), v1.getWidth(), v1.getHeight()/7 * 6);
            v1.setDrawingCacheEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public static byte[] getScreenShotByteArray(Context context,View view) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap b = getScreenShot(context,view);
        // A failed capture is passed on as null; otherwise the bitmap is encoded as a JPEG at
        // quality 80.
        if(b == null) {
            return null;
        }

        b.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        return baos.toByteArray();
    }

    /**
     * Looks up the platform status bar height dimension by name. getIdentifier returns 0 when the
     * resource is absent, and the result then stays 0.
     */
    public static int getStatusBarSize(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
