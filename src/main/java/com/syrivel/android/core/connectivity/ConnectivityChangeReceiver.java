/*
 * Tracks whether a network is usable: on each connectivity broadcast it checks that an active
 * network exists and is available. Registered StateListeners are notified only when that boolean
 * flips. The state starts as true, so a first broadcast that finds no network fires false, while
 * one that finds a network fires nothing. Adding, removing and notifying all lock the same list,
 * so another thread cannot change the listeners during a notification.
 */
package com.syrivel.android.core.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Broadcast receiver used to handle Internet connectivity changes
 *
 */
public class ConnectivityChangeReceiver extends BroadcastReceiver {

    /**
     * Current state
     */
    private boolean _currentState = true;

    /**
     * Current listeners of internet connection
     */
    private List<StateListener> _listeners = new ArrayList<StateListener>();

    /*
     * (non-Javadoc)
     *
     * @see
     * android.content.BroadcastReceiver#onReceive(android.content.Context,
     * android.content.Intent)
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // No active network counts as down, and so does an active one that reports itself
        // unavailable.
        this.changeState(connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable());
    }

    /**
     * Change the current connectivity state.
     *
     * @param newState
     *            the new state
     */
    private void changeState(final boolean newState) {
        // Repeated broadcasts with the same outcome are ignored; two "up" results in a row notify
        // nobody.
        if (this._currentState != newState) {
            this._currentState = newState;
            this.fireEvent();
        }
    }

    /**
     * Fire the current state to listeners.
     */
    private void fireEvent() {
        synchronized (this._listeners) {
            // Listeners run on the broadcast thread while the list is locked. A listener must not
            // add or remove listeners from inside onConnectionChanged: the same thread re-enters
            // the lock, and the ArrayList iterator then throws ConcurrentModificationException.
            for (final StateListener listener : this._listeners) {
                listener.onConnectionChanged(this._currentState);
            }
        }
    }

    /**
     * Get the current Internet connectivity state.
     *
     * @return the boolean
     */
    public boolean isActive() {
        return this._currentState;
    }

    /**
     * Add an Internet connectivity listener.
     *
     * @param listener
     *            the listener
     */
    public void addConnectivityListener(final StateListener listener) {
        synchronized (this._listeners) {
            this._listeners.add(listener);
        }
    }

    /**
     * Removes an Internet connectivity listener.
     *
     * @param listener
     *            the listener
     */
    public void removeConnectivityListener(final StateListener listener) {
        synchronized (this._listeners) {
            // remove drops the first element equal to the listener, so a listener added twice
            // stays registered once after one removal.
            this._listeners.remove(listener);
        }
    }

}
