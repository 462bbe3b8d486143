package com.teldetro.albaniatv.wordpress.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A WordPress page as the REST API gives it with "_embed": rendered title and content, its link,
 * and the embedded featured media.
 */
public class Page implements Serializable {
    private Rendered title;
    private Rendered content;
    private String link;
    /**
     * This is filled only when the request asks for _embed; otherwise it stays null.
     */
    @SerializedName("_embedded")
    private Embedded embedded;

    public Rendered getTitle() {
        return title;
    }

    public Rendered getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }

    public Embedded getEmbeded() {
        return embedded;
    }

    /**
     * HTML as the server renders it, e.g. {"rendered": "Hello world!"}.
     */
    public static class Rendered implements Serializable {
        /**
         * Null when the JSON object has no "rendered" member.
         */
        private String rendered;

        public String getRendered() {
            return rendered;
        }
    }

    /**
     * Objects inlined by "_embed"; only the featured media is read.
     */
    public static class Embedded implements Serializable {
        /**
         * Null when the key is missing, as in {"_embedded":{}}. Readers treat null and an empty
         * array alike.
         */
        @SerializedName("wp:featuredmedia")
        private Media[] featuredMedia;

        public Media[] getFeaturedMedia() {
            return featuredMedia;
        }
    }
}
