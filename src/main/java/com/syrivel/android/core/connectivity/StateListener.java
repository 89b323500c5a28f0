/*
 * Receives each connectivity flip, with isUp true when a usable network has become active.
 */
package com.syrivel.android.core.connectivity;

public interface StateListener {
    public void onConnectionChanged(boolean isUp);
}
