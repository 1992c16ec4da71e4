package unnamed;

/**
 * One file of a FontFolder.
 */
public class FontFile {
    /** Position in the folder; -1 for the "Add" entry. */
    private int id;
    private String path;

    /**
     * -1 marks the Add entry, so compare ids rather than list positions.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
