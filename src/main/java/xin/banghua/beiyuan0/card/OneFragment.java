/*
 * Builds the purchase flow for one kind of card. A tap on the fragment's buy button opens a bottom
 * sheet with three tiers and a coupon picker. The tier listeners write the chosen price and card
 * id into shared fields, and they refresh the coupon picker with that price. The confirm button
 * reads those fields and the picker's coupon id, and sends them to buyCard. The server's reply
 * either stores the returned card list and opens MyPropsActivity, or shows a centered dialog that
 * offers a recharge.
 */
package xin.banghua.beiyuan0.card;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.valsarex.base_library.custom_ui.CouponFrameLayout;
import cn.valsarex.base_library.list.CardList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.OkHttpResponseCallBack;
import cn.valsarex.base_library.utils.ThreadUtils;

import com.alibaba.fastjson.JSON;

import xin.banghua.beiyuan0.Main5Branch.WalletNewActivity;
import xin.banghua.beiyuan0.R;

public class OneFragment extends Fragment {

    Button button;
    /**
     * Replaced each time the sheet is built, so the confirm button always reads coupon_id from the
     * picker in the sheet now on screen.
     */
    CouponFrameLayout couponFrameLayout;
    /**
     * Price of the selected tier; it is reset to 30.00 on every opening of the sheet and passed to
     * the coupon picker as text.
     */
    Double price = 0.00;
    /**
     * Tier id sent to buyCard; this fragment only ever assigns 1, 2 or 3.
     */
    int card_id = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_one,container, false);
        button = view.findViewById(R.id.bt_buy);
        // Every tap inflates a fresh dialog_bottom and wires new listeners; the listeners share
        // state only through price, card_id and couponFrameLayout.
        button.setOnClickListener((View v) -> {
            View inflate = View.inflate(getActivity(), R.layout.dialog_bottom, null);
            // 初始化bottomDialog
            Dialog bottomDialog = new Dialog(getActivity(), R.style.dialog_bottom_full);
            // 点击空白处是否取消dialog结束响应
            bottomDialog.setCanceledOnTouchOutside(true);
            // 点击返回键能否响应
            bottomDialog.setCancelable(true);
            // 添加属性
            Window window = bottomDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.share_animation);
            // The inflated view becomes the window content, which is why later findViewById calls
            // on inflate reach the sheet's own widgets.
            window.setContentView(inflate);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 显示dialog
            bottomDialog.show();
            // 默认选择第一张卡
            price = 30.00;
            card_id = 1;
            // The three layouts act as a single-choice group: the chosen one gets a mipmap frame,
            // the other two the gray drawable, and the opening state marks layout_1 to match price
            // 30 and card_id 1.
            LinearLayout layout1 = inflate.findViewById(R.id.layout_1);
            LinearLayout layout3 = inflate.findViewById(R.id.layout_3);
            LinearLayout layout5 = inflate.findViewById(R.id.layout_5);
            Button btBuyOk = inflate.findViewById(R.id.bt_buy_ok);
            layout1.setBackgroundResource(R.mipmap.kuang_red);
            layout3.setBackgroundResource(R.drawable.yuan_kuang_gray);
            layout5.setBackgroundResource(R.drawable.yuan_kuang_gray);
            btBuyOk.setText(" 30  立即购买");
            // 优惠券列表加载
            couponFrameLayout = inflate.findViewById(R.id.couponFrameLayout);
            // String.valueOf on the Double 30.00 yields "30.0", so the picker receives "30.0" here
            // and receives the new price again on every tier change.
            couponFrameLayout.initShow("匹配券", String.valueOf(price));

            TextView cardTitle = inflate.findViewById(R.id.card_title);
            cardTitle.setText("匹配卡");
            TextView pieceOne = inflate.findViewById(R.id.piece_one);
            TextView pieceTwo = inflate.findViewById(R.id.piece_two);
            TextView pieceThree = inflate.findViewById(R.id.piece_three);
            pieceOne.setText("15张");
            pieceTwo.setText("45张");
            pieceThree.setText("150张");
            TextView priceOne = inflate.findViewById(R.id.price_one);
            TextView priceTwo = inflate.findViewById(R.id.price_two);
            TextView priceThree = inflate.findViewById(R.id.price_three);
            priceOne.setText("30乐园币");
            priceTwo.setText("76乐园币");
            priceThree.setText("240乐园币");


            TextView closeDialog = inflate.findViewById(R.id.close_dialog);
            closeDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomDialog.cancel();
                }
            });
            // Tier one: price 30, card_id 1.
            layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    price = 30.00;
                    card_id = 1;
                    layout1.setBackgroundResource(R.mipmap.kuang_red);
                    layout3.setBackgroundResource(R.drawable.yuan_kuang_gray);
                    layout5.setBackgroundResource(R.drawable.yuan_kuang_gray);
                    btBuyOk.setText(" 30  立即购买");
                    // The posted task reads price when it runs, after the assignment above, so the
                    // picker gets "30.0" for this tier.
                    ThreadUtils.runOnUiThread(() -> couponFrameLayout.initShow("匹配券", String.valueOf(price)));
                }
            });
            // Tier two: price 76, card_id 2.
            layout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    price = 76.00;
                    card_id = 2;
                    layout3.setBackgroundResource(R.mipmap.kuang_15);
                    layout1.setBackgroundResource(R.drawable.yuan_kuang_gray);
                    layout5.setBackgroundResource(R.drawable.yuan_kuang_gray);
                    btBuyOk.setText(" 76  立即购买");
                    ThreadUtils.runOnUiThread(() -> couponFrameLayout.initShow("匹配券", String.valueOf(price)));
                }
            });
            // Tier three: price 240, card_id 3.
            layout5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    price = 240.00;
                    card_id = 3;
                    layout5.setBackgroundResource(R.mipmap.kuang_20);
                    layout3.setBackgroundResource(R.drawable.yuan_kuang_gray);
                    layout1.setBackgroundResource(R.drawable.yuan_kuang_gray);
                    btBuyOk.setText(" 240  立即购买");
                    ThreadUtils.runOnUiThread(() -> couponFrameLayout.initShow("匹配券", String.valueOf(price)));
                }
            });
            btBuyOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blocks further taps until the server answers, so a second tap cannot send a
                    // second purchase while the first is pending; no local balance check is made
                    // here.
                    btBuyOk.setClickable(false);
                    // Sends the picker's coupon_id and card_id as text; for example, tier two
                    // sends "2".
                    OkHttpInstance.buyCard(couponFrameLayout.coupon_id, card_id + "", new OkHttpResponseCallBack(){
                        @Override
                        public void getResponseString(String s) {
                            // Re-enabled before the branch, so the button works again after either
                            // outcome.
                            btBuyOk.setClickable(true);
                            // A body of exactly "false" is the failure case; any other body is
                            // parsed as CardList JSON.
                            if (!s.equals("false")) {
                                // The list is stored on the shared CommonUtil instance before the
                                // lifecycle check, so it is updated even if the fragment has
                                // already left its activity.
                                CommonUtil.getInstance().cardList = JSON.parseObject(s, CardList.class);
                                // getActivity is null once the fragment is detached; returning
                                // here skips all UI work that needs a context.
                                if (getActivity() == null) {
                                    return;
                                }
                                // On success the sheet is closed, a toast confirms the purchase,
                                // and the props screen is opened.
                                bottomDialog.cancel();
                                Toast.makeText(getActivity(), "购买成功", Toast.LENGTH_SHORT).show();
                                getActivity().startActivity(new Intent(getActivity(), MyPropsActivity.class));
                            } else {
                                if (getActivity() == null) {
                                    return;
                                }
                                // On failure a centered dialog_center dialog is shown over the
                                // sheet, with a cancel button and a button that leads to
                                // recharging.
                                View inflate = View.inflate(getActivity(), R.layout.dialog_center, null);
                                // 初始化Dialog
                                Dialog dialog = new Dialog(getActivity(), R.style.dialog_bottom_full);
                                // 点击空白处是否取消dialog结束响应
                                dialog.setCanceledOnTouchOutside(true);
                                // 点击返回键能否响应
                                dialog.setCancelable(true);
                                // 添加属性
                                Window window = dialog.getWindow();
                                window.setGravity(Gravity.CENTER);
                                window.setWindowAnimations(R.style.share_animation);
                                window.setContentView(inflate);
                                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                // 显示dialog
                                dialog.show();
                                // 点击取消按钮
                                Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
                                cancelBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.cancel();
                                    }
                                });
                                // 点击前往充值按钮
                                Button buyBtn = (Button) dialog.findViewById(R.id.buy_btn);
                                // Opens WalletNewActivity; this button leaves the dialog showing.
                                buyBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getActivity(), WalletNewActivity.class);
                                        getActivity().startActivity(intent);
                                    }
                                });
                            }
                        }
                    });
                }
            });
        });
        // Only the root layout and the buy button listener exist until the first tap.
        return view;
    }


}
