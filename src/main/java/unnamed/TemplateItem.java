package unnamed;

/**
 * One background template in the store's catalog. The name is "Folder_n": the image downloads into
 * that folder of the background panel's templates.
 */
public class TemplateItem {
    private final String name;
    private final String thumbUrl;
    private final String url;
    private final boolean isNew;
    private final boolean vip;

    /**
     * Same arguments as SignatureItem; the name is the folder the template downloads into.
     */
    public TemplateItem(String name, String thumbUrl, String url, boolean isNew, boolean vip) {
        this.name = name;
        this.thumbUrl = thumbUrl;
        this.url = url;
        this.isNew = isNew;
        this.vip = vip;
    }

    public String getName() {
        return name;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getUrl() {
        return url;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isVip() {
        return vip;
    }
}
