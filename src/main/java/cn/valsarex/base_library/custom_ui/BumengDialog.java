/*
 * Builds a full-height bottom sheet in which the user picks a count, starts a draw and sees the
 * gifts won, plus a More panel with a reward record and a rules page. The constructor inflates the
 * layout and sets up the sheet once. initShow must then be called to wire the buttons and show the
 * sheet. Starting a draw sends num to OkHttpInstance.startBumeng, and the reply either leads to
 * the wallet route or shows the gifts won in a grid for three seconds. The record view loads page
 * 1 through OkHttpInstance.bumengRecord and appends later pages on load-more, sharing pageIndex
 * and giftLists between those callbacks.
 */
package cn.valsarex.base_library.custom_ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valsarex.base_library.R;
import cn.valsarex.base_library.gift.GiftList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.OkHttpResponseCallBack;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import cn.valsarex.base_library.utils.CusPullLoadMoreRecyclerView;

public class BumengDialog {
    private BottomSheetDialog bottomSheetDialog;
    private static final String TAG = "BumengDialog";
    public Context mContext;
    /**
     * Last offset reported by onSlide; the settling handler reads it to decide whether a downward
     * drag dismisses the sheet.
     */
    private float slideOffset = 0;

    public static final int DIALOG_EXAMPLE = 1;

    ImageView iv_dialog_close,bumeng_start,back_img,close_img;
    NumSelecteFrameLayout numSelecteFrameLayout;
    RecyclerView won_gifts_rv;
    TextView tv_more,tv_title,bumeng_record,bumeng_tutorial;
    ScrollView tutorial_scroll;
    ConstraintLayout more_layout;
    /**
     * Count from numSelecteFrameLayout, parsed from its callback string; it stays 1 until the
     * first callback.
     */
    int num = 1;

    /**
     * Rows of the reward record; record() replaces this list and onLoadMore appends to it, so it
     * must stay the same list the adapter holds.
     */
    List<GiftList> giftLists = new ArrayList<>();
    CusPullLoadMoreRecyclerView pullLoadMoreRecyclerView;
    /**
     * Last requested record page, counted from 1.
     */
    int pageIndex = 1;
    /**
     * Hide still pending for the won-gift grid, kept so that the next draw can cancel it.
     */
    private Runnable hideWonGifts;

    public BumengDialog(Context mContext) {
        this.mContext = mContext;
        initSheetDialog();
    }

    View view;

