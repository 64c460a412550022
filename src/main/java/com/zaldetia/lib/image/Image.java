package com.zaldetia.lib.image;

import java.io.Serializable;

/**
 * An image by its address; Serializable because LiveRoomData, which holds it, is saved in a Bundle.
 */
public class Image implements Serializable {
    /**
     * A fixed id lets Bundles saved before compatible field changes still be read.
     */
    private static final long serialVersionUID = 1L;

    public String url;
}
