package com.teldetro.albaniatv.wordpress.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A WordPress post: the fields of a page, with its id and its GMT date.
 */
public class Post extends Page {
    /**
     * A Post is Serializable through Page, so it can travel whole as an intent extra.
     */
    private int id;
    /**
     * The value has no zone and must be read as GMT, as DateSerializer does.
     */
    @SerializedName("date_gmt")
    private Date dateGmt;

    public int getId() {
        return id;
    }

    public Date getDateGmt() {
        return dateGmt;
    }
}
