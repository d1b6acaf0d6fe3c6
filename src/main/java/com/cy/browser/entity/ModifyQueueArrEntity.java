package com.cy.browser.entity;

/**
 * One row of the modifyqueue table: a change waiting for sync, marked by its time and whether it deletes.
 */
public class ModifyQueueArrEntity {
    private long timestamp;
    private int isdel;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getIsdel() {
        return isdel;
    }

    public void setIsdel(int isdel) {
        this.isdel = isdel;
    }
}
