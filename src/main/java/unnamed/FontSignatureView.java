/*
 * Provides an abstract editing panel for a text overlay. It inflates a layout of tabs, seek bars,
 * switches and buttons, and makes itself or small inner listeners handle their events. Each input
 * is passed to an abstract hook, and a subclass implements those hooks to change the overlay. The
 * constructor scans font folders on external storage and fills the controls from an OverlayElement
 * through setDetails. It then builds the font and color rows. Holding a move or text-size button
 * sets pendingAction and starts MoveRepeater on the shared handler; MoveRepeater reposts itself
 * until onTouch clears that field on release.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syneno.signaturecreator.R;
import com.syneno.signaturecreator.activities.SignatureStoreActivity;

import java.io.File;
import java.util.ArrayList;

public abstract class FontSignatureView extends RelativeLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
    /**
     * Rebuilt by loadFontFolders, with the "My" folder at index 0 followed by each non-empty
     * subfolder. The tags on folder rows in fontStyleList, and the index passed to
     * setFolderFontsList, are positions in this list.
     */
    public ArrayList<FontFolder> fontFolders;
    /**
     * Delay in milliseconds between repeated text-size steps while a size button is held.
     */
    public int textSizeInterval = 50;
    /**
     * Delay in milliseconds between repeated move steps while a move button is held. At 20 ms that
     * is at most about 50 steps per second, fewer if each step takes time.
     */
    public int moveInterval = 20;
    /**
     * Names the action MoveRepeater repeats, and the empty string means none. onLongClick sets it
     * and onTouch clears it on release. The next MoveRepeater run then matches no branch, posts
     * nothing, and the repeat chain ends.
     */
    public String pendingAction = "";
    public Context context;
    /**
     * External storage root as a string. loadFontFolders builds its scan paths by prefixing this
     * value, so it must be assigned before that call.
     */
    public String sdcardPath;
    /**
     * Created in the constructor with the no-argument Handler constructor, so it is bound to the
     * Looper of the thread that builds the view; MoveRepeater runs are posted here.
     */
    public Handler handler;
    /**
     * The constructor sets the ranges of these seek bars to 0..200 for font size, 0..360 for
     * rotation, 0..500 for line spacing, 0..100 for opacity, 0..25 for each shadow bar and 0..14
     * for thickness.
     */
    public SeekBar fontSizeSeekBar;
    public SeekBar rotateSeekBar;
    public SeekBar lineSpaceSeekBar;
    public SeekBar opacitySeekBar;
    public SeekBar shadowRadiusSeekBar;
    public SeekBar shadowXSeekBar;
    public SeekBar shadowYSeekBar;
    public SeekBar thicknessSeekBar;
    public ImageView closeButton;
    /**
     * These three labels open the color choosers through onClick. setDetails shows each label only
     * while its effect is enabled and paints it with the stored color.
     */
    public TextView highlightColorText;
    public TextView strokeColorText;
    public TextView shadowColorText;
    public Switch highlightSwitch;
    public Switch strokeSwitch;
    public Switch shadowSwitch;
    /**
     * Header rows for the four top-level tabs. Clicking one calls selectHeadTab with 0 for
     * customize, 1 for move, 2 for other and 3 for shadow.
     */
    public RelativeLayout headCustomizeLayout;
    public RelativeLayout headMoveLayout;
    public RelativeLayout headOtherLayout;
    public RelativeLayout headShadowLayout;
    public View headCustomizeDivider;
    public View headMoveDivider;
    public View headOtherDivider;
    public View headShadowDivider;
    public TextView headCustomizeText;
    public TextView headMoveText;
    public TextView headOtherText;
    public TextView headShadowText;
    public TextView sizeTabText;
    public TextView colorTabText;
    public TextView fontTabText;
    /**
     * At most one of these three panels is visible, chosen by selectFontTab with 0 for size, 1 for
     * color and 2 for font.
     */
    public RelativeLayout sizePanel;
    public RelativeLayout colorPanel;
    public RelativeLayout fontPanel;
    public ImageView sizeColorIcon;
    public ImageView moveLeftButton;
    public ImageView moveUpButton;
    public ImageView moveRightButton;
    public ImageView moveDownButton;
    public ImageView alignHorizontalButton;
    public ImageView alignVerticalButton;
    public ImageView duplicateButton;
    /**
     * selectHeadTab shows at most one of these four panels, together with the matching divider and
     * white header text.
     */
    public RelativeLayout movePanel;
    public RelativeLayout customizePanel;
    public RelativeLayout shadowPanel;
    public RelativeLayout otherPanel;
    public ImageView alignLeftButton;
    public ImageView alignCenterButton;
    public ImageView alignRightButton;
    public ImageView underlineButton;
    public ImageView allCapsButton;
    public ImageView closeFontFolderButton;
    /**
     * Holds one row per font folder followed by one row per bundled asset font. addFontItems only
     * appends, so refreshFontList clears the list before it rebuilds it.
     */
    public LinearLayout fontStyleList;
    public LinearLayout fontColorList;
    /**
     * Shown when a folder row is clicked and hidden by closeFontFolderButton. folderFontsList
     * inside it holds the file rows of the chosen folder.
     */
    public RelativeLayout folderFontPanel;
    public LinearLayout folderFontsList;
    public RelativeLayout fontStoreButton;
    public ImageView increaseTextSizeButton;
    public ImageView decreaseTextSizeButton;


    /**
     * Passes the switch state to onHighlightToggled. CompoundButton calls this only when the
     * checked state actually changes, which includes setChecked calls from setDetails.
     */
    class HighlightSwitchListener implements Switch.OnCheckedChangeListener {
        HighlightSwitchListener() {
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
            FontSignatureView.this.onHighlightToggled(z);
        }
    }

    /**
     * Passes the stroke switch state to onStrokeToggled whenever the checked state changes,
     * whether by the user or by setDetails.
     */
    class StrokeSwitchListener implements Switch.OnCheckedChangeListener {
        StrokeSwitchListener() {
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
            FontSignatureView.this.onStrokeToggled(z);
        }
    }

    /**
     * Passes the shadow switch state to onShadowToggled whenever the checked state changes,
     * whether by the user or by setDetails.
     */
    class ShadowSwitchListener implements Switch.OnCheckedChangeListener {
        ShadowSwitchListener() {
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
            FontSignatureView.this.onShadowToggled(z);
        }
    }

    /**
     * Opens the customize panel, index 0 of selectHeadTab.
     */
    class HeadCustomizeClickListener implements View.OnClickListener {
        HeadCustomizeClickListener() {
        }

        public void onClick(View view) {
            FontSignatureView.this.selectHeadTab(0);
        }
    }

    /**
     * Opens the move panel, index 1 of selectHeadTab.
     */
    class HeadMoveClickListener implements View.OnClickListener {
        HeadMoveClickListener() {
        }

        public void onClick(View view) {
            FontSignatureView.this.selectHeadTab(1);
        }
    }

    /**
     * Opens the other panel, index 2 of selectHeadTab.
     */
    class HeadOtherClickListener implements View.OnClickListener {
        HeadOtherClickListener() {
        }

        public void onClick(View view) {
            FontSignatureView.this.selectHeadTab(2);
        }
    }

    /**
     * Opens the shadow panel, index 3 of selectHeadTab.
     */
    class HeadShadowClickListener implements View.OnClickListener {
        HeadShadowClickListener() {
        }

        public void onClick(View view) {
            FontSignatureView.this.selectHeadTab(3);
        }
    }

    /**
     * Leaves the close behaviour entirely to the subclass through onCloseClicked.
     */
    class CloseClickListener implements View.OnClickListener {
        CloseClickListener() {
        }

        public void onClick(View view) {
            FontSignatureView.this.onCloseClicked();
        }
    }

    /**
     * Shows the size sub-panel, index 0 of selectFontTab.
     */
    class SizeTabClickListener implements View.OnClickListener {
        SizeTabClickListener() {
        }

        public void onClick(View view) {
            FontSignatureView.this.selectFontTab(0);
        }
    }

    /**
     * Shows the color sub-panel, index 1 of selectFontTab.
     */
    class ColorTabClickListener implements View.OnClickListener {
        ColorTabClickListener() {
        }

        public void onClick(View view) {
            FontSignatureView.this.selectFontTab(1);
        }
    }

    /**
     * Shows the font sub-panel, index 2 of selectFontTab. This is also the sub-panel the
     * constructor shows first.
     */
    class FontTabClickListener implements View.OnClickListener {
        FontTabClickListener() {
        }

        public void onClick(View view) {
            FontSignatureView.this.selectFontTab(2);
        }
    }

    /**
     * Forwards clicks on the size-color icon to the subclass hook onSizeColorClicked.
     */
    class SizeColorClickListener implements View.OnClickListener {
        SizeColorClickListener() {
        }

        public void onClick(View view) {
            FontSignatureView.this.onSizeColorClicked();
        }
    }

    /**
     * Only hides the folder panel. Its rows stay in folderFontsList until the next
     * setFolderFontsList call removes them.
     */
    class CloseFontFolderClickListener implements View.OnClickListener {
        CloseFontFolderClickListener() {
        }

        public void onClick(View view) {
            folderFontPanel.setVisibility(View.GONE);
        }
    }

    // Repeats the pending move or text-size action while the button stays pressed.
    public class MoveRepeater implements Runnable {
        /**
         * Each run performs one step and then posts a fresh instance. The action is checked again
         * at the start of every run, so once pendingAction is cleared, at most one already-posted
         * run still executes, and it does nothing.
         */
        @Override
        public void run() {
            if (pendingAction.equals("moveleft")) {
                moveLeft();
                handler.postDelayed(new MoveRepeater(), moveInterval);
            } else if (pendingAction.equals("movetop")) {
                moveUp();
                handler.postDelayed(new MoveRepeater(), moveInterval);
            } else if (pendingAction.equals("moveright")) {
                moveRight();
                handler.postDelayed(new MoveRepeater(), moveInterval);
            } else if (pendingAction.equals("movebottom")) {
                moveDown();
                handler.postDelayed(new MoveRepeater(), moveInterval);
            } else if (pendingAction.equals("textsizedecrease")) {
                // Text-size steps repeat every textSizeInterval ms, which is 50, rather than every
                // moveInterval ms. That gives at most about 20 size steps per second.
                decreaseTextSize();
                handler.postDelayed(new MoveRepeater(), textSizeInterval);
            } else if (pendingAction.equals("textsizeincrease")) {
                increaseTextSize();
                handler.postDelayed(new MoveRepeater(), textSizeInterval);
            }
        }
    }

    /**
     * Called from onClick for the horizontal align button.
     */
    public abstract void alignHorizontally();

    /**
     * Called from onClick for the vertical align button.
     */
    public abstract void alignVertically();

    /**
     * Receives the color int parsed from the tapped entry of Constants.COLORS.
     */
    public abstract void onColorSelected(int i);

    /**
     * Receives a Typeface built from a file in a font folder, along with that file's absolute
     * path.
     */
    public abstract void onFontFileSelected(Typeface typeface, String path);

    /**
     * Receives a Typeface built from an asset font, along with its index in Constants.FONT_FILES.
     */
    public abstract void onFontSelected(Typeface typeface, int i);

    /**
     * Receives font size progress in 0..200, both from the user and from setDetails.
     */
    public abstract void onFontSizeChanged(int i);

    /**
     * Called whenever the highlight switch changes state.
     */
    public abstract void onHighlightToggled(boolean z);

    /**
     * Receives line spacing progress in 0..500.
     */
    public abstract void onLineSpaceChanged(int i);

    /**
     * Receives opacity progress in 0..100.
     */
    public abstract void onOpacityChanged(int i);

    /**
     * Receives the rotation in 0..360. Values from setDetails are whole numbers, truncated from
     * the element's float rotation.
     */
    public abstract void onRotateChanged(int i);

    /**
     * Receives a shadow radius in 1..25. A progress of 0 is never forwarded.
     */
    public abstract void onShadowRadiusChanged(int i);

    /**
     * Called whenever the shadow switch changes state.
     */
    public abstract void onShadowToggled(boolean z);

    /**
     * Receives a horizontal shadow offset in 0..25. The bar has no negative range.
     */
    public abstract void onShadowXChanged(int i);

    /**
     * Receives a vertical shadow offset in 0..25.
     */
    public abstract void onShadowYChanged(int i);

    /**
     * Called whenever the stroke switch changes state.
     */
    public abstract void onStrokeToggled(boolean z);

    /**
     * Receives a stroke thickness in 1..14. onProgressChanged raises a progress of 0 to 1 before
     * calling this.
     */
    public abstract void onThicknessChanged(int i);

    /**
     * Receives 3 from the left button, 1 from the center button and 5 from the right button.
     */
    public abstract void setAlignment(int i);

    /**
     * Order matters here: loadFontFolders must fill fontFolders before addFontItems reads it,
     * and every view field must be looked up before setDetails sets progress and checked states.
     * The seek bar maximums are set before setDetails, so stored values up to 200, 360, 500, 100,
     * 25 and 14 are not clipped to the default maximum of 100.
     */
    public FontSignatureView(Context context, AttributeSet attributeSet, OverlayElement overlayElement) {
        super(context, attributeSet);
        this.context = context;
        // loadFontFolders, on the next line, concatenates this path, so this assignment must stay
        // before it.
        this.sdcardPath = Environment.getExternalStorageDirectory().toString();
        loadFontFolders();
        // The handler must exist before any long click can post MoveRepeater. It is created here,
        // well before the buttons are attached.
        this.handler = new Handler();
        // The layout is inflated without a parent, so layout attributes on its root are not
        // applied against this view. It becomes a child only through addView at the end of the
        // constructor.
        View view =
                ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.layout_manage_text, null);
        this.fontSizeSeekBar = (SeekBar) view.findViewById(R.id.sb_font_size);
        this.rotateSeekBar = (SeekBar) view.findViewById(R.id.sb_rotate);
        this.lineSpaceSeekBar = (SeekBar) view.findViewById(R.id.sb_line_space);
        this.opacitySeekBar = (SeekBar) view.findViewById(R.id.sb_opacity);
        this.shadowRadiusSeekBar = (SeekBar) view.findViewById(R.id.sb_shadow_radius);
        this.shadowXSeekBar = (SeekBar) view.findViewById(R.id.sb_shadow_x);
        this.shadowYSeekBar = (SeekBar) view.findViewById(R.id.sb_shadow_y);
        this.thicknessSeekBar = (SeekBar) view.findViewById(R.id.sb_thickness);
        this.closeButton = (ImageView) view.findViewById(R.id.iv_close);
        this.highlightColorText = (TextView) view.findViewById(R.id.tv_highlight_color);
        this.strokeColorText = (TextView) view.findViewById(R.id.tv_stroke_color);
        this.shadowColorText = (TextView) view.findViewById(R.id.tv_shadow_color);
        this.highlightSwitch = (Switch) view.findViewById(R.id.sw_highlight);
        this.strokeSwitch = (Switch) view.findViewById(R.id.sw_stroke);
        this.shadowSwitch = (Switch) view.findViewById(R.id.sw_shadow);
        this.headCustomizeLayout = (RelativeLayout) view.findViewById(R.id.rl_head_customize);
        this.headMoveLayout = (RelativeLayout) view.findViewById(R.id.rl_head_move);
        this.headOtherLayout = (RelativeLayout) view.findViewById(R.id.rl_head_other);
        this.headShadowLayout = (RelativeLayout) view.findViewById(R.id.rl_head_shadow);
        this.headCustomizeDivider = view.findViewById(R.id.v_head_customize);
        this.headMoveDivider = view.findViewById(R.id.v_head_move);
        this.headOtherDivider = view.findViewById(R.id.v_head_other);
        this.headShadowDivider = view.findViewById(R.id.v_head_shadow);
        this.headCustomizeText = (TextView) view.findViewById(R.id.tv_head_customize);
        this.headMoveText = (TextView) view.findViewById(R.id.tv_head_move);
        this.headOtherText = (TextView) view.findViewById(R.id.tv_head_other);
        this.headShadowText = (TextView) view.findViewById(R.id.tv_head_shadow);
        this.sizeTabText = (TextView) view.findViewById(R.id.tv_customize_size);
        this.colorTabText = (TextView) view.findViewById(R.id.tv_customize_color);
        this.fontTabText = (TextView) view.findViewById(R.id.tv_customize_font);
        this.sizePanel = (RelativeLayout) view.findViewById(R.id.rl_customize_size);
        this.colorPanel = (RelativeLayout) view.findViewById(R.id.rl_customize_color);
        this.fontPanel = (RelativeLayout) view.findViewById(R.id.rl_customize_font);
        this.sizeColorIcon = (ImageView) view.findViewById(R.id.iv_customize_size_color);
        this.moveLeftButton = (ImageView) view.findViewById(R.id.iv_left);
        this.moveUpButton = (ImageView) view.findViewById(R.id.iv_up);
        this.moveRightButton = (ImageView) view.findViewById(R.id.iv_right);
        this.moveDownButton = (ImageView) view.findViewById(R.id.iv_down);
        this.alignHorizontalButton = (ImageView) view.findViewById(R.id.iv_align_horizontal);
        this.alignVerticalButton = (ImageView) view.findViewById(R.id.iv_align_vertical);
        this.duplicateButton = (ImageView) view.findViewById(R.id.iv_duplicate);
        this.movePanel = (RelativeLayout) view.findViewById(R.id.rl_move);
        this.customizePanel = (RelativeLayout) view.findViewById(R.id.rl_customize);
        this.shadowPanel = (RelativeLayout) view.findViewById(R.id.rl_shadow);
        this.otherPanel = (RelativeLayout) view.findViewById(R.id.rl_other);
        this.alignLeftButton = (ImageView) view.findViewById(R.id.iv_align_left);
        this.alignCenterButton = (ImageView) view.findViewById(R.id.iv_align_center);
        this.alignRightButton = (ImageView) view.findViewById(R.id.iv_align_right);
        this.underlineButton = (ImageView) view.findViewById(R.id.iv_underline);
        this.allCapsButton = (ImageView) view.findViewById(R.id.iv_all_caps);
        this.closeFontFolderButton = (ImageView) view.findViewById(R.id.iv_close_font_folder);
        this.fontStyleList = (LinearLayout) view.findViewById(R.id.ll_font_style_list);
        this.fontColorList = (LinearLayout) view.findViewById(R.id.ll_font_color_list);
        this.folderFontPanel = (RelativeLayout) view.findViewById(R.id.rl_folder_font);
        this.folderFontsList = (LinearLayout) view.findViewById(R.id.ll_folder_fonts_list);
        this.fontStoreButton = (RelativeLayout) view.findViewById(R.id.rl_font_store);
        this.increaseTextSizeButton = (ImageView) view.findViewById(R.id.iv_increase_text_size);
        this.decreaseTextSizeButton = (ImageView) view.findViewById(R.id.iv_decrease_text_size);
        this.fontSizeSeekBar.setMax(200);
        this.rotateSeekBar.setMax(360);
        this.lineSpaceSeekBar.setMax(500);
        this.opacitySeekBar.setMax(100);
        this.shadowRadiusSeekBar.setMax(25);
        this.shadowXSeekBar.setMax(25);
        this.shadowYSeekBar.setMax(25);
        this.thicknessSeekBar.setMax(14);
        // One listener serves all eight bars, and onProgressChanged tells them apart by view id.
        this.shadowRadiusSeekBar.setOnSeekBarChangeListener(this);
        this.shadowXSeekBar.setOnSeekBarChangeListener(this);
        this.shadowYSeekBar.setOnSeekBarChangeListener(this);
        this.fontSizeSeekBar.setOnSeekBarChangeListener(this);
        this.rotateSeekBar.setOnSeekBarChangeListener(this);
        this.lineSpaceSeekBar.setOnSeekBarChangeListener(this);
        this.opacitySeekBar.setOnSeekBarChangeListener(this);
        this.thicknessSeekBar.setOnSeekBarChangeListener(this);
        // Every button registered here goes to onClick, which dispatches by view id. A button
        // given a new id needs a new branch there.
        this.alignLeftButton.setOnClickListener(this);
        this.alignCenterButton.setOnClickListener(this);
        this.alignRightButton.setOnClickListener(this);
        this.underlineButton.setOnClickListener(this);
        this.highlightColorText.setOnClickListener(this);
        this.allCapsButton.setOnClickListener(this);
        this.strokeColorText.setOnClickListener(this);
        this.shadowColorText.setOnClickListener(this);
        this.moveLeftButton.setOnClickListener(this);
        this.moveUpButton.setOnClickListener(this);
        this.moveRightButton.setOnClickListener(this);
        this.moveDownButton.setOnClickListener(this);
        this.alignHorizontalButton.setOnClickListener(this);
        this.alignVerticalButton.setOnClickListener(this);
        this.duplicateButton.setOnClickListener(this);
        this.fontStoreButton.setOnClickListener(this);
        this.increaseTextSizeButton.setOnClickListener(this);
        this.decreaseTextSizeButton.setOnClickListener(this);
        // The six hold-to-repeat buttons get three listeners each. A click does one step, a long
        // click starts MoveRepeater, and onTouch stops it when the finger lifts.
        this.moveLeftButton.setOnLongClickListener(this);
        this.moveUpButton.setOnLongClickListener(this);
        this.moveRightButton.setOnLongClickListener(this);
        this.moveDownButton.setOnLongClickListener(this);
        this.increaseTextSizeButton.setOnLongClickListener(this);
        this.decreaseTextSizeButton.setOnLongClickListener(this);
        this.moveLeftButton.setOnTouchListener(this);
        this.moveUpButton.setOnTouchListener(this);
        this.moveRightButton.setOnTouchListener(this);
        this.moveDownButton.setOnTouchListener(this);
        this.increaseTextSizeButton.setOnTouchListener(this);
        this.decreaseTextSizeButton.setOnTouchListener(this);
        // These listeners are registered before setDetails runs, so its setChecked and setProgress
        // calls can reach the subclass hooks during this constructor. Hook implementations must
        // therefore cope with running before the subclass constructor body.
        this.highlightSwitch.setOnCheckedChangeListener(new HighlightSwitchListener());
        this.strokeSwitch.setOnCheckedChangeListener(new StrokeSwitchListener());
        this.shadowSwitch.setOnCheckedChangeListener(new ShadowSwitchListener());
        this.headCustomizeLayout.setOnClickListener(new HeadCustomizeClickListener());
        this.headMoveLayout.setOnClickListener(new HeadMoveClickListener());
        this.headOtherLayout.setOnClickListener(new HeadOtherClickListener());
        this.headShadowLayout.setOnClickListener(new HeadShadowClickListener());
        this.closeButton.setOnClickListener(new CloseClickListener());
        this.sizeTabText.setOnClickListener(new SizeTabClickListener());
        this.colorTabText.setOnClickListener(new ColorTabClickListener());
        this.fontTabText.setOnClickListener(new FontTabClickListener());
        this.sizeColorIcon.setOnClickListener(new SizeColorClickListener());
        this.closeFontFolderButton.setOnClickListener(new CloseFontFolderClickListener());
        // Runs after every seek bar maximum and listener is in place. A null element leaves the
        // controls at their layout defaults.
        setDetails(overlayElement);
        addFontItems();
        addColorItems();
        // The inflated tree becomes the only child added here. All lookups above used the detached
        // tree, which keeps the same view instances.
        addView(view);
        // Only the font sub-tab is selected here. Which head panel shows at first is left to the
        // layout.
        selectFontTab(2);
    }

    public abstract void onCloseClicked();

    public abstract void onHighlightColorClicked();

    public abstract void onStrokeColorClicked();

    public abstract void onShadowColorClicked();

    public abstract void onSizeColorClicked();

    /**
     * Shows the files of the first folder, which loadFontFolders always fills with "My".
     */
    public void showDefaultFolderFonts() {
        setFolderFontsList(0);
    }

    /**
     * Adds one round swatch per entry of Constants.COLORS, each tagged with its index.
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, and that
     * would abort construction.
     */
    public void addColorItems() {
        int i = 0;
        while (true) {
            String[] strArr = Constants.COLORS;
            if (i < strArr.length) {
                View inflate =

                        ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(R.layout.item_color_list, null);
                ImageView imageView = (ImageView) inflate.findViewById(R.id.iv_color);
                inflate.setTag(Integer.valueOf(i));
                GradientDrawable gradientDrawable = new GradientDrawable();
                // A 90 px corner radius makes any swatch up to 180 px across fully round.
                gradientDrawable.setCornerRadius(90.0f);
                gradientDrawable.setColor(Color.parseColor(strArr[i]));
                imageView.setImageDrawable(gradientDrawable);
                inflate.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The tag holds the entry's index. A swatch tagged 2, for example, parses
                        // back to 2 and sends the color of Constants.COLORS[2].
                        FontSignatureView.this.onColorSelected(Color.parseColor(Constants.COLORS[Integer.parseInt(view.getTag().toString())]));
                    }
                });
                this.fontColorList.addView(inflate);
                i++;
            } else {
                return;
            }
        }
    }

    /**
     * Appends folder rows first and asset font rows after them, into the same fontStyleList.
     * Calling it twice without clearing would duplicate every row.
     */
    public void addFontItems() {
        int i = 0;
        while (i < this.fontFolders.size()) {
            View inflate =

                    ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.item_font_folder, null);
            // The folder icon is tinted only for the row whose folder id is -1.
            ImageView imageView = (ImageView) inflate.findViewById(R.id.iv_folder);
            ((TextView) inflate.findViewById(R.id.tv_folder_name)).setText(this.fontFolders.get(i).getName());
            // The user's own "My" folder is tinted with the accent color
            if (-1 == this.fontFolders.get(i).getId()) {
                imageView.setColorFilter(ContextCompat.getColor(this.context, R.color.colorAccent));
            }
            // The tag is the index into fontFolders; it stays valid only until fontFolders is
            // rebuilt, and refreshFontList rebuilds the rows at the same time.
            inflate.setTag(Integer.valueOf(i));
            inflate.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    int folderIndex = Integer.parseInt(view.getTag().toString());
                    FontSignatureView.this.folderFontPanel.setVisibility(VISIBLE);
                    FontSignatureView.this.setFolderFontsList(folderIndex);
                }
            });
            this.fontStyleList.addView(inflate);
            i++;
        }
        // Second pass: one preview row per bundled font file, with each row's text drawn in that
        // font.
        int i2 = 0;
        while (true) {
            String[] strArr = Constants.FONT_FILES;
            if (i2 < strArr.length) {
                View inflate2 =

                        ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(R.layout.item_font_list, null);
                TextView textView = (TextView) inflate2.findViewById(R.id.tv_font);
                inflate2.setTag(Integer.valueOf(i2));
                // Typeface.createFromAsset throws a RuntimeException for a missing or unreadable
                // asset. Unlike the per-file catch in setFolderFontsList, nothing here catches it.
                textView.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "fonts/" + strArr[i2]));
                inflate2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        int fontIndex = Integer.parseInt(view.getTag().toString());
                        // The Typeface is created again from the asset on each click rather than
                        // taken from the preview row.
                        FontSignatureView.this.onFontSelected(Typeface.createFromAsset(FontSignatureView.this.context.getAssets(), "fonts/" + Constants.FONT_FILES[fontIndex]), fontIndex);
                    }
                });
                this.fontStyleList.addView(inflate2);
                i2++;
            } else {
                return;
            }
        }
    }

    public void pickFontFile() {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("*/*");
        ((Activity) this.context).startActivityForResult(Intent.createChooser(intent, "Pick Font"), 5);
    }

    /**
     * Hides all three sub-panels and dims all three tab labels, then highlights one. An index
     * outside 0..2 leaves every sub-panel hidden.
     */
    public void selectFontTab(int i) {
        this.sizePanel.setVisibility(GONE);
        this.colorPanel.setVisibility(GONE);
        this.fontPanel.setVisibility(GONE);
        this.sizeTabText.setTextColor(getResources().getColor(R.color.semi_white1));
        this.colorTabText.setTextColor(getResources().getColor(R.color.semi_white1));
        this.fontTabText.setTextColor(getResources().getColor(R.color.semi_white1));
        if (i == 0) {
            this.sizePanel.setVisibility(VISIBLE);
            this.sizeTabText.setTextColor(getResources().getColor(R.color.white));
        } else if (i == 1) {
            this.colorPanel.setVisibility(VISIBLE);
            this.colorTabText.setTextColor(getResources().getColor(R.color.white));
        } else if (i == 2) {
            this.fontPanel.setVisibility(VISIBLE);
            this.fontTabText.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Works like selectFontTab for the four head tabs, but it also toggles a divider per tab and
     * parses hex color strings instead of reading color resources. An index outside 0..3 leaves
     * all four panels hidden.
     */
    public void selectHeadTab(int i) {
        this.customizePanel.setVisibility(GONE);
        this.movePanel.setVisibility(GONE);
        this.otherPanel.setVisibility(GONE);
        this.shadowPanel.setVisibility(GONE);
        this.headCustomizeDivider.setVisibility(GONE);
        this.headMoveDivider.setVisibility(GONE);
        this.headOtherDivider.setVisibility(GONE);
        this.headShadowDivider.setVisibility(GONE);
        String str = "#cccccc";
        this.headCustomizeText.setTextColor(Color.parseColor(str));
        this.headMoveText.setTextColor(Color.parseColor(str));
        this.headOtherText.setTextColor(Color.parseColor(str));
        this.headShadowText.setTextColor(Color.parseColor(str));
        if (i == 0) {
            this.customizePanel.setVisibility(VISIBLE);
            this.headCustomizeDivider.setVisibility(VISIBLE);
            this.headCustomizeText.setTextColor(Color.parseColor("#ffffff"));
        } else if (i == 1) {
            this.movePanel.setVisibility(VISIBLE);
            this.headMoveDivider.setVisibility(VISIBLE);
            this.headMoveText.setTextColor(Color.parseColor("#ffffff"));
        } else if (i == 2) {
            this.otherPanel.setVisibility(VISIBLE);
            this.headOtherDivider.setVisibility(VISIBLE);
            this.headOtherText.setTextColor(Color.parseColor("#ffffff"));
        } else if (i == 3) {
            this.shadowPanel.setVisibility(VISIBLE);
            this.headShadowDivider.setVisibility(VISIBLE);
            this.headShadowText.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Replaces fontFolders with a fresh scan. File.listFiles returns null for a missing or
     * unreadable directory, so each scan is null-checked, and the order of its entries is not
     * guaranteed.
     */
    public void loadFontFolders() {
        this.fontFolders = new ArrayList<>();
        File[] listFiles = new File(this.sdcardPath + Constants.FONT_FOLDER_PATH).listFiles();
        File file = new File(Environment.getExternalStorageDirectory() + Constants.FONT_FOLDER_PATH + "My/");
        if (!file.exists()) {
            // Creates the "My" folder on the first run, so the user has a place to put fonts. The
            // result of mkdirs is not checked.
            file.mkdirs();
        }
        FontFolder fontFolder = new FontFolder();
        fontFolder.setId(-1);
        fontFolder.setName("My");
        File[] listFiles2 = new File(this.sdcardPath + Constants.FONT_FOLDER_PATH + File.separator + "My" + File.separator).listFiles();
        ArrayList<FontFile> arrayList = new ArrayList<>();
        // First entry of the "My" folder is the button for adding a font file
        FontFile fontFile = new FontFile();
        // This -1 entry makes setFolderFontsList draw an add button labelled with its path, "Add",
        // in place of a font row.
        fontFile.setId(-1);
        fontFile.setPath("Add");
        arrayList.add(fontFile);
        if (listFiles2 != null) {
            for (int i = 0; i < listFiles2.length; i++) {
                FontFile fontFile2 = new FontFile();
                // File ids are 0-based indexes within the listing, so they never clash with the -1
                // of the add entry.
                fontFile2.setId(i);
                fontFile2.setPath(listFiles2[i].getAbsolutePath());
                arrayList.add(fontFile2);
            }
        }
        fontFolder.setFiles(arrayList);
        this.fontFolders.add(fontFolder);
        if (listFiles != null) {
            for (int i2 = 0; i2 < listFiles.length; i2++) {
                // "My" is skipped here because it has already been added at index 0.
                if (!"My".equals(listFiles[i2].getName())) {
                    FontFolder fontFolder2 = new FontFolder();
                    // The folder id is the index in the top-level listing, so ids can skip
                    // numbers. A listing of [A, My, B] gives A id 0 and B id 2.
                    fontFolder2.setId(i2);
                    fontFolder2.setName(listFiles[i2].getName());
                    File[] listFiles3 = new File(this.sdcardPath + Constants.FONT_FOLDER_PATH + File.separator + listFiles[i2].getName() + File.separator).listFiles();
                    ArrayList<FontFile> arrayList2 = new ArrayList<>();
                    // A plain file at the top level lists as null, leaves this list empty, and so
                    // gets no folder row.
                    if (listFiles3 != null) {
                        for (int i3 = 0; i3 < listFiles3.length; i3++) {
                            FontFile fontFile3 = new FontFile();
                            fontFile3.setId(i3);
                            fontFile3.setPath(listFiles3[i3].getAbsolutePath());
                            arrayList2.add(fontFile3);
                        }
                    }
                    fontFolder2.setFiles(arrayList2);
                    // Only folders with at least one entry are kept. "My" always passes this rule
                    // through its add entry, even when it holds no fonts.
                    if (arrayList2.size() > 0) {
                        this.fontFolders.add(fontFolder2);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Ids that match no branch are ignored. For the move and size buttons, a click performs a
        // single step.
        if (view.getId() == R.id.iv_align_left) {
            setAlignment(3);
        } else if (view.getId() == R.id.iv_align_center) {
            setAlignment(1);
        } else if (view.getId() == R.id.iv_align_right) {
            setAlignment(5);
        } else if (view.getId() == R.id.iv_underline) {
            toggleUnderline();
        } else if (view.getId() == R.id.tv_highlight_color) {
            onHighlightColorClicked();
        } else if (view.getId() == R.id.tv_stroke_color) {
            onStrokeColorClicked();
        } else if (view.getId() == R.id.tv_shadow_color) {
            onShadowColorClicked();
        } else if (view.getId() == R.id.iv_left) {
            moveLeft();
        } else if (view.getId() == R.id.iv_up) {
            moveUp();
        } else if (view.getId() == R.id.iv_right) {
            moveRight();
        } else if (view.getId() == R.id.iv_down) {
            moveDown();
        } else if (view.getId() == R.id.iv_align_horizontal) {
            alignHorizontally();
        } else if (view.getId() == R.id.iv_align_vertical) {
            alignVertically();
        } else if (view.getId() == R.id.iv_duplicate) {
            duplicateItem();
        } else if (view.getId() == R.id.iv_increase_text_size) {
            increaseTextSize();
        } else if (view.getId() == R.id.iv_decrease_text_size) {
            decreaseTextSize();
        } else if (view.getId() == R.id.rl_font_store) {
            // Opens the store activity using this view's context.
            this.context.startActivity(new Intent(this.context, SignatureStoreActivity.class));
        } else if (view.getId() == R.id.iv_all_caps) {
            toggleAllCaps();
        }
    }

    /**
     * Starts a MoveRepeater chain at once and leaves stopping it to onTouch. Because false is
     * returned, the long press is not consumed, and lifting the finger afterwards also delivers a
     * click, which runs one more step through onClick.
     */
    @Override
    public boolean onLongClick(View view) {
        if (view.getId() == R.id.iv_left) {
            this.pendingAction = "moveleft";
            this.handler.post(new MoveRepeater());
        } else if (view.getId() == R.id.iv_up) {
            this.pendingAction = "movetop";
            this.handler.post(new MoveRepeater());
        } else if (view.getId() == R.id.iv_right) {
            this.pendingAction = "moveright";
            this.handler.post(new MoveRepeater());
        } else if (view.getId() == R.id.iv_down) {
            this.pendingAction = "movebottom";
            this.handler.post(new MoveRepeater());
        } else if (view.getId() == R.id.iv_increase_text_size) {
            this.pendingAction = "textsizeincrease";
            this.handler.post(new MoveRepeater());
        } else if (view.getId() == R.id.iv_decrease_text_size) {
            this.pendingAction = "textsizedecrease";
            this.handler.post(new MoveRepeater());
        }
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // fromUser is not checked, so progress set from code, such as in setDetails, reaches the
        // hooks just like a drag.
        if (seekBar.getId() == R.id.sb_font_size) {
            onFontSizeChanged(i);
        } else if (seekBar.getId() == R.id.sb_rotate) {
            onRotateChanged(i);
        } else if (seekBar.getId() == R.id.sb_line_space) {
            onLineSpaceChanged(i);
        } else if (seekBar.getId() == R.id.sb_opacity) {
            onOpacityChanged(i);
        } else if (seekBar.getId() == R.id.sb_shadow_radius) {
            // A radius of 0 is not forwarded. Dragging from 3 down to 0 leaves the last reported
            // radius, 1 or higher, in effect.
            if (i > 0) {
                onShadowRadiusChanged(i);
            }
        } else if (seekBar.getId() == R.id.sb_shadow_x) {
            onShadowXChanged(i);
        } else if (seekBar.getId() == R.id.sb_shadow_y) {
            onShadowYChanged(i);
        } else if (seekBar.getId() == R.id.sb_thickness) {
            // Thickness is raised to at least 1, so progress 0 reaches onThicknessChanged as 1.
            if (i < 1) {
                i = 1;
            }
            onThicknessChanged(i);
        }
    }

    /**
     * Left empty; the listener interface requires this method, and only progress changes matter
     * here.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Left empty for the same reason as onStartTrackingTouch.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public abstract void toggleAllCaps();

    public abstract void toggleUnderline();

    // Releasing the button (ACTION_UP or ACTION_CANCEL) stops the repeated action
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if ((motionEvent.getAction() == 1 || motionEvent.getAction() == 3) && !this.pendingAction.equals("")) {
            this.pendingAction = "";
        }
        // Returning false lets the view go on with its own touch handling, which is what detects
        // clicks and long clicks on these buttons.
        return false;
    }

    /**
     * Copies an element's values into the controls, and does nothing for null. SeekBar.setProgress
     * clamps to 0..max, so a stored shadow offset of -4 shows as 0.
     */
    public void setDetails(OverlayElement overlayElement) {
        if (overlayElement != null) {
            this.fontSizeSeekBar.setProgress(overlayElement.getTextSize());
            // The float rotation is truncated, so 45.9 shows as 45.
            this.rotateSeekBar.setProgress((int) overlayElement.getRotation());
            this.lineSpaceSeekBar.setProgress(overlayElement.getLineSpacing());
            this.opacitySeekBar.setProgress(overlayElement.getOpacity());
            if (overlayElement.isHighlight()) {
                this.highlightSwitch.setChecked(true);
                this.highlightColorText.setVisibility(VISIBLE);
                this.highlightColorText.setBackgroundColor(overlayElement.getHighlightColor());
            } else {
                this.highlightSwitch.setChecked(false);
                this.highlightColorText.setVisibility(INVISIBLE);
            }
            if (overlayElement.isStroke()) {
                this.strokeSwitch.setChecked(overlayElement.isStroke());
                this.strokeColorText.setVisibility(VISIBLE);
                this.strokeColorText.setBackgroundColor(overlayElement.getStrokeColor());
                this.thicknessSeekBar.setEnabled(true);
                // The stored stroke width is itself raised to 1 here. That keeps the element in
                // agreement with the minimum that onProgressChanged applies to thickness.
                if (overlayElement.getStrokeWidth() < 1) {
                    overlayElement.setStrokeWidth(1);
                }
                this.thicknessSeekBar.setProgress(overlayElement.getStrokeWidth());
            } else {
                // The stroke color is applied even though the label is hidden while stroke is off.
                this.strokeColorText.setBackgroundColor(overlayElement.getStrokeColor());
                this.strokeSwitch.setChecked(overlayElement.isStroke());
                this.strokeColorText.setVisibility(INVISIBLE);
                this.thicknessSeekBar.setEnabled(false);
            }
            if (overlayElement.isShadow()) {
                this.shadowSwitch.setChecked(overlayElement.isShadow());
                this.shadowColorText.setVisibility(VISIBLE);
                this.shadowColorText.setBackgroundColor(overlayElement.getShadowColor());
                this.shadowRadiusSeekBar.setEnabled(true);
                this.shadowXSeekBar.setEnabled(true);
                this.shadowYSeekBar.setEnabled(true);
                this.shadowRadiusSeekBar.setProgress((int) overlayElement.getShadowSize());
                this.shadowXSeekBar.setProgress((int) overlayElement.getShadowX());
                this.shadowYSeekBar.setProgress((int) overlayElement.getShadowY());
                // This return ends the method when shadow is on. Any step added below the shadow
                // block would run only when shadow is off.
                return;
            }
            this.shadowSwitch.setChecked(overlayElement.isShadow());
            this.shadowColorText.setVisibility(INVISIBLE);
            this.shadowRadiusSeekBar.setEnabled(false);
            this.shadowXSeekBar.setEnabled(false);
            this.shadowYSeekBar.setEnabled(false);
        }
    }

    /**
     * folderIndex indexes fontFolders. Each font row's tag is its index in files, and the final files list
     * is captured by the click listener. Entries with id -1 become the add button, which opens the
     * file picker.
     */
    public void setFolderFontsList(int folderIndex) {
        // Removes the rows of any folder shown before.
        this.folderFontsList.removeAllViews();
        // The index must be a valid position in fontFolders, or get throws
        // IndexOutOfBoundsException.
        final ArrayList<FontFile> files = this.fontFolders.get(folderIndex).getFiles();
        for (int fileIndex = 0; fileIndex < files.size(); fileIndex++) {
            LayoutInflater layoutInflater =
                    (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = null;
            // Entries with an id other than -1 are font files and get preview rows.
            if (-1 != files.get(fileIndex).getId()) {
                view = layoutInflater.inflate(R.layout.item_font_list, null);
                try {
                    ((TextView) view.findViewById(R.id.tv_font)).setTypeface(Typeface.createFromFile(new File(
                            files.get(fileIndex).getPath())));
                } catch (RuntimeException e) {
                    // Not a font (a subfolder or another file): it gets no row
                    continue;
                }
                // The tag is the index in files, not the row position. For files [Add, a.ttf,
                // notes.txt, b.ttf], the rows for a.ttf and b.ttf get tags 1 and 3, and notes.txt
                // gets no row.
                view.setTag(Integer.valueOf(fileIndex));
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        int position = Integer.parseInt(view.getTag().toString());
                        // The Typeface is created again from the stored path on each click and
                        // sent to the subclass along with that path.
                        FontSignatureView.this.onFontFileSelected(Typeface.createFromFile(new File(files.get(position).getPath())), files.get(position).getPath());
                    }
                });
            } else {
                // The add entry reuses the folder row layout with an add icon and shows its path,
                // "Add", as the label.
                View inflate = layoutInflater.inflate(R.layout.item_font_folder, null);
                ImageView imageView = (ImageView) inflate.findViewById(R.id.iv_folder);
                ((TextView) inflate.findViewById(R.id.tv_folder_name)).setText(files.get(fileIndex).getPath());
                imageView.setImageResource(R.drawable.ic_add_box);
                inflate.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        FontSignatureView.this.pickFontFile();
                    }
                });
                view = inflate;
            }
            this.folderFontsList.addView(view);
        }
    }

    /**
     * Rescans storage and rebuilds the folder and asset font rows. An open folder panel keeps its
     * old file rows until a folder row is clicked again, and the color rows are left as they are.
     */
    public void refreshFontList() {
        loadFontFolders();
        this.fontStyleList.removeAllViews();
        addFontItems();
        this.fontStyleList.invalidate();
    }

    /**
     * Called once per click on the up button and once per repeat while it is held.
     */
    public abstract void moveUp();

    /**
     * Called once per click on the down button and once per repeat while it is held.
     */
    public abstract void moveDown();

    /**
     * Called once per click on the left button and once per repeat while it is held.
     */
    public abstract void moveLeft();

    /**
     * Called once per click on the right button and once per repeat while it is held.
     */
    public abstract void moveRight();

    /**
     * Called from onClick for the duplicate button.
     */
    public abstract void duplicateItem();

    /**
     * Called once per click on the increase button, and every textSizeInterval ms while it is
     * held.
     */
    public abstract void increaseTextSize();

    /**
     * Called once per click on the decrease button, and every textSizeInterval ms while it is
     * held.
     */
    public abstract void decreaseTextSize();
}
