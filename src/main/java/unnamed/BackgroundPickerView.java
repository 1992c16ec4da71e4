/*
 * Builds a background-picker panel by inflating layout_backgrounds into this RelativeLayout and
 * wiring up its controls. The constructor scans sdcard template folders before it fills the
 * template strip, because the row count and the split between folder rows and asset rows both come
 * from folders. Clicks go either through the single onClick switch or through per-row listeners.
 * Each concrete effect (pickers, template choice, overlay alpha, blur, closing) is handed to an
 * abstract method that a subclass implements. Three header tabs show one of three panels at a
 * time, and tapping a folder row fills and shows a second list with that folder's files.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.syneno.signaturecreator.R;
import com.syneno.signaturecreator.activities.SignatureStoreActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * A subclass supplies the actions, while this class owns the views and their listeners and acts as
 * the shared click listener for the fixed controls.
 */
public abstract class BackgroundPickerView extends RelativeLayout implements View.OnClickListener {

    public Context context;
    public LinearLayout solidColorLayout, gradientLayout, pickImageLayout, templatesList, otherPanel, folderTemplatesList, folderImagesList;
    public ImageView closeButton;
    public SeekBar overlayAlphaSeekBar, blurSeekBar;
    public TextView overlayColorText, headBackgroundsText, headOtherText, headCustomizeText;
    public RelativeLayout backgroundsPanel, customizePanel, storeLayout, headBackgroundsLayout, headOtherLayout, headCustomizeLayout, backLayout;
    public View headBackgroundsIndicator, headOtherIndicator, headCustomizeIndicator;

    /**
     * Sdcard template folders that hold at least one file, in directory listing order; a folder's
     * position here equals its row index in templatesList and the index passed to
     * setFolderTemplatesList.
     */
    public ArrayList<FontFolder> folders;
    /**
     * Root of external storage, read once per instance; TEMPLATE_FOLDER_PATH is appended to it
     * when scanning.
     */
    public String sdcardPath = Environment.getExternalStorageDirectory().toString();

