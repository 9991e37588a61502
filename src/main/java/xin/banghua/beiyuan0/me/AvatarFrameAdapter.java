/*
 * Shows a store list of avatar frames and mounts in a RecyclerView, and lets the user preview,
 * buy, equip or unequip each item. Each bind works out one button state for its row through a
 * chain of checks, and later checks overwrite earlier ones. The order is: base price, then
 * selection and ownership, then free perks for real-name verification, referral, VIP tiers and
 * activity level, then items in the owned list, and last whether the item is already worn.
 * Selection is stored in the StoreList items themselves, so a row click clears every flag, sets
 * one and redraws the whole list. The static storeActivity must be set before any row is tapped,
 * because previews and wallet navigation go through it.
 */
package xin.banghua.beiyuan0.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.valsarex.base_library.custom_ui.PortraitFrameView;
import cn.valsarex.base_library.list.StoreList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.OkHttpResponseCallBack;

import java.util.List;

import xin.banghua.beiyuan0.App;
import xin.banghua.beiyuan0.Main5Branch.WalletNewActivity;
import xin.banghua.beiyuan0.R;

/**
 * Binds one row per StoreList entry into rv_item_avatarframe. Each bind reads shared state fresh
 * from the CommonUtil singleton: user info, owned goods in storeLists2 and referral codes.
 */
public class AvatarFrameAdapter extends RecyclerView.Adapter<AvatarFrameAdapter.ViewHolder> {
    private static final String TAG = "AvatarFrameAdapter";
    /**
     * Backing list, kept by reference. The adapter writes selection flags into its items, so
     * whoever holds the same item objects sees those flags change.
     */
    private List<StoreList> dataList;
    /**
     * Static, so every adapter instance shares it. It must point at the live StoreActivity before
     * rows are clicked, because click handlers read its portraitFrameView and start the wallet
     * activity from it.
     */
    public static StoreActivity storeActivity;
    /**
     * Used to open StoreSendDialog. Toasts go through the application object instead.
     */
    Context mContext;

    /**
     * Keeps the given list as is. A null list is allowed and makes getItemCount report zero.
     */
    public AvatarFrameAdapter(Context context, List<StoreList> data) {
        dataList = data;
        mContext = context;
    }

    /**
     * Replaces the list and redraws every row with no diffing, so each row's look comes only from
     * the new items' flags and the shared user state.
     */
    public void setData(List<StoreList> data) {
        dataList = data;
        notifyDataSetChanged();
    }

