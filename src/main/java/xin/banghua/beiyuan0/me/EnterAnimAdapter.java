/*
 * Shows store items (avatar frames and mounts) in a RecyclerView where one row at a time is
 * selected, and decides for each row whether its action button buys, equips or unequips the item.
 * onBindViewHolder first gives the row a purchase state. It then runs checks against the shared
 * CommonUtil singleton: owned goods in storeLists2, real-name verification, referral, SVIP/VIP, a
 * level score, and the equipped frame and vehicle. Each later match overwrites the button text,
 * background and click listener set by earlier ones. Buying goes through StoreSendDialog, and
 * equipping updates the cached user info, calls OkHttpInstance.equipGoods and rebinds all rows
 * when the response arrives.
 */
package xin.banghua.beiyuan0.me;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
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
 * Binds StoreList rows from the list it is given. Row selection is not stored in the adapter: it
 * lives in each item's isSelected flag, so the same StoreList objects carry it between rebinds.
 */
public class EnterAnimAdapter extends RecyclerView.Adapter<EnterAnimAdapter.ViewHolder> {

    /**
     * Item list shown by the adapter. getItemCount treats null as empty, and setData replaces the
     * reference rather than copying into it.
     */
    private List<StoreList> dataList;
    /**
     * Context passed to StoreSendDialog for the send and purchase dialogs.
     */
    Context mContext;
    private static final String TAG = "EnterAnimAdapter";

    public EnterAnimAdapter(Context context, List<StoreList> dataList) {
        this.dataList = dataList;
        mContext=context;
    }

