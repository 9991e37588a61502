/*
 * Lets the user buy one of three tiers of the CP card, sold in packs of 1, 3 or 10. Tapping the
 * fragment's button opens a bottom sheet whose tier listeners store the chosen price and card id
 * in two fields. The confirm button checks the balance string held by CommonUtil against that
 * price. Only when the balance covers the price does it call buyCard; a reply other than "false"
 * becomes the shared card list and opens MyPropsActivity. A local shortage or a server refusal
 * leads to a dialog offering WalletNewActivity.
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

public class TwoFragment extends Fragment {

    /**
     * Kept only as a field; each sheet works with its own local views.
     */
    Button button;
    /**
     * Price of the selected tier, checked against the balance on confirm; reset to 10.00 on every
     * opening.
     */
    Double price = 0.00;
    /**
     * Tier id sent to buyCard; this fragment only assigns 4, 5 or 6.
     */
    int card_id = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_two,container, false);
        button = view.findViewById(R.id.bt_buy_two);
        // Each tap inflates a new dialog_bottom sheet and wires new listeners that share only
        // price and card_id with the rest of the fragment.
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
            // After this call the sheet's widgets are reachable through inflate.findViewById.
            window.setContentView(inflate);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 显示dialog
            bottomDialog.show();

            // The layout is shared with the other card fragments, so the title, piece counts and
            // price labels are set per card here.
            TextView cardTitle = inflate.findViewById(R.id.card_title);
            cardTitle.setText("CP卡");
            TextView pieceOne = inflate.findViewById(R.id.piece_one);
            TextView pieceTwo = inflate.findViewById(R.id.piece_two);
            TextView pieceThree = inflate.findViewById(R.id.piece_three);
            pieceOne.setText("1张");
            pieceTwo.setText("3张");
            pieceThree.setText("10张");
            TextView priceOne = inflate.findViewById(R.id.price_one);
            TextView priceTwo = inflate.findViewById(R.id.price_two);
            TextView priceThree = inflate.findViewById(R.id.price_three);
            // These labels are display text only; the charge check uses the price field, which the
            // tier listeners keep in step with these amounts.
            priceOne.setText("10乐园币");
            priceTwo.setText("25乐园币");
            priceThree.setText("80乐园币");
            Button btBuyOk = inflate.findViewById(R.id.bt_buy_ok);

            TextView closeDialog = inflate.findViewById(R.id.close_dialog);
            closeDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomDialog.cancel();
                }
            });
            // The three layouts behave as one choice: the tapped layout gets a mipmap frame and
            // the others the gray drawable.
            LinearLayout layout1 = inflate.findViewById(R.id.layout_1);
            LinearLayout layout3 = inflate.findViewById(R.id.layout_3);
            LinearLayout layout5 = inflate.findViewById(R.id.layout_5);
            // 默认选择第一张卡
            price = 10.00;
            card_id = 4;
            // Tier one: 1 card, price 10, card_id 4, the same values set when the sheet opens.
            layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    price = 10.00;
                    card_id = 4;
                    layout1.setBackgroundResource(R.mipmap.kuang_red);
                    layout3.setBackgroundResource(R.drawable.yuan_kuang_gray);
                    layout5.setBackgroundResource(R.drawable.yuan_kuang_gray);
                    btBuyOk.setText(" 10  立即购买");
                }
            });
            // Tier two: 3 cards, price 25, card_id 5.
            layout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    price = 25.00;
                    card_id = 5;
                    layout3.setBackgroundResource(R.mipmap.kuang_15);
                    layout1.setBackgroundResource(R.drawable.yuan_kuang_gray);
                    layout5.setBackgroundResource(R.drawable.yuan_kuang_gray);
                    btBuyOk.setText(" 25  立即购买");
                }
            });
            // Tier three: 10 cards, price 80, card_id 6.
            layout5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    price = 80.00;
                    card_id = 6;
                    layout5.setBackgroundResource(R.mipmap.kuang_20);
                    layout3.setBackgroundResource(R.drawable.yuan_kuang_gray);
                    layout1.setBackgroundResource(R.drawable.yuan_kuang_gray);
                    btBuyOk.setText(" 80  立即购买");
                }
            });
            btBuyOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The balance string is parsed at tap time and a non-numeric value makes
                    // parseDouble throw. Example: a balance of "20.5" passes for tier one (20.5 >=
                    // 10) and sends a request; for tier two it fails (20.5 >= 25 is false) and
                    // only the recharge dialog appears.
                    if (Double.parseDouble(CommonUtil.getInstance().getUserInfoList().getMoney()) >= price) {
                        // Ignores further taps until the reply arrives, so one tap sends one
                        // purchase.
                        btBuyOk.setClickable(false);
                        // Sends "0" in the coupon slot and the tier id as text, for example "5"
                        // for tier two.
                        OkHttpInstance.buyCard("0", card_id + "", new OkHttpResponseCallBack(){
                            @Override
                            public void getResponseString(String s) {
                                // Restored before checking the body so the user can try again
                                // after either result.
                                btBuyOk.setClickable(true);
                                // Even after the local check passes, the server may answer with
                                // the literal "false", which is handled as a refusal.
                                if (!s.equals("false")) {
                                    // The card list on the shared CommonUtil instance is replaced
                                    // before the activity check, so the update happens even if the
                                    // fragment is detached.
                                    CommonUtil.getInstance().cardList = JSON.parseObject(s, CardList.class);
                                    // A detached fragment has no activity to show a toast or start
                                    // a screen, so the callback returns.
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    Toast.makeText(getActivity(), "购买成功", Toast.LENGTH_SHORT).show();
                                    // The bottom sheet is left open on this path while
                                    // MyPropsActivity starts over it.
                                    getActivity().startActivity(new Intent(getActivity(), MyPropsActivity.class));
                                } else {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    // Server refusal: a centered dialog_center dialog with a
                                    // cancel button and a recharge button.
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
                                            // Opens the wallet without closing the dialog, so the
                                            // dialog is still there when the user comes back.
                                            Intent intent = new Intent(getActivity(), WalletNewActivity.class);
                                            getActivity().startActivity(intent);
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        // Local shortage: the same dialog as a server refusal, shown without any
                        // request being sent.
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
                                // Runs from a tap inside a dialog that is attached to the
                                // fragment's activity, so getActivity is used directly.
                                Intent intent = new Intent(getActivity(), WalletNewActivity.class);
                                getActivity().startActivity(intent);
                            }
                        });
                    }
                }
            });
        });
        // Only the buy button listener is set up here; the sheet and its listeners are created on
        // the first tap.
        return view;
    }

}
