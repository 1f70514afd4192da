package com.ralsavia.reader.util.image;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.ralsavia.reader.util.log.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the app's images by name: a file path, or an asset (".png" added when the name has no
 * extension), scaled to a height in dp.
 */
public class ImageProvider {
    private final Resources resources;
    private final AssetManager assets;

    public ImageProvider(Resources resources, AssetManager assets) {
        this.resources = resources;
        this.assets = assets;
    }

    /**
     * @param heightDp the height to scale to, or a negative value for the image's own size
     * @return the image, or null when there is none under that name
     */
    public BitmapDrawable loadDrawable(String name, int heightDp) {
        Bitmap bitmap = decode(name);
        if (bitmap == null) {
            return null;
        }
        if (heightDp > 0 && bitmap.getHeight() > 0) {
            int height = Math.round(heightDp * resources.getDisplayMetrics().density);
            int width = Math.max(1, bitmap.getWidth() * height / bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return new BitmapDrawable(resources, bitmap);
    }

    private Bitmap decode(String name) {
        File file = new File(name);
        if (file.isAbsolute()) {
            return file.isFile() ? BitmapFactory.decodeFile(name) : null;
        }
        String asset = name.contains(".") ? name : name + ".png";
        try {
            InputStream in = assets.open(asset);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Logger.debug("No image asset " + asset);
            return null;
        }
    }
}
