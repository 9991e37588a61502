/*
 * Image-and-radio tile that behaves like one option in a single-choice group spread across
 * separate views. `initShow` fills the tile and registers it in a static list shared by every
 * tile. A click first clears the radio on all registered tiles, then selects this tile unless it
 * was already the chosen one, so clicking the chosen tile deselects it. The static `selectedImg`
 * holds the chosen tile's name for the whole group. `select` sets it at once and asks the server,
 * through the "CheckPostBg" request, to confirm the choice.
 */
package cn.valsarex.base_library.custom_ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valsarex.base_library.R;
import cn.valsarex.base_library.list.InfoList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectImageFrameLayout extends FrameLayout {

    private static final String TAG = "SelectImageFrameLayout";

    private View mView;
    private Context mContext;

    ImageView main_img;
    TextView title_tv;
    ImageView radio_img;
    /**
     * Every tile that has run `initShow`; click handling walks this list to clear all radios.
     */
    public static List<SelectImageFrameLayout> selectImageFrameLayouts = new ArrayList<>();
    /**
     * Shared by all tiles; `select` stores the tile's name here and any `unselect` resets it to
     * empty.
     */
    public static String selectedImg = "";
    String selected_name = "";

    public SelectImageFrameLayout(Context context) {
        super(context);
        init(context,null);
    }

    public SelectImageFrameLayout(Context context, AttributeSet attrs) {
        super(context,attrs);
        init(context,attrs);
    }

    public SelectImageFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        init(context,attrs);
    }

    public SelectImageFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context,attrs,defStyleAttr,defStyleRes);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs){
        this.mContext = context;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = mInflater.inflate(R.layout.select_image_frame_layout,this,true);
    }

    @SuppressLint("CheckResult")
    public void initShow(int img,String title,String selected_name){
        this.selected_name=selected_name;
        this.main_img=mView.findViewById(R.id.main_img);
        this.title_tv=mView.findViewById(R.id.title_tv);
        this.radio_img=mView.findViewById(R.id.radio_img);
        Glide.with(CommonUtil.getInstance().globalContext).load(img).into(main_img);
        title_tv.setText(title);

        // Each call appends again, so calling `initShow` twice on one tile lists it twice; the
        // extra `unselect` on that tile changes nothing.
        selectImageFrameLayouts.add(this);
        setOnClickListener(v -> {
            // Toggle-off case, for example with tiles A and B: when A is chosen, clicking A clears
            // every radio and leaves no selection.
            if(selectedImg.equals(SelectImageFrameLayout.this.selected_name)){
                for (SelectImageFrameLayout selectImageFrameLayout :
                        selectImageFrameLayouts) {
                    selectImageFrameLayout.unselect();
                }
                return;
            }
            // Clearing must come before `select`, because each `unselect` empties the shared
            // `selectedImg`. In the reverse order, clearing the other tiles would erase the choice
            // just made.
            for (SelectImageFrameLayout selectImageFrameLayout :
                    selectImageFrameLayouts) {
                selectImageFrameLayout.unselect();
            }
            select();
        });
    }

    /**
     * Marks the option selected right away, then checks it with CheckPostBg. Any response code
     * other than "200" reverts the choice if this option is still the chosen one.
     */
    public void select(){
        selectedImg=selected_name;
        this.radio_img.setImageResource(R.mipmap.radio_button_select);


        Map<String,Object> maps = new HashMap<>();
        maps.put("post_bg",selected_name);
        OkHttpInstance.startHttp(maps, "CheckPostBg", response -> {
            InfoList infoList = JSON.parseObject(response, InfoList.class);
            // The second check keeps a late rejection from undoing a newer choice. If A is
            // selected, then B is selected before A's reply arrives, a non-200 reply for A finds
            // `selectedImg` equal to B and leaves it alone.
            if (!infoList.getCode().equals("200") && selectedImg.equals(selected_name)){
                unselect();
            }
        });

    }

    public void unselect(){
        // Clears the shared choice whichever tile calls it, not only the tile that is currently
        // chosen.
        selectedImg="";
        this.radio_img.setImageResource(R.mipmap.radio_button_unselect);
    }
}
