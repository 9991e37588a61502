/*
 * Shows a bottom sheet where typing a keyword fetches matching stickers through the
 * "getStickersByKeyWord" request into a four-column grid. A pull-up loads further pages, and a
 * tapped sticker is handed to okHttpResponseCallBackObject before the sheet closes. The
 * constructor builds the sheet once; initShow then wires the grid and the search field and shows
 * it, and is called again to reopen it. The outer lists field is the same list object the adapter
 * reads, so clearing or appending to it changes what the grid holds. key_word and pageindex carry
 * the current query and page between the text watcher and load-more, and dragging down far enough
 * closes the sheet.
 */
package cn.valsarex.base_library.custom_ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.valsarex.base_library.R;
import cn.valsarex.base_library.list.Sticker;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView;
import cn.valsarex.base_library.utils.MyActivityManager;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.OkHttpResponseCallBackObject;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StickerSearchDialog {

    View view;

    private BottomSheetDialog bottomSheetDialog;
    /**
     * Last offset reported by onSlide, where -1 is hidden, 0 collapsed and 1 expanded; it is read
     * when the sheet starts settling to decide whether to dismiss.
     */
    private float slideOffset = 0.0f;
    private static final String TAG = "DialogExample";
    public static final int DIALOG_EXAMPLE = 1;
    public Context mContext;
    CusPullLoadMoreRecyclerView pullLoadMoreRecyclerView;
    public OkHttpResponseCallBackObject okHttpResponseCallBackObject;
    EditText search_edit;
    /**
     * Page of the latest request: 1 for a fresh keyword, raised by one on each load-more.
     */
    int pageindex = 1;
     List<Sticker> lists = new ArrayList<>();
    /**
     * Keyword from the latest text change; answers whose request keyword differs from it are
     * ignored.
     */
    String key_word="";

    public StickerSearchDialog(Context context) {
        mContext = context;
        initSheetDialog();
    }

    private static StickerSearchDialog instance;
    private TextWatcher searchWatcher;

    /**
     * Built from the current activity. Later calls from that activity return the same object; a
     * call from another activity builds a new one on its window.
     */
    public static StickerSearchDialog getInstance() {
        if (instance == null || instance.mContext != MyActivityManager.getInstance().getCurrentActivity()) {
            instance = new StickerSearchDialog(MyActivityManager.getInstance().getCurrentActivity());
        }
        return instance;
    }

    private void initSheetDialog() {
        if(bottomSheetDialog!=null){
            return;
        }
        view = View.inflate(mContext, R.layout.sticker_search_dialog, null);
        pullLoadMoreRecyclerView=view.findViewById(R.id.pullLoadMoreRecyclerView);
        search_edit=view.findViewById(R.id.search_edit);
        bottomSheetDialog = new BottomSheetDialog(mContext, R.style.dialog);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCanceledOnTouchOutside(true);

        bottomSheetDialog.setOnDismissListener(dialog -> {//监听销毁事件
        });

        // The behavior lives on the container that setContentView put the view in, so this lookup
        // needs the view already set as content. A peek height equal to the screen height makes
        // the collapsed state fill the window.
        BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) view.getParent());
        mDialogBehavior.setPeekHeight(getWindowHeight());
        mDialogBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            /**
             * 状态改变
             * @param newState 5为隐藏（恢复为折叠）  2为正在归位
             */
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // A swipe down to hidden is turned back into collapsed, so dismissal happens only
                // in the settling branch.
                if(newState==BottomSheetBehavior.STATE_HIDDEN){//下滑消失
                    mDialogBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }else if(newState==BottomSheetBehavior.STATE_SETTLING){
                    Log.d(TAG, "onStateChanged: slideOffset"+slideOffset);
                    // Dismiss only when released far enough below collapsed: released at -0.3 it
                    // closes, at -0.05 it settles back; exactly -1 is excluded from the check.
                    if(slideOffset<=-0.12&&slideOffset!=-1){
                        bottomSheetDialog.dismiss();
                    }
                }
            }

            // 当前位置
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                StickerSearchDialog.this.slideOffset = slideOffset;
            }
        });
    }

    /**
     * Full display height in pixels, taken from the context's resources.
     */
    private int getWindowHeight() {
        Resources resources = mContext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.heightPixels;
    }


    public  void initShow(){
        // A new adapter is made on each call and reads the shared lists by reference.
        ExampleFragmentAdapter exampleFragmentAdapter = new ExampleFragmentAdapter(lists);
        pullLoadMoreRecyclerView.setAdapter(exampleFragmentAdapter);
        pullLoadMoreRecyclerView.setGridLayout(4);
        pullLoadMoreRecyclerView.setOnPullLoadMoreListener(new CusPullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
               pageindex = 1;
               // Only resets the page counter and ends the spinner after a second; no request is
               // sent here.
               pullLoadMoreRecyclerView.postDelayed(() -> pullLoadMoreRecyclerView.setPullLoadMoreCompleted(), 1000);
            }

            @Override
            public void onLoadMore() {
                // After the first page, pageindex becomes 2 and the request asks for page 2 of
                // key_word; the results are appended to what is already listed.
                pageindex++;
                Map<String, String> params = new HashMap<>();
                params.put("keyWord", key_word);
                params.put("pageindex", pageindex + "");
                OkHttpInstance.startHttp(params, "getStickersByKeyWord", responseString -> {
                    // An answer for a keyword that has since changed is dropped.
                    if (!key_word.equals(params.get("keyWord"))) return;
                    lists.addAll(JSON.parseArray(responseString,Sticker.class));
                    exampleFragmentAdapter.setData(lists);
                });
                // The spinner stops after a fixed second, not when the answer arrives.
                pullLoadMoreRecyclerView.postDelayed(() -> pullLoadMoreRecyclerView.setPullLoadMoreCompleted(), 1000);
            }
        });
        pullLoadMoreRecyclerView.stopWaveLoadingShow();
        // The sheet is shown again through this method, so the last show's watcher is replaced.
        search_edit.removeTextChangedListener(searchWatcher);
        search_edit.addTextChangedListener(searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the shared list also empties the adapter's data, since both hold the
                // same object. Every edit, even one that leaves the text empty, sends a new
                // first-page request.
                lists.clear();
                key_word=s.toString();
                // 新的关键词从第一页开始
                pageindex = 1;
                Map<String, String> params = new HashMap<>();
                params.put("keyWord", key_word);
                params.put("pageindex", pageindex + "");
                OkHttpInstance.startHttp(params, "getStickersByKeyWord", responseString -> {
                    // An answer for a keyword that has since changed is dropped.
                    if (!key_word.equals(params.get("keyWord"))) return;
                    lists.addAll(JSON.parseArray(responseString,Sticker.class));
                    exampleFragmentAdapter.setData(lists);
                });
            }
        });

        // Reset so that an offset left over from the last dismissal cannot trip the settling check
        // when the sheet reopens.
        slideOffset=0;

        bottomSheetDialog.show();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        NiceZoomImageView  sticker_img;
        public ViewHolder(@NonNull View view) {
            super(view);
            sticker_img = view.findViewById(R.id.sticker_img);
        }
    }

    /**
     * Adapter over the list handed to it; setData replaces that reference and redraws every item.
     */
    public class ExampleFragmentAdapter extends RecyclerView.Adapter<ViewHolder> {
        List<Sticker> lists  = new ArrayList<Sticker>();

        public ExampleFragmentAdapter(List<Sticker> lists) {
            this.lists = lists;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sticker, viewGroup, false);
            return new ViewHolder(view);
        }
        @SuppressLint("NotifyDataSetChanged")
        public void setData(List<Sticker> lists) {
            this.lists = lists;
            notifyDataSetChanged();
        }
        /**
         * Notifies insertions starting at the old size, with the new list's full size as the
         * count: an old size of 10 and a new list of 30 give start 10 and count 30.
         */
        public void swapData(List<Sticker> lists) {
            int startIndex = this.lists.size();
            int count = lists.size();
            this.lists=lists;
            notifyItemRangeInserted(startIndex, count);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            Log.d(TAG, "onBindViewHolder: 刷新");
            Sticker sticker = lists.get(i);
            // Loads through the app-wide context held by CommonUtil rather than the dialog's
            // context. A tap passes the sticker to the callback when one is set, then closes the
            // sheet in either case.
            Glide.with(CommonUtil.getInstance().globalContext).load(sticker.getUrl()).into(viewHolder.sticker_img);
            viewHolder.sticker_img.setOnClickListener(v->{
                if(okHttpResponseCallBackObject!=null){
                    okHttpResponseCallBackObject.getResponseObject(sticker);
                }
                bottomSheetDialog.dismiss();

            });


        }

        @Override
        public int getItemCount() {
            return lists.size();
        }
    }
}
