/*
 * An image view that loads a URI through an injected ImageLoader, sizing the request to its
 * content area minus padding. setImageURI loads at once when the view already has a size, or waits
 * for the next pre-draw pass. Each new load cancels the tracked request, and detaching from the
 * window cancels it too. Optional placeholder and shadow sibling views, named by attribute ids and
 * looked up in the parent, are hidden or given a shadow background once a drawable is present.
 * setFrame scales the drawable so it covers the whole frame.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.bitmap.ImageLoader;
import com.ralsavia.paperlitsp.tasks.image.ImageRequest;
import com.ralsavia.reader.util.DrawableUtils;
import com.ralsavia.reader.util.image.ImageOptions;

/**
 * Download and display an image from a given URL
 */
public class CachedUrlImageView extends AppCompatImageView implements ImageLoader.ImageCallback {
    /**
     * Injected in readAttributes. It stays null in edit mode, where loadImage returns early.
     */
    ImageLoader imageLoader;

    /**
     * Ids of sibling views in the parent. View.NO_ID disables the placeholder or shadow handling.
     */
    protected int placeholderViewId = View.NO_ID;
    protected int shadowViewId = View.NO_ID;
    /**
     * May be rewritten by setUrlImageSize before loading, so it can differ from the URI that was
     * passed in.
     */
    protected Uri imageUri;
    /**
     * Kept so the next load or a detach can cancel it.
     */
    protected ImageRequest currentRequest;
    /**
     * Passed to the loader as is; nothing in this class assigns it.
     */
    protected ImageOptions imageOptions;

    public CachedUrlImageView(Context context) {
        super(context);

        // With no attributes, the placeholder and shadow ids stay View.NO_ID.
        readAttributes(null);
    }

    public CachedUrlImageView(Context context, AttributeSet attr) {
        super(context, attr);

        readAttributes(attr);
    }

