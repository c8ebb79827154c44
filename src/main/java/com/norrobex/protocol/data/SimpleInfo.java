/*
 * Holds a name, author, cover, url and byte type. The values are set either one by one or all at
 * once through the five-argument constructor, which routes them through the same setters. No
 * getters are present.
 */
package com.norrobex.protocol.data;

public class SimpleInfo {

    public SimpleInfo() {

    }

    public SimpleInfo(String name, String author, String cover, String url,
                      byte type) {
        super();
        setName(name);
        setAuthor(author);
        setCover(cover);
        setUrl(url);
        setType(type);
    }

    private byte type;
    private String name;
    private String author;
    private String cover;
    private String url;

    public void setType(byte type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
