/*
 * Shows a grid of picture cells, three per row, and rebuilds it from the pictures list after every
 * change. initShow turns on edit mode. In that mode the add cell starts a gallery pick through the
 * given activity, and the result comes back through onActivityResultTrigger. Each picked item is
 * copied into the cache folder, and the path list is saved in SharedHelper under a key built from
 * the view id, which pictureCache reads back. onlyShowPictures fills the list from stored names,
 * and refresh tells a local file from a stored name by checking whether the path is an existing
 * file.
 */
package cn.valsarex.base_library.custom_ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.valsarex.base_library.R;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.SharedHelper;

/**
 * Pictures picked from the gallery, shown as a grid with an add cell. pictures holds them: the
 * copies of picked pictures in the cache folder (paths), or the stored names given to
 * onlyShowPictures. The activity passes its onActivityResult to onActivityResultTrigger. A long
 * press removes a picture.
 */
public class PictureSelectorFrame extends FrameLayout {
    /**
     * Entries are local file paths or stored names. The list is public, but the grid only follows
     * a change after a method that calls refresh.
     */
    public List<String> pictures = new ArrayList<>();
    /**
     * Upper bound on entries: picked items stop being added once it is reached, and the add cell
     * is hidden at that size.
     */
    public int maxNum = 9;
    /**
     * Used both for the intent the add cell starts and for the check in onActivityResultTrigger,
     * so results with any other code are ignored.
     */
    public int REQUEST_CODE = 1000;
    /** Crop each picked picture to a centred square. */
    public boolean needCrop = false;
    private final GridLayout grid;
    /**
     * Set only by initShow. Only the add cell uses it, and the add cell only exists after initShow
     * has turned editable on.
     */
    private Activity activity;
    private boolean editable = false;

    public PictureSelectorFrame(Context context) {
        this(context, null);
    }

    public PictureSelectorFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        grid = new GridLayout(context);
        grid.setColumnCount(3);
        addView(grid);
    }

    /** Lets the user add pictures, picked through the activity. */
    public void initShow(Activity activity) {
        this.activity = activity;
        editable = true;
        refresh();
    }

    public void onlyShowPictures(String names) {
        onlyShowPictures(getContext(), names);
    }

    /** Shows the stored pictures (names separated by ","), which become pictures. */
    public void onlyShowPictures(Context context, String names) {
        // Replaces the list rather than adding to it. editable stays as it was, so after initShow
        // the shown pictures can still be removed and added to.
        pictures.clear();
        if (!TextUtils.isEmpty(names)) {
            for (String name : names.split(",")) if (!TextUtils.isEmpty(name)) pictures.add(name);
        }
        refresh();
    }

    /** Brings back the pictures this frame (by its id) held last time. */
    public void pictureCache() {
        // The saved value joins entries with newlines, matching what onActivityResultTrigger and
        // the long-press removal write.
        String saved = SharedHelper.newInstance().readArbitraryValue(cacheKey());
        pictures.clear();
        if (!TextUtils.isEmpty(saved)) pictures.addAll(Arrays.asList(saved.split("\n")));
        refresh();
    }

    private String cacheKey() {
        // Keyed by view id, so two frames with the same id, or two frames without an id, share one
        // saved list.
        return "pictureCache" + getId();
    }

    public void onActivityResultTrigger(int requestCode, int resultCode, Intent data) {
        // Ignores other request codes, cancelled picks and results without data.
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) return;
        List<Uri> uris = new ArrayList<>();
        // Several picks arrive as ClipData and a single pick as the data uri; clip data is checked
        // first.
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) uris.add(data.getClipData().getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            // Stops at maxNum. With 7 pictures and maxNum 9, only the first 2 of 5 picked items
            // are copied.
            if (pictures.size() >= maxNum) break;
            String path = copyToCache(uri);
            // A failed copy is skipped, and the remaining items are still processed.
            if (path != null) pictures.add(path);
        }
        // Saves the whole list, including any names placed there by onlyShowPictures.
        SharedHelper.newInstance().saveArbitraryValue(cacheKey(), TextUtils.join("\n", pictures));
        refresh();
    }

    private String copyToCache(Uri uri) {
        // nanoTime gives each copy its own name, so picking the same picture twice makes two
        // files.
        File file = new File(getContext().getCacheDir(), "picture_" + System.nanoTime() + ".jpg");
        try (InputStream in = getContext().getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) return null;
            // Cropping keeps the centre square. A 400x300 picture is cut at x=50, y=0 to 300x300
            // and written as JPEG at quality 90.
            if (needCrop) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) return null;
                int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
                Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side)
                        .compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                // Without cropping the bytes are copied unchanged, whatever their format, even
                // though the file name ends in .jpg.
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    private void refresh() {
        grid.removeAllViews();
        int size = CommonUtil.dpToPx(getContext(), 80);
        for (String picture : new ArrayList<>(pictures)) {
            ImageView imageView = cell(size);
            // An entry that names an existing file loads from disk; anything else is treated as a
            // stored name and resolved to its resource url.
            Object source = new File(picture).isFile() ? new File(picture) : CommonUtil.getInstance().getOssResourceUrl(picture);
            Glide.with(getContext().getApplicationContext()).load(source).placeholder(R.mipmap.picture_place).into(imageView);
            if (editable) {
                imageView.setOnLongClickListener(v -> {
                    // remove(Object) drops only the first equal entry, so duplicate entries go one
                    // per long press.
                    pictures.remove(picture);
                    SharedHelper.newInstance().saveArbitraryValue(cacheKey(), TextUtils.join("\n", pictures));
                    refresh();
                    return true;
                });
            }
        }
        // The add cell appears only in edit mode and only while there is room.
        if (editable && pictures.size() < maxNum) {
            ImageView add = cell(size);
            add.setImageResource(R.mipmap.picture_add);
            add.setContentDescription("添加图片");
            add.setOnClickListener(v -> {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                // Multiple selection is requested only when at least two more pictures fit;
                // onActivityResultTrigger still enforces maxNum either way.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxNum - pictures.size() > 1);
                activity.startActivityForResult(intent, REQUEST_CODE);
            });
        }
    }

    private ImageView cell(int size) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.width = size;
        params.height = size;
        // These margins are raw pixels, unlike the cell size, which is converted from dp.
        params.setMargins(4, 4, 4, 4);
        grid.addView(imageView, params);
        return imageView;
    }
}
