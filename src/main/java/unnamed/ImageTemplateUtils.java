/*
 * Renders, saves and reloads image templates made of a background plus positioned text and image
 * overlay elements. parseDesign turns a JSON document into a TemplateConfig, and applyDesign turns
 * that config into views: it rescales each element to the current layout width, builds a framed
 * RelativeLayout per element and gets its background from createBackgroundBitmap.
 * createBackgroundBitmap picks among the colour, asset, gradient, file and blur helpers by
 * template type. exportTemplateFiles goes the other way, writing PNGs through saveBitmapToFile and
 * the JSON through writeTextFile into a folder that parseDesign can read back. All methods are
 * static and share no state, but applyDesign overwrites the geometry and text size stored in the
 * OverlayElement objects it is given.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.syneno.signaturecreator.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields, so every method depends only on its arguments, the Context's assets and
 * resources, and files on disk.
 */
public class ImageTemplateUtils {

    /**
     * Decodes the image behind a content Uri, downsampled by a power of two so that neither side
     * drops below requiredSize where the source allows it. It reads the stream twice: a
     * bounds-only pass to learn the size, then a real decode with the chosen sample size. If the
     * source is smaller than twice requiredSize on either side, scale stays 1 and the image is
     * decoded at full size.
     */
    public static Bitmap decodeScaledUri(Context context, Uri uri, int requiredSize) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeStream allocates no pixels and only fills outWidth
        // and outHeight, so this pass stays cheap even for very large images.
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
        FontFileUtils.closeQuietly(in);

