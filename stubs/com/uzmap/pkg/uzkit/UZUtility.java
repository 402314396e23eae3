/*
 * Stand-in for the APICloud-style engine's utilities: turns fs:// and widget:// paths into real
 * paths, and opens a path or a URL.
 */
package com.uzmap.pkg.uzkit;

import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class UZUtility {

    /** fs:// is the app's files folder, widget:// the widget's folder; any other path is kept. */
    public static String makeRealPath(String path, UZWidgetInfo widgetInfo) {
        if (path.startsWith("fs://")) {
            return widgetInfo.getFsPath() + "/" + path.substring("fs://".length());
        }
        if (path.startsWith("widget://")) {
            return widgetInfo.getWidgetPath() + "/" + path.substring("widget://".length());
        }
        return path;
    }

    public static InputStream guessInputStream(String path) throws IOException {
        if (path.contains("://")) {
            return new URL(path).openStream();
        }
        return new FileInputStream(path);
    }
}
