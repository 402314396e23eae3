/*
 * Stand-in for the APICloud-style engine's widget info: the folders that fs:// and widget:// name.
 */
package com.uzmap.pkg.uzkit.data;

public class UZWidgetInfo {

    private final String fsPath;
    private final String widgetPath;

    public UZWidgetInfo(String fsPath, String widgetPath) {
        this.fsPath = fsPath;
        this.widgetPath = widgetPath;
    }

    public String getFsPath() {
        return fsPath;
    }

    public String getWidgetPath() {
        return widgetPath;
    }
}
