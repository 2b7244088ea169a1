/*
 * Loads bitmaps for URLs on the application's executor, using a file cache. loadImage submits a
 * Worker and returns a Loader wrapping its Future. Each Worker holds one permit of a shared
 * 10-permit semaphore. While holding it, the Worker reads the cache file named by the MD5 of the
 * URL, downloads into that file on a miss and rereads it, then gives the result to the callback,
 * either directly or posted to the UI handler.
 */
package com.selvazo.dating.app;

import android.graphics.Bitmap;

import com.selvazo.datinglib.api.ApiCallback;
import com.selvazo.datinglib.api.ApiError;
import com.selvazo.datinglib.tools.ImageUtil;
import com.selvazo.datinglib.tools.StringUtil;

import java.io.File;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;

public enum  ImageLoader {
    INSTANCE;

    private static final int IMAGES_ON_FLIGHT = 10;

    /**
     * Caps how many workers read or download at once. With 10 permits, an eleventh worker blocks
     * in acquire until one of the first ten finishes.
     */
    private final Semaphore semaphore = new Semaphore(IMAGES_ON_FLIGHT);

    public Loader loadImage(String imageUrl, ImageCallback imageCallback, boolean callbackInMainThread) {
        // A null URL submits nothing and returns null, so no callback fires and callers must check
        // the Loader for null.
        if (imageUrl == null) {
            return null;
        }

        Worker worker = new Worker(imageUrl, imageCallback, callbackInMainThread);
        Future<?> future = DatingApplication.Companion.getInstance().getExecutor().submit(worker);

        return new Loader(future);
    }

    private class Worker implements Runnable {
        private final String url;
        private final ImageCallback callback;
        private final boolean callbackInMainThread;

        private Worker(String url, ImageCallback callback, boolean callbackInMainThread) {
            this.url = url;
            this.callback = callback;
            this.callbackInMainThread = callbackInMainThread;
        }

        @Override
        public void run() {
            // Records whether acquire succeeded, so the finally block releases only a permit that
            // was actually taken. Releasing after an interrupted acquire would raise the permit
            // count above 10.
            boolean acquired = false;
            try {
                semaphore.acquire();
                acquired = true;

                Bitmap bitmap = getFromCache();
                // On a miss the URL is saved to the cache path and read again. If saving returns
                // false, bitmap stays null and onSuccess still receives null.
                if (null == bitmap) {
                    if (ImageUtil.saveBitmapFromUrl(url, createCacheImageName())) {
                        bitmap = getFromCache();
                    }
                }

                if (callback != null) {
                    if (callbackInMainThread) {
                        // Copied to a final local because bitmap is reassigned above, and the
                        // anonymous Runnable can only capture effectively final variables.
                        final Bitmap result = bitmap;
                        DatingApplication.Companion.getInstance().getUiHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(result);
                            }
                        });
                    } else {
                        callback.onSuccess(bitmap);
                    }
                }
            } catch (InterruptedException e) {
                // Reached when the worker is interrupted, for example by Loader.cancel while it
                // waits for a permit; the callback then gets CANCELLED instead of a bitmap.
                if (callback != null) {
                    if (callbackInMainThread) {
                        DatingApplication.Companion.getInstance().getUiHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(ApiError.CANCELLED);
                            }
                        });
                    } else {
                        callback.onError(ApiError.CANCELLED);
                    }
                }
            } finally {
                if (acquired) {
                    semaphore.release();
                }
            }
        }

        private Bitmap getFromCache() {
            File imageFile = new File(createCacheImageName());

            return !imageFile.exists() ? null :
                    ImageUtil.loadBitmapFromFile(imageFile.getAbsolutePath());
        }

        private String createCacheImageName() {
            // The same URL always gives the same path, so a later load of it reads the cached file
            // instead of downloading again.
            return DatingApplication.Companion.getInstance().getImagesCacheDir() + "/" + StringUtil.hashMD5(url);
        }
    }

    public static final class Loader {
        private final Future<?> workerFuture;

        private Loader(Future<?> workerFuture) {
            this.workerFuture = workerFuture;
        }

        public void cancel() {
            // cancel(true) interrupts a running worker. A worker that has not started yet is never
            // run, so no callback fires for it.
            workerFuture.cancel(true);
        }
    }

    public interface ImageCallback extends ApiCallback<Bitmap> {

    }
}
