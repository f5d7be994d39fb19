// Stand-in for the IntelliJ IDEA host (OpenAPI 4.x): loads icons from the class path; never returns null.
package com.intellij.openapi.util;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconLoader {
    private static final Map<String, Icon> CACHE = new HashMap<>();

    private IconLoader() {
    }

    // The icon at the class path resource, or a blank 16x16 placeholder when it is missing or unreadable.
    public static synchronized Icon getIcon(String path) {
        Icon icon = CACHE.get(path);
        if (icon == null) {
            URL url = IconLoader.class.getResource(path);
            ImageIcon loaded = url == null ? null : new ImageIcon(url);
            if (loaded == null || loaded.getIconWidth() <= 0 || loaded.getIconHeight() <= 0) {
                loaded = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
            }
            icon = loaded;
            CACHE.put(path, icon);
        }
        return icon;
    }
}
