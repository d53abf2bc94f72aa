package org.app.util;

import java.io.FileNotFoundException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class is the abstraction for I18N (Internationalisation) capability.
 */

public class ResourceManager {
    private ResourceBundle bundle = null;
    private String baseName = null;

    public ResourceManager(String baseName) throws FileNotFoundException {
        this.baseName = baseName;
        // ResourceBundle.getBundle throws MissingResourceException when no bundle is found, so
        // construction fails there.
        bundle = ResourceBundle.getBundle(this.baseName);

        if (bundle == null) {
            throw new FileNotFoundException(this.baseName);
        }
    }

    public ResourceBundle getBundle() throws FileNotFoundException {
        if (baseName != null) {
            // The bundle is looked up again on every call and replaces the stored one.
            bundle = ResourceBundle.getBundle(baseName);

            if (bundle == null) {
                throw new FileNotFoundException(baseName);
            }
        }

        return bundle;
    }

    public ResourceBundle getBundle(Locale l) throws FileNotFoundException {
        if (baseName != null) {
            // Also replaces the stored bundle, which the next getBundle() call overwrites again.
            bundle = ResourceBundle.getBundle(baseName, l);

            if (bundle == null) {
                throw new FileNotFoundException(baseName);
            }
        }

        return bundle;
    }

    public char getChar(String key) throws MissingResourceException, FileNotFoundException {
        // The key must resolve to a non-empty string; a missing key gives null here and so a
        // NullPointerException.
        return getString(key).charAt(0);
    }

    public String getString(String key) {
        return getStringOrDefault(key, null);
    }

    public String getStringOrDefault(String key, String defaultString) {
        String resultString = null;

        try {
            // A missing key or bundle is logged and yields defaultString.
            resultString = getBundle().getString(key);
        } catch (FileNotFoundException ex) {
            Log.log(9, ResourceManager.class, ex);
        } catch (MissingResourceException mre) {
            Log.log(7, ResourceManager.class, mre.getMessage());
        }

        if (resultString == null) {
            resultString = defaultString;
        }

        return resultString;
    }

    /**
     * This method returns the locale string according to the given locale
     * passed in as argument.
     * 
     * @param key String the key representing an entry in the resource file
     * @param l Locale the locale associated with this key
     * 
     * @return the string, or null if it can't be found
     * 
     * @exception MissingResourceException
     */
    public String getLocalizedString(String key, Locale l)
        throws MissingResourceException {
        String string = null;

        try {
            // Lookup failures are logged and give null rather than propagating.
            string = getBundle(l).getString(key);
        } catch (MissingResourceException mre) {
            Log.log(9, null, mre.getMessage());
        } catch (FileNotFoundException fne) {
            Log.log(9, null, fne.getMessage());
        }

        return string;
    }
}
