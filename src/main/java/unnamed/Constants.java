package unnamed;

import android.content.Context;

import com.syneno.signaturecreator.R;

/**
 * App-wide values: storage folders (each under external storage, used as
 * Environment.getExternalStorageDirectory() + path), the bundled asset lists, sizes, keys and the
 * editor modes.
 */
public class Constants {

    /** Saved signature images (SaveActivity writes them, SavedImagesActivity lists them). */
    public static final String savedImagesPath = "/SignatureCreator/Images/";
    /** Saved designs, one folder each holding quotedata.json, icon, image_N and template. */
    public static final String savedQuotesPath = "/SignatureCreator/Designs/";
    /** Designs that came from outside the editor, laid out like savedQuotesPath. */
    public static final String ONLINE_DESIGNS_PATH = "/SignatureCreator/OnlineDesigns/";
    /** Font folders; "My" holds the fonts the user adds, the store downloads the others. */
    public static final String FONT_FOLDER_PATH = "/SignatureCreator/Fonts/";
    /** Background template folders downloaded from the store, listed by the background panel. */
    public static final String TEMPLATE_FOLDER_PATH = "/SignatureCreator/Templates";

    /** Side of the saved image, in pixels. */
    public static final int OUTPUT_SIZE = 1080;
    /** Side of the colour, gradient and downsampled file backgrounds, in pixels. */
    public static final int bitmapSize = 1080;
    /** Right and bottom margin of an item's container; negative so an item near the edge keeps its size. */
    public static final int ITEM_MARGIN = -250;

    public static final String COLOR_PREF_KEY = "last_picked_color";

    public static final String shareText = "Made with Signature Creator";

    /**
     * Six-digit #rrggbb strings with no alpha, listed in palette order.
     */
    public static final String[] COLORS = {"#000000", "#ffffff", "#1a237e", "#0d47a1", "#b71c1c",
            "#e91e63", "#4a148c", "#1b5e20", "#4caf50", "#ff9800", "#ffeb3b", "#795548", "#607d8b", "#9e9e9e"};

    /** assets/fonts; text style 0 and 1 are also drawn as the default and bold system faces. */
    public static final String[] FONT_FILES = {"DejaVuSans.ttf", "DejaVuSans-Bold.ttf", "DejaVuSerif-Italic.ttf"};
    /** assets/templates */
    public static final String[] TEMPLATE_ASSETS = {"template_1.png", "template_2.png", "template_3.png"};
    /** assets/frames/masks */
    public static final String[] MASK_FILES = {"mask_1.png", "mask_2.png"};
    /** assets/frames/shapes */
    public static final String[] shapeNames = {"shape_1.png", "shape_2.png"};
    /** assets/frames/borders */
    public static final String[] borderNames = {"border_1.png", "border_2.png"};

    /** Editor menu entries, in menu order. */
    public static final int[] MENU_ICONS = {R.drawable.ic_menu_text, R.drawable.ic_menu_image,
            R.drawable.ic_menu_background, R.drawable.ic_menu_shapes, R.drawable.ic_menu_masks,
            R.drawable.ic_menu_borders, R.drawable.ic_menu_emoji, R.drawable.ic_menu_stickers};

    /**
     * Must keep the length and order of MENU_ICONS, because index i of both is the same menu
     * entry.
     */
    public static String[] getMenuTitles(Context context) {
        int[] ids = {R.string.menu_text, R.string.menu_image, R.string.menu_background, R.string.menu_shapes,
                R.string.menu_masks, R.string.menu_borders, R.string.menu_emoji, R.string.menu_stickers};
        // Looked up on every call, so the titles follow the context's current language.
        String[] titles = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            titles[i] = context.getString(ids[i]);
        }
        return titles;
    }

    /** Editor modes: TEXT and IMAGE are also the item types; the others are the panels. */
    public static class Mode {
        /**
         * Compared with OverlayElement.getType, which ElementFactory sets to one of these.
         */
        public static final int TEXT = 0;
        public static final int IMAGE = 1;
        /**
         * Values 0 to 5 equal the menu positions of their entries. Emoji and stickers, menu
         * entries 6 and 7, both use STICKER, so a menu index is not always a mode.
         */
        public static final int BACKGROUND = 2;
        public static final int SHAPE = 3;
        public static final int MASK = 4;
        public static final int BORDER = 5;
        /** The emoji and sticker lists. */
        public static final int STICKER = 6;
        /** No panel and no selection. */
        public static final int NONE = 7;
    }
}
