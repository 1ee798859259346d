/*
 * Loads bitmaps for ImageViews off the UI thread and keeps a memory cache of soft references keyed
 * by source. load() records which source each view now wants and serves a cache hit at once. On a
 * miss it shows the placeholder from loading() and pushes a task onto a stack, which one worker
 * thread drains newest first. The worker calls bitmap(), caches the result and posts it to the UI
 * thread only if the view still wants that source. The cache monitor guards both the cache and the
 * per-view source map, and the stack is guarded and signalled through its own monitor.
 */
package com.fennetia.android.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Stack;

public abstract class BitmapLoader {
    /**
     * Latest source requested for each view, guarded by the cache lock; the worker compares
     * against it so that a view reused for another source is not given a stale bitmap.
     */
    private HashMap<ImageView, Object> token = new HashMap<ImageView, Object>();
    /**
     * Soft references let the VM reclaim cached bitmaps under memory pressure, and a cleared
     * reference reads as a miss in load().
     */
    private HashMap<Object, SoftReference<Bitmap>> cache = new HashMap<Object, SoftReference<Bitmap>>();
    /**
     * Used LIFO, so the most recently requested view is loaded first.
     */
    private Stack<LoaderTask> queue = new Stack<LoaderTask>();
    /**
     * Created with the loader and started lazily on the first cache miss.
     */
    private LoaderThread thread = new LoaderThread();

    private Activity activity;

    //*******************************************************************************************
    // Constructor
    //*******************************************************************************************

    public BitmapLoader(Activity activity) {
        this.activity = activity;
    }

    //*******************************************************************************************
    // Getters
    //*******************************************************************************************

    public Activity getActivity() {
        return activity;
    }

    //*******************************************************************************************
    // Helpers
    //*******************************************************************************************

    public void load(ImageView view, Object source) {
        // Holding the cache lock across the lookup and the token update keeps the worker's
        // is-it-still-wanted check consistent with the latest request for the view.
        synchronized (cache) {
            // Store image view and image link for checking purposes
            token.put(view, source);
        
            // Try cache first
            SoftReference<Bitmap> cRef = cache.get(source);
            // This local shadows the cache field for the rest of the block; null here means either
            // no entry or a reclaimed one.
            Bitmap cache = (cRef != null ? cRef.get() : null);
    
            if (cache != null) {
                // Cache hit
                view.setImageBitmap(cache);
            } else {
                // Cache miss, show loading bitmap for now
                view.setImageBitmap(loading());
    
                // Nested inside the cache lock; the worker takes these two locks one at a time,
                // never nested.
                synchronized (queue) {
                    // Remove previous queue elements for this image view
                    for (int cTask = 0; cTask < queue.size();) {
                        // Drops any pending task for the same view so that only its newest source
                        // is loaded: a view asked for A and then B keeps just B queued. The index
                        // advances only when nothing was removed.
                        if (queue.get(cTask).getView() == view) {
                            queue.remove(cTask);
                        } else {
                            cTask++;
                        }
                    }
            
                    // Enqueue task
                    LoaderTask task = new LoaderTask(view, source);
                    queue.push(task);
            
                    // Notify that there is some new data in the queue
                    queue.notifyAll();
                }
                
                // Boot thread if needed
                if (thread.getState() == Thread.State.NEW) {
                    // Stops the worker thread once the owning activity is destroyed
                    activity.getApplication().registerActivityLifecycleCallbacks(new DestroyWatcher(activity, thread));
                    // A Thread may be started only once, so the NEW-state check lets only the
                    // first cache miss start it.
                    thread.start();
                }
            }
        }
    }

    //*******************************************************************************************
    // Cache helpers
    //*******************************************************************************************

    public void clear(Object source) {
        // Only drops the cached bitmap; views keep what they show, and the next load() of this
        // source is a miss.
        synchronized (cache) {
            cache.remove(source);
        }
    }

