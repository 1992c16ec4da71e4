package unnamed;

/**
 * One signature font in the store's catalog. The category is "Folder_n": the font downloads into
 * that folder of the text panel's fonts.
 */
public class SignatureItem {
    private final String category;
    private final String thumbUrl;
    private final String downloadUrl;
    private final boolean isNew;
    private final boolean vip;

    /**
     * StoreFragment passes the entry's name as category; both URLs arrive already resolved against
     * the store address.
     */
    public SignatureItem(String category, String thumbUrl, String downloadUrl, boolean isNew, boolean vip) {
        this.category = category;
        this.thumbUrl = thumbUrl;
        this.downloadUrl = downloadUrl;
        this.isNew = isNew;
        this.vip = vip;
    }

    public String getCategory() {
        return category;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * False when the catalog entry has no "new" flag.
     */
    public boolean isNew() {
        return isNew;
    }

    /**
     * False when the catalog entry has no "vip" flag.
     */
    public boolean isVip() {
        return vip;
    }
}
