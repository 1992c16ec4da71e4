/*
 * An Android editor activity for building a layered signature design on a canvas and saving it.
 * Text and image elements live in `items`, and each element's view is a child of `mainLayout`. A
 * background plus shape, mask and border frame options are each drawn by their own ImageView
 * inside `canvasLayout`. Menu taps open panels built as anonymous subclasses, and their callbacks
 * update the selected element's model and its view together; touch handlers drag and resize
 * elements. `saveQuote` renders the canvas and hands the image and design data to `SaveActivity`
 * through sticky EventBus posts, while `SaveDesignTask` writes design files in the background.
 * `onCreate` must find the views and measure the screen before `setupPanels` runs, and
 * `refreshPanel` needs the panel for a mode created first.
 */
package com.syneno.signaturecreator.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syneno.signaturecreator.R;
import com.syneno.signaturecreator.utils.AdsHandler;
import com.yalantis.ucrop.UCrop;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import unnamed.OverlayElement;
import unnamed.LayerMoveCallback;
import unnamed.TemplateConfig;
import unnamed.AppState;
import unnamed.ElementFactory;
import unnamed.ElementCopier;
import unnamed.EmojiPanel;
import unnamed.GradientPanel;
import unnamed.ImagePicker;
import unnamed.ProgressHelper;
import unnamed.LayersAdapter;
import unnamed.BackgroundPickerView;
import unnamed.MenuAdapter;
import unnamed.BorderPanel;
import unnamed.ConfirmDialog;
import unnamed.ImageEditPanel;
import unnamed.DialogCallback;
import unnamed.FrameShapeView;
import unnamed.ColorPickerView;
import unnamed.ShapePanel;
import unnamed.FontSignatureView;
import unnamed.StickerPanel;
import unnamed.TemplateSettings;
import unnamed.DesignRenderer;
import unnamed.SavedImagesListener;
import unnamed.ColorPickerClickListener;
import unnamed.ColorPickerDialogBuilder;
import unnamed.FrameOption;
import unnamed.Constants;
import unnamed.ImageTemplateUtils;
import androidx.recyclerview.widget.ItemTouchHelper;
import unnamed.BitmapProvider;

/**
 * Implements the touch, click, saved-images and layer-list callbacks itself, so the element views,
 * buttons and the layers list all report back to this single activity instance.
 */
public class CreateQuotes extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener, SavedImagesListener, LayersAdapter.LayerListener {

