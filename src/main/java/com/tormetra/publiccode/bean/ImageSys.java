package com.tormetra.publiccode.bean;

import java.io.Serializable;

/**
 * A picture saved by the browser: its file path.
 */
public class ImageSys implements Serializable {
    public String path;

    public ImageSys(String path) {
        this.path = path;
    }
}