        int width_tmp = options.outWidth, height_tmp = options.outHeight;
        int scale = 1;
        // Halves both sides until one would fall below requiredSize, doubling scale for each
        // halving that stays above it. Example: a 4000x3000 source with requiredSize 1000 halves
        // to 2000x1500 (scale 2), then to 1000x750, where 750 < 1000 stops the loop, so scale is 2
        // and the result is about 2000x1500.
        while (true) {
            width_tmp /= 2;
            height_tmp /= 2;
            if (width_tmp < requiredSize
                    || height_tmp < requiredSize) {
                break;
            }
            scale *= 2;
        }
        // decode with inSampleSize
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        // Because scale is only ever doubled from 1, inSampleSize is always a power of two, which
        // the decoder honours exactly.
        options2.inSampleSize = scale;
        in = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options2);
        FontFileUtils.closeQuietly(in);
        return bitmap;

    }


    /**
     * Looks up the mask image under frames/masks by the option's name; like every loadAssetBitmap
     * caller, it gets null if the asset cannot be opened.
     */
    public static Bitmap loadMaskBitmap(Context context, FrameOption maskData) {
        return loadAssetBitmap(context, "frames/masks/" + maskData.getName());
    }

    /**
     * Same lookup as the mask loader, under frames/shapes.
     */
    public static Bitmap loadShapeBitmap(Context context, FrameOption shapeData) {
        return loadAssetBitmap(context, "frames/shapes/" + shapeData.getName());
    }

    /**
     * Opens an asset by its path relative to the assets root and decodes it. An IOException from
     * open returns null after printing the trace. decodeStream itself can also return null when
     * the data is not a decodable image, so callers must handle null in both cases.
     */
    public static Bitmap loadAssetBitmap(Context context, String path) {
        AssetManager mngr = context.getAssets();
        InputStream is;
        try {
            is = mngr.open(path);
            // Assets decoded this way come back immutable, which is why createBackgroundBitmap
            // copies them before blurring in place.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            FontFileUtils.closeQuietly(is);
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Reads a whole file into a String using the platform default charset, the same one
     * writeTextFile writes with. Any exception, such as a missing file, is printed and yields null
     * instead of throwing.
     */
    public static String readFile(String path) {
        FileInputStream fis;
        String txt = null;
        try {

            File yourFile = new File(path);
            fis = new FileInputStream(yourFile);

            FileChannel fc = fis.getChannel();
            // Memory-maps the full file length read-only and decodes the mapped bytes in one call,
            // so the whole file is turned into characters at once.
            txt = Charset.defaultCharset().decode(fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size())).toString();
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return txt;
    }

    /**
     * Stretches src to exactly dstWidth x dstHeight, scaling each axis independently without
     * keeping the aspect ratio. Example: a 200x100 source scaled to 400x400 gives xRatio 2.0 and
     * yRatio 4.0, so it is doubled horizontally and quadrupled vertically.
     */
    public static Bitmap scaleBitmap(Bitmap src, int dstWidth, int dstHeight) {
        Bitmap result = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);

        float xRatio = (float) dstWidth / src.getWidth();
        float yRatio = (float) dstHeight / src.getHeight();
        Matrix scaleMatrix = new Matrix();
        // The pivot at (0,0) keeps the scaled image anchored at the top-left corner, so drawing at
        // the origin fills the result exactly.
        scaleMatrix.setScale(xRatio, yRatio, 0, 0);

        Canvas canvas = new Canvas(result);
        canvas.setMatrix(scaleMatrix);
        // FILTER_BITMAP_FLAG turns on bilinear filtering, which smooths the scaled pixels instead
        // of repeating them blockily.
        canvas.drawBitmap(src, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;

    }

    /**
     * Returns a new mutable ARGB_8888 bitmap of w x h filled with one colour. The colour's own
     * alpha is kept, so a translucent colour gives a translucent bitmap.
     */
    public static Bitmap createColorBitmap(int color, int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(color);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRect(0, 0, w, h, paint);
        return bitmap;
    }

    /**
     * Blurs a bitmap in place with the RenderScript blur intrinsic and returns the same object it
     * was given. The bitmap must be mutable, because the result is copied back into it. The
     * intrinsic accepts radii above 0 and up to 25, so blur must lie in that range.
     */
    public static Bitmap blurBitmap(Context context, Bitmap blurredBitmap, float blur) {


        RenderScript rs = RenderScript.create(context);
        // The input allocation takes the bitmap's pixels, and the output gets the same type so the
        // blurred result has the bitmap's exact dimensions and format.
        final Allocation input = Allocation.createFromBitmap(rs, blurredBitmap, Allocation.MipmapControl.MIPMAP_FULL, Allocation.USAGE_SCRIPT);
        final Allocation output = Allocation.createTyped(rs, input.getType());
        final ScriptIntrinsicBlur script = ScriptIntrinsicBlur
                .create(rs, Element.U8_4(rs));
        script.setInput(input);
        script.setRadius(blur);
        script.forEach(output);
        // Writing the output back into the argument is what makes the blur in-place; the returned
        // reference is the caller's bitmap.
        output.copyTo(blurredBitmap);
        // Every RenderScript object is destroyed after the copy so native memory is released on
        // each call rather than held until garbage collection.
        script.destroy();
        input.destroy();
        output.destroy();
        rs.destroy();
        return blurredBitmap;
    }

    /**
     * Same lookup as the mask and shape loaders, under frames/borders.
     */
    public static Bitmap loadBorderBitmap(Context context, FrameOption borderData) {
        return loadAssetBitmap(context, "frames/borders/" + borderData.getName());
    }

    /**
     * Builds the template background according to settings.getTemplateType(). Every failure path
     * returns null: a missing or undecodable asset or file, a FileNotFoundException for type 3, a
     * gradient with fewer than two colours, or a type outside 0 to 4. When blur is on, blurValue
     * is passed as the RenderScript radius.
     */
    public static Bitmap createBackgroundBitmap(Context context, TemplateSettings settings) {
        int blurVal = settings.getBlurValue();
        Bitmap bitmap = null;

        // template types: 0 colour, 1 asset, 2 bitmap, 3 image file, 4 gradient
        if (settings.getTemplateType() == 0) {
            // A solid colour becomes a square bitmap of Constants.bitmapSize on each side.
            bitmap = createColorBitmap(settings.getTemplateColor(), Constants.bitmapSize, Constants.bitmapSize);

        } else if (settings.getTemplateType() == 1) {
            if (settings.isBlur()) {
                // The template index must be a valid position in Constants.TEMPLATE_ASSETS.
                bitmap = loadAssetBitmap(context, "templates/" + Constants.TEMPLATE_ASSETS[settings.getTemplateIndex()]);
                // The decoded asset is immutable, so a mutable copy is blurred.
                bitmap = blurBitmap(context, bitmap.copy(Bitmap.Config.ARGB_8888, true), blurVal);
            } else {
                bitmap = loadAssetBitmap(context, "templates/" + Constants.TEMPLATE_ASSETS[settings.getTemplateIndex()]);
            }
        } else if (settings.getTemplateType() == 2) {
            if (settings.isBlur()) {
                // The caller's bitmap is copied as a mutable bitmap with its own config, because
                // blurBitmap writes into its argument and would otherwise alter the bitmap kept in
                // settings.
                bitmap = settings.getBitmap().copy(settings.getBitmap().getConfig(), true);
                bitmap = blurBitmap(context, bitmap, blurVal);
            } else {
                // Without blur, the settings bitmap itself is returned, not a copy, so anything
                // drawn onto the result also changes settings.getBitmap().
                bitmap = settings.getBitmap();
            }
        } else if (settings.getTemplateType() == 3) {

            try {
                if (settings.isBlur()) {

                    // The file is first decoded downsampled toward Constants.bitmapSize, which
                    // bounds the memory and blur work. It is then copied as mutable ARGB_8888 so
                    // blurBitmap can write into it.
                    bitmap = decodeScaledUri(context, Uri.fromFile(new File(settings.getTemplatePath())), Constants.bitmapSize);
                    bitmap = blurBitmap(context, bitmap.copy(Bitmap.Config.ARGB_8888, true), blurVal);

                } else {
                    // Without blur the file is decoded at full resolution; decodeFile gives null
                    // if the path is missing or not an image.
                    bitmap = BitmapFactory.decodeFile(settings.getTemplatePath());
                }
            } catch (FileNotFoundException e) {
                // Only the blurred branch's Uri open can throw this; the trace is printed and
                // bitmap stays null.
                e.printStackTrace();
            }
        } else if (settings.getTemplateType() == 4) {

            // An empty gradient string, the default parseDesign assigns when the key is absent,
            // produces no bitmap.
            if (!settings.getGradientColors().equals("")) {

                List<Integer> colors = new ArrayList<>();
                // Colours are stored as comma-separated signed integers. Each piece must be a
                // plain integer: a space after a comma makes Integer.parseInt throw
                // NumberFormatException, which this method does not catch.
                String[] values = settings.getGradientColors().split(",");

                for (String value : values) {
                    colors.add(Integer.parseInt(value));
                }

                // A gradient needs at least two stops, so a single colour leaves bitmap null.
                if (colors.size() > 1) {

                    // GradientDrawable takes an int array, so the boxed list is copied into one in
                    // order, keeping the first colour as the gradient's start.
                    int[] colorArray = new int[colors.size()];

                    int i = 0;
                    for (int color : colors) {
                        colorArray[i] = color;
                        i = i + 1;
                    }

                    // The saved orientation index is turned into a direction by
                    // toGradientOrientation. A zero corner radius keeps the fill a plain
                    // rectangle.
                    GradientDrawable gradientDrawable = new GradientDrawable(toGradientOrientation(settings.getGradientOrientationIndex()), colorArray);
                    gradientDrawable.setCornerRadius(0f);

                    bitmap = Bitmap.createBitmap(Constants.bitmapSize, Constants.bitmapSize, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // A Drawable draws into its bounds, which start as an empty rectangle, so
                    // setting them to the full square is what makes the gradient cover the bitmap.
                    gradientDrawable.setBounds(0, 0, Constants.bitmapSize, Constants.bitmapSize);
                    gradientDrawable.draw(canvas);
                }
            }
        }
        return bitmap;
    }

    /**
     * Maps the stored index 0 to 7 onto the eight GradientDrawable directions in the order
     * top-bottom, bottom-top, left-right, right-left, then the four diagonals. Any other index
     * returns null.
     */
    public static GradientDrawable.Orientation toGradientOrientation(int index) {
        if (index == 0) {
            return GradientDrawable.Orientation.TOP_BOTTOM;
        } else if (index == 1) {
            return GradientDrawable.Orientation.BOTTOM_TOP;
        } else if (index == 2) {
            return GradientDrawable.Orientation.LEFT_RIGHT;
        } else if (index == 3) {
            return GradientDrawable.Orientation.RIGHT_LEFT;
        } else if (index == 4) {
            return GradientDrawable.Orientation.TL_BR;
        } else if (index == 5) {
            return GradientDrawable.Orientation.TR_BL;
        } else if (index == 6) {
            return GradientDrawable.Orientation.BL_TR;
        } else if (index == 7) {
            return GradientDrawable.Orientation.BR_TL;
        }

        return null;
    }

    /**
     * Writes bitmap as PNG to filePath, replacing any existing file. The file name is used as
     * given, so files like "icon" hold PNG data without an extension. Exceptions are printed, not
     * thrown, so a failed write is silent to the caller.
     */
    public static void saveBitmapToFile(String filePath, Bitmap bitmap) {

        File dest = new File(filePath);
        // The old file is deleted first, so if the write then fails, no file is left at that path.
        if (dest.exists()) {
            dest.delete();
        }

        try {
            FileOutputStream out = new FileOutputStream(dest);
            // PNG is lossless and the quality argument of 90 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);

            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes content using the platform default charset, the same charset readFile uses to
     * read it back.
     */
    public static void writeTextFile(String filePath, String content) {

        // As in saveBitmapToFile, the existing file is deleted before writing, and any exception
        // is only printed.
        File dest = new File(filePath);
        if (dest.exists()) {
            dest.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(dest);
            out.write(content.getBytes());
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds a saved template inside exportlayout. Geometry saved at
     * templatesettings.getScreenWidth() is rescaled to maxlayoutwidth, with the height taken from
     * the ratio string. Each OverlayElement gets a framed RelativeLayout with hidden edit, zoom
     * and delete handles, a text or image child, and its view references stored back on it. The
     * elements are changed in place: their size, position and possibly text size are overwritten,
     * so applying the same list twice scales it twice. The returned TemplateConfig holds that same
     * list together with the given settings and frame options.
     */
    public static TemplateConfig applyDesign(Context context, RelativeLayout exportlayout, ImageView background, RelativeLayout overlayLayout, TemplateSettings templatesettings, FrameOption shape, FrameOption mask, FrameOption border, ArrayList<OverlayElement> overLayutData, int maxlayoutwidth) {

        // maxwidth is the layout width at the time the template was saved; parseDesign sets it to
        // 0 when the JSON lacks "screenw".
        int maxwidth = templatesettings.getScreenWidth();
        String ratio = templatesettings.getRatio();
        // maxheight: height of the saved template, templateheight: height of the current layout
        int maxheight = 0, templateheight = 0;

        int templatewidth = maxlayoutwidth;

        // Both heights come from the same ratio, so the saved and current templates keep one
        // aspect ratio. Example: ratio "4:5" with maxwidth 1080 and maxlayoutwidth 720 gives
        // maxheight 1350 and templateheight 900.
        if ("1:1".equals(ratio)) {
            maxheight = maxwidth;
            templateheight = templatewidth;
        } else if ("3:4".equals(ratio)) {
            maxheight = maxwidth * 4 / 3;
            templateheight = templatewidth * 4 / 3;
        } else if ("4:3".equals(ratio)) {
            maxheight = maxwidth * 3 / 4;
            templateheight = templatewidth * 3 / 4;
        } else if ("4:5".equals(ratio)) {
            maxheight = maxwidth * 5 / 4;
            templateheight = templatewidth * 5 / 4;
        } else if ("1.91:1".equals(ratio)) {
            // The non-integer ratio truncates after dividing: 1080 / 1.91 is about 565.4, so
            // maxheight becomes 565.
            maxheight = (int) (maxwidth / 1.91);
            templateheight = (int) (templatewidth / 1.91);
        }

        TemplateConfig templatelayoutdata = new TemplateConfig();

        // CENTER_CROP fills the background view while keeping the image's aspect ratio, cropping
        // whichever side overflows.
        background.setScaleType(ScaleType.CENTER_CROP);

        // A colour template is shown as the view's background colour, so no bitmap is built for
        // type 0 here.
        if (templatesettings.getTemplateType() == 0) {
            background.setBackgroundColor(templatesettings.getTemplateColor());
        } else {
            background.setImageBitmap(createBackgroundBitmap(context, templatesettings));
        }

        // The overlay opacity is stored as a percentage, so 40 becomes an alpha of 0.4 on the
        // whole overlay layer.
        overlayLayout.setBackgroundColor(templatesettings.getOverlayColor());
        overlayLayout.setAlpha((float) templatesettings.getOverlayAlpha() / 100f);

        for (int i = 0; i < overLayutData.size(); i++) {

            int width = 0, height = 0;
            int x = 0, y = 0;

            // Each dimension is scaled by the ratio of current to saved size, multiplying first
            // and then dividing in integer arithmetic. Example with the 4:5 values above: an
            // element 540 wide at x 270 becomes 540*720/1080 = 360 wide at 270*720/1080 = 180. A
            // saved width of 0 means the values are used unscaled.
            if (maxwidth != 0) {
                width = overLayutData.get(i).getWidth() * templatewidth / maxwidth;
                height = overLayutData.get(i).getHeight() * templateheight / maxheight;
                // The cast binds to getX() alone, so the position is truncated to an int before
                // the integer multiply and divide.
                x = (int) overLayutData.get(i).getX() * templatewidth / maxwidth;
                y = (int) overLayutData.get(i).getY() * templateheight / maxheight;
            } else {
                width = overLayutData.get(i).getWidth();
                height = overLayutData.get(i).getHeight();
                x = (int) overLayutData.get(i).getX();
                y = (int) overLayutData.get(i).getY();
            }

            // The scaled values replace the stored ones, so later exports save geometry in the
            // current layout's units.
            overLayutData.get(i).setWidth(width);
            overLayutData.get(i).setHeight(height);
            overLayutData.get(i).setX(x);
            overLayutData.get(i).setY(y);

            // Every element's frame and handles reuse the same fixed view ids, which stay distinct
            // in practice because each lookup starts from one element's own frame.
            RelativeLayout exportRl = new RelativeLayout(context);
            exportRl.setId(R.id.mainview);
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(width, height);
            // Only the right and bottom margins are set, leaving room for the right-side handles
            // without moving the frame's top-left corner away from x, y.
            layoutParam.rightMargin = Constants.ITEM_MARGIN;
            layoutParam.bottomMargin = Constants.ITEM_MARGIN;
            exportRl.setX(x);
            exportRl.setY(y);
            exportRl.setRotation(overLayutData.get(i).getRotation());
            exportRl.setLayoutParams(layoutParam);

            // The content child is inset by the handle size on every side, so the 20sdp handles
            // sit in that band at the corners instead of covering the content.
            int padding = (int) context.getResources().getDimension(R.dimen._20sdp);

            RelativeLayout childlayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams childlayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            childlayoutParam.setMargins(padding,padding,padding,padding);
            childlayout.setLayoutParams(childlayoutParam);
            exportRl.addView(childlayout);

            ImageView editborder = new ImageView(context);
            editborder.setId(R.id.rotate);
            editborder.setImageResource(R.drawable.ic_edit);
            editborder.setBackgroundResource(R.drawable.viewbutton_bg);
            editborder.setPadding((int) context.getResources().getDimension(R.dimen._5sdp), (int) context.getResources().getDimension(R.dimen._5sdp), (int) context.getResources().getDimension(R.dimen._5sdp), (int) context.getResources().getDimension(R.dimen._5sdp));
            RelativeLayout.LayoutParams editparam = new RelativeLayout.LayoutParams((int) context.getResources().getDimension(R.dimen._20sdp), (int) context.getResources().getDimension(R.dimen._20sdp));
            // The handles sit at the corners: edit at bottom-left, zoom at bottom-right, delete
            // at top-right.
            editparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            editborder.setLayoutParams(editparam);
            editborder.setVisibility(View.INVISIBLE);

            ImageView scaleborder = new ImageView(context);
            scaleborder.setId(R.id.zoom);
            scaleborder.setImageResource(R.drawable.ic_zoom_layout);
            scaleborder.setBackgroundResource(R.drawable.viewbutton_bg);
            scaleborder.setPadding((int) context.getResources().getDimension(R.dimen._5sdp), (int) context.getResources().getDimension(R.dimen._5sdp), (int) context.getResources().getDimension(R.dimen._5sdp), (int) context.getResources().getDimension(R.dimen._5sdp));
            RelativeLayout.LayoutParams zoomparam = new RelativeLayout.LayoutParams((int) context.getResources().getDimension(R.dimen._20sdp), (int) context.getResources().getDimension(R.dimen._20sdp));
            zoomparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            zoomparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            scaleborder.setLayoutParams(zoomparam);
            scaleborder.setVisibility(View.INVISIBLE);

            ImageView deleteborder = new ImageView(context);
            deleteborder.setId(R.id.close);
            deleteborder.setImageResource(R.drawable.ic_close);
            deleteborder.setBackgroundResource(R.drawable.viewbutton_bg);
            deleteborder.setPadding((int) context.getResources().getDimension(R.dimen._5sdp), (int) context.getResources().getDimension(R.dimen._5sdp), (int) context.getResources().getDimension(R.dimen._5sdp), (int) context.getResources().getDimension(R.dimen._5sdp));
            RelativeLayout.LayoutParams delparam = new RelativeLayout.LayoutParams((int) context.getResources().getDimension(R.dimen._20sdp), (int) context.getResources().getDimension(R.dimen._20sdp));
            delparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            deleteborder.setLayoutParams(delparam);
            deleteborder.setVisibility(View.INVISIBLE);
            // Children are added as delete, edit, zoom, after the content layout, so the handles
            // are drawn above the content.
            exportRl.addView(deleteborder);


            exportRl.addView(editborder);
            exportRl.addView(scaleborder);

            // Elements of any type other than TEXT or IMAGE still get a frame with handles but no
            // content view.
            if (overLayutData.get(i).getType() == Constants.Mode.TEXT) {

                StrokeTextView sticker_text = new StrokeTextView(context);
                sticker_text.setText(overLayutData.get(i).getText());
                sticker_text.setTextColor(overLayutData.get(i).getTextColor());

                // When the layout is wider than the saved width, text grows by a tenth, truncated
                // to an int: size 30 becomes 33. A missing saved width of 0 also meets this test,
                // and the larger size is written back to the element.
                if (maxwidth < maxlayoutwidth) {
                    overLayutData.get(i).setTextSize((int) (overLayutData.get(i).getTextSize() + (overLayutData.get(i).getTextSize() / 10f)));
                }

                sticker_text.setTextSize(overLayutData.get(i).getTextSize());
                sticker_text.setLineSpacing(overLayutData.get(i).getLineSpacing(), 1);
                sticker_text.setGravity(overLayutData.get(i).getGravity());
                sticker_text.setTypeface(overLayutData.get(i).getTypeface());
                sticker_text.setAlpha(((float) overLayutData.get(i).getOpacity()) / 100f);
                if (overLayutData.get(i).isUnderline()) {
                    // Only the underline bit of the paint flags is set or cleared, so other flags
                    // stay as they are.
                    sticker_text.setPaintFlags(sticker_text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                } else {
                    sticker_text.setPaintFlags(sticker_text.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
                }
                if (overLayutData.get(i).isHighlight()) {
                    sticker_text.setBackgroundColor(overLayutData.get(i).getHighlightColor());
                }

                // All-caps is only switched on here, never explicitly off, so a new view's default
                // applies when the flag is false.
                if (overLayutData.get(i).isAllCaps()) {
                    sticker_text.setAllCaps(overLayutData.get(i).isAllCaps());
                }

                if (overLayutData.get(i).isStroke()) {

                    // The stroke width is rounded and then raised to at least 1: a stored 0.4
                    // rounds to 0 and is drawn as 1.
                    int strwidth = Math.round(overLayutData.get(i).getStrokeWidth());
                    sticker_text.setStroke(true);
                    sticker_text.setStrokeColor(overLayutData.get(i).getStrokeColor());
                    if (strwidth < 1) {
                        strwidth = 1;
                    }
                    sticker_text.setStrokeWidth(strwidth);
                    sticker_text.invalidate();
                }

                if (overLayutData.get(i).isShadow()) {
                    sticker_text.setShadow(true);
                    // The shadow offsets are truncated to whole pixels and the size is rounded,
                    // because the StrokeTextView setters take ints.
                    sticker_text.setShadowX((int) overLayutData.get(i).getShadowX());
                    sticker_text.setShadowY((int) overLayutData.get(i).getShadowY());
                    sticker_text.setShadowWidth(Math.round(overLayutData.get(i).getShadowSize()));
                    sticker_text.setShadowColor(overLayutData.get(i).getShadowColor());
                    sticker_text.invalidate();
                }
                // Text fills the frame's width and wraps its height, so gravity controls the
                // horizontal alignment inside the frame.
                RelativeLayout.LayoutParams textparam = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                sticker_text.setLayoutParams(textparam);

                childlayout.addView(sticker_text);

                // The element keeps a reference to its view so later edits can change the text in
                // place.
                overLayutData.get(i).setTextView(sticker_text);


            } else if (overLayutData.get(i).getType() == Constants.Mode.IMAGE) {
                ImageView sticker_img = new ImageView(context);

                // FIT_CENTER keeps the image's aspect ratio inside the frame; FIT_XY stretches it
                // to fill both sides.
                if (overLayutData.get(i).isFitCenter()) {
                    sticker_img.setScaleType(ScaleType.FIT_CENTER);
                } else {
                    sticker_img.setScaleType(ScaleType.FIT_XY);
                }
                sticker_img.setImageBitmap(overLayutData.get(i).getBitmap());
                sticker_img.setAlpha(((float) overLayutData.get(i).getOpacity()) / 100f);

                // A stored colorFilter of -1 means no tint is applied.
                if (overLayutData.get(i).getColorFilter() != -1) {
                    sticker_img.setColorFilter(overLayutData.get(i).getColorFilter());
                }

                RelativeLayout.LayoutParams imgparam = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                sticker_img.setLayoutParams(imgparam);
                childlayout.addView(sticker_img);

                overLayutData.get(i).setImageView(sticker_img);


                // A hidden image element is still attached but set to GONE, so it keeps its place
                // in the list and can be shown again.
                if (!overLayutData.get(i).isHidden()) {
                    exportRl.setVisibility(View.VISIBLE);
                } else {
                    exportRl.setVisibility(View.GONE);
                }

                exportlayout.addView(exportRl);

                overLayutData.get(i).setLayout(exportRl);
                overLayutData.get(i).setDeleteView(deleteborder);
                overLayutData.get(i).setEditView(editborder);
                overLayutData.get(i).setZoomView(scaleborder);
            }

            // The image branch has already attached exportRl, and adding a view that already has a
            // parent throws IllegalStateException, so it is detached first.
            if (exportRl.getParent() != null) {
                ((ViewGroup) exportRl.getParent()).removeView(exportRl);
            }

            // Every element's frame ends up attached to exportlayout exactly once, in list order,
            // so later elements draw above earlier ones.
            exportlayout.addView(exportRl);

            // Storing the frame and its handles on the element lets editing code show, hide and
            // move them without searching the layout.
            overLayutData.get(i).setLayout(exportRl);
            overLayutData.get(i).setDeleteView(deleteborder);
            overLayutData.get(i).setEditView(editborder);
            overLayutData.get(i).setZoomView(scaleborder);


        }
        // The same list that was just rescaled is put into the config, not a copy.
        templatelayoutdata.setOverlayElements(overLayutData);
        templatelayoutdata.setSettings(templatesettings);
        templatelayoutdata.setShapeOption(shape);
        templatelayoutdata.setMaskOption(mask);
        templatelayoutdata.setBorderOption(border);

        return templatelayoutdata;
    }

    /**
     * Builds a TemplateConfig from JSON produced by exportTemplateFiles. Required keys are read
     * with get methods, which throw JSONException when absent. Newer optional keys fall back to
     * defaults. Any JSONException is caught and printed, so a malformed document returns a
     * partially filled config, for example with no settings when "templates" is missing.
     */
    public static TemplateConfig parseDesign(Context context, String content, float screenScale) {

        TemplateConfig lastsavedtemplate = new TemplateConfig();

        try {
            JSONObject alldatajsonobj = new JSONObject(content);

            // The "views" array is required; each entry becomes one OverlayElement in the same
            // order.
            JSONArray ViewJsonarry = alldatajsonobj.getJSONArray("views");

            ArrayList<OverlayElement> allData = new ArrayList<>();

            for (int i = 0; i < ViewJsonarry.length(); i++) {
                OverlayElement oneViewData = new OverlayElement();
                JSONObject oneViewJsonObj = ViewJsonarry.getJSONObject(i);
                oneViewData.setType(oneViewJsonObj.getInt("type"));
                // Geometry and most numbers are read with getInt, which truncates a stored
                // decimal: an rlx written as 120.75 comes back as 120.
                oneViewData.setWidth(oneViewJsonObj.getInt("rlwidth"));
                oneViewData.setHeight(oneViewJsonObj.getInt("rlheight"));
                oneViewData.setX((float) oneViewJsonObj.getInt("rlx"));
                oneViewData.setY((float) oneViewJsonObj.getInt("rly"));
                oneViewData.setRotation((float) oneViewJsonObj.getInt("rlrotation"));
                oneViewData.setText(oneViewJsonObj.getString("text"));
                oneViewData.setGravity(oneViewJsonObj.getInt("gravity"));
                oneViewData.setTextSize(oneViewJsonObj.getInt("textsize"));
                oneViewData.setTextColor(oneViewJsonObj.getInt("textcolor"));
                oneViewData.setTextStyle(oneViewJsonObj.getInt("textstyle"));
                // Documents without a style type are treated as type 0, the built-in and asset
                // fonts.
                if (oneViewJsonObj.has("textstyletype")) {
                    oneViewData.setTextStyleType(oneViewJsonObj.getInt("textstyletype"));
                } else {
                    oneViewData.setTextStyleType(0);
                }
                if (oneViewJsonObj.has("textstylepath")) {
                    oneViewData.setTextStylePath(oneViewJsonObj.getString("textstylepath"));
                }


                Typeface textfont = null;
                // Style type 0 picks a built-in or asset font by textstyle, type 1 loads the font
                // file at textstylepath, and any other type leaves the typeface null.
                if (oneViewData.getTextStyleType() == 0) {

                    // Style 0 is the default typeface and style 1 is bold. Any other value is an
                    // index into Constants.FONT_FILES, loaded from assets/fonts.
                    if (oneViewData.getTextStyle() == 0) {
                        textfont = Typeface.DEFAULT;
                    } else if (oneViewData.getTextStyle() == 1) {
                        textfont = Typeface.DEFAULT_BOLD;
                    } else {

                        // The textstyle value must be a valid position in Constants.FONT_FILES, or
                        // the array access throws, which the JSONException handler does not catch.
                        textfont = Typeface.createFromAsset(context.getAssets(), "fonts/" + Constants.FONT_FILES[oneViewData.getTextStyle()]);
                    }

                } else if (oneViewData.getTextStyleType() == 1) {
                    textfont = Typeface.createFromFile(new File(oneViewData.getTextStylePath()));
                }

                oneViewData.setTypeface(textfont);

                oneViewData.setUnderline(oneViewJsonObj.getBoolean("textunderline"));
                oneViewData.setOverline(oneViewJsonObj.getBoolean("textoverline"));

                oneViewData.setLineSpacing(oneViewJsonObj.getInt("textlinespace"));

                oneViewData.setHighlightColor(oneViewJsonObj.getInt("textHighlightColor"));
                oneViewData.setHighlight(oneViewJsonObj.getBoolean("highlight"));

                oneViewData.setStroke(oneViewJsonObj.getBoolean("isStroke"));
                oneViewData.setStrokeColor(oneViewJsonObj.getInt("strokeColor"));
                oneViewData.setStrokeWidth(oneViewJsonObj.getInt("strokeWidth"));

                oneViewData.setShadow(oneViewJsonObj.getBoolean("isShadow"));
                oneViewData.setShadowColor(oneViewJsonObj.getInt("shadowColor"));
                oneViewData.setShadowSize(((float) oneViewJsonObj.getInt("shadowSize")));
                oneViewData.setShadowX(((float) oneViewJsonObj.getInt("shadowX")));
                oneViewData.setShadowY(((float) oneViewJsonObj.getInt("shadowY")));

                oneViewData.setOpacity(oneViewJsonObj.getInt("opacity"));
                oneViewData.setColorFilter(oneViewJsonObj.getInt("colorFilter"));
                // Elements saved without "maintain_ratio" default to keeping the aspect ratio,
                // that is FIT_CENTER in applyDesign.
                boolean maintainratio = true;
                if (oneViewJsonObj.has("maintain_ratio")) {
                    maintainratio = oneViewJsonObj.getBoolean("maintain_ratio");
                }
                oneViewData.setFitCenter(maintainratio);

                // The locked, hidden and all-caps flags are only set when present, leaving the
                // OverlayElement defaults otherwise.
                if (oneViewJsonObj.has("isLocked")) {
                    oneViewData.setLocked(oneViewJsonObj.getBoolean("isLocked"));
                }

                if (oneViewJsonObj.has("visibility")) {
                    oneViewData.setHidden(oneViewJsonObj.getBoolean("visibility"));
                }
                if (oneViewJsonObj.has("allcaps")) {
                    oneViewData.setAllCaps(oneViewJsonObj.getBoolean("allcaps"));
                }


                // An empty "imagebitmap" means no image; a path to a file that no longer exists
                // also leaves the bitmap unset.
                if (!oneViewJsonObj.getString("imagebitmap").equals("")) {
                    String bitmappath = oneViewJsonObj.getString("imagebitmap");
                    File imgFile = new File(bitmappath);
                    if (imgFile.exists()) {
                        oneViewData.setBitmap(BitmapFactory.decodeFile(imgFile.getAbsolutePath()));
                    }

                }

                allData.add(oneViewData);
            }
            lastsavedtemplate.setOverlayElements(allData);

            TemplateSettings templatesettingdata = new TemplateSettings();
            // The "templates" object is required; without it the exception skips everything below,
            // including shape, mask and border.
            JSONObject templatesettingsjsonobj = alldatajsonobj.getJSONObject("templates");
            int back = templatesettingsjsonobj.getInt("templateIndex");
            templatesettingdata.setTemplateIndex(back);
            int templatetype = templatesettingsjsonobj.getInt("templatetype");
            templatesettingdata.setTemplateType(templatetype);
            int bgcolor = templatesettingsjsonobj.getInt("templateColor");
            templatesettingdata.setTemplateColor(bgcolor);
            int overlay = templatesettingsjsonobj.getInt("overlayOpacity");
            templatesettingdata.setOverlayAlpha(overlay);
            int overlaycolor = templatesettingsjsonobj.getInt("overlayColor");
            templatesettingdata.setOverlayColor(overlaycolor);
            boolean blur = templatesettingsjsonobj.getBoolean("blur");
            templatesettingdata.setBlur(blur);
            // A missing blur strength defaults to 1, a valid blur radius.
            int blurval = 1;
            if (templatesettingsjsonobj.has("blur_value")) {
                blurval = templatesettingsjsonobj.getInt("blur_value");
            }

            templatesettingdata.setBlurValue(blurval);

            // Documents without a ratio are treated as square.
            String ratio = "1:1";
            if (templatesettingsjsonobj.has("ratio")) {
                ratio = templatesettingsjsonobj.getString("ratio");
            }
            templatesettingdata.setRatio(ratio);

            // A missing screenw gives 0, which tells applyDesign to skip rescaling.
            int maxwidth = 0;
            if (templatesettingsjsonobj.has("screenw")) {
                maxwidth = templatesettingsjsonobj.getInt("screenw");
            }
            templatesettingdata.setScreenWidth(maxwidth);


            String gradientColors = "";
            if (templatesettingsjsonobj.has("gradientColors")) {
                gradientColors = templatesettingsjsonobj.getString("gradientColors");
            }
            templatesettingdata.setGradientColors(gradientColors);


            int gradientOrientationIndex = 0;
            if (templatesettingsjsonobj.has("gradientOrientationIndex")) {
                gradientOrientationIndex = templatesettingsjsonobj.getInt("gradientOrientationIndex");
            }
            templatesettingdata.setGradientOrientationIndex(gradientOrientationIndex);

            // The template file path is only set when present, so type 3 templates depend on it
            // being saved.
            if (templatesettingsjsonobj.has("templatePath")) {
                templatesettingdata.setTemplatePath(templatesettingsjsonobj.getString("templatePath"));
            }


            // The "bitmap" key is required; exportTemplateFiles writes an empty string for it
            // unless the template is type 2 with a bitmap.
            if (!templatesettingsjsonobj.getString("bitmap").equals("")) {
                String bitmappath = templatesettingsjsonobj.getString("bitmap");
                File imgFile = new File(bitmappath);
                if (imgFile.exists()) {
                    templatesettingdata.setBitmap(BitmapFactory.decodeFile(imgFile.getAbsolutePath()));
                }

            }


            lastsavedtemplate.setSettings(templatesettingdata);


            // A missing frame option gets a disabled default: grey, the first name in its list and
            // full opacity.
            if (alldatajsonobj.has("shape")) {
                FrameOption shape = new FrameOption();
                JSONObject shapejson = alldatajsonobj.getJSONObject("shape");
                shape.setEnabled(shapejson.getBoolean("enable"));
                shape.setName(shapejson.getString("name"));
                shape.setColor(shapejson.getInt("color"));
                shape.setOpacity(shapejson.getInt("opacity"));
                shape.setFrameWidth(shapejson.getInt("padding"));
                lastsavedtemplate.setShapeOption(shape);
            } else {
                FrameOption shape = new FrameOption();
                shape.setEnabled(false);
                shape.setColor(Color.GRAY);
                shape.setName(Constants.shapeNames[0]);
                shape.setOpacity(100);
                // The default shape frame width scales with the screen: screenScale 2.0 gives 120.
                shape.setFrameWidth((int) (60 * screenScale));
                lastsavedtemplate.setShapeOption(shape);

            }

            // Masks carry no frame width, so "padding" is neither read nor defaulted for them.
            if (alldatajsonobj.has("mask")) {
                FrameOption mask = new FrameOption();
                JSONObject maskjson = alldatajsonobj.getJSONObject("mask");
                mask.setEnabled(maskjson.getBoolean("enable"));
                mask.setName(maskjson.getString("name"));
                mask.setColor(maskjson.getInt("color"));
                mask.setOpacity(maskjson.getInt("opacity"));
                lastsavedtemplate.setMaskOption(mask);
            } else {

                FrameOption mask = new FrameOption();
                mask.setEnabled(false);
                mask.setColor(Color.GRAY);
                mask.setName(Constants.MASK_FILES[0]);
                mask.setOpacity(100);
                lastsavedtemplate.setMaskOption(mask);
            }

            if (alldatajsonobj.has("border")) {
                FrameOption border = new FrameOption();
                JSONObject borderjson = alldatajsonobj.getJSONObject("border");
                border.setEnabled(borderjson.getBoolean("enable"));
                border.setName(borderjson.getString("name"));
                border.setColor(borderjson.getInt("color"));
                border.setOpacity(borderjson.getInt("opacity"));
                border.setFrameWidth(borderjson.getInt("padding"));
                lastsavedtemplate.setBorderOption(border);
            } else {

                // Unlike the shape default, the border default sets no frame width, leaving the
                // FrameOption's own initial value.
                FrameOption border = new FrameOption();
                border.setEnabled(false);
                border.setColor(Color.GRAY);
                border.setName(Constants.borderNames[0]);
                border.setOpacity(100);
                lastsavedtemplate.setBorderOption(border);

            }


        } catch (JSONException e) {
            // Only JSONException is handled here; runtime errors such as a bad font index or an
            // unreadable font file propagate to the caller.
            e.printStackTrace();
        }

        return lastsavedtemplate;
    }

    /**
     * Writes a folder under external storage containing a preview named "icon", one PNG per image
     * element, an optional "template" image, and quotedata.json, which parseDesign reads
     * back.
     */
    public static void exportTemplateFiles(Context context, TemplateConfig templateData, String folderName, Bitmap mainpreviewB, RelativeLayout templatelayout, String message) {

        // The folder path is the external storage root, followed by Constants.savedQuotesPath,
        // then folderName and a trailing slash.
        String savepath = String.valueOf(Environment.getExternalStorageDirectory()) + Constants.savedQuotesPath + folderName + "/";

        File mainDir = new File(savepath);
        // mkdirs creates any missing parent folders as well; its result is not checked, so a
        // failure only shows later when the file writes fail.
        if (!mainDir.exists()) {
            mainDir.mkdirs();
        }

        // The preview is saved before any JSON is built, so it exists even if building the JSON
        // fails.
        ImageTemplateUtils.saveBitmapToFile(new File(mainDir, "icon").getAbsolutePath(), mainpreviewB);

        try {

            JSONObject alldataobj = new JSONObject();
            JSONArray viewJsonArray = new JSONArray();

            // bcount numbers only the images actually saved, so the files are image_1, image_2 and
            // so on in list order, whatever their list positions.
            int bcount = 0;
            for (int i = 0; i < templateData.getOverlayElements().size(); i++) {

                JSONObject orientationObj = new JSONObject();

                if (((OverlayElement) templateData.getOverlayElements().get(i)).getType() == Constants.Mode.IMAGE) {
                    // An image element whose bitmap is null is left out of "views" entirely, so it
                    // is gone after a reload.
                    if (((OverlayElement) templateData.getOverlayElements().get(i)).getBitmap() != null) {

                        bcount = bcount + 1;

                        File imagepath = new File(mainDir, "image_" + bcount);
                        ImageTemplateUtils.saveBitmapToFile(imagepath.getAbsolutePath(), ((OverlayElement) templateData.getOverlayElements().get(i)).getBitmap());

                        // The absolute path is stored, so the saved folder reloads only from the
                        // same location on the device.
                        orientationObj.put("imagebitmap", imagepath.getAbsolutePath());


                        orientationObj.put("type", ((OverlayElement) templateData.getOverlayElements().get(i)).getType());
                        orientationObj.put("rlwidth", ((OverlayElement) templateData.getOverlayElements().get(i)).getWidth());
                        orientationObj.put("rlheight", ((OverlayElement) templateData.getOverlayElements().get(i)).getHeight());
                        // Positions and rotation are written as the stored floats, while
                        // parseDesign reads them back with getInt, dropping any fraction.
                        orientationObj.put("rlx", ((OverlayElement) templateData.getOverlayElements().get(i)).getX());
                        orientationObj.put("rly", ((OverlayElement) templateData.getOverlayElements().get(i)).getY());
                        orientationObj.put("rlrotation", ((OverlayElement) templateData.getOverlayElements().get(i)).getRotation());

                        // A null text is saved as an empty string, because getString in
                        // parseDesign requires the key to hold a value.
                        if (((OverlayElement) templateData.getOverlayElements().get(i)).getText() != null) {
                            orientationObj.put("text", ((OverlayElement) templateData.getOverlayElements().get(i)).getText());
                        } else {
                            orientationObj.put("text", "");
                        }
                        orientationObj.put("gravity", ((OverlayElement) templateData.getOverlayElements().get(i)).getGravity());
                        orientationObj.put("textsize", ((OverlayElement) templateData.getOverlayElements().get(i)).getTextSize());
                        orientationObj.put("textcolor", ((OverlayElement) templateData.getOverlayElements().get(i)).getTextColor());
                        orientationObj.put("textstyle", ((OverlayElement) templateData.getOverlayElements().get(i)).getTextStyle());
                        orientationObj.put("textstyletype", ((OverlayElement) templateData.getOverlayElements().get(i)).getTextStyleType());
                        orientationObj.put("textstylepath", ((OverlayElement) templateData.getOverlayElements().get(i)).getTextStylePath());
                        orientationObj.put("textunderline", ((OverlayElement) templateData.getOverlayElements().get(i)).isUnderline());
                        orientationObj.put("textoverline", ((OverlayElement) templateData.getOverlayElements().get(i)).isOverline());
                        orientationObj.put("textlinespace", ((OverlayElement) templateData.getOverlayElements().get(i)).getLineSpacing());
                        orientationObj.put("textHighlightColor", ((OverlayElement) templateData.getOverlayElements().get(i)).getHighlightColor());
                        orientationObj.put("highlight", ((OverlayElement) templateData.getOverlayElements().get(i)).isHighlight());
                        orientationObj.put("isStroke", ((OverlayElement) templateData.getOverlayElements().get(i)).isStroke());
                        orientationObj.put("strokeColor", ((OverlayElement) templateData.getOverlayElements().get(i)).getStrokeColor());
                        orientationObj.put("strokeWidth", ((OverlayElement) templateData.getOverlayElements().get(i)).getStrokeWidth());
                        orientationObj.put("isShadow", ((OverlayElement) templateData.getOverlayElements().get(i)).isShadow());
                        orientationObj.put("shadowColor", ((OverlayElement) templateData.getOverlayElements().get(i)).getShadowColor());
                        orientationObj.put("shadowSize", ((OverlayElement) templateData.getOverlayElements().get(i)).getShadowSize());
                        orientationObj.put("shadowX", ((OverlayElement) templateData.getOverlayElements().get(i)).getShadowX());
                        orientationObj.put("shadowY", ((OverlayElement) templateData.getOverlayElements().get(i)).getShadowY());
                        orientationObj.put("opacity", ((OverlayElement) templateData.getOverlayElements().get(i)).getOpacity());
                        orientationObj.put("colorFilter", ((OverlayElement) templateData.getOverlayElements().get(i)).getColorFilter());
                        orientationObj.put("isLocked", ((OverlayElement) templateData.getOverlayElements().get(i)).isLocked());
                        orientationObj.put("visibility", ((OverlayElement) templateData.getOverlayElements().get(i)).isHidden());
                        orientationObj.put("allcaps", ((OverlayElement) templateData.getOverlayElements().get(i)).isAllCaps());
                        orientationObj.put("maintain_ratio", ((OverlayElement) templateData.getOverlayElements().get(i)).isFitCenter());

                        viewJsonArray.put(orientationObj);
                    }
                } else {
                    // Non-image elements save an empty "imagebitmap", which parseDesign reads as
                    // no image.
                    orientationObj.put("imagebitmap", "");


                    orientationObj.put("type", ((OverlayElement) templateData.getOverlayElements().get(i)).getType());
                    orientationObj.put("rlwidth", ((OverlayElement) templateData.getOverlayElements().get(i)).getWidth());
                    orientationObj.put("rlheight", ((OverlayElement) templateData.getOverlayElements().get(i)).getHeight());
                    orientationObj.put("rlx", ((OverlayElement) templateData.getOverlayElements().get(i)).getX());
                    orientationObj.put("rly", ((OverlayElement) templateData.getOverlayElements().get(i)).getY());
                    orientationObj.put("rlrotation", ((OverlayElement) templateData.getOverlayElements().get(i)).getRotation());

                    if (((OverlayElement) templateData.getOverlayElements().get(i)).getText() != null) {
                        orientationObj.put("text", ((OverlayElement) templateData.getOverlayElements().get(i)).getText());
                    } else {
                        orientationObj.put("text", "");
                    }
                    orientationObj.put("gravity", ((OverlayElement) templateData.getOverlayElements().get(i)).getGravity());
                    orientationObj.put("textsize", ((OverlayElement) templateData.getOverlayElements().get(i)).getTextSize());
                    orientationObj.put("textcolor", ((OverlayElement) templateData.getOverlayElements().get(i)).getTextColor());
                    orientationObj.put("textstyle", ((OverlayElement) templateData.getOverlayElements().get(i)).getTextStyle());
                    orientationObj.put("textstyletype", ((OverlayElement) templateData.getOverlayElements().get(i)).getTextStyleType());
                    orientationObj.put("textstylepath", ((OverlayElement) templateData.getOverlayElements().get(i)).getTextStylePath());
                    orientationObj.put("textunderline", ((OverlayElement) templateData.getOverlayElements().get(i)).isUnderline());
                    orientationObj.put("textoverline", ((OverlayElement) templateData.getOverlayElements().get(i)).isOverline());
                    orientationObj.put("textlinespace", ((OverlayElement) templateData.getOverlayElements().get(i)).getLineSpacing());
                    orientationObj.put("textHighlightColor", ((OverlayElement) templateData.getOverlayElements().get(i)).getHighlightColor());
                    orientationObj.put("highlight", ((OverlayElement) templateData.getOverlayElements().get(i)).isHighlight());
                    orientationObj.put("isStroke", ((OverlayElement) templateData.getOverlayElements().get(i)).isStroke());
                    orientationObj.put("strokeColor", ((OverlayElement) templateData.getOverlayElements().get(i)).getStrokeColor());
                    orientationObj.put("strokeWidth", ((OverlayElement) templateData.getOverlayElements().get(i)).getStrokeWidth());
                    orientationObj.put("isShadow", ((OverlayElement) templateData.getOverlayElements().get(i)).isShadow());
                    orientationObj.put("shadowColor", ((OverlayElement) templateData.getOverlayElements().get(i)).getShadowColor());
                    orientationObj.put("shadowSize", ((OverlayElement) templateData.getOverlayElements().get(i)).getShadowSize());
                    orientationObj.put("shadowX", ((OverlayElement) templateData.getOverlayElements().get(i)).getShadowX());
                    orientationObj.put("shadowY", ((OverlayElement) templateData.getOverlayElements().get(i)).getShadowY());
                    orientationObj.put("opacity", ((OverlayElement) templateData.getOverlayElements().get(i)).getOpacity());
                    orientationObj.put("colorFilter", ((OverlayElement) templateData.getOverlayElements().get(i)).getColorFilter());
                    orientationObj.put("isLocked", ((OverlayElement) templateData.getOverlayElements().get(i)).isLocked());
                    orientationObj.put("visibility", ((OverlayElement) templateData.getOverlayElements().get(i)).isHidden());
                    orientationObj.put("allcaps", ((OverlayElement) templateData.getOverlayElements().get(i)).isAllCaps());
                    orientationObj.put("maintain_ratio", ((OverlayElement) templateData.getOverlayElements().get(i)).isFitCenter());

                    viewJsonArray.put(orientationObj);
                }
            }

            alldataobj.put("views", viewJsonArray);

            JSONObject settingsJson = new JSONObject();

            settingsJson.put("templateIndex", templateData.getSettings().getTemplateIndex());
            settingsJson.put("templatetype", templateData.getSettings().getTemplateType());
            settingsJson.put("templateColor", templateData.getSettings().getTemplateColor());
            settingsJson.put("overlayOpacity", templateData.getSettings().getOverlayAlpha());
            settingsJson.put("overlayColor", templateData.getSettings().getOverlayColor());
            settingsJson.put("blur", templateData.getSettings().isBlur());
            settingsJson.put("blur_value", templateData.getSettings().getBlurValue());
            // The current screen width is saved with the geometry so applyDesign can rescale it on
            // another layout width.
            settingsJson.put("screenw", templateData.getSettings().getScreenWidth());
            settingsJson.put("ratio", templateData.getSettings().getRatio());
            settingsJson.put("templatePath", templateData.getSettings().getTemplatePath());
            settingsJson.put("gradientColors", templateData.getSettings().getGradientColors());
            settingsJson.put("gradientOrientationIndex", templateData.getSettings().getGradientOrientationIndex());
            // bitmap templates keep their picture next to the json
            if (templateData.getSettings().getTemplateType() == 2 && templateData.getSettings().getBitmap() != null) {

                // Apart from this "template" image and its path, both branches write identical
                // settings, shape, mask and border data.
                File templatepath = new File(mainDir, "template");
                ImageTemplateUtils.saveBitmapToFile(templatepath.getAbsolutePath(), templateData.getSettings().getBitmap());
                settingsJson.put("bitmap", templatepath.getAbsolutePath());
                alldataobj.put("templates", settingsJson);


                FrameOption shapejsondata = templateData.getShapeOption();
                JSONObject shapejson = new JSONObject();
                shapejson.put("enable", shapejsondata.isEnabled());
                shapejson.put("name", shapejsondata.getName());
                shapejson.put("color", shapejsondata.getColor());
                shapejson.put("opacity", shapejsondata.getOpacity());
                shapejson.put("padding", shapejsondata.getFrameWidth());

                alldataobj.put("shape", shapejson);


                // The mask gets no "padding" entry, matching parseDesign, which does not read one
                // for masks.
                FrameOption maskjsondata = templateData.getMaskOption();
                JSONObject maskjson = new JSONObject();
                maskjson.put("enable", maskjsondata.isEnabled());
                maskjson.put("name", maskjsondata.getName());
                maskjson.put("color", maskjsondata.getColor());
                maskjson.put("opacity", maskjsondata.getOpacity());

                alldataobj.put("mask", maskjson);


                FrameOption borderjsondata = templateData.getBorderOption();
                JSONObject borderjson = new JSONObject();
                borderjson.put("enable", borderjsondata.isEnabled());
                borderjson.put("name", borderjsondata.getName());
                borderjson.put("color", borderjsondata.getColor());
                borderjson.put("opacity", borderjsondata.getOpacity());
                borderjson.put("padding", borderjsondata.getFrameWidth());

                alldataobj.put("border", borderjson);


                // The JSON file is written last, after all images, so a failure while building the
                // JSON leaves images without a quotedata.json.
                ImageTemplateUtils.writeTextFile(new File(mainDir, "quotedata.json").getAbsolutePath(), alldataobj.toString());

            } else {
                // An empty "bitmap" still has to be written, because parseDesign reads this key
                // unconditionally.
                settingsJson.put("bitmap", "");
                alldataobj.put("templates", settingsJson);

                FrameOption shapejsondata = templateData.getShapeOption();
                JSONObject shapejson = new JSONObject();
                shapejson.put("enable", shapejsondata.isEnabled());
                shapejson.put("name", shapejsondata.getName());
                shapejson.put("color", shapejsondata.getColor());
                shapejson.put("opacity", shapejsondata.getOpacity());
                shapejson.put("padding", shapejsondata.getFrameWidth());

                alldataobj.put("shape", shapejson);


                FrameOption maskjsondata = templateData.getMaskOption();
                JSONObject maskjson = new JSONObject();
                maskjson.put("enable", maskjsondata.isEnabled());
                maskjson.put("name", maskjsondata.getName());
                maskjson.put("color", maskjsondata.getColor());
                maskjson.put("opacity", maskjsondata.getOpacity());

                alldataobj.put("mask", maskjson);


                FrameOption borderjsondata = templateData.getBorderOption();
                JSONObject borderjson = new JSONObject();
                borderjson.put("enable", borderjsondata.isEnabled());
                borderjson.put("name", borderjsondata.getName());
                borderjson.put("color", borderjsondata.getColor());
                borderjson.put("opacity", borderjsondata.getOpacity());
                borderjson.put("padding", borderjsondata.getFrameWidth());

                alldataobj.put("border", borderjson);


                ImageTemplateUtils.writeTextFile(new File(mainDir, "quotedata.json").getAbsolutePath(), alldataobj.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns {width, height} for a box with the proportions of maxwidth x maxheight, fitted to
     * the template. Only the longer template side is recomputed from the shorter one, and equal
     * sides are returned unchanged. Both maxheight and maxwidth must be non-zero on the branch
     * that divides by them.
     */
    public static int[] fitSize(int templatewidth, int templateheight, int maxwidth, int maxheight) {

        int layoutwidth = templatewidth, layoutheight = templateheight;

        if (templatewidth > templateheight) {
            // Landscape: the height is kept and the width follows it. Example: template 1000x800
            // with max 1080x1350 gives 1080*800/1350 = 640, so the result is 640x800.
            layoutwidth = maxwidth * templateheight / maxheight;
        } else if (templatewidth < templateheight) {
            // Portrait: the width is kept and the height follows it. Example: template 800x1000
            // with max 1080x1350 gives 1350*800/1080 = 1000, so the result is 800x1000.
            layoutheight = maxheight * templatewidth / maxwidth;
        } else if (templateheight != templateheight) {
            layoutwidth = layoutheight = 0;
        }

        return new int[]{layoutwidth, layoutheight};
    }
}
