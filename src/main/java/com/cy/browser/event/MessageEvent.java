package com.cy.browser.event;

import android.os.Bundle;

/**
 * An EventBus message: what happened (type) and its values.
 */
public class MessageEvent {
    private final String type;
    private final Bundle bundle;

    public MessageEvent(String type, Bundle bundle) {
        this.type = type;
        this.bundle = bundle;
    }

    public String getType() {
        return type;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
