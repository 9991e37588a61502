/*
 * Lets the user buy one of three tiers of a card sold in packs of 1, 3 or 10. Tapping the
 * fragment's button opens a bottom sheet, and the tier listeners write the chosen price and card
 * id into two shared fields. The confirm button compares the user's balance held by CommonUtil
 * with that price. If the balance is enough, it calls buyCard with coupon slot "0" and handles the
 * reply; otherwise it shows the recharge dialog without contacting the server. A successful reply
 * replaces the shared card list and opens MyPropsActivity.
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

import cn.valsarex.base_library.list.CardList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.OkHttpResponseCallBack;

import com.alibaba.fastjson.JSON;

import xin.banghua.beiyuan0.Main5Branch.WalletNewActivity;
import xin.banghua.beiyuan0.R;

public class ThreeFragment extends Fragment {
    /**
     * Kept only as a field; each sheet uses its own local views.
     */
    Button button;
    /**
     * Price of the selected tier, compared against the balance when the confirm button is tapped;
     * each opening resets it to 30.00.
     */
    Double price = 0.00;
    /**
     * Tier id sent to buyCard; this fragment assigns 7, 8 or 9.
     */
    int card_id = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_three,container, false);
        button = view.findViewById(R.id.bt_buy_three);
        // Every tap builds a new sheet with new listeners, so the previous sheet's listeners keep
        // writing to the same two fields if it is still open.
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
            // Setting the inflated view as content makes the inflate.findViewById lookups below
            // resolve inside this sheet.
            window.setContentView(inflate);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 显示dialog
            bottomDialog.show();

            // The sheet layout is shared with other card types, so the title, piece counts and
            // price labels are filled in here.
            TextView cardTitle = inflate.findViewById(R.id.card_title);
            cardTitle.setText("加精卡");
            TextView pieceOne = inflate.findViewById(R.id.piece_one);
            TextView pieceTwo = inflate.findViewById(R.id.piece_two);
            TextView pieceThree = inflate.findViewById(R.id.piece_three);
            pieceOne.setText("1张");
            pieceTwo.setText("3张");
            pieceThree.setText("10张");
            TextView priceOne = inflate.findViewById(R.id.price_one);
            TextView priceTwo = inflate.findViewById(R.id.price_two);
            TextView priceThree = inflate.findViewById(R.id.price_three);
            // The price labels are text only; the amount that is checked and charged comes from
            // the price field set by the tier listeners.
            priceOne.setText("30乐园币");
            priceTwo.setText("76乐园币");
            priceThree.setText("240乐园币");
            Button btBuyOk = inflate.findViewById(R.id.bt_buy_ok);
            TextView closeDialog = inflate.findViewById(R.id.close_dialog);
            closeDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomDialog.cancel();
                }
            });
            // The three layouts form a single-choice group: the tapped layout gets a mipmap frame
            // and the other two get the gray drawable.
            LinearLayout layout1 = inflate.findViewById(R.id.layout_1);
            LinearLayout layout3 = inflate.findViewById(R.id.layout_3);
            LinearLayout layout5 = inflate.findViewById(R.id.layout_5);
            // 默认选择第一张卡
            price = 30.00;
            card_id = 7;
            // Tier one: 1 card, price 30, card_id 7, the same values set when the sheet opens.
            layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    price = 30.00;
                    card_id = 7;
                    layout1.setBackgroundResource(R.mipmap.kuang_red);
                    layout3.setBackgroundResource(R.drawable.yuan_kuang_gray);
                    layout5.setBackgroundResource(R.drawable.yuan_kuang_gray);
                    btBuyOk.setText(" 30  立即购买");
                }
            });
            // Tier two: 3 cards, price 76, card_id 8.
            layout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    price = 76.00;
                    card_id = 8;
                    layout3.setBackgroundResource(R.mipmap.kuang_15);
                    layout1.setBackgroundResource(R.drawable.yuan_kuang_gray);
                    layout5.setBackgroundResource(R.drawable.yuan_kuang_gray);
                    btBuyOk.setText(" 76  立即购买");
                }
            });
            // Tier three: 10 cards, price 240, card_id 9.
            layout5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    price = 240.00;
                    card_id = 9;
                    layout5.setBackgroundResource(R.mipmap.kuang_20);
                    layout3.setBackgroundResource(R.drawable.yuan_kuang_gray);
                    layout1.setBackgroundResource(R.drawable.yuan_kuang_gray);
                    btBuyOk.setText(" 240  立即购买");
                }
            });
            btBuyOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The balance string is parsed on every tap, so a non-numeric value makes
                    // parseDouble throw. Example: a balance of "50" with tier two selected gives
                    // 50 >= 76, which is false, so the else branch shows the recharge dialog and
                    // no request is sent.
                    if (Double.parseDouble(CommonUtil.getInstance().getUserInfoList().getMoney()) >= price) {
                        // Disabled while the request is pending so repeated taps send only one
                        // purchase.
                        btBuyOk.setEnabled(false);
                        // Sends "0" in the coupon slot together with the tier id as text, for
                        // example "9" for tier three.
                        OkHttpInstance.buyCard("0", card_id + "", new OkHttpResponseCallBack(){
                            @Override
                            public void getResponseString(String s) {
                                // Re-enabled before the branch so the user can retry after either
                                // result.
                                btBuyOk.setEnabled(true);
                                // The server can still refuse after the local check passes; the
                                // literal "false" marks that case.
                                if (!s.equals("false")) {
                                    // The parsed list goes onto the shared CommonUtil instance
                                    // before the lifecycle check, so it is stored even when the
                                    // fragment is detached.
                                    CommonUtil.getInstance().cardList = JSON.parseObject(s, CardList.class);
                                    // With no activity there is no context for the toast or the
                                    // intent, so the callback stops here.
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    Toast.makeText(getActivity(), "购买成功", Toast.LENGTH_SHORT).show();
                                    // The bottom sheet is not cancelled on this path; the props
                                    // screen opens on top of it.
                                    getActivity().startActivity(new Intent(getActivity(), MyPropsActivity.class));
                                } else {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    // Server refusal: a centered dialog_center dialog with cancel
                                    // and recharge buttons.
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
                                    buyBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Opening the wallet does not close this dialog.
                                            Intent intent = new Intent(getActivity(), WalletNewActivity.class);
                                            getActivity().startActivity(intent);
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        // Local shortage path: the same centered dialog as a server refusal, built
                        // without any network call.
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
                        buyBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Uses getActivity directly, since this runs from a tap inside a
                                // dialog shown while the fragment's activity is present.
                                Intent intent = new Intent(getActivity(), WalletNewActivity.class);
                                getActivity().startActivity(intent);
                            }
                        });
                    }
                }
            });
        });
        // Nothing beyond the buy button listener is set up until the first tap.
        return view;
    }

}