    /**
     * Empties the whole cache; the per-view source map and the pending tasks are kept.
     */
    public void clear() {
        synchronized (cache) {
            cache.clear();
        }
    }
    
    //*******************************************************************************************
    // Worker thread
    //*******************************************************************************************
    
    private class LoaderThread extends Thread {
        /**
         * Priority 4 is one below Thread.NORM_PRIORITY.
         */
        public LoaderThread() {
            setPriority(4);
        }
        
        public void run() {
            try {
                while (true) {
                    // Wait for next element in the queue
                    synchronized (queue) {
                        // wait() releases the queue lock until load() calls notifyAll(). An
                        // interrupt during the wait throws InterruptedException, which ends the
                        // loop through the catch below.
                        if (queue.isEmpty()) {
                            queue.wait();
                        }
                    }
                    
                    // Get the queue element
                    LoaderTask task = null;
                    synchronized (queue) {
                        // Re-checked because the queue may still be empty after wait() returns,
                        // for example on a spurious wakeup; a null task just loops back to
                        // waiting.
                        if (!queue.isEmpty()) {
                            task = queue.pop();
                        }
                    }
                    
                    // bitmap() runs with no lock held, so callers of load() are not blocked while
                    // a bitmap is produced.
                    if (task != null) {
                        // Load the bitmap
                        Bitmap bitmap = bitmap(task.getView(), task.getSource());
                        
                        // Update cache
                        synchronized (cache) {
                            // Written even when the view has moved on, so a later load() of this
                            // source can hit; a null result is stored too and reads as a miss.
                            cache.put(task.getSource(), new SoftReference<Bitmap>(bitmap));
                            
                            // Update view if it still shows the same link
                            if ((task.getSource() == null && token.containsKey(task.getView())
                                    && token.get(task.getView()) == null)
                                    || (task.getSource() != null
                                        && task.getSource().equals(token.get(task.getView())))) {
                                // A null source counts as current only if the view's latest
                                // request was also null; otherwise equals() decides. A task for A
                                // that finishes after the view asked for B is cached but not
                                // shown.
                                BitmapSetter setter = new BitmapSetter(task.getView(), bitmap);
                                // Views may be touched only on the UI thread, so the bitmap is
                                // applied through runOnUiThread.
                                activity.runOnUiThread(setter);
                            }
                        }
                    }
                    
                    // Exit if thread interrupted
                    if (Thread.interrupted()) {
                        // Thread.interrupted() also clears the flag; an interrupt that arrives
                        // while bitmap() runs is seen here, after that task is done.
                        break;
                    }
                }
            } catch (InterruptedException e) { }
        }
    }
    
    /**
     * Pairs a view with the source requested for it; pruning in load() matches the view by
     * identity.
     */
    private static class LoaderTask {
        private ImageView view;
        private Object source;
        
        public LoaderTask(ImageView view, Object source) {
            this.view = view;
            this.source = source;
        }
        
        public ImageView getView() {
            return view;
        }
        
        public Object getSource() {
            return source;
        }
    }
    
    /**
     * Runs on the UI thread to apply a finished bitmap to its view.
     */
    private static class BitmapSetter implements Runnable {
        private ImageView view;
        private Bitmap bitmap;
        
        public BitmapSetter(ImageView view, Bitmap bitmap) {
            this.view = view;
            this.bitmap = bitmap;
        }
        
        @Override
        public void run() {
            view.setImageBitmap(bitmap);
        }
    }

    //*******************************************************************************************
    // Abstract functions (to be implemented by the end user)
    //*******************************************************************************************

    public abstract Bitmap loading();
    
    /**
     * Called on the worker thread for each dequeued task, and whatever it returns, including null,
     * is cached and shown if the view still wants it. loading(), by contrast, runs on the thread
     * calling load(), under the cache lock.
     */
    public abstract Bitmap bitmap(ImageView view, Object source);
}
