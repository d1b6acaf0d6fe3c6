package com.cy.browser.entity;

/**
 * One read-aloud speed: its label, whether it is picked, and the speed value saved in ReadConfig.
 */
public class ReadSpeedBean {
    private final String speedstr;
    private boolean pick;
    private final int speed;

    public ReadSpeedBean(String speedstr, boolean pick, int speed) {
        this.speedstr = speedstr;
        this.pick = pick;
        this.speed = speed;
    }

    public String getSpeedstr() {
        return speedstr;
    }

    public boolean isPick() {
        return pick;
    }

    public void setPick(boolean pick) {
        this.pick = pick;
    }

    public int getSpeed() {
        return speed;
    }
}
