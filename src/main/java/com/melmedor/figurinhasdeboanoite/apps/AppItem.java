/*
 * Plain holder for one app entry's strings, filled through setters and read by AppAdapter when it
 * binds a card; no value is checked and any may be null.
 */
package com.melmedor.figurinhasdeboanoite.apps;

public class AppItem {

     /**
      * Every field except imageUrl is package-private, so code in this package can read or write
      * it without the accessors.
      */
     String linkText;
     String playUrl;
     String id;
     String url;
     String status;
     private String imageUrl;


    public String getLinkText() { return this.linkText; }
    public void setLinkText(String linkText) { this.linkText = linkText; }
    public String getPlayUrl() { return this.playUrl; }
    public void setPlayUrl(String playUrl) { this.playUrl = playUrl; }

    public String getId() { return this.id; }
    public void setId(String id) { this.id = id; }

    public String getUrl() { return this.url; }
    public void setUrl(String url) { this.url = url; }

    public String getStatus() { return this.status; }
    public void setStatus(String status) { this.status = status; }

    public String getImageUrl() { return this.imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
}
