/*
 * A Gallery that owns both its adapter and its item-selection listener. The constructors read six
 * float settings from the ThemeGallery attributes. setupGallery then registers this view as the
 * listener and installs a ThemeGalleryAdapter through the superclass, because the public
 * setAdapter override ignores its argument. loadImages refills that adapter from a directory. On
 * each selection, onItemSelected dims the previous ImageView, highlights the new one and forwards
 * the event to the caller's listener, which is kept apart from the internal one.
 */
package com.fennetia.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;

import com.fennetia.android.StyleableResourceIds;

import java.io.File;
import java.util.ArrayList;

public class ThemeGallery extends Gallery implements AdapterView.OnItemSelectedListener {

    /**
     * The caller's listener is held here because the listener registered with the superclass must
     * stay this view.
     */
    private OnItemSelectedListener userItemSelectedListener;

    /**
     * These values stay in place when an attribute is absent. When an attribute is present,
     * getDimension turns its dimension value into pixels using the display metrics.
     */
    float unselectedMinScale = -2F;

    float unselectedMinAlpha = -2F;

    float itemSpacing = 0F;

    float selectedScale = 0F;

    float selectedAlpha = 0F;

    float animationDuration = 0F;

    private ImageView selectedImage;

    public ThemeGallery(Context context) {
        super(context);

        setupGallery();
    }

    public ThemeGallery(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableResourceIds.ThemeGallery);

        this.unselectedMinScale = typedArray.getDimension(StyleableResourceIds.ThemeGallery_unselectedMinScale, unselectedMinScale);
        this.unselectedMinAlpha = typedArray.getDimension(StyleableResourceIds.ThemeGallery_unselectedMinAlpha, unselectedMinAlpha);
        this.itemSpacing = typedArray.getDimension(StyleableResourceIds.ThemeGallery_itemSpacing, itemSpacing);
        this.selectedScale = typedArray.getDimension(StyleableResourceIds.ThemeGallery_selectedScale, selectedScale);
        this.selectedAlpha = typedArray.getDimension(StyleableResourceIds.ThemeGallery_selectedAlpha, selectedAlpha);
        this.animationDuration = typedArray.getDimension(StyleableResourceIds.ThemeGallery_animationDuration, animationDuration);
        typedArray.recycle();

        setupGallery();
    }

    public ThemeGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableResourceIds.ThemeGallery);

        this.unselectedMinScale = typedArray.getDimension(StyleableResourceIds.ThemeGallery_unselectedMinScale, unselectedMinScale);
        this.unselectedMinAlpha = typedArray.getDimension(StyleableResourceIds.ThemeGallery_unselectedMinAlpha, unselectedMinAlpha);
        this.itemSpacing = typedArray.getDimension(StyleableResourceIds.ThemeGallery_itemSpacing, itemSpacing);
        this.selectedScale = typedArray.getDimension(StyleableResourceIds.ThemeGallery_selectedScale, selectedScale);
        this.selectedAlpha = typedArray.getDimension(StyleableResourceIds.ThemeGallery_selectedAlpha, selectedAlpha);
        this.animationDuration = typedArray.getDimension(StyleableResourceIds.ThemeGallery_animationDuration, animationDuration);
        typedArray.recycle();

        setupGallery();
    }

    /**
     * Setup {@link ThemeGallery}
     */
    private void setupGallery() {
        // Calling through super skips the overrides below: setOnItemSelectedListener here only
        // stores the caller's listener, and setAdapter does nothing. These are the only calls in
        // this class that install the internal listener and adapter.
        super.setOnItemSelectedListener(this);

        super.setAdapter(new ThemeGalleryAdapter(ThemeGallery.this, (byte) 0));
    }

    /**
     * Fills the adapter with the items collected from {@code directory}.
     */
    public final void loadImages(File directory) {
        ((ThemeGalleryAdapter) getAdapter()).setItems(((ThemeGalleryAdapter) getAdapter()).collectPacks(new ArrayList(), directory));
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget.AdapterView, android.view.View, int, long)
     */
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // dim the previously selected image
        if (selectedImage != null) {
            // The old image gets a multiply color filter and a black background before its
            // reference is cleared, so at most one image keeps the highlight.
            selectedImage.setColorFilter(0xAAFFFFFF, PorterDuff.Mode.MULTIPLY);
            selectedImage.setBackgroundColor(0xFF000000);

            selectedImage = null;
        }

        // highlight the newly selected image
        if (view instanceof ImageView) {
            // Only ImageView items are tracked; for any other view selectedImage stays null, and
            // the next selection has nothing to dim.
            selectedImage = (ImageView) view;

            selectedImage.setColorFilter(null);
            selectedImage.setBackgroundColor(0xFFFFFFFF);
        }

        // The caller sees the event only after the highlight has moved, so its listener can read
        // the new visual state.
        if (userItemSelectedListener != null) {
            userItemSelectedListener.onItemSelected(parent, view, position, id);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android.widget.AdapterView)
     */
    public void onNothingSelected(AdapterView parent) {
        // Only forwarded; the highlighted image keeps its look when nothing is selected.
        if (userItemSelectedListener != null) {
            userItemSelectedListener.onNothingSelected(parent);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView#setAdapter(android.widget.SpinnerAdapter)
     */
    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // deny this operation
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView#setOnItemSelectedListener(android.widget.AdapterView.OnItemSelectedListener)
     */
    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        // Only stores the listener; the superclass keeps this view registered, and events reach
        // the stored listener through onItemSelected and onNothingSelected.
        this.userItemSelectedListener = listener;
    }

}
