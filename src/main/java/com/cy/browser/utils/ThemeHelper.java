/*
 * One lazily created, process-wide hub that keeps lists of theme observers, callbacks and
 * listeners. apply() asks every observer to redraw and only then notifies every callback, so
 * callbacks see views that are already updated. Listeners are only stored and removed here.
 * applyTheme, getTheme and getManager all lead back to this same instance.
 */
package com.cy.browser.utils;

import com.cy.browser.theme.ThemeCallback;
import com.cy.browser.theme.ThemeListener;
import com.cy.browser.theme.ThemeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide hub for day/night changes: apply() redraws every registered observer, then tells
 * every callback that the theme was applied.
 */
public class ThemeHelper {

    private static ThemeHelper instance;

    private final List<ThemeObserver> observers = new ArrayList<>();
    private final List<ThemeCallback> callbacks = new ArrayList<>();
    private final List<ThemeListener> listeners = new ArrayList<>();

    /**
     * Synchronized so that two threads calling at the same moment still share a single instance.
     */
    public static synchronized ThemeHelper getInstance() {
        if (instance == null) {
            instance = new ThemeHelper();
        }
        return instance;
    }

    public ThemeHelper getTheme() {
        return this;
    }

    public ThemeHelper getManager() {
        return this;
    }

    public void register(ThemeObserver observer) {
        // Duplicates are kept, so an observer registered twice is refreshed twice. remove takes
        // out one occurrence.
        observers.add(observer);
    }

    public void unregister(ThemeObserver observer) {
        observers.remove(observer);
    }

    public void addThemeCallback(ThemeCallback callback) {
        callbacks.add(callback);
    }

    public void removeThemeCallback(ThemeCallback callback) {
        callbacks.remove(callback);
    }

    public void addThemeListener(ThemeListener listener) {
        listeners.add(listener);
    }

    public void removeThemeListener(ThemeListener listener) {
        listeners.remove(listener);
    }

    public void apply() {
        // Both loops run over copies, so an observer or callback that registers or unregisters
        // while being notified causes no ConcurrentModificationException; such changes take effect
        // at the next apply.
        for (ThemeObserver observer : new ArrayList<>(observers)) {
            observer.refreshTheme();
        }
        for (ThemeCallback callback : new ArrayList<>(callbacks)) {
            callback.onApplied();
        }
    }

    public void applyTheme() {
        apply();
    }
}
