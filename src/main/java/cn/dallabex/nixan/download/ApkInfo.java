package cn.dallabex.nixan.download;

import java.io.Serializable;

/** What the download list shows for a download: its name and icon, kept under its URL. */
public class ApkInfo implements Serializable {
    /**
     * Serializable so AppCacheUtils can write it to disk. Without a fixed serialVersionUID,
     * changing the fields makes older cached copies fail to read, and they come back as null.
     */
    private String url;
    private String name;
    private String iconUrl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
