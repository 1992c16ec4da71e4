package unnamed;

import java.util.ArrayList;

/**
 * A folder of font or template files on external storage.
 */
public class FontFolder {
    /** Position in the folder listing; -1 for the user's own "My" folder. */
    private int id;
    /**
     * For the user's own folder this is "My", the name AppState.getFontDir takes.
     */
    private String name;
    /**
     * Null until setFiles is called.
     */
    private ArrayList<FontFile> files;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<FontFile> getFiles() {
        return files;
    }

    public void setFiles(ArrayList<FontFile> files) {
        this.files = files;
    }
}