    public CachedUrlImageView(Context context, AttributeSet attr, int defStyleAttribute) {
        super(context, attr, defStyleAttribute);

        readAttributes(attr);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        if (isInEditMode()) {
            return;
        }

        // A restored drawable means an image is already shown, so the placeholder is hidden.
        if (getDrawable() != null) {
            hidePlaceholderView();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        if (isInEditMode()) {
            return;
        }

        // Stored first so waitForLayout can load it later.
        imageUri = uri;

        // use the size of the image view if already laid out
        int width = getWidth();
        int height = getHeight();

        // load if width and height available, wait for layout if otherwise
        boolean haveSize = width > 0 && height > 0;

        if (haveSize) {
            // Example: width 300 with 10 padding on each side gives a request 280 wide.
            loadImage(width - getPaddingLeft() - getPaddingRight(),
                    height - getPaddingTop() - getPaddingBottom());
        } else {
            // Before layout, getWidth and getHeight are 0, so loading is deferred.
            waitForLayout();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (isInEditMode()) {
            return;
        }

        // Cancels before super so no pending request outlives the window attachment.
        cancelRequest();
        super.onDetachedFromWindow();
    }

    protected void loadImage(int width, int height) {
        if (isInEditMode() || imageUri == null) {
            return;
        }

        // Only one request is tracked per view; starting a new one cancels the previous one.
        cancelRequest();
        setUrlImageSize(width);

        currentRequest = imageLoader.load(imageUri.toString(), width, height, this, imageOptions);
    }

    /**
     * Sets the correct image size in the image url
     *
     * @param width The width of the image to be rendered on the cover
     * @pre url is not null
     */
    private void setUrlImageSize(int width) {
        // Rewrites only on the image server host when a size parameter already exists. clearQuery
        // drops every other query parameter too.
        if (hasImageServerHost() && imageUri.getQueryParameter("size") != null) {
            // Example: 800 gives size=large; exactly 640 gives size=small.
            if (width > 640) {
                imageUri = imageUri.buildUpon().clearQuery().appendQueryParameter("size", "large").build();
            } else {
                imageUri = imageUri.buildUpon().clearQuery().appendQueryParameter("size", "small").build();
            }
        }
    }

    private boolean hasImageServerHost() {
        // A substring match, so any host containing this text qualifies.
        return imageUri.getHost() != null && imageUri.getHost().contains("media-host.example");
    }

    protected void cancelRequest() {
        if (currentRequest != null) {
            currentRequest.cancel();

            currentRequest = null;
        }
    }

    protected void readAttributes(AttributeSet attr) {
        if (isInEditMode()) {
            return;
        }

        // With null attributes this yields the style defaults, so both ids stay View.NO_ID.
        TypedArray ta = getContext().obtainStyledAttributes(attr, com.ralsavia.paperlitsp.R.styleable.CachedUrlImageView);

        try {
            if (!isInEditMode()) {
                // Runs from every constructor, so the loader is injected before any setImageURI
                // call.
                DependencyInjector.inject(this);

                // Index 0 is the placeholder id and index 1 the shadow id, following the
                // styleable's order.
                this.placeholderViewId = ta.getResourceId(0, View.NO_ID);
                this.shadowViewId = ta.getResourceId(1, View.NO_ID);
            }
        } finally {
            ta.recycle();
        }
    }

    /**
     * Set callback to run after layout so we can load image.
     */
    protected void waitForLayout() {
        getViewTreeObserver()
                .addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {

                            @Override
                            public boolean onPreDraw() {
                                // Removed first so the callback runs only once per wait.
                                getViewTreeObserver().removeOnPreDrawListener(this);

                                // Measured values are used as they are; unlike setImageURI, there
                                // is no check for a positive size.
                                int width =
                                        getMeasuredWidth()
                                                - getPaddingLeft()
                                                - getPaddingRight();
                                int height =
                                        getMeasuredHeight()
                                                - getPaddingTop()
                                                - getPaddingBottom();
                                loadImage(width, height);

                                // Returning true lets the current draw go ahead.
                                return true;
                            }
                        });
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // A null bitmap keeps the current drawable but still hides the placeholder.
        if (bitmap != null) {
            setImageDrawable(
                    new BitmapDrawable(getContext().getResources(), bitmap));
            setVisibility(View.VISIBLE);
        }
        hidePlaceholderView();
    }

    public void setPlaceholderResource(int resId) {
        // A local resource counts as a shown image, so the placeholder is hidden.
        setImageResource(resId);
        hidePlaceholderView();
    }

    private void hidePlaceholderView() {
        if (placeholderViewId != View.NO_ID) {
            // Requires the parent to be a View; the lookup searches only the parent's subtree.
            View view = ((View) getParent()).findViewById(placeholderViewId);
            if (view != null && view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // When no image was set, if XML layout or programmatically
        // do not bind shadow.
        if (shadowViewId != View.NO_ID && getDrawable() != null) {
            View view = ((View) getParent()).findViewById(shadowViewId);
            if (view != null) {
                // The shadow background is set again on every draw while a drawable is present.
                DrawableUtils.setBackgroundResource(view, R.drawable.shadow_template_4);
            }
        }
    }

    public void setImageUriWithWidth(Uri uri, int width) {
        // The maximum width is set before loading starts.
        setMaxWidth(width);
        setImageURI(uri);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        Matrix matrix = getImageMatrix();

        float scale;
        float viewWidth = r - l;
        float viewHeight = b - t;

        if (getDrawable() != null) {
            final int drawableWidth = getDrawable().getIntrinsicWidth();
            final int drawableHeight = getDrawable().getIntrinsicHeight();

            // Scale to fit the width
            scale = viewWidth / drawableWidth;

            // If fitting the height needs a larger scale, use that
            float heightScale = viewHeight / drawableHeight;
            if (heightScale > scale) {
                scale = heightScale;
            }

            // Scaling around the origin keeps the top-left corner fixed, so any overflow extends
            // past the right or bottom edge.
            matrix.setScale(scale, scale, 0f, 0f);

            setImageMatrix(matrix);
        }

        // The scale is computed from the new frame before super applies it.
        return super.setFrame(l, t, r, b);
    }
}