    /**
     * Read and cleared in `onResume`, which then rebuilds the background panel. `onCreate` resets
     * it to false.
     */
    public static boolean needsTemplatesRefresh;
    /**
     * Read and cleared in `onResume`, which then reloads the font list of the text panel.
     */
    public static boolean needsEditorRefresh;
    /**
     * When non-empty on resume, it becomes `folderName` and the update button is shown, so later
     * saves update that folder instead of creating a new one.
     */
    public static String pendingFolder;
    /**
     * File name combined in `onCreate` with external storage when mounted, or with the app files
     * directory otherwise.
     */
    public static String tempPhotoFileName = "temp_photo.jpg";
    /**
     * Request codes 3 and 4 in `onActivityResult` decode their bitmap from this file; a null
     * decode result leaves everything unchanged.
     */
    public File tempFile;
    /**
     * Index into `items` of the element that panel callbacks, the edit box and the layer list act
     * on. Most callbacks call `items.get(selectedIndex)` without checking, so it must point at a
     * live element while a text or image panel is open. Deletion sets it to -1.
     */
    public int selectedIndex;
    public MenuAdapter menuAdapter;
    public RecyclerView menuList;
    /**
     * Updated on every scroll of the menu list. The left arrow scrolls to the position one before
     * it.
     */
    public int firstVisibleItem;
    /**
     * The right arrow scrolls to the position one past this value.
     */
    public int lastVisibleItem;
    public ImagePicker imagePicker;
    /**
     * Config returned by `ImageTemplateUtils.applyDesign` when a stored design is loaded. Its
     * elements and options replace the parsed ones afterwards.
     */
    public TemplateConfig designData;
    /**
     * `addItem`, `duplicateItem`, the delete handler and `onLayerMoved` each change this list and
     * the children of `mainLayout` together. Index i in the list is meant to be child i of the
     * layout, which the delete handler's `removeViewAt(position)` relies on.
     */
    public ArrayList<OverlayElement> items;
    public ElementFactory itemFactory;
    /**
     * Background settings: ratio, template type and its source, overlay color and alpha, blur and
     * gradient. `SaveDesignTask` and `saveQuote` read the ratio from here rather than from the
     * `ratio` field.
     */
    public TemplateSettings designDetails;
    /**
     * Each of the three frame options drives one ImageView through its `update*View` method:
     * visibility from the enabled flag, plus color filter, opacity percent and padding.
     */
    public FrameOption borderStyle;
    public FontSignatureView textPanel;
    public BackgroundPickerView templatePanel;
    public ImageEditPanel imagePanel;
    public GradientPanel gradientPanel;
    public EmojiPanel emojiPanel;
    public StickerPanel stickerPanel;
    public RelativeLayout templatesLayout;
    public Context context;
    public SharedPreferences prefs;
    /**
     * Makes a resize gesture on a fit-center image subtract the handle padding from the start size
     * only once, on the first move event, not on every move.
     */
    public boolean scaleAdjusted;
    public int touchStartX; //dragging start touch position
    public int touchStartY;
    public int startWidth; //view label width at dragging start
    public int startHeight; //view label height at dragging start
    public int dragOffsetX; //cursor difference from view edge when starting the drag
    public int dragOffsetY;
    /**
     * One of "1:1", "3:4", "4:3", "4:5" or "1.91:1". `canvasWidth` and `canvasHeight` treat any
     * other string as square.
     */
    public String ratio = "1:1";
    /**
     * Percent from 0 to 100, divided by 100 before it is passed to `setAlpha`. It is copied into
     * `designDetails` whenever a background is chosen.
     */
    public int overlayAlpha;
    public LinearLayoutManager menuLayoutManager;
    public ProgressHelper progressHelper;
    public String folderName = "";
    public FrameOption shapeStyle;
    public ShapePanel shapePanel;
    /**
     * Output size divided by screen width, set in `onCreate`. Multiplying a screen pixel value by
     * it gives the value at output size; for example, the 60-pixel inset of the portrait ratios
     * becomes 60 times this factor in `saveQuote`.
     */
    public float screenScale;
    /**
     * Last mode passed to `setMode`, or -1 before the first call. `saveQuote` restores it after
     * hiding the panels to draw.
     */
    public int currentMode = -1;
    /**
     * Cached after the first load. Toggling the shape on again reuses it, and only a new image
     * selection reloads it.
     */
    public Bitmap shapeBitmap;
    public FrameOption maskStyle;
    public FrameShapeView maskPanel;
    public Bitmap maskBitmap;
    public RelativeLayout mainLayout;
    public Bitmap borderBitmap = null;
    /**
     * A double tap on a text element opens the text editor, prefilled with its current text.
     */
    public GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            // Only text elements react. The default placeholder text is shown as an empty field,
            // so the user types fresh text instead of deleting the placeholder first.
            if (items.get(selectedIndex).getType() == Constants.Mode.TEXT) {
                if (!items.get(selectedIndex).getText().equals(context.getResources().getString(R.string.str_default_text))) {
                    quoteInput.setText(items.get(selectedIndex).getText());
                } else {
                    quoteInput.setText("");
                }
                editTextLayout.setVisibility(View.VISIBLE);
                quoteInput.requestFocus();
                quoteInput.setFocusableInTouchMode(true);
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is forced open because focus alone may not raise it after a tap on
                // a non-editable view.
                inputMethodManager.showSoftInput(quoteInput, InputMethodManager.SHOW_FORCED);
            }
            return super.onDoubleTap(event);
        }
    });
    public EditText quoteInput;
    /**
     * Full-screen editor overlay. The done button copies its trimmed text into the selected
     * element, and back or `confirmSaveOrClose` hides it before anything else.
     */
    public RelativeLayout editTextLayout;
    public RelativeLayout closeEditLayout, doneEditLayout;
    public RecyclerView layersList;
    public LayersAdapter layersAdapter;
    public ImageView bringToFrontButton, closeItemsButton;
    /**
     * Container of the layers list, opened by the bring-to-front button. `confirmSaveOrClose`
     * closes it before offering to save.
     */
    public RelativeLayout itemsLayoutView;
    public RelativeLayout textLayout, imageLayout, emojiListLayout;
    public RelativeLayout overlayLayout;
    public ImageView backgroundImage, shapeImage, maskImage, borderImage;
    /**
     * The frame holding background, overlay, elements and frames. It is sized to the current
     * ratio, and `saveQuote` and `SaveDesignTask` draw it into bitmaps.
     */
    public FrameLayout canvasLayout;
    public RelativeLayout gradientLayout;
    public RelativeLayout shapesLayout, masksLayout;
    public RelativeLayout bordersLayout;
    public BorderPanel borderPanel;
    public RelativeLayout scrollLeftLayout, scrollRightLayout;
    public LinearLayout updateDesignLayout;
    public TextView saveText, ratioText;
    public LinearLayout ratioLayout;
    public int screenWidth;

    /**
     * Compares the total scroll range on each axis with the visible size. `onCreate` uses the
     * result to show or hide the two scroll arrows.
     */
    public boolean isScrollable(RecyclerView recyclerView) {
        if (recyclerView.computeHorizontalScrollRange() > recyclerView.getWidth() || recyclerView.computeVerticalScrollRange() > recyclerView.getHeight()) {
            return true; //Scrollable
        } else {
            return false; //Not Scrollable
        }
    }

    /**
     * Applies `maskStyle` to `maskImage`. The cached bitmap is set only when `isNew` is true,
     * while color and opacity are reapplied on every call; for example, an opacity of 40 gives an
     * alpha of 0.4. Menu item 4 is marked active or inactive to match, and the panel is refreshed
     * only if it exists, because `refreshPanel` dereferences it.
     */
    public void updateMaskView(boolean isNew) {
        if (maskStyle.isEnabled()) {
            maskImage.setVisibility(View.VISIBLE);
            if (maskBitmap != null && isNew) {
                maskImage.setImageBitmap(maskBitmap);
            }
            maskImage.setColorFilter(maskStyle.getColor());
            maskImage.setAlpha(maskStyle.getOpacity() / 100f);
            menuAdapter.setItemActive(4, 1);
        } else {
            maskImage.setVisibility(View.GONE);
            menuAdapter.setItemActive(4, 0);
        }
        if (maskPanel != null) {
            refreshPanel(Constants.Mode.MASK);
        }
    }

    /**
     * Same as `updateMaskView` for the shape frame, plus padding, so the shape image can be inset
     * by the frame width. Menu item 3 reflects the enabled flag.
     */
    public void updateShapeView(boolean isNew) {
        if (shapeStyle.isEnabled()) {
            shapeImage.setVisibility(View.VISIBLE);
            if (shapeBitmap != null && isNew) {
                shapeImage.setImageBitmap(shapeBitmap);
            }
            shapeImage.setColorFilter(shapeStyle.getColor());
            shapeImage.setAlpha(shapeStyle.getOpacity() / 100f);
            shapeImage.setPadding(shapeStyle.getPaddingLeft(), shapeStyle.getPaddingTop(), shapeStyle.getPaddingRight(), shapeStyle.getPaddingBottom());
            menuAdapter.setItemActive(3, 1);
        } else {
            shapeImage.setVisibility(View.GONE);
            menuAdapter.setItemActive(3, 0);
        }
        if (shapePanel != null) {
            refreshPanel(Constants.Mode.SHAPE);
        }
    }

    /**
     * Builds the default design state and the text and image panels, then, when `folderName` is
     * set, loads a stored design over those defaults. It needs the views found and `screenWidth`
     * and `screenScale` set, so `onCreate` calls it last.
     */
    public void setupPanels() {
        itemFactory = new ElementFactory();

        designDetails = new TemplateSettings();
        // The default settings take the current ratio string and screen width. A loaded design
        // later replaces this object.
        designDetails.init(ratio, screenWidth);
        backgroundImage.setBackgroundColor(Color.parseColor("#ffffff"));

        shapeStyle = new FrameOption();
        // The shape option gets the screen scale, while the mask and border options are reset to
        // their defaults.
        shapeStyle.setScale(screenScale);

        maskStyle = new FrameOption();
        maskStyle.reset();

        borderStyle = new FrameOption();
        borderStyle.reset();

        // Every callback in this panel writes the selected element's model first and then its
        // TextView. The view shows the change at once, and the model is what saving and
        // `DesignRenderer` read later.
        textPanel = new FontSignatureView(context, null, null) {
            @Override
            public void onFontSelected(Typeface font, int style) {
                // A style type of 0 marks a built-in font chosen by style. `onFontFileSelected`
                // sets 1 and stores the file path instead.
                items.get(selectedIndex).setTextStyleType(0);
                items.get(selectedIndex).setTextStyle(style);
                items.get(selectedIndex).setTypeface(font);
                items.get(selectedIndex).getTextView().setTypeface(font);
            }

            @Override
            public void onColorSelected(int color) {
                items.get(selectedIndex).setTextColor(color);
                items.get(selectedIndex).getTextView().setTextColor(color);
            }

            @Override
            public void onSizeColorClicked() {
                ColorPickerDialogBuilder dialog = ColorPickerDialogBuilder.with(CreateQuotes.this);
                dialog.setTitle("Choose color");
                // All color dialogs share one preference key, so each dialog opens on the color
                // last picked in any of them.
                dialog.initialColor(prefs.getInt(Constants.COLOR_PREF_KEY, Color.parseColor("#302e2f")));
                dialog.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
                dialog.density(12);
                dialog.setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // The picked color is stored before it is applied, so the next dialog
                        // starts from it even if applying it fails.
                        prefs.edit().putInt(Constants.COLOR_PREF_KEY, selectedColor).apply();
                        items.get(selectedIndex).setTextColor(selectedColor);
                        items.get(selectedIndex).getTextView().setTextColor(selectedColor);
                    }
                });
                dialog.build().show();
            }

            @Override
            public void onShadowRadiusChanged(int shadowW) {
                // The model keeps the shadow size as a float, and the view receives the int. The
                // invalidate call redraws the custom shadow painting.
                items.get(selectedIndex).setShadowSize((float) shadowW);
                items.get(selectedIndex).getTextView().setShadowWidth(shadowW);
                items.get(selectedIndex).getTextView().invalidate();
            }

            @Override
            public void onShadowXChanged(int shadowX) {
                items.get(selectedIndex).setShadowX((float) shadowX);
                items.get(selectedIndex).getTextView().setShadowX(shadowX);
                items.get(selectedIndex).getTextView().invalidate();
            }

            @Override
            public void onShadowYChanged(int shadowY) {
                items.get(selectedIndex).setShadowY((float) shadowY);

                items.get(selectedIndex).getTextView().setShadowY(shadowY);
                items.get(selectedIndex).getTextView().invalidate();
            }

            @Override
            public void onThicknessChanged(int strokeW) {
                items.get(selectedIndex).setStrokeWidth(strokeW);
                // The stroke width is read back from the model after being set, so the view shows
                // whatever value the model stored.
                items.get(selectedIndex).getTextView().setStrokeWidth(items.get(selectedIndex).getStrokeWidth());
                items.get(selectedIndex).getTextView().invalidate();
            }

            @Override
            public void onFontSizeChanged(int size) {
                // Skips the update when the index is past the end of the list, as can happen if
                // the slider fires after elements were removed.
                if (selectedIndex < items.size()) {
                    items.get(selectedIndex).setTextSize(size);
                    items.get(selectedIndex).getTextView().setTextSize(items.get(selectedIndex).getTextSize());
                }
            }

            @Override
            public void onHighlightColorClicked() {
                ColorPickerDialogBuilder dialog = ColorPickerDialogBuilder.with(CreateQuotes.this);
                dialog.setTitle("Choose color");
                dialog.initialColor(prefs.getInt(Constants.COLOR_PREF_KEY, Color.parseColor("#302e2f")));
                dialog.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
                dialog.density(12);
                dialog.setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        prefs.edit().putInt(Constants.COLOR_PREF_KEY, selectedColor).apply();
                        items.get(selectedIndex).setHighlightColor(selectedColor);
                        items.get(selectedIndex).getTextView().setBackgroundColor(selectedColor);
                        refreshPanel(Constants.Mode.TEXT);
                    }
                });
                dialog.build().show();
            }

            @Override
            public void increaseTextSize() {
                // Text size is kept within 4 to 200 by the step buttons. The slider goes through
                // onFontSizeChanged and has no such limit.
                if (items.get(selectedIndex).getTextSize() < 200) {
                    // One step per tap. With a size of 199, a tap gives 200 and further taps do
                    // nothing.
                    items.get(selectedIndex).setTextSize(items.get(selectedIndex).getTextSize() + 1);
                    items.get(selectedIndex).getTextView().setTextSize(items.get(selectedIndex).getTextSize());
                }
            }

            @Override
            public void decreaseTextSize() {
                // With a size of 5, a tap gives 4, and further taps stop there.
                if (items.get(selectedIndex).getTextSize() > 4) {
                    items.get(selectedIndex).setTextSize(items.get(selectedIndex).getTextSize() - 1);
                    items.get(selectedIndex).getTextView().setTextSize(items.get(selectedIndex).getTextSize());
                }
            }

            @Override
            public void toggleUnderline() {
                if (items.get(selectedIndex).isUnderline()) {
                    items.get(selectedIndex).setUnderline(false);
                    // The underline bit is cleared with `& ~flag` or set with `| flag`, so other
                    // paint flags such as anti-aliasing stay unchanged.
                    items.get(selectedIndex).getTextView().setPaintFlags(items.get(selectedIndex).getTextView().getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                } else {
                    items.get(selectedIndex).setUnderline(true);
                    items.get(selectedIndex).getTextView().setPaintFlags(items.get(selectedIndex).getTextView().getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                }
            }

            @Override
            public void moveUp() {
                // Locked elements ignore the arrow buttons. Each tap moves 5 pixels, first in the
                // model and then in the layout view.
                if (!items.get(selectedIndex).isLocked()) {
                    items.get(selectedIndex).setY(items.get(selectedIndex).getY() - 5);
                    items.get(selectedIndex).getLayout().setY(items.get(selectedIndex).getY());
                }
            }

            @Override
            public void moveLeft() {
                if (!items.get(selectedIndex).isLocked()) {
                    items.get(selectedIndex).setX(items.get(selectedIndex).getX() - 5);
                    items.get(selectedIndex).getLayout().setX(items.get(selectedIndex).getX());
                }
            }

            @Override
            public void moveRight() {
                if (!items.get(selectedIndex).isLocked()) {
                    items.get(selectedIndex).setX(items.get(selectedIndex).getX() + 5);
                    items.get(selectedIndex).getLayout().setX(items.get(selectedIndex).getX());
                }
            }

            @Override
            public void moveDown() {
                if (!items.get(selectedIndex).isLocked()) {
                    items.get(selectedIndex).setY(items.get(selectedIndex).getY() + 5);
                    items.get(selectedIndex).getLayout().setY(items.get(selectedIndex).getY());
                }
            }

            @Override
            public void onRotateChanged(int rotation) {
                // Rotation is applied to the whole element layout, so handles rotate with the
                // text, and it is stored for saving.
                items.get(selectedIndex).getLayout().setRotation(rotation);
                items.get(selectedIndex).setRotation(rotation);
            }

            @Override
            public void onOpacityChanged(int alpha) {
                if (selectedIndex < items.size()) {
                    items.get(selectedIndex).setOpacity(alpha);
                    // Opacity is stored as a percent; 70 becomes an alpha of 0.7 on the TextView
                    // only, so the handles stay opaque.
                    items.get(selectedIndex).getTextView().setAlpha(alpha / 100f);
                }
            }

            @Override
            public void onLineSpaceChanged(int spacing) {
                // The first argument is extra pixels added between lines, and the multiplier of
                // 1.0 leaves the font's own spacing unscaled.
                items.get(selectedIndex).getTextView().setLineSpacing(spacing, 1.0f);
                items.get(selectedIndex).setLineSpacing(spacing);
            }

            @Override
            public void onStrokeColorClicked() {
                ColorPickerDialogBuilder dialog = ColorPickerDialogBuilder.with(CreateQuotes.this);
                dialog.setTitle("Choose color");
                dialog.initialColor(prefs.getInt(Constants.COLOR_PREF_KEY, Color.parseColor("#302e2f")));
                dialog.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
                dialog.density(12);
                dialog.setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        prefs.edit().putInt(Constants.COLOR_PREF_KEY, selectedColor).apply();
                        items.get(selectedIndex).setStrokeColor(selectedColor);
                        items.get(selectedIndex).getTextView().setStrokeColor(selectedColor);
                        items.get(selectedIndex).getTextView().invalidate();
                        refreshPanel(Constants.Mode.TEXT);
                    }
                });
                dialog.build().show();
            }

            @Override
            public void onShadowColorClicked() {
                ColorPickerDialogBuilder dialog = ColorPickerDialogBuilder.with(CreateQuotes.this);
                dialog.setTitle("Choose color");
                dialog.initialColor(prefs.getInt(Constants.COLOR_PREF_KEY, Color.parseColor("#302e2f")));
                dialog.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
                dialog.density(12);
                dialog.setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        prefs.edit().putInt(Constants.COLOR_PREF_KEY, selectedColor).apply();
                        items.get(selectedIndex).setShadowColor(selectedColor);
                        items.get(selectedIndex).getTextView().setShadowColor(selectedColor);
                        items.get(selectedIndex).getTextView().invalidate();
                        refreshPanel(Constants.Mode.TEXT);
                    }
                });
                dialog.build().show();
            }

            @Override
            public void onShadowToggled(boolean isShowShadow) {
                // When the shadow is turned on, the stored width and color are pushed to the view
                // again, so it draws with the element's saved values. Turning it off only clears
                // the flag.
                items.get(selectedIndex).setShadow(isShowShadow);
                if (isShowShadow) {
                    items.get(selectedIndex).getTextView().setShadow(isShowShadow);
                    items.get(selectedIndex).getTextView().setShadowWidth((int) items.get(selectedIndex).getShadowSize());
                    items.get(selectedIndex).getTextView().setShadowColor(items.get(selectedIndex).getShadowColor());
                } else {
                    items.get(selectedIndex).getTextView().setShadow(false);
                }
                items.get(selectedIndex).getTextView().invalidate();
                refreshPanel(Constants.Mode.TEXT);
            }

            @Override
            public void onStrokeToggled(boolean isShowStroke) {
                // The stroke follows the same pattern as the shadow: turning it on reapplies the
                // stored color and width before the flag, and turning it off only changes the
                // flag.
                items.get(selectedIndex).setStroke(isShowStroke);

                if (isShowStroke) {
                    items.get(selectedIndex).getTextView().setStrokeColor(items.get(selectedIndex).getStrokeColor());
                    items.get(selectedIndex).getTextView().setStrokeWidth(items.get(selectedIndex).getStrokeWidth());
                    items.get(selectedIndex).getTextView().setStroke(isShowStroke);
                    items.get(selectedIndex).getTextView().invalidate();
                } else {
                    items.get(selectedIndex).getTextView().setStroke(isShowStroke);
                    items.get(selectedIndex).getTextView().invalidate();
                }
                refreshPanel(Constants.Mode.TEXT);
            }

            @Override
            public void onCloseClicked() {
                setMode(Constants.Mode.NONE);
            }

            @Override
            public void toggleAllCaps() {
                if (items.get(selectedIndex).isAllCaps()) {
                    items.get(selectedIndex).setAllCaps(false);
                    items.get(selectedIndex).getTextView().setAllCaps(false);
                } else {
                    items.get(selectedIndex).setAllCaps(true);
                    items.get(selectedIndex).getTextView().setAllCaps(true);
                }
                items.get(selectedIndex).getTextView().invalidate();
            }

            @Override
            public void duplicateItem() {
                // The copy is appended at the end of the list and of `mainLayout`, so it draws
                // above every other element and becomes the selection. `bindItemListeners` then
                // tags it with its new index, and `setMode` opens its panel.
                ElementCopier copyFactory = new ElementCopier();
                OverlayElement newItem = copyFactory.copy(context, items.get(selectedIndex));
                items.add(newItem);
                selectedIndex = items.size() - 1;
                mainLayout.addView(newItem.getLayout());
                bindItemListeners();
                highlightItem(selectedIndex);
                setMode(newItem.getType());
            }

            @Override
            public void onFontFileSelected(Typeface font, String fontPath) {
                items.get(selectedIndex).setTextStyleType(1);
                // The font path is kept in the model so the same font file can be loaded again
                // when the design is reopened.
                items.get(selectedIndex).setTextStylePath(fontPath);
                items.get(selectedIndex).setTypeface(font);
                items.get(selectedIndex).getTextView().setTypeface(font);
            }

            @Override
            public void setAlignment(int align) {
                items.get(selectedIndex).setGravity(align);
                items.get(selectedIndex).getTextView().setGravity(align);
            }

            @Override
            public void alignHorizontally() {
                if (!items.get(selectedIndex).isLocked()) {
                    // Uses the layout's measured width and integer halves. On a canvas 1080 wide
                    // with a 400-wide element, x = 540 - 200 = 340.
                    items.get(selectedIndex).setX((float) (canvasWidth() / 2 - items.get(selectedIndex).getLayout().getMeasuredWidth() / 2));
                    items.get(selectedIndex).getLayout().setX(items.get(selectedIndex).getX());
                }
            }

            @Override
            public void onHighlightToggled(boolean isBgShow) {
                items.get(selectedIndex).setHighlight(isBgShow);
                if (isBgShow) {
                    items.get(selectedIndex).getTextView().setBackgroundColor(items.get(selectedIndex).getHighlightColor());
                } else {
                    // Color 0 is fully transparent, which removes the highlight while the stored
                    // highlight color stays for the next toggle.
                    items.get(selectedIndex).getTextView().setBackgroundColor(0);
                }
                refreshPanel(Constants.Mode.TEXT);
            }

            @Override
            public void alignVertically() {
                if (!items.get(selectedIndex).isLocked()) {
                    // Uses the model height rather than the measured height. On a 1080-high canvas
                    // with a 300-high element, y = 540 - 150 = 390.
                    items.get(selectedIndex).setY((float) (canvasHeight() / 2 - items.get(selectedIndex).getHeight() / 2));
                    items.get(selectedIndex).getLayout().setY(items.get(selectedIndex).getY());
                }
            }
        };

        textLayout.addView(textPanel);

        // The image counterpart of the text panel. Its callbacks move, rotate, fade, tint, resize
        // and fit the selected image element, updating model and ImageView together.
        imagePanel = new ImageEditPanel(context, null, null) {
            @Override
            public void onMoveDown() {
                if (!items.get(selectedIndex).isLocked()) {
                    items.get(selectedIndex).setY(items.get(selectedIndex).getY() + 5);
                    items.get(selectedIndex).getLayout().setY(items.get(selectedIndex).getY());
                }
            }

            @Override
            public void onMoveRight() {
                if (!items.get(selectedIndex).isLocked()) {
                    items.get(selectedIndex).setX(items.get(selectedIndex).getX() + 5);
                    items.get(selectedIndex).getLayout().setX(items.get(selectedIndex).getX());
                }
            }

            @Override
            public void onMoveLeft() {
                if (!items.get(selectedIndex).isLocked()) {
                    items.get(selectedIndex).setX(items.get(selectedIndex).getX() - 5);
                    items.get(selectedIndex).getLayout().setX(items.get(selectedIndex).getX());
                }
            }

            @Override
            public void onMoveUp() {
                if (!items.get(selectedIndex).isLocked()) {
                    items.get(selectedIndex).setY((items.get(selectedIndex).getY() - 5));
                    items.get(selectedIndex).getLayout().setY(items.get(selectedIndex).getY());
                }
            }

            @Override
            public void onRotationChanged(int rotation) {
                items.get(selectedIndex).getLayout().setRotation(rotation);
                items.get(selectedIndex).setRotation(rotation);
            }

            @Override
            public void onOpacityChanged(int alpha) {
                items.get(selectedIndex).setOpacity(alpha);
                items.get(selectedIndex).getImageView().setAlpha(alpha / 100f);
            }

            @Override
            public void onCenterHorizontal() {
                if (!items.get(selectedIndex).isLocked()) {
                    // Centering here uses the model width, while text centering uses the measured
                    // width of the layout.
                    items.get(selectedIndex).setX((float) (canvasWidth() / 2 - items.get(selectedIndex).getWidth() / 2));
                    items.get(selectedIndex).getLayout().setX(items.get(selectedIndex).getX());
                }
            }

            @Override
            public void onCenterVertical() {
                if (!items.get(selectedIndex).isLocked()) {
                    items.get(selectedIndex).setY((float) (canvasHeight() / 2 - items.get(selectedIndex).getHeight() / 2));
                    items.get(selectedIndex).getLayout().setY(items.get(selectedIndex).getY());
                }
            }

            @Override
            public void onClose() {
                // Hides the panel's container directly, and `setMode(NONE)` also clears the
                // element highlight.
                imageLayout.setVisibility(View.GONE);
                setMode(Constants.Mode.NONE);
            }

            @Override
            public void onPickColor() {
                ColorPickerDialogBuilder dialog = ColorPickerDialogBuilder.with(CreateQuotes.this);
                dialog.setTitle("Choose color");
                dialog.initialColor(prefs.getInt(Constants.COLOR_PREF_KEY, Color.parseColor("#302e2f")));
                dialog.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
                dialog.density(12);
                dialog.setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        prefs.edit().putInt(Constants.COLOR_PREF_KEY, selectedColor).apply();
                        items.get(selectedIndex).setColorFilter(selectedColor);
                        items.get(selectedIndex).getImageView().setColorFilter(selectedColor);
                    }
                });
                dialog.build().show();
            }

            @Override
            public void onEditBitmap(Bitmap bitmap) {
                BitmapProvider bitmapProvider = new BitmapProvider();
                bitmapProvider.setBitmap(bitmap);
                // The bitmap is posted as a sticky event, so a screen opened afterwards can still
                // receive it from EventBus.
                EventBus.getDefault().postSticky(bitmapProvider);
                if (items.get(selectedIndex).isFitCenter()) {
                    bitmap.getWidth();
                }
                if (items.get(selectedIndex).isFitCenter()) {
                    bitmap.getHeight();
                }
            }

            @Override
            public void onResized(int height, int width, RelativeLayout.LayoutParams layoutParams, Bitmap bitmap) {
                // The panel passes height before width. The new layout params and the resized
                // bitmap replace the old ones together.
                items.get(selectedIndex).setHeight(height);
                items.get(selectedIndex).setWidth(width);
                items.get(selectedIndex).getLayout().setLayoutParams(layoutParams);
                items.get(selectedIndex).getImageView().setImageBitmap(bitmap);
            }

            @Override
            public void onBitmapChanged(Bitmap bitmap) {
                items.get(selectedIndex).getImageView().setImageBitmap(bitmap);
            }

            @Override
            public void onFitToggled(boolean isFitIn) {
                // Fit-in switches to FIT_CENTER and shrinks the element box to the bitmap's aspect
                // ratio through `fitSize`, so no empty bands remain. Fit-out switches to FIT_XY,
                // which stretches the bitmap to the current box without changing its size.
                if (isFitIn) {
                    items.get(selectedIndex).getImageView().setScaleType(ImageView.ScaleType.FIT_CENTER);
                    int[] dimen = ImageTemplateUtils.fitSize(items.get(selectedIndex).getWidth(), items.get(selectedIndex).getHeight(), items.get(selectedIndex).getBitmap().getWidth(), items.get(selectedIndex).getBitmap().getHeight());
                    items.get(selectedIndex).setWidth(dimen[0]);
                    items.get(selectedIndex).setHeight(dimen[1]);
                    RelativeLayout.LayoutParams itemLayoutParams = ((RelativeLayout.LayoutParams) items.get(selectedIndex).getLayout().getLayoutParams());
                    itemLayoutParams.width = items.get(selectedIndex).getWidth();
                    itemLayoutParams.height = items.get(selectedIndex).getHeight();
                    items.get(selectedIndex).getLayout().setLayoutParams(itemLayoutParams);
                    items.get(selectedIndex).setFitCenter(true);
                } else {
                    items.get(selectedIndex).getImageView().setScaleType(ImageView.ScaleType.FIT_XY);
                    items.get(selectedIndex).setFitCenter(false);
                }
            }
        };
        imageLayout.addView(imagePanel);

        // An empty `folderName` means a new design and leaves the defaults. Otherwise the stored
        // quotedata.json is read and applied, from the online designs folder when the intent
        // carries "online_quote", or from the saved quotes folder in the other case.
        if (!folderName.equals("")) {
            Bundle extras = getIntent().getExtras();
            int desH;
            // The online branch ends with `return`, so the saved-design code after it runs only
            // for designs opened from the saved folder.
            if (extras != null && extras.containsKey("online_quote")) {
                String filepath = "";
                File file = null;
                if (extras.getParcelable("online_quote") != null) {
                    filepath = Environment.getExternalStorageDirectory().toString() + Constants.ONLINE_DESIGNS_PATH + folderName + "/quotedata.json";
                    file = new File(filepath);
                }
                String designString = ImageTemplateUtils.readFile(file.getAbsolutePath());
                // Elements are parsed with the screen scale, so positions and sizes stored at
                // output size are converted to this screen.
                TemplateConfig tempDesignData = ImageTemplateUtils.parseDesign(context, designString, screenScale);
                items = new ArrayList<>();
                items.addAll(tempDesignData.getOverlayElements());

                designDetails = new TemplateSettings();
                designDetails = tempDesignData.getSettings();

                shapeStyle = new FrameOption();
                shapeStyle = tempDesignData.getShapeOption();

                maskStyle = new FrameOption();
                maskStyle = tempDesignData.getMaskOption();

                borderStyle = new FrameOption();
                borderStyle = tempDesignData.getBorderOption();

                // The loaded ratio replaces both the label and the `ratio` field, which
                // `canvasWidth` and `canvasHeight` read.
                ratioText.setText(designDetails.getRatio());
                ratio = designDetails.getRatio();

                designData = new TemplateConfig();
                // `applyDesign` receives the views and the parsed data and returns a config. Its
                // elements, settings and enabled options are copied back into this activity's
                // fields further down.
                designData = ImageTemplateUtils.applyDesign(context, mainLayout, backgroundImage, overlayLayout, designDetails, shapeStyle, maskStyle, borderStyle, items, screenWidth);

                // Sizes the canvas for the ratio. On a 1080-pixel screen, "1:1" gives 1080x1080,
                // "3:4" gives 1020x1360 with 30-pixel side margins, "4:3" gives 1080x810, "4:5"
                // gives 1020x1275, and "1.91:1" gives 1080x565.
                if ("1:1".equals(ratio)) {
                    RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
                    rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    canvasLayout.setLayoutParams(rl);
                } else if ("3:4".equals(ratio)) {
                    RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(screenWidth - 60, (screenWidth - 60) * 4 / 3);
                    rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    rl.setMargins(30, 0, 30, 0);
                    canvasLayout.setLayoutParams(rl);

                } else if ("4:3".equals(ratio)) {
                    RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(screenWidth, screenWidth * 3 / 4);
                    rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    canvasLayout.setLayoutParams(rl);

                } else if ("4:5".equals(ratio)) {
                    RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(screenWidth - 60, (screenWidth - 60) * 5 / 4);
                    rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    rl.setMargins(30, 0, 30, 0);
                    canvasLayout.setLayoutParams(rl);

                } else if ("1.91:1".equals(ratio)) {
                    RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(screenWidth, (int) (screenWidth / 1.91));
                    rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    canvasLayout.setLayoutParams(rl);

                }
                int ch;
                // `desW` is the screen width the design was saved on and `cw` is this screen's.
                // Frame widths are scaled by their ratio, so a 20-pixel frame saved on a 720
                // screen becomes 20 x 1080 / 720 = 30 here.
                int desW = designDetails.getScreenWidth();
                int cw = screenWidth;

                // Heights follow the same ratio formulas for both widths, so vertical padding is
                // scaled by `ch / desH`. An unknown ratio sets both to 0.
                if ("1:1".equals(designDetails.getRatio())) {
                    desH = desW;
                    ch = cw;
                } else if ("3:4".equals(designDetails.getRatio())) {
                    desH = desW * 4 / 3;
                    ch = cw * 4 / 3;
                } else if ("4:3".equals(designDetails.getRatio())) {
                    desH = desW * 3 / 4;
                    ch = cw * 3 / 4;
                } else if ("4:5".equals(designDetails.getRatio())) {
                    desH = desW * 5 / 4;
                    ch = cw * 5 / 4;
                } else if ("1.91:1".equals(designDetails.getRatio())) {
                    desH = (int) (desW / 1.91);
                    ch = (int) (cw / 1.91);
                } else {
                    desH = 0;
                    ch = 0;
                }
                // A zero saved width would divide by zero, so in that case the frame widths are
                // used as padding unscaled.
                if (desW != 0) {
                    shapeStyle.setPaddingLeft(shapeStyle.getFrameWidth() * cw / desW);
                    shapeStyle.setPaddingRight(shapeStyle.getFrameWidth() * cw / desW);
                    shapeStyle.setPaddingTop(shapeStyle.getFrameWidth() * ch / desH);
                    shapeStyle.setPaddingBottom(shapeStyle.getFrameWidth() * ch / desH);
                    maskStyle.setPaddingLeft(maskStyle.getFrameWidth() * cw / desW);
                    maskStyle.setPaddingRight(maskStyle.getFrameWidth() * cw / desW);
                    maskStyle.setPaddingTop(maskStyle.getFrameWidth() * ch / desH);
                    maskStyle.setPaddingBottom(maskStyle.getFrameWidth() * ch / desH);
                    borderStyle.setPaddingLeft(borderStyle.getFrameWidth() * cw / desW);
                    borderStyle.setPaddingRight(borderStyle.getFrameWidth() * cw / desW);
                    borderStyle.setPaddingTop(borderStyle.getFrameWidth() * ch / desH);
                    borderStyle.setPaddingBottom(borderStyle.getFrameWidth() * ch / desH);

                } else {
                    shapeStyle.setPaddingLeft(shapeStyle.getFrameWidth());
                    shapeStyle.setPaddingRight(shapeStyle.getFrameWidth());
                    shapeStyle.setPaddingTop(shapeStyle.getFrameWidth());
                    shapeStyle.setPaddingBottom(shapeStyle.getFrameWidth());
                    maskStyle.setPaddingLeft(maskStyle.getFrameWidth());
                    maskStyle.setPaddingRight(maskStyle.getFrameWidth());
                    maskStyle.setPaddingTop(maskStyle.getFrameWidth());
                    maskStyle.setPaddingBottom(maskStyle.getFrameWidth());
                    borderStyle.setPaddingLeft(borderStyle.getFrameWidth());
                    borderStyle.setPaddingRight(borderStyle.getFrameWidth());
                    borderStyle.setPaddingTop(borderStyle.getFrameWidth());
                    borderStyle.setPaddingBottom(borderStyle.getFrameWidth());

                }
                // The lists and settings returned by `applyDesign` replace the parsed ones, so
                // later edits act on the same objects the views were built from.
                items = new ArrayList<>();
                items.addAll(designData.getOverlayElements());

                designDetails = new TemplateSettings();
                designDetails = designData.getSettings();

                // Only enabled options are replaced by the applied versions and have their bitmaps
                // loaded and shown. Disabled options keep the parsed objects and stay hidden.
                if (shapeStyle.isEnabled()) {
                    shapeStyle = new FrameOption();
                    shapeStyle = designData.getShapeOption();

                    shapeBitmap = ImageTemplateUtils.loadShapeBitmap(context, shapeStyle);

                    updateShapeView(true);
                }

                if (maskStyle.isEnabled()) {
                    maskStyle = new FrameOption();
                    maskStyle = designData.getMaskOption();

                    maskBitmap = ImageTemplateUtils.loadMaskBitmap(context, maskStyle);

                    updateMaskView(true);
                }
                if (borderStyle.isEnabled()) {
                    borderStyle = new FrameOption();
                    borderStyle = designData.getBorderOption();

                    borderBitmap = ImageTemplateUtils.loadBorderBitmap(context, borderStyle);

                    updateBorderView(true);
                }
                // Listeners are bound after the final list is in place, so each view's tag matches
                // its index, and `setMode(NONE)` clears all highlights.
                bindItemListeners();
                setMode(Constants.Mode.NONE);
                return;
            } else {
                // `desH` is set here, so it has a value in the saved-design branch below when the
                // ratio is unknown.
                desH = 0;
            }

            String filepath = Environment.getExternalStorageDirectory().toString() + Constants.savedQuotesPath + folderName + "/quotedata.json";
            File file = new File(filepath);
            // Only designs loaded from the saved folder show the update button; the online branch
            // has already returned.
            updateDesignLayout.setVisibility(View.VISIBLE);

            String designString = ImageTemplateUtils.readFile(file.getAbsolutePath());
            TemplateConfig tempDesignData = ImageTemplateUtils.parseDesign(context, designString, screenScale);
            items = new ArrayList<>();
            items.addAll(tempDesignData.getOverlayElements());

            designDetails = new TemplateSettings();
            designDetails = tempDesignData.getSettings();

            shapeStyle = new FrameOption();
            shapeStyle = tempDesignData.getShapeOption();

            maskStyle = new FrameOption();
            maskStyle = tempDesignData.getMaskOption();

            borderStyle = new FrameOption();
            borderStyle = tempDesignData.getBorderOption();

            ratioText.setText(designDetails.getRatio());
            ratio = designDetails.getRatio();

            designData = new TemplateConfig();
            designData = ImageTemplateUtils.applyDesign(context, mainLayout, backgroundImage, overlayLayout, designDetails, shapeStyle, maskStyle, borderStyle, items, screenWidth);

            // The same ratio-based canvas sizing as in the online branch.
            if ("1:1".equals(ratio)) {
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
                rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
                canvasLayout.setLayoutParams(rl);
            } else if ("3:4".equals(ratio)) {
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(screenWidth - 60, (screenWidth - 60) * 4 / 3);
                rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
                rl.setMargins(30, 0, 30, 0);
                canvasLayout.setLayoutParams(rl);

            } else if ("4:3".equals(ratio)) {
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(screenWidth, screenWidth * 3 / 4);
                rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
                canvasLayout.setLayoutParams(rl);

            } else if ("4:5".equals(ratio)) {
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(screenWidth - 60, (screenWidth - 60) * 5 / 4);
                rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
                rl.setMargins(30, 0, 30, 0);
                canvasLayout.setLayoutParams(rl);

            } else if ("1.91:1".equals(ratio)) {
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(screenWidth, (int) (screenWidth / 1.91));
                rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
                canvasLayout.setLayoutParams(rl);

            }
            int ch;
            // The same frame-width scaling as in the online branch. Here an unknown ratio leaves
            // `desH` at 0 from the branch above.
            int desW = designDetails.getScreenWidth();
            int cw = screenWidth;

            if ("1:1".equals(designDetails.getRatio())) {
                desH = desW;
                ch = cw;
            } else if ("3:4".equals(designDetails.getRatio())) {
                desH = desW * 4 / 3;
                ch = cw * 4 / 3;
            } else if ("4:3".equals(designDetails.getRatio())) {
                desH = desW * 3 / 4;
                ch = cw * 3 / 4;
            } else if ("4:5".equals(designDetails.getRatio())) {
                desH = desW * 5 / 4;
                ch = cw * 5 / 4;
            } else if ("1.91:1".equals(designDetails.getRatio())) {
                desH = (int) (desW / 1.91);
                ch = (int) (cw / 1.91);
            } else {
                ch = 0;
            }

            if (desW != 0) {
                shapeStyle.setPaddingLeft(shapeStyle.getFrameWidth() * cw / desW);
                shapeStyle.setPaddingRight(shapeStyle.getFrameWidth() * cw / desW);
                shapeStyle.setPaddingTop(shapeStyle.getFrameWidth() * ch / desH);
                shapeStyle.setPaddingBottom(shapeStyle.getFrameWidth() * ch / desH);
                maskStyle.setPaddingLeft(maskStyle.getFrameWidth() * cw / desW);
                maskStyle.setPaddingRight(maskStyle.getFrameWidth() * cw / desW);
                maskStyle.setPaddingTop(maskStyle.getFrameWidth() * ch / desH);
                maskStyle.setPaddingBottom(maskStyle.getFrameWidth() * ch / desH);
                borderStyle.setPaddingLeft(borderStyle.getFrameWidth() * cw / desW);
                borderStyle.setPaddingRight(borderStyle.getFrameWidth() * cw / desW);
                borderStyle.setPaddingTop(borderStyle.getFrameWidth() * ch / desH);
                borderStyle.setPaddingBottom(borderStyle.getFrameWidth() * ch / desH);

            } else {
                shapeStyle.setPaddingLeft(shapeStyle.getFrameWidth());
                shapeStyle.setPaddingRight(shapeStyle.getFrameWidth());
                shapeStyle.setPaddingTop(shapeStyle.getFrameWidth());
                shapeStyle.setPaddingBottom(shapeStyle.getFrameWidth());

                maskStyle.setPaddingLeft(maskStyle.getFrameWidth());
                maskStyle.setPaddingRight(maskStyle.getFrameWidth());
                maskStyle.setPaddingTop(maskStyle.getFrameWidth());
                maskStyle.setPaddingBottom(maskStyle.getFrameWidth());

                borderStyle.setPaddingLeft(borderStyle.getFrameWidth());
                borderStyle.setPaddingRight(borderStyle.getFrameWidth());
                borderStyle.setPaddingTop(borderStyle.getFrameWidth());
                borderStyle.setPaddingBottom(borderStyle.getFrameWidth());
            }
            // As in the online branch, the applied config's elements, settings and enabled options
            // replace the parsed ones.
            items = new ArrayList<>();
            items.addAll(designData.getOverlayElements());

            designDetails = new TemplateSettings();
            designDetails = designData.getSettings();


            if (shapeStyle.isEnabled()) {
                shapeStyle = new FrameOption();
                shapeStyle = designData.getShapeOption();
                shapeBitmap = ImageTemplateUtils.loadShapeBitmap(context, shapeStyle);
                updateShapeView(true);
            }

            if (maskStyle.isEnabled()) {
                maskStyle = new FrameOption();
                maskStyle = designData.getMaskOption();
                maskBitmap = ImageTemplateUtils.loadMaskBitmap(context, maskStyle);
                updateMaskView(true);
            }
            if (borderStyle.isEnabled()) {
                borderStyle = new FrameOption();
                borderStyle = designData.getBorderOption();
                borderBitmap = ImageTemplateUtils.loadBorderBitmap(context, borderStyle);
                updateBorderView(true);
            }
            bindItemListeners();
            setMode(Constants.Mode.NONE);
        }
    }

    /**
     * Each call discards the old background panel and builds a new one, then loads the current
     * settings into it. `onMenuOptionSelected` calls it the first time, and `onResume` calls it
     * again when `needsTemplatesRefresh` is set.
     */
    public void showTemplates() {
        templatesLayout.removeAllViews();
        templatePanel = new BackgroundPickerView(context, null) {
            @Override
            public void onOverlayAlphaChanged(int alpha) {
                // The alpha is kept in the field as well as in the settings, because choosing a
                // new background copies the field into the settings again.
                overlayAlpha = alpha;
                designDetails.setOverlayAlpha(overlayAlpha);
                overlayLayout.setAlpha(overlayAlpha / 100f);
            }

            @Override
            public void openSolidColorPicker() {
                ColorPickerDialogBuilder dialog = ColorPickerDialogBuilder.with(CreateQuotes.this);
                dialog.setTitle("Choose color");
                dialog.initialColor(prefs.getInt(Constants.COLOR_PREF_KEY, Color.parseColor("#302e2f")));
                dialog.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
                dialog.density(12);
                dialog.setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        prefs.edit().putInt(Constants.COLOR_PREF_KEY, selectedColor).apply();
                        designDetails.setOverlayAlpha(overlayAlpha);
                        // Background type values used in this class: 0 is a solid color, 1 an
                        // asset index, 2 a picked bitmap, 3 a template path, and 4 a gradient.
                        designDetails.setTemplateType(0);
                        designDetails.setTemplateColor(selectedColor);
                        if (designDetails.getTemplateType() == 0) {
                            // Clearing the image resource lets the background color show through
                            // the ImageView.
                            backgroundImage.setImageResource(0);
                            backgroundImage.setBackgroundColor(designDetails.getTemplateColor());
                        } else {
                            backgroundImage.setImageBitmap(ImageTemplateUtils.createBackgroundBitmap(context, designDetails));
                        }
                    }
                });
                dialog.build().show();
            }

            @Override
            public void openImagePicker() {
                // Request code 2 leads in `onActivityResult` to a square UCrop, and the cropped
                // file becomes a type 2 background.
                imagePicker.pick(2);
            }

            @Override
            public void openColorPicker() {
                ColorPickerDialogBuilder dialog = ColorPickerDialogBuilder.with(CreateQuotes.this);
                dialog.setTitle("Choose color");
                dialog.initialColor(prefs.getInt(Constants.COLOR_PREF_KEY, Color.parseColor("#302e2f")));
                dialog.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
                dialog.density(12);
                dialog.setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        prefs.edit().putInt(Constants.COLOR_PREF_KEY, selectedColor).apply();
                        designDetails.setOverlayColor(selectedColor);
                        // The overlay color is applied to the overlay layout behind the elements,
                        // and its alpha comes from the separate overlay alpha slider.
                        overlayLayout.setBackgroundColor(selectedColor);
                        refreshPanel(Constants.Mode.BACKGROUND);
                    }
                });
                dialog.build().show();
            }

            @Override
            public void openGradientPicker() {
                showGradientPanel();
            }

            @Override
            public void onBlurChanged(boolean isBlurEnabled, int blur) {
                designDetails.setBlur(isBlurEnabled);
                designDetails.setBlurValue(blur);
                // The drawable is cleared before the new blurred or unblurred bitmap is set, so
                // the old image is not kept while the new one is built.
                backgroundImage.setImageDrawable(null);
                backgroundImage.setImageBitmap(ImageTemplateUtils.createBackgroundBitmap(context, designDetails));
            }

            @Override
            public void onTemplateSelected(String path) {
                designDetails.setOverlayAlpha(overlayAlpha);
                designDetails.setTemplateType(3);
                designDetails.setTemplatePath(path);
                backgroundImage.setImageBitmap(ImageTemplateUtils.createBackgroundBitmap(context, designDetails));
            }

            @Override
            public void onAssetTemplateSelected(int index) {
                designDetails.setOverlayAlpha(overlayAlpha);
                designDetails.setTemplateType(1);
                designDetails.setTemplateIndex(index);
                backgroundImage.setImageBitmap(ImageTemplateUtils.createBackgroundBitmap(context, designDetails));
            }

            @Override
            public void close() {
                templatesLayout.setVisibility(View.GONE);
            }
        };
        templatesLayout.addView(templatePanel);
        templatePanel.setDetails(designDetails);
    }

    public void showBorderPanel() {
        bordersLayout.removeAllViews();
        // `screenWidth * screenScale` equals the output size up to float rounding, so the panel is
        // passed a quarter of the output size.
        borderPanel = new BorderPanel(context, null, (int) (screenWidth * screenScale) / 4) {
            @Override
            public void onPickColor() {
                // Color changes apply only while the border is enabled. With the border off, the
                // dialog is not opened.
                if (borderStyle.isEnabled()) {
                    ColorPickerDialogBuilder dialog = ColorPickerDialogBuilder.with(CreateQuotes.this);
                    dialog.setTitle("Choose color");
                    dialog.initialColor(prefs.getInt(Constants.COLOR_PREF_KEY, Color.parseColor("#302e2f")));
                    dialog.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
                    dialog.density(12);
                    dialog.setPositiveButton("ok", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            prefs.edit().putInt(Constants.COLOR_PREF_KEY, selectedColor).apply();
                            borderStyle.setColor(selectedColor);
                            updateBorderView(false);
                        }
                    });
                    dialog.build().show();
                }
            }

            @Override
            public void onToggled(boolean enabled) {
                // Turning the border on loads its bitmap only if none is cached yet, and turning
                // it off only hides the view.
                borderStyle.setEnabled(enabled);

                if (!enabled) {
                    updateBorderView(false);
                } else if (borderBitmap != null) {
                    updateBorderView(false);
                } else {
                    borderBitmap = ImageTemplateUtils.loadBorderBitmap(context, borderStyle);

                    updateBorderView(true);

                }
            }

            @Override
            public void onOpacityChanged(int opacity) {
                if (borderStyle.isEnabled()) {
                    borderStyle.setOpacity(opacity);
                    updateBorderView(false);
                }
            }

            @Override
            public void onClose() {
                setMode(Constants.Mode.NONE);
            }

            @Override
            public void onImageSelected(String imagePath) {
                // Choosing an image always enables the border and reloads the bitmap from the new
                // name, replacing any cached one.
                borderStyle.setEnabled(true);
                if (borderStyle.isEnabled()) {
                    borderStyle.setName(imagePath);
                    borderBitmap = ImageTemplateUtils.loadBorderBitmap(context, borderStyle);

                    updateBorderView(true);
                }
            }

            @Override
            public void onFrameWidthChanged(int frameW) {
                if (borderStyle.isEnabled()) {
                    // The new frame width is stored unscaled, and `updateBorderView` applies the
                    // option's current padding values.
                    borderStyle.setFrameWidth(frameW);
                    updateBorderView(false);
                }
            }
        };
        bordersLayout.addView(borderPanel);
        borderPanel.setDetails(borderStyle);
    }

    /**
     * Border counterpart of `updateMaskView` and `updateShapeView`, using menu index 5 and
     * applying the border padding.
     */
    public void updateBorderView(boolean isNew) {
        if (borderStyle.isEnabled()) {
            borderImage.setVisibility(View.VISIBLE);
            if (borderBitmap != null && isNew) {
                borderImage.setImageBitmap(borderBitmap);
            }
            borderImage.setColorFilter(borderStyle.getColor());
            borderImage.setAlpha(borderStyle.getOpacity() / 100f);
            borderImage.setPadding(borderStyle.getPaddingLeft(), borderStyle.getPaddingTop(), borderStyle.getPaddingRight(), borderStyle.getPaddingBottom());
            menuAdapter.setItemActive(5, 1);
        } else {
            borderImage.setVisibility(View.GONE);
            menuAdapter.setItemActive(5, 0);
        }

        if (borderPanel != null) {
            refreshPanel(Constants.Mode.BORDER);
        }

    }

    /**
     * Rebuilds the gradient panel and shows it. The saved gradient is a comma-separated list of
     * integer colors, so "-16777216,-1" becomes two colors, and an empty string gives an empty
     * list.
     */
    public void showGradientPanel() {
        gradientLayout.removeAllViews();
        gradientPanel = new GradientPanel(context, null, null) {
            @Override
            public void onClose() {
                gradientLayout.setVisibility(View.GONE);
            }

            @Override
            public void onPickColor() {
                ColorPickerDialogBuilder dialog = ColorPickerDialogBuilder.with(CreateQuotes.this);
                dialog.setTitle("Choose color");
                dialog.initialColor(prefs.getInt(Constants.COLOR_PREF_KEY, Color.parseColor("#302e2f")));
                dialog.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
                dialog.density(12);
                dialog.setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        prefs.edit().putInt(Constants.COLOR_PREF_KEY, selectedColor).apply();
                        // The picked color is added to the panel's current gradient, not applied
                        // to the background until a gradient is selected.
                        gradientPanel.addColor(selectedColor);
                    }
                });
                dialog.build().show();
            }

            @Override
            public void onGradientSelected(int orientation, GradientDrawable.Orientation angle, int[] colors, String colorsValue) {
                // A selected gradient becomes background type 4, stored as an orientation index
                // and the comma-separated colors string that `showGradientPanel` parses later.
                designDetails.setTemplateType(4);
                designDetails.setGradientOrientationIndex(orientation);
                designDetails.setGradientColors(colorsValue);
                backgroundImage.setImageBitmap(ImageTemplateUtils.createBackgroundBitmap(context, designDetails));
                gradientLayout.setVisibility(View.GONE);
            }
        };
        gradientLayout.addView(gradientPanel);
        String gradientColorsValue = designDetails.getGradientColors();
        ArrayList<Integer> gradientColors = new ArrayList<>();
        if (!gradientColorsValue.equals("")) {
            String[] values = gradientColorsValue.split(",");
            for (int i = 0; i < values.length; i++) {
                gradientColors.add(Integer.parseInt(values[i]));
            }
        }
        gradientPanel.setGradient(gradientColors, designDetails.getGradientOrientationIndex());
        gradientLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the mask panel once per call and loads `maskStyle` into it. `onMenuOptionSelected`
     * calls it only while `maskPanel` is null.
     */
    public void showMaskPanel() {
        masksLayout.removeAllViews();
        maskPanel = new FrameShapeView(context, null) {
            @Override
            public void onOpacityChanged(int opacity) {
                if (maskStyle.isEnabled()) {
                    maskStyle.setOpacity(opacity);

                    updateMaskView(false);
                }
            }

            @Override
            public void onClose() {
                setMode(Constants.Mode.NONE);
            }

            @Override
            public void onPickColor() {
                if (maskStyle.isEnabled()) {
                    ColorPickerDialogBuilder dialog = ColorPickerDialogBuilder.with(CreateQuotes.this);
                    dialog.setTitle("Choose color");
                    dialog.initialColor(prefs.getInt(Constants.COLOR_PREF_KEY, Color.parseColor("#302e2f")));
                    dialog.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
                    dialog.density(12);
                    dialog.setPositiveButton("ok", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            prefs.edit().putInt(Constants.COLOR_PREF_KEY, selectedColor).apply();
                            maskStyle.setColor(selectedColor);
                            updateMaskView(false);
                        }
                    });
                    dialog.build().show();
                }
            }

            @Override
            public void onToggled(boolean enabled) {
                // Enabling loads the mask bitmap only when none is cached, while disabling only
                // hides the mask view.
                maskStyle.setEnabled(enabled);

                if (!enabled) {
                    updateMaskView(false);
                } else if (maskBitmap != null) {
                    updateMaskView(false);
                } else {
                    maskBitmap = ImageTemplateUtils.loadMaskBitmap(context, maskStyle);
                    updateMaskView(true);
                }
            }

            @Override
            public void onImageSelected(String imagePath) {
                // Choosing a mask image enables the mask and reloads its bitmap from the new name.
                maskStyle.setEnabled(true);
                if (maskStyle.isEnabled()) {
                    maskStyle.setName(imagePath);
                    maskBitmap = ImageTemplateUtils.loadMaskBitmap(context, maskStyle);
                    updateMaskView(true);
                }
            }
        };
        masksLayout.addView(maskPanel);
        maskPanel.setDetails(maskStyle);
    }

    /**
     * Builds the shape panel, sized like the border panel to a quarter of the output size, and
     * loads `shapeStyle` into it.
     */
    public void showShapePanel() {
        shapesLayout.removeAllViews();
        shapePanel = new ShapePanel(context, null, (int) (screenWidth * screenScale) / 4) {
            @Override
            public void onFrameWidthChanged(int frameWidth) {
                if (shapeStyle.isEnabled()) {
                    // The frame width is stored and the shape view updated only while the shape is
                    // enabled.
                    shapeStyle.setFrameWidth(frameWidth);

                    updateShapeView(false);
                }
            }

            @Override
            public void onToggled(boolean enabled) {
                // Enabling reuses the cached shape bitmap when one exists and loads it from the
                // option otherwise.
                shapeStyle.setEnabled(enabled);

                if (!enabled) {
                    updateShapeView(false);
                } else if (shapeBitmap != null) {
                    updateShapeView(false);
                } else {
                    shapeBitmap = ImageTemplateUtils.loadShapeBitmap(context, shapeStyle);
                    updateShapeView(true);
                }
            }

            @Override
            public void onPickColor() {
                if (shapeStyle.isEnabled()) {
                    ColorPickerDialogBuilder dialog = ColorPickerDialogBuilder.with(CreateQuotes.this);
                    dialog.setTitle("Choose color");
                    dialog.initialColor(prefs.getInt(Constants.COLOR_PREF_KEY, Color.parseColor("#302e2f")));
                    dialog.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
                    dialog.density(12);
                    dialog.setPositiveButton("ok", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            prefs.edit().putInt(Constants.COLOR_PREF_KEY, selectedColor).apply();
                            shapeStyle.setColor(selectedColor);
                            updateShapeView(false);
                        }
                    });
                    dialog.build().show();
                }
            }

            @Override
            public void onImageSelected(String imagePath) {
                // Picking a shape image enables the shape and replaces the cached bitmap.
                shapeStyle.setEnabled(true);
                if (shapeStyle.isEnabled()) {
                    shapeStyle.setName(imagePath);
                    shapeBitmap = ImageTemplateUtils.loadShapeBitmap(context, shapeStyle);
                    updateShapeView(true);
                }
            }

            @Override
            public void onOpacityChanged(int opacity) {
                if (shapeStyle.isEnabled()) {
                    shapeStyle.setOpacity(opacity);
                    updateShapeView(false);
                }
            }

            @Override
            public void onClose() {
                setMode(Constants.Mode.NONE);
            }
        };
        shapesLayout.addView(shapePanel);
        shapePanel.setDetails(shapeStyle);
    }

    /**
     * Renders the design to a bitmap and opens `SaveActivity` with it. Screens wider than 1000
     * pixels draw the live canvas view at screen size. Other screens redraw the design off-screen
     * at output size with `DesignRenderer`, from the element and option models.
     */
    public void saveQuote() {
        Bitmap bitmap;
        int cw = screenWidth;
        int savedMode;
        if (cw > 1000) {
            // The current mode is remembered so the open panel and highlight can be restored after
            // drawing.
            savedMode = currentMode;
            if ("1:1".equals(designDetails.getRatio())) {
                cw = screenWidth;
            } else {
                int ch;
                if ("3:4".equals(designDetails.getRatio())) {
                    cw = screenWidth - 60;
                    ch = cw * 4 / 3;

                } else if ("4:3".equals(designDetails.getRatio())) {
                    cw = screenWidth;
                    ch = cw * 3 / 4;

                } else if ("4:5".equals(designDetails.getRatio())) {
                    cw = screenWidth - 60;
                    ch = cw * 5 / 4;

                } else if ("1.91:1".equals(designDetails.getRatio())) {
                    cw = screenWidth;
                    ch = (int) (cw / 1.91);
                } else {
                    ch = 0;
                }
                // `setMode(NONE)` also calls `highlightItem(-1)`, which hides every handle and
                // highlight, so none of them appear in the drawn image.
                setMode(Constants.Mode.NONE);

                int x1 = (int) canvasLayout.getX();
                int y1 = (int) canvasLayout.getY();
                canvasLayout.layout(x1, y1, x1 + cw, ch + y1);
                Bitmap ratioBitmap = Bitmap.createBitmap(cw, ch, Bitmap.Config.ARGB_8888);
                canvasLayout.draw(new Canvas(ratioBitmap));
            }

            // Panels and handles are hidden again before the final draw, for the same reason.
            setMode(Constants.Mode.NONE);

            int x1 = (int) canvasLayout.getX();
            int y1 = (int) canvasLayout.getY();
            // The canvas is measured and laid out at its full size before drawing, so that the bitmap
            // matches cw by the ratio's height even if the view is currently laid out at a different size.
            canvasLayout.measure(View.MeasureSpec.makeMeasureSpec(cw, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(canvasHeight(), View.MeasureSpec.EXACTLY));
            canvasLayout.layout(x1, y1, x1 + cw, y1 + canvasHeight());
            // The height comes from `canvasHeight`, which reads the `ratio` field.
            bitmap = Bitmap.createBitmap(cw, canvasHeight(), Bitmap.Config.ARGB_8888);
            canvasLayout.draw(new Canvas(bitmap));

        } else {
            // Smaller screens render the design off-screen at the output size
            cw = Constants.OUTPUT_SIZE;
            int ch;

            if ("1:1".equals(designDetails.getRatio())) {
                cw = Constants.OUTPUT_SIZE;
                ch = cw;
            } else if ("3:4".equals(designDetails.getRatio())) {
                // Portrait ratios subtract the 60-pixel screen inset scaled to output size,
                // matching the narrower canvas on screen.
                cw = Constants.OUTPUT_SIZE - (int) (60 * screenScale);
                ch = cw * 4 / 3;

            } else if ("4:3".equals(designDetails.getRatio())) {
                cw = Constants.OUTPUT_SIZE;
                ch = cw * 3 / 4;
            } else if ("4:5".equals(designDetails.getRatio())) {
                cw = Constants.OUTPUT_SIZE - (int) (60 * screenScale);
                ch = cw * 5 / 4;

            } else if ("1.91:1".equals(designDetails.getRatio())) {
                cw = Constants.OUTPUT_SIZE;
                ch = (int) (cw / 1.91);
            } else {
                // An unknown ratio is rendered square at the output size.
                ch = cw;
            }

            bitmap = Bitmap.createBitmap(cw, ch, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The renderer draws from the models only, so any view change not copied into its
            // `OverlayElement` is missing from this image.
            DesignRenderer renderer = new DesignRenderer(context, screenScale, items, designDetails, shapeStyle, maskStyle, borderStyle);
            renderer.draw(canvas);
            // -1 marks that no mode needs restoring, since the restore step below runs only on
            // screens wider than 1000.
            savedMode = -1;
        }

        if (bitmap != null) {
            BitmapProvider bitmapProvider = new BitmapProvider();
            bitmapProvider.setBitmap(bitmap);
            // The image and design data are handed to SaveActivity as sticky posts through
            // EventBus, not through Intent extras. onDestroy removes the sticky
            // TemplateConfig.
            EventBus.getDefault().postSticky(bitmapProvider);
            TemplateConfig saveDesignData = new TemplateConfig();
            saveDesignData.setOverlayElements(items);
            saveDesignData.setSettings(designDetails);
            saveDesignData.setShapeOption(shapeStyle);
            saveDesignData.setMaskOption(maskStyle);
            saveDesignData.setBorderOption(borderStyle);

            // The design data is posted as sticky too, so `SaveActivity` can read the elements,
            // settings and frame options along with the image.
            EventBus.getDefault().postSticky(saveDesignData);
            Intent intent = new Intent(context, SaveActivity.class);
            startActivity(intent);
            // Passing 0 for both animations opens `SaveActivity` without a transition.
            overridePendingTransition(0, 0);
        }
        // The element highlight comes back only if the saved mode was an element mode and the
        // index is still valid; `setMode` then reopens the panel.
        if (screenWidth > 1000) {
            if (savedMode == Constants.Mode.TEXT || savedMode == Constants.Mode.STICKER || savedMode == Constants.Mode.IMAGE) {
                if (selectedIndex >= 0 && selectedIndex < items.size()) {
                    highlightItem(selectedIndex);
                }
            }

            setMode(savedMode);

        }
    }

    /**
     * Tags the layout, zoom, edit and delete views of every element with its list index and
     * installs fresh listeners. The touch, edit and delete handlers parse these tags to find their
     * element, so this must run after any change to the order or number of elements.
     */
    public void bindItemListeners() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).getLayout().setTag(i);
            items.get(i).getZoomView().setTag(i);
            items.get(i).getEditView().setTag(i);
            items.get(i).getDeleteView().setTag(i);
            items.get(i).getLayout().setOnTouchListener(this);
            items.get(i).getZoomView().setOnTouchListener(this);
            items.get(i).getDeleteView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is read from the tag at click time, so it reflects the most recent
                    // `bindItemListeners` call.
                    final int position = Integer.parseInt(v.getTag().toString());
                    ConfirmDialog dialog = new ConfirmDialog(CreateQuotes.this);
                    dialog.setTitle("Delete Signature?");
                    dialog.setMessage("Are you sure you want to delete this signature?");
                    dialog.setTitleColor(ContextCompat.getColor(CreateQuotes.this, R.color.red));
                    dialog.setPositiveButtonColor(ContextCompat.getColor(CreateQuotes.this, R.color.red));
                    dialog.setPositiveTextColor(ContextCompat.getColor(CreateQuotes.this, R.color.white));
                    dialog.setNegativeButtonColor(ContextCompat.getColor(CreateQuotes.this, R.color.red));
                    dialog.setNegativeTextColor(ContextCompat.getColor(CreateQuotes.this, R.color.white_light));
                    dialog.setBackgroundColor(ContextCompat.getColor(CreateQuotes.this, R.color.colorPrimary));
                    dialog.setPositiveText("Delete");
                    dialog.setNegativeText("Cancel");
                    dialog.setCancelable(false);
                    dialog.setPositiveListener(new DialogCallback() {
                        @Override
                        public void onClick() {
                            // The element is removed from the list and from `mainLayout` at the
                            // same index, and the rebind shifts the later tags down. Deleting
                            // index 1 of 3, for example, makes the old index 2 into index 1.
                            items.remove(position);
                            mainLayout.removeViewAt(position);
                            mainLayout.invalidate();
                            bindItemListeners();
                            // No element is selected after a delete, so all handles are hidden and
                            // the panels are closed.
                            selectedIndex = -1;
                            highlightItem(selectedIndex);
                            setMode(Constants.Mode.NONE);
                        }
                    });
                    dialog.setNegativeListener(new DialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    });
                    dialog.show();
                }
            });

            items.get(i).getEditView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The edit button selects its element before the editor opens, so the done
                    // button writes into that element.
                    selectedIndex = Integer.parseInt(v.getTag().toString());
                    if (!items.get(selectedIndex).getText().equals(context.getResources().getString(R.string.str_default_text))) {
                        quoteInput.setText(items.get(selectedIndex).getText());
                    } else {
                        quoteInput.setText("");
                    }
                    editTextLayout.setVisibility(View.VISIBLE);
                    quoteInput.requestFocus();
                    quoteInput.setFocusableInTouchMode(true);
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(quoteInput, InputMethodManager.SHOW_FORCED);

                }
            });
        }
    }

    /**
     * Request codes: 1 adds an image element, 2 starts a square crop for the background, a
     * successful UCrop result sets that background, 3 replaces the selected element's bitmap from
     * `tempFile`, 4 sets the background from `tempFile`, and 5 imports a font file.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            Bitmap bitmap = imagePicker.getBitmap(requestCode, resultCode, data);

            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int bw;
            int bh;
            // Scales large images to fit a 700-pixel box while keeping the aspect ratio. 1400x1000
            // becomes 700x500, 1000x1400 becomes 500x700, a 900-pixel square becomes 700x700, and
            // 600x400 stays as it is.
            if (bitmap.getWidth() > 700 || bitmap.getHeight() > 700) {
                if (bitmap.getWidth() > bitmap.getHeight()) {
                    bh = bitmap.getHeight() * 700 / bitmap.getWidth();
                    bw = 700;
                } else if (bitmap.getHeight() > bitmap.getWidth()) {
                    bw = bitmap.getWidth() * 700 / bitmap.getHeight();
                    bh = 700;
                } else {
                    bw = 700;
                    bh = 700;
                }
            } else {
                bh = h;
                bw = w;
            }

            addItem(Constants.Mode.IMAGE, ImageTemplateUtils.scaleBitmap(bitmap, bw, bh));

        } else if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            Uri sourceUri = data.getData();
            if (sourceUri != null) {
                // The crop always writes to the same cache file, overwriting the previous crop,
                // and is fixed to a 1:1 aspect ratio.
                Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "SampleCropImage"));
                UCrop uCrop = UCrop.of(sourceUri, destinationUri);
                uCrop.withAspectRatio(1.0f, 1.0f);
                uCrop.start(this);
            } else {
                Toast.makeText(this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode != UCrop.REQUEST_CROP || resultCode != RESULT_OK) {
            if (requestCode == 3 && data != null) {
                // Decoding uses the fixed temp file path. A failed decode returns null and leaves
                // the element unchanged.
                Bitmap b = BitmapFactory.decodeFile(tempFile.getAbsolutePath());

                if (b != null) {
                    applyBitmap(b);
                }
            }
            if (requestCode == 4 && data != null) {
                Bitmap b = BitmapFactory.decodeFile(tempFile.getAbsolutePath());

                if (b != null) {
                    // A bitmap background is type 2, with the current overlay alpha copied in
                    // first.
                    designDetails.setOverlayAlpha(overlayAlpha);
                    designDetails.setTemplateType(2);
                    designDetails.setBitmap(b);
                    backgroundImage.setImageBitmap(ImageTemplateUtils.createBackgroundBitmap(context, designDetails));
                }
            }
            if (requestCode == 5 && data != null) {
                Uri fontUri = data.getData();

                // The display name comes from the content provider, because the picked URI itself
                // need not contain a file name.
                Cursor returnCursor = context.getContentResolver().query(fontUri, null, null, null, null);

                int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                returnCursor.moveToFirst();
                String displayName = returnCursor.getString(nameIndex);
                // `File.getName` keeps only the last path segment, so a display name containing
                // separators cannot place the copy outside the fonts folder.
                String fileName = displayName != null ? new File(displayName).getName() : null;
                returnCursor.close();

                // Imported fonts go to the "My" subfolder of the fonts folder, which
                // `showDefaultFolderFonts` then displays.
                String destinationPath = Environment.getExternalStorageDirectory() + Constants.FONT_FOLDER_PATH + "My" + File.separator;

                File finalFile = new File(destinationPath + fileName);

                // A file with the same name is never overwritten; the user is told instead.
                if (!finalFile.exists()) {

                    // Copy the picked font file into the fonts folder
                    InputStream in = null;
                    FileOutputStream out = null;
                    try {
                        in = context.getContentResolver().openInputStream(fontUri);
                        out = new FileOutputStream(finalFile);
                        // Copies in 4096-byte chunks until `read` returns -1 at the end of the
                        // stream.
                        byte[] buf = new byte[4096];
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                        }
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                        // A failed copy leaves no part of a font behind, and the list is not refreshed.
                        finalFile.delete();
                        Toast.makeText(context, "This font could not be copied.", Toast.LENGTH_SHORT).show();
                        return;
                    } finally {
                        try {
                            if (in != null) in.close();
                            if (out != null) out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        Typeface.createFromFile(finalFile);
                    } catch (RuntimeException e) {
                        // Not a font (Android before 10 refuses it here): the copy is removed and the user told
                        finalFile.delete();
                        Toast.makeText(context, "This file is not a font.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The font list is refreshed and the "My" fonts shown, so the copied font can
                    // be used at once.
                    textPanel.refreshFontList();
                    textPanel.showDefaultFolderFonts();
                } else {
                    Toast.makeText(context, "This signature is already exists.", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // The successful crop branch: the cropped file becomes a type 2 background.
            final Uri resultUri = UCrop.getOutput(data);
            if (resultUri == null) {
                Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
            } else {
                if (resultUri != null) {
                    Bitmap b = BitmapFactory.decodeFile(resultUri.getPath());
                    if (b != null) {
                        designDetails.setOverlayAlpha(overlayAlpha);
                        designDetails.setTemplateType(2);
                        designDetails.setBitmap(b);
                        backgroundImage.setImageBitmap(ImageTemplateUtils.createBackgroundBitmap(context, designDetails));
                    }
                }
            }
        }
    }

    /**
     * Closes any open panel and highlight before offering to save, update or exit.
     */
    @Override
    public void onBackPressed() {
        setMode(Constants.Mode.NONE);
        confirmSaveOrClose();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        // Tapping the empty canvas area deselects everything and closes the panels.
        if (v.getId() == R.id.rl_main_view) {
            setMode(Constants.Mode.NONE);
        } else if (v.getId() == R.id.rl_close_edit_quote) {
            editTextLayout.setVisibility(View.GONE);
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        } else if (v.getId() == R.id.rl_done_edit_quote) {
            // The text is trimmed. A blank entry keeps the editor open and shows a message instead
            // of clearing the element.
            if (quoteInput.getText().toString().trim().length() > 0) {
                items.get(selectedIndex).setText(quoteInput.getText().toString().trim());
                items.get(selectedIndex).getTextView().setText(quoteInput.getText().toString().trim());
                editTextLayout.setVisibility(View.GONE);
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            } else {
                AppState.showMessage(CreateQuotes.this, getString(R.string.enter_quote));
            }
        } else if (v.getId() == R.id.tv_save_quote) {
            saveQuote();
        } else if (v.getId() == R.id.rl_back) {
            confirmSaveOrClose();
        } else if (v.getId() == R.id.ll_update_design) {
            // Saves in the background without finishing, using the update wording, so editing
            // continues afterwards.
            new SaveDesignTask(false, true).execute();
        } else if (v.getId() == R.id.rlScrollLeft) {
            ((LinearLayoutManager) menuList.getLayoutManager()).scrollToPositionWithOffset(firstVisibleItem - 1, Constants.getMenuTitles(context).length);
        } else if (v.getId() == R.id.rlScrollRight) {
            ((LinearLayoutManager) menuList.getLayoutManager()).scrollToPositionWithOffset(lastVisibleItem + 1, Constants.getMenuTitles(context).length);
        } else if (v.getId() == R.id.iv_bring_to_front) {
            // The layers list is rebuilt or refreshed each time it is opened, so it shows the
            // current order and selection.
            itemsLayoutView.setVisibility(View.VISIBLE);
            setupLayersList();
        } else if (v.getId() == R.id.iv_close_items) {
            itemsLayoutView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the full-screen window, banner, shared state and views, then sizes a square canvas,
     * builds the menu and wiring, and finally calls `setupPanels`. `folderName` is read from the
     * intent before that call, so a stored design loads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_create_quotes);
        AdsHandler.instance.loadBanner((LinearLayout) findViewById(R.id.adView));

        if (getIntent().hasExtra("ad")) {
            getIntent().getBooleanExtra("ad", false);
        }
        context = this;
        progressHelper = new ProgressHelper(this);
        // The shared static flags are cleared, so refresh requests from an earlier editor instance
        // are not acted on here.
        needsTemplatesRefresh = false;
        needsEditorRefresh = false;
        pendingFolder = "";

        items = new ArrayList<>();

        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        imagePicker = new ImagePicker(this, getString(R.string.pick_image), 800);

        try {
            // The temp photo file goes to external storage only when it is mounted; otherwise it
            // goes to the app's private files directory.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                tempFile = new File(Environment.getExternalStorageDirectory(), tempPhotoFileName);
            } else {
                tempFile = new File(getFilesDir(), tempPhotoFileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        // With the output size fixed, a wider screen gives a smaller scale, so stored output-size
        // values map onto any screen width.
        screenScale = Constants.OUTPUT_SIZE / (float) screenWidth;
        menuList = findViewById(R.id.rvMenuList);
        layersList = findViewById(R.id.rv_layers_list);
        backgroundImage = findViewById(R.id.iv_background);
        shapeImage = findViewById(R.id.iv_shapes);
        maskImage = findViewById(R.id.iv_masks);
        borderImage = findViewById(R.id.iv_borders);
        bringToFrontButton = findViewById(R.id.iv_bring_to_front);
        closeItemsButton = findViewById(R.id.iv_close_items);
        itemsLayoutView = findViewById(R.id.rl_items);
        mainLayout = findViewById(R.id.rl_main_view);
        textLayout = findViewById(R.id.rl_manage_text);
        imageLayout = findViewById(R.id.rl_manage_image);
        emojiListLayout = findViewById(R.id.rl_emoji_list);
        templatesLayout = findViewById(R.id.rl_templates_list);
        overlayLayout = findViewById(R.id.rl_overlay);
        editTextLayout = findViewById(R.id.rl_edit_quote);
        closeEditLayout = findViewById(R.id.rl_close_edit_quote);
        doneEditLayout = findViewById(R.id.rl_done_edit_quote);
        gradientLayout = findViewById(R.id.rl_gradient_color_view);
        shapesLayout = findViewById(R.id.rl_manage_shape);
        masksLayout = findViewById(R.id.rl_manage_masks);
        bordersLayout = findViewById(R.id.rl_manage_borders);
        scrollLeftLayout = findViewById(R.id.rlScrollLeft);
        scrollRightLayout = findViewById(R.id.rlScrollRight);
        updateDesignLayout = findViewById(R.id.ll_update_design);
        canvasLayout = findViewById(R.id.fl_root_view);
        quoteInput = findViewById(R.id.edt_quote);
        saveText = findViewById(R.id.tv_save_quote);
        ratioText = findViewById(R.id.tv_ratio);
        ratioLayout = findViewById(R.id.ll_ratio);

        // Starts with a square canvas the width of the screen. Loading a design or choosing a
        // ratio resizes it.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
        canvasLayout.setLayoutParams(rl);

        menuLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        menuList.setLayoutManager(menuLayoutManager);
        menuList.setItemAnimator(new DefaultItemAnimator());

        ArrayList<String> menuItems = new ArrayList<>(Arrays.asList(Constants.getMenuTitles(context)));

        ArrayList<Integer> ids = new ArrayList<>();
        // Icons are paired with the menu titles by position, so both arrays must stay in the same
        // order.
        for (int id : Constants.MENU_ICONS) {
            ids.add(id);
        }
        menuAdapter = new MenuAdapter(this, menuItems, ids);
        menuList.setAdapter(menuAdapter);
        // Menu taps come back to this activity through the listener and reach
        // `onMenuOptionSelected` with the option index.
        menuAdapter.setListener(this);

        mainLayout.setOnClickListener(this);
        closeEditLayout.setOnClickListener(this);
        doneEditLayout.setOnClickListener(this);
        updateDesignLayout.setOnClickListener(this);
        saveText.setOnClickListener(this);
        scrollLeftLayout.setOnClickListener(this);
        scrollRightLayout.setOnClickListener(this);
        closeItemsButton.setOnClickListener(this);
        bringToFrontButton.setOnClickListener(this);

        menuList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) menuList.getLayoutManager();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            }
        });
        // A "folder" extra makes `setupPanels` load that stored design instead of starting empty.
        if (getIntent().hasExtra("folder")) {
            folderName = getIntent().getStringExtra("folder");
        }
        ratioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                PopupMenu popupMenu = new PopupMenu(CreateQuotes.this, ratioLayout);
                popupMenu.getMenuInflater().inflate(R.menu.menu_ratio, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        int cw = 0;
                        int ch = 0;

                        // The chosen ratio updates the label, the field and the settings, and
                        // resizes the canvas; element positions are not changed. On a 1080 screen,
                        // "4:5" gives 1020x1275.
                        if (R.id.action_ratio_1 == menuItem.getItemId()) {
                            ratio = "1:1";
                            cw = screenWidth;
                            ch = cw;
                        } else if (R.id.action_ratio_2 == menuItem.getItemId()) {
                            ratio = "3:4";
                            cw = screenWidth - 60;
                            ch = cw * 4 / 3;

                        } else if (R.id.action_ratio_3 == menuItem.getItemId()) {
                            ratio = "4:3";
                            cw = screenWidth;
                            ch = cw * 3 / 4;

                        } else if (R.id.action_ratio_4 == menuItem.getItemId()) {
                            ratio = "4:5";
                            cw = screenWidth - 60;
                            ch = cw * 5 / 4;

                        } else if (R.id.action_ratio_5 == menuItem.getItemId()) {
                            ratio = "1.91:1";
                            cw = screenWidth;
                            ch = (int) (cw / 1.91);

                        }
                        ratioText.setText(ratio);
                        designDetails.setRatio(ratio);
                        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(cw, ch);
                        rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        canvasLayout.setLayoutParams(rl);

                        return true;
                    }
                });
                popupMenu.show();
            }
        });
        setupPanels();
        // The arrows are shown only when the menu's content is wider or taller than the list
        // itself.
        if (isScrollable(menuList)) {
            scrollLeftLayout.setVisibility(View.VISIBLE);
            scrollRightLayout.setVisibility(View.VISIBLE);
        } else {
            scrollLeftLayout.setVisibility(View.GONE);
            scrollRightLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the sticky design data posted by `saveQuote`, so a later screen does not receive
        // it after this editor is gone.
        EventBus.getDefault().removeStickyEvent(TemplateConfig.class);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each flag is cleared before its refresh runs, so a refresh happens once per request.
        if (needsTemplatesRefresh) {
            needsTemplatesRefresh = false;
            showTemplates();
        }
        if (needsEditorRefresh) {
            needsEditorRefresh = false;
            textPanel.refreshFontList();
        }
        // Adopting the pending folder turns later saves into updates of that folder, and the
        // update button appears.
        if (!pendingFolder.equals("")) {
            folderName = pendingFolder;
            pendingFolder = "";
            updateDesignLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles touches on element bodies, which drag, and on zoom handles, which resize. The index
     * comes from the view's tag. Raw screen coordinates are used, so moving the view during the
     * drag does not shift the reference point.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        selectedIndex = Integer.parseInt(view.getTag().toString());
        if (view.getId() == R.id.mainview) {
            // Every event is fed to the detector, so it can recognise a double tap that opens the
            // text editor.
            gestureDetector.onTouchEvent(event);
            // Selecting the element's mode on every touch opens and refreshes its panel with the
            // touched element's values.
            setMode(items.get(selectedIndex).getType());

            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            final int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    highlightItem(selectedIndex);
                    RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    // The offset between the finger and the left margin is kept. Touching at raw x
                    // 500 with a margin of 300 gives 200, and moving to 560 then sets the margin
                    // to 360.
                    dragOffsetX = x - lParams.leftMargin;
                    dragOffsetY = y - lParams.topMargin;
                    break;
                case MotionEvent.ACTION_UP:
                    if (items.get(selectedIndex).getType() == Constants.Mode.TEXT) {
                        items.get(selectedIndex).getLayout().getChildAt(0).setBackgroundResource(R.drawable.viewbg_normal);
                    }
                    if (!items.get(selectedIndex).isLocked()) {
                        // The final position is copied into the model only when the finger lifts,
                        // so save and center actions see the dragged position.
                        items.get(selectedIndex).setX(items.get(selectedIndex).getLayout().getX());
                        items.get(selectedIndex).setY(items.get(selectedIndex).getLayout().getY());
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!items.get(selectedIndex).isLocked()) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        layoutParams.leftMargin = x - dragOffsetX;
                        layoutParams.topMargin = y - dragOffsetY;
                        // Right and bottom margins are set to `ITEM_MARGIN`, while left and top
                        // are set from the finger position.
                        layoutParams.bottomMargin = Constants.ITEM_MARGIN;
                        layoutParams.rightMargin = Constants.ITEM_MARGIN;
                        items.get(selectedIndex).getLayout().setLayoutParams(layoutParams);
                    }
                    break;
            }
        } else if (view.getId() == R.id.zoom) {
            if (!items.get(selectedIndex).isLocked()) {

                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                RelativeLayout layout = items.get(selectedIndex).getLayout();
                final int action = event.getAction();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        // The start size and touch point are recorded at the first touch, and each
                        // move computes the new size from the total distance moved since then.
                        scaleAdjusted = false;
                        startWidth = (items.get(selectedIndex).getLayout().getWidth());
                        startHeight = items.get(selectedIndex).getLayout().getHeight();
                        touchStartX = x;
                        touchStartY = y;
                        highlightItem(selectedIndex);
                    }
                    break;

                    case MotionEvent.ACTION_UP: {
                        if (items.get(selectedIndex).getType() == Constants.Mode.TEXT) {
                            items.get(selectedIndex).getLayout().getChildAt(0).setBackgroundResource(R.drawable.viewbg_normal);
                        }
                        // The resized layout size is copied into the model on lift, as drag
                        // positions are.
                        items.get(selectedIndex).setWidth(items.get(selectedIndex).getLayout().getWidth());
                        items.get(selectedIndex).setHeight(items.get(selectedIndex).getLayout().getHeight());
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // Element layouts carry this padding on each side around their content,
                        // for the handles.
                        int pad = (int) (context.getResources().getDimension(R.dimen._20sdp));
                        int diffX = x - touchStartX;
                        int diffY = y - touchStartY;

                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();

                        if (items.get(selectedIndex).getType() == Constants.Mode.TEXT) {
                            layoutParams.width = startWidth + diffX;
                            layoutParams.height = startHeight + diffY;

                        } else if (items.get(selectedIndex).getType() == Constants.Mode.IMAGE) {
                            // Fit-center images keep their aspect ratio. The padding is removed
                            // once, and the axis dragged further drives the scale. Start 440x340
                            // with a padding of 20 gives content 400x300; with diffX 100 and diffY
                            // 20, the width becomes 500 + 40 = 540 and the height 300 x 500 / 400
                            // + 40 = 415.
                            if (ImageView.ScaleType.FIT_CENTER == items.get(selectedIndex).getImageView().getScaleType()) {
                                if (!scaleAdjusted) {
                                    scaleAdjusted = true;
                                    startWidth = (startWidth) - (pad * 2);
                                    startHeight = (startHeight) - (pad * 2);
                                }
                                if (diffX >= diffY) {
                                    int toSetWidth = startWidth + diffX;
                                    layoutParams.width = toSetWidth + (pad * 2);
                                    layoutParams.height = (int) (startHeight * ((float) toSetWidth / startWidth)) + (pad * 2);
                                } else if (diffX < diffY) {
                                    int toSetHeight = startHeight + diffY;
                                    layoutParams.width = (int) (startWidth * ((float) toSetHeight / startHeight)) + (pad * 2);
                                    layoutParams.height = toSetHeight + (pad * 2);
                                }
                            } else {
                                // Other images, like text, stretch freely by the raw drag distance
                                // on each axis.
                                layoutParams.width = startWidth + diffX;
                                layoutParams.height = startHeight + diffY;
                            }

                        }
                        layoutParams.bottomMargin = Constants.ITEM_MARGIN;
                        layoutParams.rightMargin = Constants.ITEM_MARGIN;
                        items.get(selectedIndex).getLayout().setLayoutParams(layoutParams);
                    }
                    break;
                }
            }
        }
        mainLayout.invalidate();
        return true;
    }

    /**
     * Creates an element of the given type, adds its view on top of `mainLayout` and appends it to
     * the list, so list index and child index stay equal. It then selects it, rebinds tags and
     * opens its panel.
     */
    public void addItem(int itemType, Bitmap bitmap) {
        OverlayElement newItem;
        if (bitmap != null) {
            newItem = itemFactory.create(context, itemType, bitmap);
        } else {
            newItem = itemFactory.create(context, itemType, null);
        }
        mainLayout.addView(newItem.getLayout());
        items.add(newItem);

        selectedIndex = items.size() - 1;
        bindItemListeners();
        highlightItem(selectedIndex);
        setMode(itemType);
    }


    /**
     * Shows the panel container for the mode and hides all the others; every mode except sticker
     * refreshes its panel first. NONE also clears the element highlight, and any other value only
     * updates `currentMode`.
     */
    public void setMode(int mode) {
        currentMode = mode;
        if (mode == Constants.Mode.TEXT) {
            refreshPanel(Constants.Mode.TEXT);
            textLayout.setVisibility(View.VISIBLE);
            imageLayout.setVisibility(View.GONE);
            emojiListLayout.setVisibility(View.GONE);
            templatesLayout.setVisibility(View.GONE);
            shapesLayout.setVisibility(View.GONE);
            masksLayout.setVisibility(View.GONE);
            bordersLayout.setVisibility(View.GONE);
        } else if (mode == Constants.Mode.IMAGE) {
            refreshPanel(Constants.Mode.IMAGE);
            imageLayout.setVisibility(View.VISIBLE);
            textLayout.setVisibility(View.GONE);
            emojiListLayout.setVisibility(View.GONE);
            templatesLayout.setVisibility(View.GONE);
            shapesLayout.setVisibility(View.GONE);
            masksLayout.setVisibility(View.GONE);
            bordersLayout.setVisibility(View.GONE);
        } else if (mode == Constants.Mode.STICKER) {
            imageLayout.setVisibility(View.GONE);
            textLayout.setVisibility(View.GONE);
            emojiListLayout.setVisibility(View.VISIBLE);
            templatesLayout.setVisibility(View.GONE);
            shapesLayout.setVisibility(View.GONE);
            masksLayout.setVisibility(View.GONE);
            bordersLayout.setVisibility(View.GONE);
        } else if (mode == Constants.Mode.BACKGROUND) {
            refreshPanel(Constants.Mode.BACKGROUND);
            imageLayout.setVisibility(View.GONE);
            textLayout.setVisibility(View.GONE);
            emojiListLayout.setVisibility(View.GONE);
            templatesLayout.setVisibility(View.VISIBLE);
            shapesLayout.setVisibility(View.GONE);
            masksLayout.setVisibility(View.GONE);
            bordersLayout.setVisibility(View.GONE);
        } else if (mode == Constants.Mode.SHAPE) {
            refreshPanel(Constants.Mode.SHAPE);
            imageLayout.setVisibility(View.GONE);
            textLayout.setVisibility(View.GONE);
            emojiListLayout.setVisibility(View.GONE);
            templatesLayout.setVisibility(View.GONE);
            shapesLayout.setVisibility(View.VISIBLE);
            masksLayout.setVisibility(View.GONE);
            bordersLayout.setVisibility(View.GONE);
        } else if (mode == Constants.Mode.MASK) {
            refreshPanel(Constants.Mode.MASK);
            imageLayout.setVisibility(View.GONE);
            textLayout.setVisibility(View.GONE);
            emojiListLayout.setVisibility(View.GONE);
            templatesLayout.setVisibility(View.GONE);
            shapesLayout.setVisibility(View.GONE);
            masksLayout.setVisibility(View.VISIBLE);
            bordersLayout.setVisibility(View.GONE);
        } else if (mode == Constants.Mode.BORDER) {
            refreshPanel(Constants.Mode.BORDER);
            imageLayout.setVisibility(View.GONE);
            textLayout.setVisibility(View.GONE);
            emojiListLayout.setVisibility(View.GONE);
            templatesLayout.setVisibility(View.GONE);
            shapesLayout.setVisibility(View.GONE);
            masksLayout.setVisibility(View.GONE);
            bordersLayout.setVisibility(View.VISIBLE);
        } else if (mode == Constants.Mode.NONE) {
            textLayout.setVisibility(View.GONE);
            imageLayout.setVisibility(View.GONE);
            emojiListLayout.setVisibility(View.GONE);
            templatesLayout.setVisibility(View.GONE);
            shapesLayout.setVisibility(View.GONE);
            masksLayout.setVisibility(View.GONE);
            bordersLayout.setVisibility(View.GONE);
            highlightItem(-1);
        }
    }

    /**
     * Loads current values into a panel. The text and image panels read the selected element and
     * are skipped when the list is empty; the other panels read the settings or frame options.
     */
    public void refreshPanel(int mode) {
        if (items.size() > 0) {
            if (mode == Constants.Mode.TEXT) {
                textPanel.setDetails(items.get(selectedIndex));
            } else if (mode == Constants.Mode.IMAGE) {
                imagePanel.setDetails(items.get(selectedIndex));
            }
        }
        // The panel for each mode must already exist. The callers create it first through
        // onMenuOptionSelected.
        if (mode == Constants.Mode.BACKGROUND) {
            templatePanel.setDetails(designDetails);
        }
        if (mode == Constants.Mode.SHAPE) {
            shapePanel.setDetails(shapeStyle);
        }
        if (mode == Constants.Mode.MASK) {
            maskPanel.setDetails(maskStyle);
        }
        if (mode == Constants.Mode.BORDER) {
            borderPanel.setDetails(borderStyle);
        }
    }

    /**
     * A `pos` of -1, or any value outside the list, hides every element's handles. A selected
     * element that is not locked gets its delete and zoom handles, and text also gets the edit
     * handle and highlight background. Each element's hidden flag is applied on every call.
     */
    public void highlightItem(int pos) {
        for (int i = 0; i < items.size(); i++) {
            if (i != pos) {
                items.get(i).getLayout().getChildAt(0).setBackgroundColor(0);
                items.get(i).getZoomView().setVisibility(View.INVISIBLE);
                items.get(i).getEditView().setVisibility(View.INVISIBLE);
                items.get(i).getDeleteView().setVisibility(View.INVISIBLE);
            } else if (!items.get(i).isLocked()) {
                if (items.get(i).getType() == Constants.Mode.TEXT) {
                    items.get(i).getLayout().getChildAt(0).setBackgroundResource(R.drawable.viewbg_normal);
                    items.get(i).getEditView().setVisibility(View.VISIBLE);
                }
                items.get(i).getZoomView().setVisibility(View.VISIBLE);
                items.get(i).getDeleteView().setVisibility(View.VISIBLE);
            }
            if (!items.get(i).isHidden()) {
                items.get(i).getLayout().setVisibility(View.VISIBLE);
            } else {
                items.get(i).getLayout().setVisibility(View.GONE);

            }


        }
        mainLayout.invalidate();
    }

    /**
     * Replaces the selected element's bitmap and resizes its box to 380 pixels on the longer side
     * plus padding. With a padding of 20, 800x400 gives 420x230, 400x800 gives 230x420, and a
     * square gives 420x420.
     */
    public void applyBitmap(Bitmap bitmapImage) {
        items.get(selectedIndex).setBitmap(bitmapImage);
        items.get(selectedIndex).getImageView().setImageBitmap(bitmapImage);

        int pad = (int) (context.getResources().getDimension(R.dimen._20sdp));
        int ivh;
        if (bitmapImage.getWidth() > bitmapImage.getHeight()) {
            ivh = bitmapImage.getHeight() * 380 / bitmapImage.getWidth();
        } else {
            if (bitmapImage.getHeight() > bitmapImage.getWidth()) {
                // Portrait images fix the height at 380 and scale the width, then return early so
                // the landscape sizing below is skipped.
                int portraitWidth = bitmapImage.getWidth() * 380 / bitmapImage.getHeight() + (pad * 2);
                int portraitHeight = 380 + (pad * 2);

                items.get(selectedIndex).setWidth(portraitWidth);
                items.get(selectedIndex).setHeight(portraitHeight);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) items.get(selectedIndex).getLayout().getLayoutParams();
                layoutParams.width = portraitWidth;
                layoutParams.height = portraitHeight;
                // Margins are taken from the model position, so the resized element stays where it
                // was.
                layoutParams.leftMargin = (int) items.get(selectedIndex).getX();
                layoutParams.topMargin = (int) items.get(selectedIndex).getY();
                layoutParams.bottomMargin = Constants.ITEM_MARGIN;
                layoutParams.rightMargin = Constants.ITEM_MARGIN;
                mainLayout.invalidate();
                refreshPanel(Constants.Mode.IMAGE);
                return;
            }
            ivh = 380;
        }

        ivh = ivh + (pad * 2);
        int ivw = 380 + (pad * 2);


        items.get(selectedIndex).setWidth(ivw);
        items.get(selectedIndex).setHeight(ivh);


        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) items.get(selectedIndex).getLayout().getLayoutParams();
        layoutParams.width = ivw;
        layoutParams.height = ivh;
        layoutParams.leftMargin = (int) items.get(selectedIndex).getX();
        layoutParams.topMargin = (int) items.get(selectedIndex).getY();
        layoutParams.bottomMargin = Constants.ITEM_MARGIN;
        layoutParams.rightMargin = Constants.ITEM_MARGIN;
        mainLayout.invalidate();
        refreshPanel(Constants.Mode.IMAGE);
    }

    /**
     * Mirrors the canvas sizing for the `ratio` field. A 1080 screen gives 1080, 1360, 810, 1275
     * or 565, and an unknown ratio gives the square height.
     */
    public int canvasHeight() {
        if ("1:1".equals(ratio)) {
            return screenWidth;
        } else if ("3:4".equals(ratio)) {
            return (screenWidth - 60) * 4 / 3;

        } else if ("4:3".equals(ratio)) {
            return screenWidth * 3 / 4;

        } else if ("4:5".equals(ratio)) {
            return (screenWidth - 60) * 5 / 4;

        } else if ("1.91:1".equals(ratio)) {
            return (int) (screenWidth / 1.91);

        } else {
            return screenWidth;
        }
    }

    /**
     * Portrait ratios are 60 pixels narrower than the screen and the others use the full width,
     * matching the layout params set for the canvas.
     */
    public int canvasWidth() {
        if ("1:1".equals(ratio)) {
            return screenWidth;
        } else if ("3:4".equals(ratio)) {
            return (screenWidth - 60);
        } else if ("4:3".equals(ratio)) {
            return screenWidth;
        } else if ("4:5".equals(ratio)) {
            return (screenWidth - 60);
        } else if ("1.91:1".equals(ratio)) {
            return screenWidth;
        } else {
            return screenWidth;
        }
    }

    /**
     * Flips the lock and closes the panels, so the element's handles are hidden until it is
     * selected again.
     */
    @Override
    public void onLockToggled(int position) {
        if (items.get(position).isLocked()) {
            items.get(position).setLocked(false);
        } else {
            items.get(position).setLocked(true);
        }
        setMode(Constants.Mode.NONE);
    }

    /**
     * Flips the hidden flag, and `highlightItem` applies it to the layout while keeping the
     * current selection's handles.
     */
    @Override
    public void onVisibilityToggled(int position) {
        if (!items.get(position).isHidden()) {
            items.get(position).setHidden(true);
        } else {
            items.get(position).setHidden(false);
        }
        highlightItem(selectedIndex);
    }

    /**
     * Called after the layer list changes order. All element views are re-added in list order, so
     * drawing order follows the list. The tags are then rebound and the element at the given
     * position is selected.
     */
    @Override
    public void onLayerMoved(int position) {
        selectedIndex = position;
        mainLayout.removeAllViews();
        for (OverlayElement item : items) {
            mainLayout.addView(item.getLayout());
        }
        bindItemListeners();
        highlightItem(selectedIndex);
        setMode(items.get(selectedIndex).getType());
    }

    /**
     * Options 0 and 1 add a text element or pick an image. Options 2 to 5 open the background,
     * shape, mask and border panels, each built only on first use. Options 6 and 7 show the emoji
     * or sticker picker, and both add picks as image elements.
     */
    @Override
    public void onMenuOptionSelected(int position, int option) {
        if (option == 0) {
            addItem(Constants.Mode.TEXT, null);
        } else if (option == 1) {
            imagePicker.pick(1);
        } else if (option == 2) {
            highlightItem(-1);
            if (templatePanel == null) {
                showTemplates();
                setMode(Constants.Mode.BACKGROUND);
            } else {
                setMode(Constants.Mode.BACKGROUND);
            }
        } else if (option == 3) {
            highlightItem(-1);
            if (shapePanel == null) {
                showShapePanel();
                setMode(Constants.Mode.SHAPE);
            } else {
                setMode(Constants.Mode.SHAPE);
            }
        } else if (option == 4) {
            highlightItem(-1);
            if (maskPanel == null) {
                showMaskPanel();
                setMode(Constants.Mode.MASK);
            } else {
                setMode(Constants.Mode.MASK);
            }
        } else if (option == 5) {
            highlightItem(-1);
            if (borderPanel == null) {
                showBorderPanel();
                setMode(Constants.Mode.BORDER);
            } else {
                setMode(Constants.Mode.BORDER);
            }
        } else if (option == 6) {
            highlightItem(-1);
            if (emojiPanel == null) {
                emojiPanel = new EmojiPanel(context, null, null) {
                    @Override
                    public void onItemSelected(Bitmap bitmap) {
                        addItem(Constants.Mode.IMAGE, bitmap);
                    }

                    @Override
                    public void onClose() {
                        emojiListLayout.setVisibility(View.GONE);
                    }
                };
            }
            // Emoji and sticker panels share one container, so its content is swapped before the
            // sticker mode makes it visible.
            emojiListLayout.removeAllViews();
            emojiListLayout.addView(emojiPanel);
            setMode(Constants.Mode.STICKER);
        } else if (option == 7) {
            highlightItem(-1);
            if (stickerPanel == null) {
                stickerPanel = new StickerPanel(context, null, null) {
                    @Override
                    public void onItemSelected(Bitmap bitmap) {
                        addItem(Constants.Mode.IMAGE, bitmap);
                    }

                    @Override
                    public void onClose() {
                        emojiListLayout.setVisibility(View.GONE);
                    }
                };
            }
            emojiListLayout.removeAllViews();
            emojiListLayout.addView(stickerPanel);
            setMode(Constants.Mode.STICKER);
        }
    }

    /**
     * The adapter and its drag helper are created on the first call only. Later calls pass the
     * current list and selection to the same adapter.
     */
    public final void setupLayersList() {
        layersList.setLayoutManager(new LinearLayoutManager(context));
        if (layersAdapter == null) {
            layersAdapter = new LayersAdapter(this, items, selectedIndex);
            ItemTouchHelper ith = new ItemTouchHelper(new LayerMoveCallback(layersAdapter));
            layersAdapter.setDragHelper(ith);
            layersAdapter.setListener(this);
            layersList.setAdapter(layersAdapter);
            ith.attachToRecyclerView(layersList);
        } else {
            layersAdapter.setItems(items);
            layersAdapter.setSelectedPosition(selectedIndex);
        }
    }

    /**
     * Back and the back button close an open text editor, gradient panel or layers list first.
     * Only when none is open does it offer save or update, exit, or cancel.
     */
    public void confirmSaveOrClose() {
        if (editTextLayout.getVisibility() == View.VISIBLE || gradientLayout.getVisibility() == View.VISIBLE || itemsLayoutView.getVisibility() == View.VISIBLE) {
            editTextLayout.setVisibility(View.GONE);
            gradientLayout.setVisibility(View.GONE);
            itemsLayoutView.setVisibility(View.GONE);
        } else {
            String st = "";
            String message = "";
            int dialogColor = 0;
            // A loaded design is offered as an update with the update wording and color; a new one
            // is offered as a save.
            if (!folderName.equals("")) {
                st = getResources().getString(R.string.update);
                message = getResources().getString(R.string.msg_update_quote_design);
                dialogColor = ContextCompat.getColor(CreateQuotes.this, R.color.blue);
            } else {
                st = getResources().getString(R.string.save);
                message = getResources().getString(R.string.msg_save_quote_design);
                dialogColor = ContextCompat.getColor(CreateQuotes.this, R.color.colorAccent);
            }

            final String title = st;
            ConfirmDialog dialog = new ConfirmDialog(CreateQuotes.this);
            dialog.setTitle(st);
            dialog.setMessage(message);
            dialog.setTitleColor(dialogColor);
            dialog.setPositiveButtonColor(dialogColor);
            dialog.setPositiveTextColor(ContextCompat.getColor(CreateQuotes.this, R.color.white));
            dialog.setNegativeButtonColor(dialogColor);
            dialog.setNegativeTextColor(ContextCompat.getColor(CreateQuotes.this, R.color.white_light));
            dialog.setBackgroundColor(ContextCompat.getColor(CreateQuotes.this, R.color.colorPrimary));
            dialog.setPositiveText(st);
            dialog.setNegativeText(getResources().getString(R.string.exit));
            dialog.setNeutralText("Cancel");
            dialog.setCancelable(false);
            dialog.setPositiveListener(new DialogCallback() {
                @Override
                public void onClick() {
                    setMode(Constants.Mode.NONE);
                    // The task finishes the activity after saving, and the update wording is used
                    // unless the title reads "Save".
                    if (title.equals("Save")) {
                        new SaveDesignTask(true, false).execute();
                    } else {
                        new SaveDesignTask(true, true).execute();
                    }
                }
            });
            dialog.setNegativeListener(new DialogCallback() {
                @Override
                public void onClick() {
                    // Exiting returns RESULT_OK with "none" as the result, without saving.
                    Intent in = new Intent();
                    in.putExtra("result", "none");
                    setResult(RESULT_OK, in);
                    finish();
                }
            });
            dialog.setNeutralListener(new DialogCallback() {
                @Override
                public void onClick() {

                }
            });


            dialog.show();
        }
    }

    /**
     * Saves the design as files without blocking the screen. The constructor runs on the calling
     * thread and draws the canvas view into a preview bitmap. `doInBackground` exports the design
     * data and a half-size preview. `onPostExecute` reports the result and, when asked to,
     * finishes the activity.
     */
    public class SaveDesignTask extends AsyncTask<Void, String, Void> {
        /**
         * True when the activity should close after saving, as from the exit dialog; false when
         * editing continues, as from the update button.
         */
        public boolean finishOnSave;
        public boolean isUpdate;
        public float orgX;
        public float orgY;
        public Bitmap previewBitmap;
        public String designName;
        public String message;

        public SaveDesignTask(boolean finishOnSave, boolean isUpdate) {
            this.previewBitmap = null;
            this.designName = "";
            this.message = "";
            this.finishOnSave = finishOnSave;
            this.isUpdate = isUpdate;
            // The canvas is laid out at its ratio size at its current position before drawing, so
            // the preview has exactly the canvas size.
            orgX = canvasLayout.getX();
            orgY = canvasLayout.getY();
            int cw = screenWidth;
            int ch = cw;
            if ("1:1".equals(designDetails.getRatio())) {
                cw = screenWidth;
                ch = cw;
            } else if ("3:4".equals(designDetails.getRatio())) {
                cw = screenWidth - 60;
                ch = cw * 4 / 3;

            } else if ("4:3".equals(designDetails.getRatio())) {
                cw = screenWidth;
                ch = cw * 3 / 4;

            } else if ("4:5".equals(designDetails.getRatio())) {
                cw = screenWidth - 60;
                ch = cw * 5 / 4;

            } else if ("1.91:1".equals(designDetails.getRatio())) {
                cw = screenWidth;
                ch = (int) (cw / 1.91);
            }

            canvasLayout.layout((int) orgX, (int) orgY, (int) orgX + cw, (int) orgY + ch);
            previewBitmap = Bitmap.createBitmap(cw, ch, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(previewBitmap);
            canvasLayout.draw(canvas);
            if (!folderName.equals("")) {
                message = getResources().getString(R.string.msg_design_updated);
                // An existing folder name is reused, so the export overwrites that design; a new
                // design gets a fourteen-digit timestamp name running from the year to the
                // seconds.
                designName = folderName;
            } else {
                message = getResources().getString(R.string.msg_design_saved);
                designName = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());

            }
        }

        @Override
        public Void doInBackground(Void... params) {
            TemplateConfig saveDesignData = new TemplateConfig();
            saveDesignData.setOverlayElements(items);
            saveDesignData.setSettings(designDetails);
            saveDesignData.setShapeOption(shapeStyle);
            saveDesignData.setMaskOption(maskStyle);
            saveDesignData.setBorderOption(borderStyle);
            int cw = screenWidth;
            int ch = cw;
            if ("1:1".equals(designDetails.getRatio())) {
                cw = screenWidth;
                ch = cw;
            } else if ("3:4".equals(designDetails.getRatio())) {
                cw = screenWidth - 60;
                ch = cw * 4 / 3;
            } else if ("4:3".equals(designDetails.getRatio())) {
                cw = screenWidth;
                ch = cw * 3 / 4;
            } else if ("4:5".equals(designDetails.getRatio())) {
                cw = screenWidth - 60;
                ch = cw * 5 / 4;
            } else if ("1.91:1".equals(designDetails.getRatio())) {
                cw = screenWidth;
                ch = (int) (cw / 1.91);

            }
            // The preview is exported at half size, so a 1080x1080 canvas gives a 540x540 preview.
            ImageTemplateUtils.exportTemplateFiles(context, saveDesignData, designName, ImageTemplateUtils.scaleBitmap(previewBitmap, cw / 2, ch / 2), null, message);
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The progress indicator is shown on the main thread before the export starts, and
            // `onPostExecute` dismisses it.
            progressHelper.show();
        }

        @Override
        public void onPostExecute(Void result) {
            progressHelper.dismiss();
            if (finishOnSave) {
                // The success message goes to the screen the editor was opened from, chosen by the
                // `AppState` flags, and the flag used is cleared.
                if (AppState.newQuoteRequested) {
                    AppState.newQuoteRequested = false;
                    if (this.isUpdate) {
                        AppState.showMessage(AppState.mainActivity, "Yay! Signature template has been updated successfully.");
                    } else {
                        AppState.showMessage(AppState.mainActivity, "Yay! Signature template has been saved successfully.");
                    }
                } else if (AppState.launchedFromSavedImages) {
                    AppState.launchedFromSavedImages = false;
                    if (this.isUpdate) {
                        AppState.showMessage(AppState.savedImagesActivity, "Yay! Signature template has been updated successfully.");
                    } else {
                        AppState.showMessage(AppState.savedImagesActivity, "Yay! Signature template has been saved successfully.");
                    }
                } else {
                    if (this.isUpdate) {
                        AppState.showMessage(AppState.savedQuotesActivity, "Yay! Signature template has been updated successfully.");
                    } else {
                        AppState.showMessage(AppState.savedQuotesActivity, "Yay! Signature template has been saved successfully.");
                    }
                }

                Intent in = new Intent();
                in.putExtra("result", "none");
                setResult(RESULT_OK, in);
                finish();
            } else {
                // When the activity stays open, the update message is shown here.
                AppState.showMessage(CreateQuotes.this, "Yay! Signature template has been updated successfully.");
            }

            // The interstitial is requested after both paths, whether or not the activity
            // finishes.
            AdsHandler.instance.showInterstitialAd();
        }
    }
}
