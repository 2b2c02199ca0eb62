/*
 * Wraps an accessibility collection description, or a bare placeholder Object, in a single public
 * field named info.
 */
package app.compat;

import android.os.Handler;
import android.os.Looper;
import android.view.accessibility.AccessibilityNodeInfo;

import handler.HandlerCallback;

public final class CollectionInfoHolder {
    public static CollectionInfoHolder instance;
    /**
     * Holds a platform CollectionInfo when built through obtain, or a fresh plain Object when
     * built with the no-argument constructor.
     */
    public final Object info;


    /**
     * The hierarchical flag is always false. For example, obtain(3, 1, 0) describes three rows and
     * one column.
     */
    public static CollectionInfoHolder obtain(int rowCount, int columnCount, int selectionMode) {
        return new CollectionInfoHolder(AccessibilityNodeInfo.CollectionInfo.obtain(rowCount, columnCount, false, selectionMode));

    }

    public CollectionInfoHolder(Object info) {
        this.info = info;
    }

    public CollectionInfoHolder() {
        this.info = new Object();
        // Main-looper handler whose callback refers back to this holder.
        new Handler(Looper.getMainLooper(), new HandlerCallback(this));
    }
}