    /**
     * Swaps in a new list and redraws every row. Selection flags come with the new items, so a
     * fresh list shows whatever isSelected values its objects already hold.
     */
    public void setData(List<StoreList> data) {
        this.dataList = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching it, so RecyclerView can add and remove the
        // row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_enteranim, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Reapplies the frame animation each time a recycled row comes back on screen, using the
        // svga value that onBindViewHolder stored as the icon's tag. The tag must therefore be set
        // during bind before the row is attached.
        holder.iv_icon.setPortraitFrame(holder.iv_icon.getTag().toString());
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // currentItem is captured by every listener created below, so each listener acts on the
        // item this row showed when it was bound.
        final StoreList currentItem = dataList.get(position);
        holder.tv_title.setText(currentItem.getName());
        holder.tv_desc.setText(currentItem.getDescription());
        // The remaining-time label starts hidden on every bind, because recycled rows keep earlier
        // visibility. Only the owned-goods loop near the end shows it again.
        holder.tv_time.setVisibility(View.GONE);
        // Starts the frame animation for this item and keeps the svga value in the tag, so
        // onViewAttachedToWindow can restart it later.
        holder.iv_icon.setPortraitFrame(currentItem.getSvga());
        holder.iv_icon.setTag(currentItem.getSvga());
        holder.tv_mark.setVisibility(View.VISIBLE);
        // tv_mark opens the send dialog for this item. Its callback body is empty, so this path
        // ignores the result string.
        holder.tv_mark.setOnClickListener(view -> StoreSendDialog.showSend(mContext, currentItem, new OkHttpResponseCallBack() {
            @Override
            public void getResponseString(String result) {

            }
        }));
        // bg_shape11 marks the selected row and bg_shape10 all others. The value is read from the
        // item's flag on every bind.
        holder.rlt_item_root.setBackgroundResource(currentItem.getIsSelected() ? R.drawable.bg_shape11 : R.drawable.bg_shape10);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single selection: tapping the row that is already selected changes nothing.
                // Otherwise every flag in dataList is cleared, this one is set, and a full refresh
                // redraws both the old and the new selected rows.
                if (currentItem.getIsSelected())
                    return;
                for (StoreList storeList : dataList) {
                    storeList.setIsSelected(false);
                }
                currentItem.setIsSelected(true);
                notifyDataSetChanged();
            }
        });
        holder.rlt_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!currentItem.getIsSelected()) {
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
        // setOnClickListener keeps only the last listener, so whichever branch below last assigns
        // one to rlt_status decides what a tap does. This purchase dialog is the default. Its
        // callback compares the returned text: "购买成功！" (purchase succeeded) turns the button into
        // an equip button on the spot, and "余额不足！" (balance too low) opens WalletNewActivity from
        // the static store activity.
        holder.rlt_status.setOnClickListener(view -> StoreSendDialog.show(mContext, currentItem, new OkHttpResponseCallBack() {
            @Override
            public void getResponseString(String result) {
                Toast.makeText(App.getApplication(), result, Toast.LENGTH_SHORT).show();
                if (result.equals("购买成功！")) {
                    holder.tv_point.setText("立即装备");
                    holder.tv_mark.setVisibility(View.VISIBLE);
                    holder.tv_point.setCompoundDrawables(null, null, null, null);
                    holder.rlt_status.setBackgroundResource(R.drawable.bg_gradient_4);
                    // This post-purchase equip listener also updates the preview frame on
                    // AvatarFrameAdapter.storeActivity. It writes the svga into the cached user
                    // info field that matches the item type, "头像框" (frame) or "坐骑" (mount), then
                    // tells the server and refreshes all rows once the reply arrives.
                    holder.rlt_status.setOnClickListener(view1 -> {
                        AvatarFrameAdapter.storeActivity.portraitFrameView.setPortraitFrame(currentItem.getSvga());
                        if (currentItem.getType().equals("头像框")) {
                            CommonUtil.getInstance().getUserInfoList().setPortraitframe(currentItem.getSvga());
                        } else if (currentItem.getType().equals("坐骑")) {
                            CommonUtil.getInstance().getUserInfoList().setVehicle(currentItem.getSvga());
                        }
                        OkHttpInstance.equipGoods(currentItem.getId(), new OkHttpResponseCallBack() {
                            @Override
                            public void getResponseString(String s) {
                                notifyDataSetChanged();
                            }
                        });
                    });
                } else if (result.equals("余额不足！")) {
                    Intent intent = new Intent(AvatarFrameAdapter.storeActivity, WalletNewActivity.class);
                    AvatarFrameAdapter.storeActivity.startActivity(intent);
                }
            }
        }));
        // Resets the button to the "立即购买" (buy now) look, because a recycled row may still carry
        // equip text, the check icon or another background from a previous item.
        holder.tv_point.setText("立即购买");
        holder.tv_point.setCompoundDrawables(null, null, null, null);
        holder.rlt_status.setBackgroundResource(R.drawable.bg_gradient_1);
        // Items whose currency is "任务" (task) show no price and no send mark. All other items show
        // the monthly price followed by the currency, for example "30  金币" for price 30.
        if (!currentItem.getCurrency().equals("任务")) {
            holder.tv_point.setVisibility(View.VISIBLE);
            holder.tv_point.setText(currentItem.getPrice_month() + "  " + currentItem.getCurrency());
        } else {
            holder.tv_point.setVisibility(View.GONE);
            holder.tv_mark.setVisibility(View.GONE);
        }
        // For the selected row, ownership decides the state: items missing from storeLists2 keep
        // the buy dialog, and owned items switch to an equip button. Unselected rows are handled
        // in the else branch with their own, similar rules.
        if (currentItem.getIsSelected()) {
            if (!CommonUtil.getInstance().storeLists2.contains(currentItem)) {
                holder.tv_mark.setVisibility(View.GONE);
                Log.d(TAG, "onBindViewHolder: 包含此头像框");
                holder.tv_point.setText("立即购买");
                holder.tv_point.setCompoundDrawables(null, null, null, null);
                holder.rlt_status.setBackgroundResource(R.drawable.bg_gradient_1);
                // Same purchase flow as the default listener, set again here so the selected
                // unowned row ends up with a buy action whatever earlier state it had.
                holder.rlt_status.setOnClickListener(view -> StoreSendDialog.show(mContext, currentItem, new OkHttpResponseCallBack() {
                    @Override
                    public void getResponseString(String result) {
                        Toast.makeText(App.getApplication(), result, Toast.LENGTH_SHORT).show();
                        if (result.equals("购买成功！")) {
                            holder.tv_point.setText("立即装备");
                            holder.tv_mark.setVisibility(View.VISIBLE);
                            holder.tv_point.setCompoundDrawables(null, null, null, null);
                            holder.rlt_status.setBackgroundResource(R.drawable.bg_gradient_4);
                            holder.rlt_status.setOnClickListener(view -> {
                                AvatarFrameAdapter.storeActivity.portraitFrameView.setPortraitFrame(currentItem.getSvga());
                                if (currentItem.getType().equals("头像框")) {
                                    CommonUtil.getInstance().getUserInfoList().setPortraitframe(currentItem.getSvga());
                                } else if (currentItem.getType().equals("坐骑")) {
                                    CommonUtil.getInstance().getUserInfoList().setVehicle(currentItem.getSvga());
                                }
                                OkHttpInstance.equipGoods(currentItem.getId(), new OkHttpResponseCallBack() {
                                    @Override
                                    public void getResponseString(String s) {
                                        notifyDataSetChanged();
                                    }
                                });
                            });
                        } else if (result.equals("余额不足！")) {
                            Intent intent = new Intent(AvatarFrameAdapter.storeActivity, WalletNewActivity.class);
                            AvatarFrameAdapter.storeActivity.startActivity(intent);
                        }
                    }
                }));
            } else {
                // Owned and selected: the button equips at once, with no purchase.
                holder.tv_mark.setVisibility(View.VISIBLE);
                holder.tv_point.setText("立即装备");
                holder.tv_point.setCompoundDrawables(null, null, null, null);
                holder.rlt_status.setBackgroundResource(R.drawable.bg_gradient_4);
                holder.tv_point.setVisibility(View.VISIBLE);
                holder.rlt_status.setClickable(true);
                // Writes the svga into the user info first and only then calls the server. When
                // the server's reply triggers notifyDataSetChanged, the equipped check at the end
                // of bind already sees the new value and shows "已装备".
                holder.rlt_status.setOnClickListener(view -> {
                    if (currentItem.getType().equals("头像框")) {
                        CommonUtil.getInstance().getUserInfoList().setPortraitframe(currentItem.getSvga());
                    } else if (currentItem.getType().equals("坐骑")) {
                        CommonUtil.getInstance().getUserInfoList().setVehicle(currentItem.getSvga());
                    }
                    OkHttpInstance.equipGoods(currentItem.getId(), new OkHttpResponseCallBack() {
                        @Override
                        public void getResponseString(String s) {
                            notifyDataSetChanged();
                        }
                    });
                });
            }
        } else {
            // Unselected rows show equip when the item is in storeLists2 or when the button text
            // already reads "立即装备". Any other row shows its price and the buy dialog.
            if (CommonUtil.getInstance().storeLists2.contains(currentItem) || holder.tv_point.getText().toString().equals("立即装备")) {
                holder.tv_mark.setVisibility(View.VISIBLE);
                holder.tv_point.setText("立即装备");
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
                        public void getResponseString(String s) {
                            notifyDataSetChanged();
                        }
                    });
                });
            } else {
                holder.tv_mark.setVisibility(View.GONE);
                // Restores the price text for unselected unowned rows, because earlier steps of
                // this bind may have changed tv_point.
                holder.tv_point.setText(currentItem.getPrice_month() + "  " + currentItem.getCurrency());
                holder.tv_point.setCompoundDrawables(null, null, null, null);
                holder.rlt_status.setBackgroundResource(R.drawable.bg_gradient_1);
                // Same purchase flow as the default listener, for an unselected unowned row.
                holder.rlt_status.setOnClickListener(view -> StoreSendDialog.show(mContext, currentItem, new OkHttpResponseCallBack() {
                    @Override
                    public void getResponseString(String result) {
                        Toast.makeText(App.getApplication(), result, Toast.LENGTH_SHORT).show();
                        if (result.equals("购买成功！")) {
                            holder.tv_point.setText("立即装备");
                            holder.tv_mark.setVisibility(View.VISIBLE);
                            holder.tv_point.setCompoundDrawables(null, null, null, null);
                            holder.rlt_status.setBackgroundResource(R.drawable.bg_gradient_4);
                            holder.rlt_status.setOnClickListener(view -> {
                                AvatarFrameAdapter.storeActivity.portraitFrameView.setPortraitFrame(currentItem.getSvga());
                                if (currentItem.getType().equals("头像框")) {
                                    CommonUtil.getInstance().getUserInfoList().setPortraitframe(currentItem.getSvga());
                                } else if (currentItem.getType().equals("坐骑")) {
                                    CommonUtil.getInstance().getUserInfoList().setVehicle(currentItem.getSvga());
                                }
                                OkHttpInstance.equipGoods(currentItem.getId(), new OkHttpResponseCallBack() {
                                    @Override
                                    public void getResponseString(String s) {
                                        notifyDataSetChanged();
                                    }
                                });
                            });
                        } else if (result.equals("余额不足！")) {
                            Intent intent = new Intent(AvatarFrameAdapter.storeActivity, WalletNewActivity.class);
                            AvatarFrameAdapter.storeActivity.startActivity(intent);
                        }
                    }
                }));
            }
        }
        // Any verify time other than "0" unlocks the two real-name exclusive items, matched by
        // their exact description strings. A row that matches gets the equip button whatever price
        // or ownership state was set above.
        if (!CommonUtil.getInstance().getUserInfoList().getRp_verify_time().equals("0")) {
            if (currentItem.getDescription().equals("实名认证专属头像框") || currentItem.getDescription().equals("实名认证专属坐骑")) {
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
                        public void getResponseString(String s) {
                            notifyDataSetChanged();
                        }
                    });
                });
            }
        }
        // Referral items unlock only when the user has a non-empty referral code that also appears
        // in CommonUtil.referralList. Each matching entry in that list applies the same equip
        // state, so a repeated entry only sets it again.
        if (!TextUtils.isEmpty(CommonUtil.getInstance().getUserInfoList().getReferral())) {
            if (currentItem.getDescription().equals("推广专属头像框") || currentItem.getDescription().equals("推广专属坐骑")) {
                for (String referral : CommonUtil.getInstance().referralList) {
                    if (CommonUtil.getInstance().getUserInfoList().getReferral().equals(referral)) {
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
                                public void getResponseString(String s) {
                                    notifyDataSetChanged();
                                }
                            });
                        });
                    }
                }
            }
        }
        // SVIP unlocks both the svip and the vip exclusive items. The VIP check below unlocks only
        // the vip ones.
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
                        public void getResponseString(String s) {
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
                        public void getResponseString(String s) {
                            notifyDataSetChanged();
                        }
                    });
                });
            }
        }
        // Level score is the sum of vitality, posts and comments
        int level = Integer.parseInt(CommonUtil.getInstance().getUserInfoList().getVitality()) + Integer.parseInt(CommonUtil.getInstance().getUserInfoList().getPost()) + Integer.parseInt(CommonUtil.getInstance().getUserInfoList().getComment());
        // Integer.parseInt throws NumberFormatException if vitality, post or comment is not a
        // plain decimal integer. That exception would stop this bind.
        Log.d(TAG, "onBindViewHolder: 等级数值" + level);
        // Tiers use strict comparisons on the summed score. For example, vitality 500 + posts 200
        // + comments 150 = 850 passes the 800 tier and unlocks the level-5 items but not level 10,
        // which needs more than 10000. A score of exactly 800 unlocks nothing.
        if (level > 800) {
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
                        public void getResponseString(String s) {
                            notifyDataSetChanged();
                        }
                    });
                });
            }
        }
        // Tiers are independent ifs, not else-ifs, so a high score passes every lower threshold as
        // well. Each tier only affects items whose description names that tier.
        if (level > 10000) {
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
                        public void getResponseString(String s) {
                            notifyDataSetChanged();
                        }
                    });
                });
            }
        }
        if (level > 40000) {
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
                        public void getResponseString(String s) {
                            notifyDataSetChanged();
                        }
                    });
                });
            }
        }
        if (level > 90000) {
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
                        public void getResponseString(String s) {
                            notifyDataSetChanged();
                        }
                    });
                });
            }
        }
        // Looks up purchased goods by goods_id against this item's id, and overrides the earlier
        // unlock checks for owned items. An expired_time of "0" hides the remaining-time label.
        // Any other value is parsed as a long and formatted by getShortTimeToday after the "剩余"
        // (remaining) prefix.
        for (StoreList storeList : CommonUtil.getInstance().storeLists2) {
            if (storeList.getGoods_id().equals(currentItem.getId())) {
                holder.tv_point.setText("立即装备");
                // Long.parseLong throws on a non-numeric value, so expired_time must be "0" or a
                // number.
                if (!storeList.getExpired_time().equals("0")) {
                    holder.tv_time.setVisibility(View.VISIBLE);
                    holder.tv_time.setText("剩余" + CommonUtil.getInstance().getShortTimeToday(Long.parseLong(storeList.getExpired_time())));
                }
                holder.tv_mark.setVisibility(View.VISIBLE);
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
                        public void getResponseString(String s) {
                            notifyDataSetChanged();
                        }
                    });
                });
            }
        }
        // Runs last, so the equipped state overrides every earlier check. Both the frame and the
        // vehicle are compared regardless of the item's type, and a match shows "已装备" (equipped)
        // with a white check icon.
        if (currentItem.getSvga().equals(CommonUtil.getInstance().getUserInfoList().getPortraitframe()) || currentItem.getSvga().equals(CommonUtil.getInstance().getUserInfoList().getVehicle())) {
            holder.tv_point.setText("已装备");
            Drawable drawable = holder.tv_point.getContext().getResources().getDrawable(R.mipmap.duigou_white);
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // set from its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tv_point.setCompoundDrawables(null, null, drawable, null);
            holder.rlt_status.setBackgroundResource(R.drawable.bg_gradient_5);
            // Tapping an equipped item unequips it. The local field is cleared, equipGoods is
            // called with "-1" for frames or "-2" for mounts, and the reply refreshes the list.
            // Types other than these two do nothing.
            holder.rlt_status.setOnClickListener(view -> {
                if (currentItem.getType().equals("头像框")) {
                    CommonUtil.getInstance().getUserInfoList().setPortraitframe("");
                    OkHttpInstance.equipGoods("-1", new OkHttpResponseCallBack() {
                        @Override
                        public void getResponseString(String s) {
                            notifyDataSetChanged();
                        }
                    });
                } else if (currentItem.getType().equals("坐骑")) {
                    CommonUtil.getInstance().getUserInfoList().setVehicle("");
                    OkHttpInstance.equipGoods("-2", new OkHttpResponseCallBack() {
                        @Override
                        public void getResponseString(String s) {
                            notifyDataSetChanged();
                        }
                    });
                }
            });
        } else {
            // Keeps the button tappable for items that are not equipped, whichever listener the
            // checks above left on it.
            holder.rlt_status.setClickable(true);
        }
    }

    @Override
    public int getItemCount() {
        // Lets the adapter be built with a null list before data arrives and report zero rows
        // until setData supplies one.
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    /**
     * Holds the views of one rv_item_enteranim row, found once per inflated view. rlt_status is
     * the action button, tv_point its label, tv_mark the send trigger, and tv_time the
     * remaining-time text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private PortraitFrameView iv_icon;
        private TextView tv_title;
        private TextView tv_desc;
        private RelativeLayout rlt_item_root;
        private RelativeLayout rlt_status;
        private TextView tv_time;
        private TextView tv_point;
        private TextView tv_mark;

        ViewHolder(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_point = itemView.findViewById(R.id.tv_point);
            tv_mark = itemView.findViewById(R.id.tv_mark);
            rlt_item_root = itemView.findViewById(R.id.rlt_item_root);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            tv_time = itemView.findViewById(R.id.tv_time);
            rlt_status = itemView.findViewById(R.id.rlt_status);
        }
    }
}
