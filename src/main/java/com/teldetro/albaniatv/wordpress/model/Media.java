package com.teldetro.albaniatv.wordpress.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A WordPress media item; source_url is the address of the file.
 */
public class Media implements Serializable {
    /**
     * Gson leaves this null when the item has no source_url.
     */
    @SerializedName("source_url")
    private String sourceUrl;

    public String getSourceUrl() {
        return sourceUrl;
    }
}
