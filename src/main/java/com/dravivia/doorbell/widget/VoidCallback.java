/*
 * A single no-argument method that a caller invokes to signal completion.
 */
package com.dravivia.doorbell.widget;

public interface VoidCallback {
    void onComplete();
}
