package com.tormetra.publiccode.resource;

import java.io.File;

/**
 * The folders the shared code keeps its files in, set after each change of storage place.
 */
public class ResourceManager {
    private static ResourceFactory.Resources resources;

    public static void setResources(ResourceFactory.Resources value) {
        resources = value;
    }

    public static File getRoot() {
        return resources == null ? null : resources.root;
    }
}
