/*
 * Builds a panel for picking and styling a frame image. It inflates a layout and wires its switch,
 * close button, color button, opacity seek bar and two header tabs. It then fills a list with
 * thumbnails of asset images and adds the inflated tree to itself. User actions go to five
 * abstract callbacks that a subclass implements: selection, opacity, toggle, color pick and close.
 * Subclasses can override the folder and file list to show other assets, and setDetails pushes a
 * saved FrameOption back into the controls.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.syneno.signaturecreator.R;

import java.io.File;

public abstract class FrameShapeView extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {
    /**
     * Kept so each thumbnail row can be inflated and resources read after construction.
     */
    public Context context;
    public SeekBar opacitySeekBar;
    public Switch shapeSwitch;
    public ImageView closeButton, colorFilterButton;
    public LinearLayout shapeListLayout, paddingLayout;
    public RelativeLayout shapesHeadLayout, customizeHeadLayout, shapesLayout, customizeLayout;
    public TextView shapesHeadText, customizeHeadText;
    public View shapesHeadIndicator, customizeHeadIndicator;

    public FrameShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so layout_ attributes on the XML root are not applied; the
        // tree is attached by addView at the end of the constructor.
        View v = inflater.inflate(R.layout.layout_manage_shape, null);

        opacitySeekBar = (SeekBar) v.findViewById(R.id.sb_opacity);
        shapeSwitch = (Switch) v.findViewById(R.id.sw_shape);
        closeButton = (ImageView) v.findViewById(R.id.iv_close);
        colorFilterButton = (ImageView) v.findViewById(R.id.iv_color_filter);
        shapeListLayout = (LinearLayout) v.findViewById(R.id.llShapeList);
        paddingLayout = (LinearLayout) v.findViewById(R.id.ll_padding);
        shapesHeadLayout = (RelativeLayout) v.findViewById(R.id.rl_head_shapes);
        customizeHeadLayout = (RelativeLayout) v.findViewById(R.id.rl_head_customize);
        shapesLayout = (RelativeLayout) v.findViewById(R.id.rl_shapes);
        customizeLayout = (RelativeLayout) v.findViewById(R.id.rl_customize);
        shapesHeadText = (TextView) v.findViewById(R.id.tv_head_shapes);
        customizeHeadText = (TextView) v.findViewById(R.id.tv_head_customize);
        shapesHeadIndicator = (View) v.findViewById(R.id.v_head_shapes);
        customizeHeadIndicator = (View) v.findViewById(R.id.v_head_customize);

        // The shared layout's padding controls are hidden in this panel.
        paddingLayout.setVisibility(View.GONE);

        shapesHeadText.setText(context.getResources().getString(R.string.frames));

        // Progress runs from 0 to 100 and is passed unchanged to onOpacityChanged, so a bar
        // position of 40 reaches the subclass as 40.
        opacitySeekBar.setMax(100);
        opacitySeekBar.setOnSeekBarChangeListener(this);

        shapeSwitch.setText("Frame");

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        });

        shapeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                onToggled(isChecked);
            }
        });

        colorFilterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onPickColor();
            }
        });

        // The shapes tab hides the customize content and indicator and dims that label to light
        // gray, then shows the shapes side with a white label. The customize tab listener below
        // does the mirror image.
        shapesHeadLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                customizeLayout.setVisibility(View.GONE);
                customizeHeadIndicator.setVisibility(View.GONE);
                customizeHeadText.setTextColor(Color.parseColor("#cccccc"));

                shapesLayout.setVisibility(View.VISIBLE);
                shapesHeadIndicator.setVisibility(View.VISIBLE);
                shapesHeadText.setTextColor(Color.parseColor("#ffffff"));
            }
        });

        customizeHeadLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                shapesLayout.setVisibility(View.GONE);
                shapesHeadIndicator.setVisibility(View.GONE);
                shapesHeadText.setTextColor(Color.parseColor("#cccccc"));

                customizeLayout.setVisibility(View.VISIBLE);
                customizeHeadIndicator.setVisibility(View.VISIBLE);
                customizeHeadText.setTextColor(Color.parseColor("#ffffff"));
            }
        });

        // Called from the constructor, so overrides of getFramesFolder and getFrameFiles run
        // before any subclass field initializers and must not rely on those fields.
        populateShapes();

        addView(v);
    }

    public void populateShapes() {
        // Builds one row per file name. getFrameFiles is called on each loop check and again in
        // the click handler, so it must return the same array each time for the index tags to stay
        // valid.
        for (int i = 0; i < getFrameFiles().length; i++) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.item_shape_list, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_emoji);

            // The tag holds the row's index into getFrameFiles; the click listener reads it back
            // to find which file was tapped.
            view.setTag(i);

            RequestCreator request = Picasso.get().load("file:///android_asset" + File.separator + getFramesFolder() + File.separator + getFrameFiles()[i]);
            request.fit();
            request.centerInside();
            request.into(imageView);

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onImageSelected(getFrameFiles()[Integer.parseInt(view.getTag().toString())]);
                }
            });

            shapeListLayout.addView(view);
        }
    }

    /**
     * The asset folder listed and the file names in it; ShapePanel and BorderPanel list their own.
     */
    public String getFramesFolder() {
        return "frames/masks";
    }

    public String[] getFrameFiles() {
        return Constants.MASK_FILES;
    }

    /**
     * Receives the bare file name as listed by getFrameFiles, not the folder or full asset path.
     */
    public abstract void onImageSelected(String path);

    public abstract void onOpacityChanged(int value);

    public abstract void onToggled(boolean state);

    public abstract void onPickColor();

    public abstract void onClose();

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the opacity bar is forwarded; progress from any other seek bar that uses this
        // listener is ignored.
        switch (seekBar.getId()) {
            case R.id.sb_opacity:
                onOpacityChanged(progress);
                break;

            default:
                break;
        }
    }

    /**
     * Touch start and stop need no handling, because every progress step is already reported
     * through onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Does nothing for null. When the option is enabled, it turns the switch on, enables the bar
     * and color button, tints the button and moves the bar to the saved opacity. When it is
     * disabled, it turns the switch off and disables both controls, leaving their color and
     * progress as they were.
     */
    public void setDetails(FrameOption frameOption) {
        if (frameOption == null)
            return;

        if (frameOption.isEnabled()) {
            // setChecked calls the change listener when the state flips, and setProgress reports
            // through onProgressChanged, so loading details can trigger onToggled and
            // onOpacityChanged.
            shapeSwitch.setChecked(true);

            opacitySeekBar.setEnabled(true);
            colorFilterButton.setEnabled(true);

            colorFilterButton.setColorFilter(frameOption.getColor());

            opacitySeekBar.setProgress(frameOption.getOpacity());
        } else {
            shapeSwitch.setChecked(false);

            opacitySeekBar.setEnabled(false);
            colorFilterButton.setEnabled(false);
        }
    }
}
