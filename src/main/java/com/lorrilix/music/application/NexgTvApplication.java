/*
 * Holds process-wide state that other classes reach through getInstance(): one lazily built Volley
 * request queue, an image loader on top of it, and the analytics screen-name lists.
 * MyFirebaseTracker joins screensStrings with " > ", so startNewGAStack("Home") followed by
 * addScreenNameToExistingGAStack("VOD") reports the screen name "Home > VOD".
 */
package com.lorrilix.music.application;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NoCache;
import com.lorrilix.music.utils.LruBitmapCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the shared Volley queue and image loader, and the analytics screen-name stack: a section
 * starts a new stack, pages push names onto it (and onto the child list of the current section).
 */
public class NexgTvApplication extends Application {
    /**
     * Set in onCreate, so getInstance() returns null until the application object has been
     * created.
     */
    private static NexgTvApplication instance;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    public List<String> screensStrings = new ArrayList<>();
    private final List<String> childScreens = new ArrayList<>();

    public static NexgTvApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Synchronized so that two threads asking at once still build and start only one queue;
     * NoCache means every request goes to the network.
     */
    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }
        return requestQueue;
    }

    public synchronized ImageLoader getImageLoader() {
        // Built on getRequestQueue(), so image loads and API calls share the one started queue.
        if (imageLoader == null) imageLoader = new ImageLoader(getRequestQueue(), new LruBitmapCache());
        return imageLoader;
    }

    public void startNewGAStack(String screenName) {
        // Clearing before adding makes the section's name the first entry, so names from the
        // previous section never show in the joined screen name.
        screensStrings.clear();
        screensStrings.add(screenName);
    }

    public void addScreenNameToExistingGAStack(String screenName) {
        screensStrings.add(screenName);
    }

    public void addChildScreenNameToExistingGAStack(String screenName) {
        childScreens.add(screenName);
    }

    public void clearChildList() {
        childScreens.clear();
    }
}
