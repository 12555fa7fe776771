package nav;

/**
 * One tab of an online page's navigation: its title and the address it shows.
 */
public class NavItem {

    public String title;
    public String url;
    public boolean selected;
    public boolean needReload;
    public boolean cached;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** The tab's page must load its address again the next time it is shown. */
    public boolean isNeedReload() {
        return needReload;
    }

    public void setNeedReload(boolean needReload) {
        this.needReload = needReload;
    }

    /** The item came from the saved navigation, not from the server's last answer. */
    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }
}
