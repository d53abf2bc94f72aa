package org.lx.ui;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.app.util.Log;
import org.app.util.ResourceLoaderManager;
import org.app.util.SoftCache;

/**
 * An extension of {@link SoftCache} enabling caching of Icons loaded by a
 * {@link ResourceLoaderManager}. Only Icons loaded from the same base
 * {@link ResourceLoaderManager} will be cached within a
 * particular ImageBank.
 */
public class ImageBank extends SoftCache {
    public final static int MODE_NONE = 0;
    public final static int MODE_FIRST = 1;
    public final static int MODE_SECOND = 2;
    public final static int MODE_THIRD = 3;

    private ResourceLoaderManager loader;

    /**
     * Construct an ImageBank from a ResourceLoaderManager. Icons will be
     * loaded through this ResourceLoaderManager.
     *
     * @param loader
     *            A ResourceLoaderManager acting as a base resource
     */
    public ImageBank(
            ResourceLoaderManager loader) {
        this.loader = loader;
    }

    /**
     * Load an Icon from the {@link ResourceLoaderManager}.
     *
     * @param resource
     *            A resource Path
     * @return An Icon loaded from the ResourceLoaderManager
     */
    public Icon loadIcon(
            String resource) {

        ImageIcon imageIcon = null;

        // A null stream skips decoding and yields a null Icon.
        InputStream in = loader.load(resource);

        if (in != null) { 
            // ImageIO.read does not close the stream, so it is closed here.
            try (InputStream stream = in) {
                // ImageIO.read returns null when no installed reader can decode the stream; the
                // Icon then stays null.
                BufferedImage read = ImageIO.read(in);

                if (read != null) { 
                    // The resource path becomes the icon's description.
                    imageIcon = new ImageIcon(read, resource);
                }
            } catch (IOException e) {
                // A read failure is logged at level 1 and the method returns null instead of
                // throwing.
                Log.log(1, ImageBank.class.getName(), e.getMessage());
            }
        }

        return imageIcon;
    }

    /**
     * Return the cached Icon for a resource path. The mode is ignored.
     *
     * @param url
     *            A resource Path
     * @return The cached Icon, or null
     */
    public Icon getIcon(
            String url, int mode) {
        return getCachedIcon(url);
    }

    /**
     * Cache keys must be resource path Strings; any other key type fails the cast with
     * ClassCastException.
     */
    @Override
    protected Object load(
            Object key) {
        return loadIcon((String) key);
    }
     

    /**
     * A null url returns null without consulting the cache.
     */
    public Icon getCachedIcon(
            String url) {
        Icon icon = null;

        if (url != null) {
            Object object = super.get(url);
            icon = (Icon) object;
        }

        return icon;
    }
}