    public BackgroundPickerView(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.context = context;

        // Must run before populateTemplateList below, which reads folders to size and split the
        // template strip.
        loadTemplateFolders();

        // Inflated with no parent and attached with addView only at the end, after every child
        // lookup and listener is in place.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_backgrounds, null);
        this.closeButton = (ImageView) view.findViewById(R.id.iv_close);
        this.solidColorLayout = (LinearLayout) view.findViewById(R.id.ll_solid_color);
        this.gradientLayout = (LinearLayout) view.findViewById(R.id.ll_gradient);
        this.pickImageLayout = (LinearLayout) view.findViewById(R.id.ll_pick_image);
        this.backLayout = (RelativeLayout) view.findViewById(R.id.rl_back);
        this.storeLayout = (RelativeLayout) view.findViewById(R.id.rl_store);

        this.headBackgroundsLayout = (RelativeLayout) view.findViewById(R.id.rl_head_backgrounds);
        this.headOtherLayout = (RelativeLayout) view.findViewById(R.id.rl_head_other);
        this.headCustomizeLayout = (RelativeLayout) view.findViewById(R.id.rl_head_customize);

        this.backgroundsPanel = (RelativeLayout) view.findViewById(R.id.rl_backgrounds);
        this.customizePanel = (RelativeLayout) view.findViewById(R.id.rl_customize);

        this.headBackgroundsIndicator = view.findViewById(R.id.v_head_backgrounds);
        this.headOtherIndicator = view.findViewById(R.id.v_head_other);
        this.headCustomizeIndicator = view.findViewById(R.id.v_head_customize);

        this.headBackgroundsText = (TextView) view.findViewById(R.id.tv_head_backgrounds);
        this.headOtherText = (TextView) view.findViewById(R.id.tv_head_other);
        this.headCustomizeText = (TextView) view.findViewById(R.id.tv_head_customize);

        this.templatesList = (LinearLayout) view.findViewById(R.id.ll_templates_list);
        this.folderTemplatesList = (LinearLayout) view.findViewById(R.id.ll_folder_templates_list);
        this.folderImagesList = (LinearLayout) view.findViewById(R.id.ll_folder_images);
        this.otherPanel = (LinearLayout) view.findViewById(R.id.ll_other);
        this.overlayColorText = (TextView) view.findViewById(R.id.tv_overlay_color);
        this.overlayAlphaSeekBar = (SeekBar) view.findViewById(R.id.sb_overlay_bg);
        this.blurSeekBar = (SeekBar) view.findViewById(R.id.sb_blur);

        // Alpha progress runs from 0 to 100 and is forwarded unchanged on every change, whether it
        // comes from touch or from setProgress in setDetails.
        this.overlayAlphaSeekBar.setMax(100);
        this.overlayAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                onOverlayAlphaChanged(progress);
            }
        });

        // Blur is reported only when a drag ends, not on each step, and progress 0 means blur off:
        // releasing at 0 calls onBlurChanged(false, 0), and releasing at 12 calls
        // onBlurChanged(true, 12). A programmatic setProgress therefore reports nothing.
        this.blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekBar.getProgress() == 0) {
                    onBlurChanged(false, seekBar.getProgress());
                } else {
                    onBlurChanged(true, seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });

        // All fixed controls share this view's onClick, which tells them apart by view id.
        this.closeButton.setOnClickListener(this);
        this.solidColorLayout.setOnClickListener(this);
        this.gradientLayout.setOnClickListener(this);
        this.pickImageLayout.setOnClickListener(this);
        this.storeLayout.setOnClickListener(this);
        this.overlayColorText.setOnClickListener(this);
        this.backLayout.setOnClickListener(this);

        this.headBackgroundsLayout.setOnClickListener(this);
        this.headOtherLayout.setOnClickListener(this);
        this.headCustomizeLayout.setOnClickListener(this);

        populateTemplateList();

        this.addView(view);
    }

    /**
     * Hides every panel and indicator and greys every header first, then highlights just the
     * chosen one: 0 is backgrounds, 1 is other, 2 is customize. Any other pos leaves all three
     * panels hidden.
     */
    public void selectTab(int pos) {
        backgroundsPanel.setVisibility(GONE);
        otherPanel.setVisibility(GONE);
        customizePanel.setVisibility(GONE);

        headBackgroundsIndicator.setVisibility(GONE);
        headOtherIndicator.setVisibility(GONE);
        headCustomizeIndicator.setVisibility(GONE);

        headBackgroundsText.setTextColor(Color.parseColor("#cccccc"));
        headOtherText.setTextColor(Color.parseColor("#cccccc"));
        headCustomizeText.setTextColor(Color.parseColor("#cccccc"));

        if (pos == 0) {
            backgroundsPanel.setVisibility(VISIBLE);
            headBackgroundsIndicator.setVisibility(VISIBLE);
            headBackgroundsText.setTextColor(Color.parseColor("#ffffff"));
        } else if (pos == 1) {
            otherPanel.setVisibility(VISIBLE);
            headOtherIndicator.setVisibility(VISIBLE);
            headOtherText.setTextColor(Color.parseColor("#ffffff"));
        } else if (pos == 2) {
            customizePanel.setVisibility(VISIBLE);
            headCustomizeIndicator.setVisibility(VISIBLE);
            headCustomizeText.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    // Sdcard folders come first, followed by the bundled asset templates
    public void populateTemplateList() {
        // Row count is folders plus assets. For example, 2 folders and 5 assets give rows 0 to 6,
        // where rows 0 and 1 are folders and row 4 shows asset 4 - 2 = 2.
        for (int i = 0; i < Constants.TEMPLATE_ASSETS.length + folders.size(); i++) {
            LayoutInflater inflater;
            View view;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (folders.size() > 0 && i <= folders.size() - 1) {
                view = inflater.inflate(R.layout.item_background_folder, null);
                ImageView iconImage = (ImageView) view.findViewById(R.id.iv_thumb);
                ImageView iconFolder = (ImageView) view.findViewById(R.id.iv_folder);

                TextView name = (TextView) view.findViewById(R.id.tv_category_name);
                name.setText(folders.get(i).getName());
                iconFolder.setColorFilter(Color.parseColor("#f4f4f4"));

                // The thumbnail is the folder's first file. loadTemplateFolders keeps only folders
                // with at least one entry, so get(0) exists.
                RequestCreator load = Picasso.get().load(new File(folders.get(i).getFiles().get(0).getPath()));
                load.noFade();
                load.fit().centerCrop();
                load.into(iconImage);

                // The tag carries the row index, which equals the folder's position in folders
                // because folder rows come first.
                view.setTag(i);
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int id = Integer.parseInt(v.getTag().toString());
                        // Shows the folder's file list; the rl_back button in onClick hides it
                        // again.
                        folderImagesList.setVisibility(VISIBLE);
                        setFolderTemplatesList(id);
                    }
                });

            } else {
                view = inflater.inflate(R.layout.item_imoji_list, null);

                ImageView emoji = (ImageView) view.findViewById(R.id.iv_emoji);
                view.setTag(i);
                RequestCreator load = Picasso.get().load("file:///android_asset" + File.separator + "templates" + File.separator + Constants.TEMPLATE_ASSETS[i - folders.size()]);
                load.noFade();
                load.fit().centerCrop();
                load.into(emoji);

                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        int id = Integer.parseInt(v.getTag().toString());

                        // The tag holds the overall row index, so the folder count is subtracted
                        // again to get the asset index.
                        onAssetTemplateSelected(id - folders.size());

                    }
                });
            }


            templatesList.addView(view);
        }
    }

    /**
     * Rebuilds folders from the entries under sdcardPath + TEMPLATE_FOLDER_PATH. If that directory cannot be
     * listed, listFiles gives null and folders stays empty.
     */
    public void loadTemplateFolders() {
        // Replaces any earlier list instead of appending to it, so a repeat scan does not
        // duplicate folders.
        folders = new ArrayList<FontFolder>();

        File toCheck = new File(sdcardPath + Constants.TEMPLATE_FOLDER_PATH);
        File[] list = toCheck.listFiles();

        if (list != null) {
            FontFolder folder;
            for (int i = 0; i < list.length; i++) {
                folder = new FontFolder();
                // The id is the entry's position in the raw listing, so ids can skip numbers where
                // entries were dropped.
                folder.setId(i);
                folder.setName(list[i].getName());
                // Each direct child becomes a FontFile with its listing position as id and its
                // absolute path; nested entries are not descended into. Listing a plain file
                // instead of a directory gives null, which leaves internalFiles empty.
                File[] internalList = new File(sdcardPath + Constants.TEMPLATE_FOLDER_PATH + File.separator + list[i].getName() + File.separator).listFiles();
                FontFile fontFile;
                ArrayList<FontFile> internalFiles = new ArrayList<FontFile>();
                if (internalList != null) {
                    for (int j = 0; j < internalList.length; j++) {
                        fontFile = new FontFile();
                        fontFile.setId(j);
                        fontFile.setPath(internalList[j].getAbsolutePath());
                        internalFiles.add(fontFile);
                    }
                }


                folder.setFiles(internalFiles);

                // Empty or unlistable entries are dropped here.
                if (internalFiles.size() > 0) {
                    folders.add(folder);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.iv_close) {
            close();
        } else if (v.getId() == R.id.ll_solid_color) {
            openSolidColorPicker();
        } else if (v.getId() == R.id.ll_gradient) {
            openGradientPicker();
        } else if (v.getId() == R.id.ll_pick_image) {
            openImagePicker();
        } else if (v.getId() == R.id.tv_overlay_color) {
            openColorPicker();
        } else if (v.getId() == R.id.rl_store) {
            // The static flag is set before startActivity, so it is already in place when
            // SignatureStoreActivity launches.
            AppState.openTemplateTab = true;
            context.startActivity(new Intent(context, SignatureStoreActivity.class));
        } else if (v.getId() == R.id.rl_back) {
            folderImagesList.setVisibility(GONE);
        } else if (v.getId() == R.id.rl_head_backgrounds) {
            selectTab(0);
        } else if (v.getId() == R.id.rl_head_other) {
            selectTab(1);
        } else if (v.getId() == R.id.rl_head_customize) {
            selectTab(2);
        }
    }

    // Method for setting values
    public void setDetails(TemplateSettings settings) {
        // A null settings leaves the controls unchanged. Setting the alpha progress reaches
        // onOverlayAlphaChanged through the bar's listener when the value differs, while the blur
        // progress is set silently because blur is reported only when a drag ends.
        if (settings != null) {
            this.overlayColorText.setBackgroundColor(settings.getOverlayColor());
            this.overlayAlphaSeekBar.setProgress(settings.getOverlayAlpha());

            this.blurSeekBar.setProgress(settings.getBlurValue());
        }
    }

    /**
     * Rebuilds folderTemplatesList with one thumbnail per file in folders.get(index), where index
     * comes from a folder row's tag. Earlier rows are removed first, so switching between folders
     * does not stack their lists.
     */
    public void setFolderTemplatesList(final int index) {

        folderTemplatesList.removeAllViews();

        for (int i = 0; i < folders.get(index).getFiles().size(); i++) {
            LayoutInflater inflater;
            View view;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_imoji_list, null);

            ImageView emoji = (ImageView) view.findViewById(R.id.iv_emoji);
            RequestCreator load = Picasso.get().load(new File(folders.get(index).getFiles().get(i).getPath()));
            load.noFade();
            load.fit().centerCrop();
            load.into(emoji);

            // The tag is the file's position within this folder, and the listener captures index
            // so it can find the folder again on click.
            view.setTag(i);
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    int position = Integer.parseInt(v.getTag().toString());

                    // Resolves the tapped row back to the file's absolute path, as stored by
                    // loadTemplateFolders.
                    onTemplateSelected(folders.get(index).getFiles().get(position).getPath());
                }
            });


            folderTemplatesList.addView(view);
        }


    }

    public abstract void openSolidColorPicker();

    public abstract void openGradientPicker();

    public abstract void openImagePicker();

    /**
     * Receives an index into Constants.TEMPLATE_ASSETS, already shifted past the folder rows.
     */
    public abstract void onAssetTemplateSelected(int index);

    /**
     * Receives the absolute path of a file inside one sdcard template folder.
     */
    public abstract void onTemplateSelected(String path);

    public abstract void openColorPicker();

    public abstract void close();

    /**
     * Receives the overlay bar's progress, from 0 to 100.
     */
    public abstract void onOverlayAlphaChanged(int alpha);

    /**
     * isBlurEnabled is false only when the final progress is 0.
     */
    public abstract void onBlurChanged(boolean isBlurEnabled, int blur);
}
