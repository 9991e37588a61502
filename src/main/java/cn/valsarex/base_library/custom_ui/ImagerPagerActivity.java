/*
 * Shows a swipeable full-screen gallery: a ViewPager2 with an inline adapter whose every page is a
 * zoomable image. onCreate resolves the pages once into a list that holds either resource url
 * strings or Drawables, and Glide loads whichever type a page holds. The static list and
 * image_index are state a caller fills before starting the activity, and they are read only when
 * no UserInfoList extra is given.
 */
package cn.valsarex.base_library.custom_ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import cn.valsarex.base_library.list.UserInfoList;
import cn.valsarex.base_library.utils.CommonUtil;

/**
 * Pages through pictures full screen: the album of the UserInfoList given as extra "UserInfoList",
 * or else the drawables in list, starting at image_index. A tap closes it.
 */
public class ImagerPagerActivity extends AppCompatActivity {
    /**
     * Static, so a caller can hand over drawables without putting them in the intent; nothing here
     * clears it, so its contents stay until a caller changes them.
     */
    public static List<Drawable> list = new ArrayList<>();
    /**
     * Start page for the drawable list. It is ignored for an album, and also when it is not below
     * the page count.
     */
    public static int image_index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<Object> pages = new ArrayList<>();
        UserInfoList userInfoList = (UserInfoList) getIntent().getSerializableExtra("UserInfoList");
        if (userInfoList != null) {
            // Empty pieces are skipped, so an album of "a,,b," yields two pages and an empty album
            // yields none.
            for (String name : userInfoList.getAlbum().split(",")) {
                if (!TextUtils.isEmpty(name)) pages.add(CommonUtil.getInstance().getOssResourceUrl(name));
            }
        } else {
            pages.addAll(list);
        }
        ViewPager2 viewPager = new ViewPager2(this);
        viewPager.setBackgroundColor(Color.BLACK);
        viewPager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                NiceZoomImageView imageView = new NiceZoomImageView(parent.getContext());
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // A tap on any page closes the whole gallery.
                imageView.setOnClickListener(v -> finish());
                return new RecyclerView.ViewHolder(imageView) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // pages holds Strings for an album and Drawables otherwise, and Glide's load
                // accepts either.
                Glide.with(ImagerPagerActivity.this).load(pages.get(position)).into((ImageView) holder.itemView);
            }

            @Override
            public int getItemCount() {
                return pages.size();
            }
        });
        setContentView(viewPager);
        // Jumps without animation. With image_index 2 and three drawables the pager opens on the
        // third; with image_index 3 it stays on the first.
        if (userInfoList == null && image_index < pages.size()) viewPager.setCurrentItem(image_index, false);
    }
}