    /**
     * Inflates with parent as layout root but not attached, so the row gets the RecyclerView's
     * layout params without being added to the parent twice.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //用于创建Item的布局实例，并包装成viewholder
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_avatarframe, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Reads back the svga string that onBindViewHolder stored in the view's tag, so a row
        // reattached without a new bind has its frame source set again.
        holder.iv_icon.setPortraitFrame(holder.iv_icon.getTag().toString());
    }

    /**
     * Resets the row to a purchase look, then applies each rule in order, so the last matching
     * rule decides rlt_status's text, background and click action. Holders are recycled, so every
     * branch that changes the button also sets its own listener.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final StoreList currentItem = dataList.get(position);
        holder.tv_title.setText(currentItem.getName());
        holder.tv_desc.setText(currentItem.getDescription());
        // Hidden by default. Only the owned-list loop further down shows a remaining time.
        holder.tv_time.setVisibility(View.GONE);
        holder.iv_icon.setPortraitFrame(currentItem.getSvga());
        // This tag copy of the svga source is what onViewAttachedToWindow uses.
        holder.iv_icon.setTag(currentItem.getSvga());
        holder.tv_mark.setVisibility(View.VISIBLE);
        // Tapping the mark opens the send dialog for this item. The result callback is empty, so
        // the row does not change afterwards.
        holder.tv_mark.setOnClickListener(view -> {
                    StoreSendDialog.showSend(mContext, currentItem, message -> {

                    });
                }
        );


        //设置item背景
        if (currentItem.getIsSelected() == true) {
            // Selected rows get bg_shape11 and others get bg_shape10. Both branches set a
            // background, so a recycled row never keeps the previous item's highlight.
            holder.rlt_item_root.setBackgroundResource(R.drawable.bg_shape11);
        } else {
            holder.rlt_item_root.setBackgroundResource(R.drawable.bg_shape10);
        }

        //item的点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the row that is already selected does nothing, which skips a full
                // redraw.
                if (currentItem.getIsSelected() == true) {
                    return;
                }
                // Single selection. Every item is cleared before this one is set: selecting row 3
                // after row 1 clears row 1's flag, and notifyDataSetChanged repaints both
                // backgrounds.
                for (StoreList y : dataList) {
                    y.setIsSelected(false);
                }
                currentItem.setIsSelected(true);
                notifyDataSetChanged();
                // Previews the item's svga in the store screen's large frame view without
                // equipping it.
                storeActivity.portraitFrameView.setPortraitFrame(currentItem.getSvga());
            }
        });

        holder.rlt_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!currentItem.getIsSelected()) {
                    //执行点击item的事件
                    holder.itemView.performClick();
                    return;
                }
                if (TextUtils.isEmpty(currentItem.getType())) {
                    currentItem.setType("1");
                } else {
                    if (TextUtils.equals("1", currentItem.getType())) {
                        currentItem.setType("2");
                    } else {
                        currentItem.setType("1");
                    }
                }
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
        holder.rlt_status.setOnClickListener(view -> {
            StoreSendDialog.show(mContext, currentItem, message -> {
                Toast.makeText(App.getApplication(), message, Toast.LENGTH_SHORT).show();
                if (message.equals("购买成功！")) {
                    holder.tv_point.setText("立即装备");
                    holder.tv_mark.setVisibility(View.VISIBLE);
                    holder.tv_point.setCompoundDrawables(null, null, null, null);
                    holder.rlt_status.setBackgroundResource(R.drawable.bg_gradient_4);
                    holder.rlt_status.setOnClickListener(view1 -> {
                        storeActivity.portraitFrameView.setPortraitFrame(currentItem.getSvga());
                        if (currentItem.getType().equals("头像框")) {
                            CommonUtil.getInstance().getUserInfoList().setPortraitframe(currentItem.getSvga());
                        } else if (currentItem.getType().equals("坐骑")) {
                            CommonUtil.getInstance().getUserInfoList().setVehicle(currentItem.getSvga());
                        }
                        OkHttpInstance.equipGoods(currentItem.getId(), new OkHttpResponseCallBack() {
                            @Override
                            public void getResponseString(String data) {
                                notifyDataSetChanged();
                            }
                        });
                    });
                } else if (message.equals("余额不足！")) {
                    Intent intent = new Intent(storeActivity, WalletNewActivity.class);
                    storeActivity.startActivity(intent);
                }
            });
        });

        // Baseline for every bind: purchase text, no icon and the bg_gradient_1 background. This
        // wipes any state left by the previous item in this recycled holder before the rules below
        // run.
        holder.tv_point.setText("立即购买");
        holder.tv_point.setCompoundDrawables(null, null, null, null);
        holder.rlt_status.setBackgroundResource(R.drawable.bg_gradient_1);
        // Items whose currency is "任务" get no price and no mark. Others show the monthly price,
        // two spaces and the currency name; for example, a price of 30 reads "30  " followed by
        // the currency.
        if (!currentItem.getCurrency().equals("任务")) {
            holder.tv_point.setVisibility(View.VISIBLE);
            holder.tv_point.setText(currentItem.getPrice_month() + "  " + currentItem.getCurrency());
        } else {
            holder.tv_point.setVisibility(View.GONE);
            holder.tv_mark.setVisibility(View.GONE);
        }

        // Selected rows split on ownership, checked with storeLists2.contains and therefore
        // StoreList.equals. Unowned items keep a buy button that previews and then opens the
        // purchase dialog; owned items get an equip button.
        if (currentItem.getIsSelected()) {
            if (!CommonUtil.getInstance().storeLists2.contains(currentItem)) {

                Log.d(TAG, "onBindViewHolder: 包含此头像框");
                holder.tv_point.setText("立即购买");
                holder.tv_point.setCompoundDrawables(null, null, null, null);
                holder.rlt_status.setBackgroundResource(R.drawable.bg_gradient_1);
                holder.rlt_status.setOnClickListener(view -> {
                    // Previews first, so the frame is visible while the purchase dialog is open.
                    storeActivity.portraitFrameView.setPortraitFrame(currentItem.getSvga());
                    StoreSendDialog.show(mContext, currentItem, message -> {
                        Toast.makeText(App.getApplication(), message, Toast.LENGTH_SHORT).show();
                        // On "购买成功！" the row switches to equip mode in place, and its new listener
                        // equips the item. On "余额不足！" WalletNewActivity is started from
                        // storeActivity. Any other message only shows the toast.
                        if (message.equals("购买成功！")) {
                            // Writing to the holder directly lasts only until the next bind, which
                            // rebuilds the state from storeLists2 and the user info.
                            holder.tv_point.setText("立即装备");
                            holder.tv_mark.setVisibility(View.VISIBLE);
                            holder.tv_point.setCompoundDrawables(null, null, null, null);
                            holder.rlt_status.setBackgroundResource(R.drawable.bg_gradient_4);
                            holder.rlt_status.setOnClickListener(view1 -> {
                                storeActivity.portraitFrameView.setPortraitFrame(currentItem.getSvga());
                                // Only the user-info field that matches the type is updated
                                // locally: "头像框" sets the portrait frame and "坐骑" sets the
                                // vehicle. Any other type skips the local update but is still sent
                                // to equipGoods.
                                if (currentItem.getType().equals("头像框")) {
                                    CommonUtil.getInstance().getUserInfoList().setPortraitframe(currentItem.getSvga());
                                } else if (currentItem.getType().equals("坐骑")) {
                                    CommonUtil.getInstance().getUserInfoList().setVehicle(currentItem.getSvga());
                                }
                                // The list redraws only when the server responds. The final
                                // equipped check then compares against the updated user-info
                                // fields, so the row shows "已装备" after the reply.
                                OkHttpInstance.equipGoods(currentItem.getId(), new OkHttpResponseCallBack() {
                                    @Override
                                    public void getResponseString(String data) {
                                        notifyDataSetChanged();
                                    }
                                });
                            });
                        } else if (message.equals("余额不足！")) {
                            Intent intent = new Intent(storeActivity, WalletNewActivity.class);
                            storeActivity.startActivity(intent);
                        }
                    });
                });
            } else {
                //已拥有此商品
                holder.tv_mark.setVisibility(View.VISIBLE);

                // Owned and selected: the mark is shown and the button becomes an equip button on
                // bg_gradient_4.
                holder.tv_point.setText("立即装备");
                holder.tv_point.setCompoundDrawables(null, null, null, null);
                holder.rlt_status.setBackgroundResource(R.drawable.bg_gradient_4);
                holder.tv_point.setVisibility(View.VISIBLE);
                holder.rlt_status.setClickable(true);

                holder.rlt_status.setOnClickListener(view -> {
                    storeActivity.portraitFrameView.setPortraitFrame(currentItem.getSvga());
                    if (currentItem.getType().equals("头像框")) {
                        CommonUtil.getInstance().getUserInfoList().setPortraitframe(currentItem.getSvga());
                    } else if (currentItem.getType().equals("坐骑")) {
                        CommonUtil.getInstance().getUserInfoList().setVehicle(currentItem.getSvga());
                    }
                    OkHttpInstance.equipGoods(currentItem.getId(), new OkHttpResponseCallBack() {
                        @Override
                        public void getResponseString(String data) {
                            notifyDataSetChanged();
                        }
                    });
                });

            }
        } else if (!CommonUtil.getInstance().storeLists2.contains(currentItem)
                && !holder.tv_point.getText().toString().equals("立即装备")) {
            // Unselected, unowned rows show the price instead of the buy text. Tapping them still
            // previews the item and opens the purchase dialog.
            holder.tv_point.setText(currentItem.getPrice_month() + "  " + currentItem.getCurrency());
            holder.tv_point.setCompoundDrawables(null, null, null, null);
            holder.rlt_status.setBackgroundResource(R.drawable.bg_gradient_1);
            holder.rlt_status.setOnClickListener(view -> {
                storeActivity.portraitFrameView.setPortraitFrame(currentItem.getSvga());
                StoreSendDialog.show(mContext, currentItem, message -> {
                    Toast.makeText(App.getApplication(), message, Toast.LENGTH_SHORT).show();
                    if (message.equals("购买成功！")) {
                        holder.tv_point.setText("立即装备");
                        holder.tv_mark.setVisibility(View.VISIBLE);
                        holder.tv_point.setCompoundDrawables(null, null, null, null);
                        holder.rlt_status.setBackgroundResource(R.drawable.bg_gradient_4);
                        holder.rlt_status.setOnClickListener(view1 -> {
                            storeActivity.portraitFrameView.setPortraitFrame(currentItem.getSvga());
                            if (currentItem.getType().equals("头像框")) {
                                CommonUtil.getInstance().getUserInfoList().setPortraitframe(currentItem.getSvga());
                            } else if (currentItem.getType().equals("坐骑")) {
                                CommonUtil.getInstance().getUserInfoList().setVehicle(currentItem.getSvga());
                            }
                            OkHttpInstance.equipGoods(currentItem.getId(), new OkHttpResponseCallBack() {
                                @Override
                                public void getResponseString(String data) {
                                    notifyDataSetChanged();
                                }
                            });
                        });
                    } else if (message.equals("余额不足！")) {
                        Intent intent = new Intent(storeActivity, WalletNewActivity.class);
                        storeActivity.startActivity(intent);
                    }
                });
            });
        } else {
            //已拥有此商品
            holder.tv_mark.setVisibility(View.VISIBLE);

            // Unselected but owned rows get the same equip button as owned, selected rows.
            holder.tv_point.setText("立即装备");
            holder.tv_point.setCompoundDrawables(null, null, null, null);
            holder.rlt_status.setBackgroundResource(R.drawable.bg_gradient_4);
            holder.tv_point.setVisibility(View.VISIBLE);
            holder.rlt_status.setClickable(true);

            holder.rlt_status.setOnClickListener(view -> {
                storeActivity.portraitFrameView.setPortraitFrame(currentItem.getSvga());
                if (currentItem.getType().equals("头像框")) {
                    CommonUtil.getInstance().getUserInfoList().setPortraitframe(currentItem.getSvga());
                } else if (currentItem.getType().equals("坐骑")) {
                    CommonUtil.getInstance().getUserInfoList().setVehicle(currentItem.getSvga());
                }
                OkHttpInstance.equipGoods(currentItem.getId(), new OkHttpResponseCallBack() {
                    @Override
                    public void getResponseString(String data) {
                        notifyDataSetChanged();
                    }
                });
            });

        }

        // Any rp_verify_time other than "0" unlocks the items described as "实名认证专属头像框" or
        // "实名认证专属坐骑". This replaces whatever the ownership step set.
        if (!CommonUtil.getInstance().getUserInfoList().getRp_verify_time().equals("0")) {
            if (currentItem.getDescription().equals("实名认证专属头像框") || currentItem.getDescription().equals("实名认证专属坐骑")) {
                holder.tv_point.setText("立即装备");
                // Perk items hide the mark, unlike bought items, which keep it visible.
                holder.tv_mark.setVisibility(View.GONE);
                holder.tv_point.setCompoundDrawables(null, null, null, null);
                holder.rlt_status.setBackgroundResource(R.drawable.bg_gradient_4);
                holder.tv_point.setVisibility(View.VISIBLE);
                holder.rlt_status.setClickable(true);

                holder.rlt_status.setOnClickListener(view -> {
                    storeActivity.portraitFrameView.setPortraitFrame(currentItem.getSvga());
                    if (currentItem.getType().equals("头像框")) {
                        CommonUtil.getInstance().getUserInfoList().setPortraitframe(currentItem.getSvga());
                    } else if (currentItem.getType().equals("坐骑")) {
                        CommonUtil.getInstance().getUserInfoList().setVehicle(currentItem.getSvga());
                    }
                    OkHttpInstance.equipGoods(currentItem.getId(), new OkHttpResponseCallBack() {
                        @Override
                        public void getResponseString(String data) {
                            notifyDataSetChanged();
                        }
                    });
                });
            }
        }

        // Referral perks apply only when the user has a non-empty referral value that equals an
        // entry of referralList. Each match sets the same state, so duplicate entries change
        // nothing.
        if (!TextUtils.isEmpty(CommonUtil.getInstance().getUserInfoList().getReferral())) {

            if (currentItem.getDescription().equals("推广专属头像框") || currentItem.getDescription().equals("推广专属坐骑")) {
                for (String s : CommonUtil.getInstance().referralList) {
                    if (CommonUtil.getInstance().getUserInfoList().getReferral().equals(s)) {
                        holder.tv_point.setText("立即装备");
                        holder.tv_mark.setVisibility(View.GONE);
                        holder.tv_point.setCompoundDrawables(null, null, null, null);
                        holder.rlt_status.setBackgroundResource(R.drawable.bg_gradient_4);
                        holder.tv_point.setVisibility(View.VISIBLE);
                        holder.rlt_status.setClickable(true);
                        // This listener, like the VIP and level perk listeners below, does not
                        // call the storeActivity preview. It only updates the user-info field and
                        // the server.
                        holder.rlt_status.setOnClickListener(view -> {
                            if (currentItem.getType().equals("头像框")) {
                                CommonUtil.getInstance().getUserInfoList().setPortraitframe(currentItem.getSvga());
                            } else if (currentItem.getType().equals("坐骑")) {
                                CommonUtil.getInstance().getUserInfoList().setVehicle(currentItem.getSvga());
                            }
                            OkHttpInstance.equipGoods(currentItem.getId(), new OkHttpResponseCallBack() {
                                @Override
                                public void getResponseString(String data) {
                                    notifyDataSetChanged();
                                }
                            });
                        });
                    }
                }
            }

        }

        // Users that isSVip accepts unlock both the svip and the vip exclusive items. The next
        // block unlocks only the vip items, for users that isVip accepts.
        if (CommonUtil.getInstance().isSVip(CommonUtil.getInstance().getUserInfoList())) {
            if (currentItem.getDescription().equals("svip专属头像框") || currentItem.getDescription().equals("svip专属坐骑") || currentItem.getDescription().equals("vip专属头像框") || currentItem.getDescription().equals("vip专属坐骑")) {
                holder.tv_point.setText("立即装备");
                holder.tv_mark.setVisibility(View.GONE);
                holder.tv_point.setCompoundDrawables(null, null, null, null);
                holder.rlt_status.setBackgroundResource(R.drawable.bg_gradient_4);
                holder.tv_point.setVisibility(View.VISIBLE);
                holder.rlt_status.setClickable(true);
                holder.rlt_status.setOnClickListener(view -> {
                    if (currentItem.getType().equals("头像框")) {
                        CommonUtil.getInstance().getUserInfoList().setPortraitframe(currentItem.getSvga());
                    } else if (currentItem.getType().equals("坐骑")) {
                        CommonUtil.getInstance().getUserInfoList().setVehicle(currentItem.getSvga());
                    }
                    OkHttpInstance.equipGoods(currentItem.getId(), new OkHttpResponseCallBack() {
                        @Override
                        public void getResponseString(String data) {
                            notifyDataSetChanged();
                        }
                    });
                });
            }
        }


        if (CommonUtil.getInstance().isVip(CommonUtil.getInstance().getUserInfoList())) {
            if (currentItem.getDescription().equals("vip专属头像框") || currentItem.getDescription().equals("vip专属坐骑")) {
                holder.tv_point.setText("立即装备");
                holder.tv_mark.setVisibility(View.GONE);
                holder.tv_point.setCompoundDrawables(null, null, null, null);
                holder.rlt_status.setBackgroundResource(R.drawable.bg_gradient_4);
                holder.tv_point.setVisibility(View.VISIBLE);
                holder.rlt_status.setClickable(true);
                holder.rlt_status.setOnClickListener(view -> {
                    if (currentItem.getType().equals("头像框")) {
                        CommonUtil.getInstance().getUserInfoList().setPortraitframe(currentItem.getSvga());
                    } else if (currentItem.getType().equals("坐骑")) {
                        CommonUtil.getInstance().getUserInfoList().setVehicle(currentItem.getSvga());
                    }
                    OkHttpInstance.equipGoods(currentItem.getId(), new OkHttpResponseCallBack() {
                        @Override
                        public void getResponseString(String data) {
                            notifyDataSetChanged();
                        }
                    });
                });
            }
        }
        // The activity score for level perks is vitality plus post plus comment, each parsed from
        // a string. A non-numeric value throws NumberFormatException and aborts the bind. Example:
        // 500 + 200 + 150 = 850, which passes the 800 check for level-5 items but not the 10000
        // check for level-10 items.
        int i = Integer.parseInt(CommonUtil.getInstance().getUserInfoList().getVitality())
                + Integer.parseInt(CommonUtil.getInstance().getUserInfoList().getPost())
                + Integer.parseInt(CommonUtil.getInstance().getUserInfoList().getComment());
        Log.d(TAG, "onBindViewHolder: 等级数值" + i);
        // Each threshold check is independent, so a score of 95000 passes all four. An item still
        // matches at most one of the level descriptions.
        if (i > 800) {
            if (currentItem.getDescription().equals("5级专属头像框") || currentItem.getDescription().equals("5级专属坐骑")) {
                holder.tv_point.setText("立即装备");
                holder.tv_mark.setVisibility(View.GONE);
                holder.tv_point.setCompoundDrawables(null, null, null, null);
                holder.rlt_status.setBackgroundResource(R.drawable.bg_gradient_4);
                holder.tv_point.setVisibility(View.VISIBLE);
                holder.rlt_status.setClickable(true);
                holder.rlt_status.setOnClickListener(view -> {
                    if (currentItem.getType().equals("头像框")) {
                        CommonUtil.getInstance().getUserInfoList().setPortraitframe(currentItem.getSvga());
                    } else if (currentItem.getType().equals("坐骑")) {
                        CommonUtil.getInstance().getUserInfoList().setVehicle(currentItem.getSvga());
                    }
                    OkHttpInstance.equipGoods(currentItem.getId(), new OkHttpResponseCallBack() {
                        @Override
                        public void getResponseString(String data) {
                            notifyDataSetChanged();
                        }
                    });
                });
            }
        }
        // Same unlock as above, for the level-10 descriptions, once the score exceeds 10000.
        if (i > 10000) {
            if (currentItem.getDescription().equals("10级专属头像框") || currentItem.getDescription().equals("10级专属坐骑")) {
                holder.tv_point.setText("立即装备");
                holder.tv_mark.setVisibility(View.GONE);
                holder.tv_point.setCompoundDrawables(null, null, null, null);
                holder.rlt_status.setBackgroundResource(R.drawable.bg_gradient_4);
                holder.tv_point.setVisibility(View.VISIBLE);
                holder.rlt_status.setClickable(true);
                holder.rlt_status.setOnClickListener(view -> {
                    if (currentItem.getType().equals("头像框")) {
                        CommonUtil.getInstance().getUserInfoList().setPortraitframe(currentItem.getSvga());
                    } else if (currentItem.getType().equals("坐骑")) {
                        CommonUtil.getInstance().getUserInfoList().setVehicle(currentItem.getSvga());
                    }
                    OkHttpInstance.equipGoods(currentItem.getId(), new OkHttpResponseCallBack() {
                        @Override
                        public void getResponseString(String data) {
                            notifyDataSetChanged();
                        }
                    });
                });
            }
        }
        // Level-15 descriptions unlock once the score exceeds 40000.
        if (i > 40000) {
            if (currentItem.getDescription().equals("15级专属头像框") || currentItem.getDescription().equals("15级专属坐骑")) {
                holder.tv_point.setText("立即装备");
                holder.tv_mark.setVisibility(View.GONE);
                holder.tv_point.setCompoundDrawables(null, null, null, null);
                holder.rlt_status.setBackgroundResource(R.drawable.bg_gradient_4);
                holder.tv_point.setVisibility(View.VISIBLE);
                holder.rlt_status.setClickable(true);
                holder.rlt_status.setOnClickListener(view -> {
                    if (currentItem.getType().equals("头像框")) {
                        CommonUtil.getInstance().getUserInfoList().setPortraitframe(currentItem.getSvga());
                    } else if (currentItem.getType().equals("坐骑")) {
                        CommonUtil.getInstance().getUserInfoList().setVehicle(currentItem.getSvga());
                    }
                    OkHttpInstance.equipGoods(currentItem.getId(), new OkHttpResponseCallBack() {
                        @Override
                        public void getResponseString(String data) {
                            notifyDataSetChanged();
                        }
                    });
                });
            }
        }
        // Level-20 descriptions unlock once the score exceeds 90000, the highest tier checked.
        if (i > 90000) {
            if (currentItem.getDescription().equals("20级专属头像框") || currentItem.getDescription().equals("20级专属坐骑")) {
                holder.tv_point.setText("立即装备");
                holder.tv_mark.setVisibility(View.GONE);
                holder.tv_point.setCompoundDrawables(null, null, null, null);
                holder.rlt_status.setBackgroundResource(R.drawable.bg_gradient_4);
                holder.tv_point.setVisibility(View.VISIBLE);
                holder.rlt_status.setClickable(true);
                holder.rlt_status.setOnClickListener(view -> {
                    if (currentItem.getType().equals("头像框")) {
                        CommonUtil.getInstance().getUserInfoList().setPortraitframe(currentItem.getSvga());
                    } else if (currentItem.getType().equals("坐骑")) {
                        CommonUtil.getInstance().getUserInfoList().setVehicle(currentItem.getSvga());
                    }
                    OkHttpInstance.equipGoods(currentItem.getId(), new OkHttpResponseCallBack() {
                        @Override
                        public void getResponseString(String data) {
                            notifyDataSetChanged();
                        }
                    });
                });
            }
        }
        // Owned-list entries are matched by goods_id against this item's id. A match turns the row
        // into an equip button with the mark visible and overrides any perk step before it.
        for (StoreList y : CommonUtil.getInstance().storeLists2) {
            if (y.getGoods_id().equals(currentItem.getId())) {
                holder.tv_point.setText("立即装备");
                // An expired_time of "0" shows no countdown. Any other value is parsed as a long
                // and formatted by getShortTimeToday after the "剩余" prefix, and a non-numeric
                // value throws NumberFormatException.
                if (!y.getExpired_time().equals("0")) {
                    holder.tv_time.setVisibility(View.VISIBLE);
                    holder.tv_time.setText("剩余" + CommonUtil.getInstance().getShortTimeToday(Long.parseLong(y.getExpired_time())));
                }

                holder.tv_mark.setVisibility(View.VISIBLE);

                holder.tv_point.setCompoundDrawables(null, null, null, null);
                holder.rlt_status.setBackgroundResource(R.drawable.bg_gradient_4);
                holder.tv_point.setVisibility(View.VISIBLE);
                holder.rlt_status.setClickable(true);
                holder.rlt_status.setOnClickListener(view -> {
                    storeActivity.portraitFrameView.setPortraitFrame(currentItem.getSvga());
                    if (currentItem.getType().equals("头像框")) {
                        CommonUtil.getInstance().getUserInfoList().setPortraitframe(currentItem.getSvga());
                    } else if (currentItem.getType().equals("坐骑")) {
                        CommonUtil.getInstance().getUserInfoList().setVehicle(currentItem.getSvga());
                    }
                    OkHttpInstance.equipGoods(currentItem.getId(), new OkHttpResponseCallBack() {
                        @Override
                        public void getResponseString(String data) {
                            notifyDataSetChanged();
                        }
                    });
                });

            }
        }
        // Final rule, so it wins over everything above. If this item's svga equals the user's
        // current frame or mount, the button shows "已装备" with a check icon on bg_gradient_5, and
        // tapping it unequips.
        if (currentItem.getSvga().equals(CommonUtil.getInstance().getUserInfoList().getPortraitframe()) || currentItem.getSvga().equals(CommonUtil.getInstance().getUserInfoList().getVehicle())) {
            holder.tv_point.setText("已装备");
            // setCompoundDrawables needs explicit bounds, so the icon is sized to its own minimum
            // width and height before it is placed on the right.
            Drawable drawable1 = holder.tv_point.getContext().getResources().getDrawable(R.mipmap.duigou_white);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            holder.tv_point.setCompoundDrawables(null, null, drawable1, null);
            holder.rlt_status.setBackgroundResource(R.drawable.bg_gradient_5);
            holder.rlt_status.setOnClickListener(view -> {
                storeActivity.portraitFrameView.setPortraitFrame(currentItem.getSvga());
                // Unequipping first clears the matching local field, then sends "-1" for a frame
                // or "-2" for a mount as the goods id. The redraw after the response lets this
                // rule stop matching on the next bind.
                if (currentItem.getType().equals("头像框")) {
                    CommonUtil.getInstance().getUserInfoList().setPortraitframe("");
                    OkHttpInstance.equipGoods("-1", new OkHttpResponseCallBack() {
                        @Override
                        public void getResponseString(String data) {
                            notifyDataSetChanged();
                        }
                    });
                } else if (currentItem.getType().equals("坐骑")) {
                    CommonUtil.getInstance().getUserInfoList().setVehicle("");
                    OkHttpInstance.equipGoods("-2", new OkHttpResponseCallBack() {
                        @Override
                        public void getResponseString(String data) {
                            notifyDataSetChanged();
                        }
                    });
                }
            });

        } else {
            // Not equipped: the button keeps whichever listener the earlier rules chose.
            holder.rlt_status.setClickable(true);
            //未装备
        }

    }


    //返回元素数量
    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows nothing until setData supplies a
        // list.
        if (dataList == null) {
            return 0;
        } else {
            return dataList.size();
        }
    }

    /**
     * Looks up the row's views once per holder, so binds do not repeat findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        //View_item的自定义布局
        private PortraitFrameView iv_icon;// svga 头像框
        private TextView tv_title;// 标题
        private TextView tv_desc;// 描述
        private TextView tv_time;// 时间
        /**
         * Button label. Its text and right-hand icon are rewritten by every rule that changes the
         * button.
         */
        private TextView tv_point;// 价格
        private TextView tv_mark;// 标签
        /**
         * Action button. Its background and click listener are replaced on every bind.
         */
        private RelativeLayout rlt_status;// 状态按钮
        private RelativeLayout rlt_item_root;// 根布局背景

        ViewHolder(View view) {
            super(view);
            iv_icon = view.findViewById(R.id.iv_icon);
            tv_title = view.findViewById(R.id.tv_title);
            tv_point = view.findViewById(R.id.tv_point);
            tv_mark = view.findViewById(R.id.tv_mark);
            rlt_item_root = view.findViewById(R.id.rlt_item_root);
            tv_desc = view.findViewById(R.id.tv_desc);
            tv_time = view.findViewById(R.id.tv_time);
            rlt_status = view.findViewById(R.id.rlt_status);
        }
    }
}