    private void initSheetDialog() {
        // Guard keeps the sheet from being built twice.
        if (bottomSheetDialog != null) {
            return;
        }
        view = View.inflate(mContext, R.layout.bumeng_dialog, null);
        iv_dialog_close = view.findViewById(R.id.iv_dialog_close);
        numSelecteFrameLayout =view. findViewById(R.id.numSelecteFrameLayout);
        bumeng_start = view.findViewById(R.id.bumeng_start);
        tv_more = view.findViewById(R.id.tv_more);
        won_gifts_rv = view.findViewById(R.id.won_gifts_rv);
        tutorial_scroll = view.findViewById(R.id.tutorial_scroll);
        back_img = view.findViewById(R.id.back_img);
        close_img = view.findViewById(R.id.close_img);
        bumeng_record = view.findViewById(R.id.bumeng_record);
        bumeng_tutorial = view.findViewById(R.id.bumeng_tutorial);
        more_layout = view.findViewById(R.id.more_layout);
        tv_title = view.findViewById(R.id.tv_title);
        pullLoadMoreRecyclerView = view.findViewById(R.id.pullLoadMoreRecyclerView);

        bottomSheetDialog = new BottomSheetDialog(mContext,R.style.dialog);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });

        // view.getParent() is the sheet container only after setContentView, so this must come
        // after it.
        final BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) view.getParent());
        // Peek height equals the display height, so the collapsed state already shows up to a full
        // screen of content.
        mDialogBehavior.setPeekHeight(getWindowHeight());
        mDialogBehavior.setHideable(false);
        mDialogBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_HIDDEN:
                        // If the sheet still reaches the hidden state, it is pushed back to
                        // collapsed; closing goes through dismiss instead.
                        mDialogBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        Log.d(TAG, "onStateChanged: slideOffset" + slideOffset);
                        // 下滑关闭
                        if (slideOffset <= -0.12 && slideOffset != -1)
                            bottomSheetDialog.dismiss();
                        break;
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                BumengDialog.this.slideOffset = slideOffset;
            }
        });

        iv_dialog_close.setOnClickListener(view -> bottomSheetDialog.dismiss());
    }


    /**
     * Full display height in pixels, taken from the resources' DisplayMetrics.
     */
    private int getWindowHeight() {
        Resources resources = mContext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.heightPixels;
    }

    public void initShow() {
        numSelecteFrameLayout.initShow(new OkHttpResponseCallBack() {
            @Override
            public void getResponseString(String string) {
                // Integer.parseInt throws NumberFormatException if the callback string is not a
                // whole number.
                num = Integer.parseInt(string);
            }
        });
        bumeng_start.setOnClickListener(view -> {
            Log.d(TAG, "initShow: 开始补梦");
            OkHttpInstance.startBumeng(num+"", new OkHttpResponseCallBack() {
                @Override
                public void getResponseString(String string) {
                    // Only this exact insufficient-balance reply goes to the wallet route; any
                    // other reply is parsed as a JSON array of GiftList.
                    if (string.equals("余额不足")) {
                        Toast.makeText(mContext, string, Toast.LENGTH_SHORT).show();
                        ARouter.getInstance().build("/app/wallet").navigation();
                    } else {
                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_bottom);
                        won_gifts_rv.startAnimation(animation);
                        won_gifts_rv.setVisibility(View.VISIBLE);

                        // This local list hides the giftLists field, so the reward record is not
                        // touched.
                        List<GiftList> giftLists = JSON.parseArray(string, GiftList.class);
                        won_gifts_rv.setAdapter(new BumengAdapter(giftLists));
                        won_gifts_rv.setLayoutManager(new GridLayoutManager(mContext,4));

                        // Won gifts stay visible for 3 s and then slide out and are hidden. A new
                        // start cancels the hide still pending from the previous one.
                        won_gifts_rv.removeCallbacks(hideWonGifts);
                        hideWonGifts = new Runnable() {
                            @Override
                            public void run() {
                                Animation animation2 = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_top);
                                won_gifts_rv.startAnimation(animation2);
                                won_gifts_rv.setVisibility(View.GONE);
                            }
                        };
                        won_gifts_rv.postDelayed(hideWonGifts,3000);
                    }
                }
            });
        });
        //更多
        tv_more.setOnClickListener(view -> {
            Log.d(TAG, "initShow: 更多");
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_bottom);
            more_layout.startAnimation(animation);
            // Opening More always starts on its menu, with the record list, the rules and the back
            // arrow hidden.
            more_layout.setVisibility(View.VISIBLE);
            tutorial_scroll.setVisibility(View.GONE);
            pullLoadMoreRecyclerView.setVisibility(View.GONE);
            back_img.setVisibility(View.GONE);
            tv_title.setText("更多");
        });
        // moreLayout only sets click listeners, so calling initShow again replaces them instead of
        // adding more.
        moreLayout();
        // Clears the offset left from an earlier drag, so an old value cannot dismiss the sheet
        // that is being shown.
        slideOffset = 0;
        bottomSheetDialog.show();
    }

    private void moreLayout() {
        // Back returns from the record or the rules to the More menu and leaves more_layout open.
        back_img.setOnClickListener(view -> {
            tutorial_scroll.setVisibility(View.GONE);
            pullLoadMoreRecyclerView.setVisibility(View.GONE);
            back_img.setVisibility(View.GONE);
            tv_title.setText("更多");
        });

        // Close hides the whole More panel; the rules and the back arrow keep their visibility
        // until tv_more resets them.
        close_img.setOnClickListener(view -> {
            more_layout.setVisibility(View.GONE);
            pullLoadMoreRecyclerView.setVisibility(View.GONE);
            tv_title.setText("更多");
        });

        bumeng_record.setOnClickListener(view -> {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_bottom);
            pullLoadMoreRecyclerView.startAnimation(animation);
            pullLoadMoreRecyclerView.setVisibility(View.VISIBLE);
            tutorial_scroll.setVisibility(View.GONE);
            back_img.setVisibility(View.VISIBLE);
            tv_title.setText("奖励记录");
            // Every opening reloads the record from the first page.
            record();
        });
        bumeng_tutorial.setOnClickListener(view -> {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_bottom);
            tutorial_scroll.startAnimation(animation);
            pullLoadMoreRecyclerView.setVisibility(View.GONE);
            tutorial_scroll.setVisibility(View.VISIBLE);
            back_img.setVisibility(View.VISIBLE);
            tv_title.setText("玩法介绍");
        });
    }

    /**
     * Loads the reward record. Each opening restarts at page 1, and load-more advances pageIndex
     * from there.
     */
    private void record() {
        // A fresh list and a fresh adapter for each opening drop the rows left from the previous
        // visit.
        pageIndex = 1;
        giftLists = new ArrayList<>();
        ExampleFragmentAdapter exampleFragmentAdapter = new ExampleFragmentAdapter(giftLists);
        pullLoadMoreRecyclerView.setAdapter(exampleFragmentAdapter);
        pullLoadMoreRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(mContext));
        pullLoadMoreRecyclerView.setLinearLayout();
        pullLoadMoreRecyclerView.setOnPullLoadMoreListener(new CusPullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Pull-down refresh reloads nothing; it only ends the refresh state after one
                // second.
                pullLoadMoreRecyclerView.postDelayed(() -> pullLoadMoreRecyclerView.setPullLoadMoreCompleted(),1000);
            }

            @Override
            public void onLoadMore() {
                // pageIndex goes up before the request, so the first load-more asks for page 2.
                pageIndex ++;
                OkHttpInstance.bumengRecord(pageIndex + "",new OkHttpResponseCallBack() {
                    @Override
                    public void getResponseString(String string) {
                        pullLoadMoreRecyclerView.stopWaveLoadingShow();
                        // The literal "false" means no more data, and the list is then left as it
                        // is.
                        if (!string.equals("false")) {
                            List<GiftList> page = JSON.parseArray(string, GiftList.class);
                            // Notifying from the old size reports only the new rows. Example: 10
                            // rows plus a page of 5 notify positions 10 to 14.
                            int start = giftLists.size();
                            giftLists.addAll(page);
                            exampleFragmentAdapter.notifyItemRangeInserted(start, page.size());
                        }
                    }
                });
                // Completion is signalled after one second whether or not the request has
                // answered.
                pullLoadMoreRecyclerView.postDelayed(() -> pullLoadMoreRecyclerView.setPullLoadMoreCompleted(),1000);
            }
        });
        pullLoadMoreRecyclerView.setPushRefreshEnable(false);
        pullLoadMoreRecyclerView.startWaveLoadingShow();
        // First page; the wave loader started above is stopped in the callback.
        OkHttpInstance.bumengRecord(pageIndex + "",new OkHttpResponseCallBack() {
            @Override
            public void getResponseString(String string) {
                pullLoadMoreRecyclerView.stopWaveLoadingShow();
                if (!string.equals("false")) {
                    // The field now points at the parsed list, and swapData gives the adapter that
                    // same list, so later load-more appends reach the adapter's rows.
                    giftLists = JSON.parseArray(string,GiftList.class);
                    exampleFragmentAdapter.swapData(giftLists);
                } else {
                    // A "false" reply on the first page shows the empty state instead of a list.
                    pullLoadMoreRecyclerView.noDataShow(R.mipmap.bumeng_record_empty,"暂无数据");
                }
            }
        });
    }

    /**
     * Grid adapter for the gifts won by one draw; each cell shows only the gift image.
     */
    public class BumengAdapter extends RecyclerView.Adapter<BumengViewHolder> {

        List<GiftList> giftLists = new ArrayList<>();

        public BumengAdapter(List<GiftList> giftLists) {
            this.giftLists = giftLists;
        }

        @Override
        public BumengViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bumeng_item, parent, false);
            BumengViewHolder bumengViewHolder = new BumengViewHolder(mView);
            return bumengViewHolder;

        }

        public void setGiftLists(List<GiftList> giftLists) {
            this.giftLists = giftLists;
            // Replaces the list and redraws every row.
            notifyDataSetChanged();
        }

        /**
         * Reports only an insertion from the old size, so the new list must begin with the old
         * rows for the notification to match the data.
         */
        public void swapData(List<GiftList> giftLists) {
            int startPosition = this.giftLists.size();
            int itemCount = giftLists.size();
            this.giftLists = giftLists;
            notifyItemRangeInserted(startPosition, itemCount);
        }

        @Override
        public void onBindViewHolder(BumengViewHolder holder, int position) {
            Log.d(TAG, "onBindViewHolder: 刷新");
            GiftList giftList = giftLists.get(position);
            Glide.with(holder.gift_iv.getContext()).load(giftList.getGift_image()).into(holder.gift_iv);
        }

        @Override
        public int getItemCount() {
            return giftLists.size();
        }
    }

    /**
     * List adapter for the reward record; each row shows the gift image and name, plus a date and
     * a time taken from the same bumeng_time value.
     */
    public class ExampleFragmentAdapter extends RecyclerView.Adapter<ViewHolder> {

        List<GiftList> giftLists = new ArrayList<>();

        public ExampleFragmentAdapter(List<GiftList> giftLists) {
            this.giftLists = giftLists;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bumeng_record_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(mView);
            return viewHolder;
        }

        public void setGiftLists(List<GiftList> giftLists) {
            // No change notification is sent here, so the caller has to notify the adapter.
            this.giftLists = giftLists;
        }

        public void swapData(List<GiftList> giftLists) {
            int startPosition = this.giftLists.size();
            int itemCount = giftLists.size();
            this.giftLists = giftLists;
            notifyItemRangeInserted(startPosition, itemCount);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Log.d(TAG, "onBindViewHolder: 刷新");
            GiftList giftList = giftLists.get(position);
            Glide.with(holder.gift_iv.getContext()).load(giftList.getGift_image()).into(holder.gift_iv);
            holder.gift_name.setText(giftList.getGift_name());
            // getBumeng_time must hold a number string, because Long.parseLong throws otherwise.
            holder.date_tv.setText(CommonUtil.getInstance().timestampToStrYYMMDD(Long.parseLong(giftList.getBumeng_time())));
            holder.time_tv.setText(CommonUtil.getInstance().timestampToStrHHMMSS(Long.parseLong(giftList.getBumeng_time())));
        }

        @Override
        public int getItemCount() {
            return giftLists.size();
        }
    }

    /**
     * Holds the image view of one won-gift cell inflated from bumeng_item.
     */
    public class BumengViewHolder extends RecyclerView.ViewHolder {
        public ImageView gift_iv;

        public BumengViewHolder(View itemView) {
            super(itemView);
            gift_iv = (ImageView) itemView.findViewById(R.id.gift_iv);
        }
    }

    /**
     * Holds the name, date, time and image views of one reward record row inflated from
     * bumeng_record_item.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView gift_name, date_tv, time_tv;
        public ImageView gift_iv;

        public ViewHolder(View itemView) {
            super(itemView);
            gift_name = (TextView) itemView.findViewById(R.id.gift_name);
            date_tv = (TextView) itemView.findViewById(R.id.date_tv);
            time_tv = (TextView) itemView.findViewById(R.id.time_tv);
            gift_iv = (ImageView) itemView.findViewById(R.id.gift_iv);
        }
    }
}
