/*
 * Shows one shop page with a buy button; each tap opens a bottom sheet offering packs of 1, 3 or
 * 10 cards for 10, 25 or 80 coins. The fields price and card_id hold the current pack choice:
 * opening the sheet resets them to the first pack, pack taps overwrite them, and the confirm
 * button reads them. Confirm compares price with the balance string in CommonUtil's user info. If
 * the balance is enough, it calls buyCard with card_id, stores the returned card list in
 * CommonUtil and opens MyPropsActivity. Otherwise, or when the server answers "false", it shows a
 * centered dialog that can open the wallet screen.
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

public class FiveFragment extends Fragment {

    Button button ;
    /**
     * Cost in coins of the pack picked in the open sheet; it is checked against the user's balance
     * before any request is sent.
     */
    Double price = 0.0;
    /**
     * Pack identifier sent to buyCard as a string; this page pairs 10, 11 and 12 with the 1, 3 and
     * 10 card packs.
     */
    int card_id=0;

    public FiveFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate( R.layout.fragment_five, container, false);
        // Each tap on this button builds a new sheet with its own listeners, so nothing from an
        // earlier sheet is reused.
        button = (Button) view.findViewById( R.id.bt_five_buy );

        button.setOnClickListener(view1 -> {
            // 1.加载底部确认Dialog布局
            View v = View.inflate(getActivity(), R.layout.dialog_bottom, null);
            // 2.将布局设置给Dialog
            final Dialog bottomDialog = new Dialog(getActivity(),R.style.dialog_bottom_full );
            // Tapping outside or pressing back closes the sheet without buying; price and card_id
            // keep the last pick until the next open resets them.
            bottomDialog.setCanceledOnTouchOutside(true);
            bottomDialog.setCancelable(true);
            //获取Dialog窗口
            Window window = bottomDialog.getWindow();
            //设置Dialog位置
            window.setGravity(Gravity.BOTTOM);
                    //设置Dialog进入及退出动画
            window.setWindowAnimations(R.style.share_animation);
            // The content is set on the window, then setLayout makes it full screen width with
            // height fitting the content, all before show().
            window.setContentView(v);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bottomDialog.show();
            // These texts are filled after show(); that works because v is the inflated layout
            // itself and not a view looked up through the dialog.
            TextView card_title = v.findViewById( R.id.card_title );
            card_title.setText( "改名卡" );
            TextView piece_one = v.findViewById( R.id.piece_one );
            piece_one.setText( "1张" );
            TextView piece_two = v.findViewById( R.id.piece_two );
            piece_two.setText( "3张" );
            TextView piece_three = v.findViewById( R.id.piece_three );
            piece_three.setText( "10张" );
            TextView price_one = v.findViewById( R.id.price_one );
            // The displayed prices must match the price values set in the pack listeners below:
            // 10, 25 and 80.
            price_one.setText( "10乐园币" );
            TextView price_two = v.findViewById( R.id.price_two );
            price_two.setText( "25乐园币" );
            TextView price_three = v.findViewById( R.id.price_three );
            price_three.setText( "80乐园币" );

            Button bt_buy_ok = v.findViewById( R.id.bt_buy_ok );

            TextView close_dialog = v.findViewById( R.id.close_dialog );
            close_dialog.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomDialog.cancel();
                }
            } );

            LinearLayout layout_1 = v.findViewById( R.id.layout_1 );
            LinearLayout layout_3 = v.findViewById( R.id.layout_3 );
            LinearLayout layout_5 = v.findViewById( R.id.layout_5 );

            // Defaults to the first pack, so confirming without tapping any pack buys card_id 10
            // for 10 coins.
            price =10.0;
            card_id = 10;
            // Each pack listener sets price and card_id as a pair, highlights its own row, grays
            // the other two and puts the price in the button text. For example, tapping layout_3
            // gives price 25.0 and card_id 11.
            layout_1.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    price = 10.0;
                    card_id = 10;
                    layout_1.setBackgroundResource( R.mipmap.kuang_red );
                    layout_3.setBackgroundResource( R.drawable.yuan_kuang_gray );
                    layout_5.setBackgroundResource( R.drawable.yuan_kuang_gray );
                    bt_buy_ok.setText( " 10  立即购买" );
                }
            } );
            layout_3.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    price = 25.0;
                    card_id = 11;
                    layout_3.setBackgroundResource( R.mipmap.kuang_15 );
                    layout_1.setBackgroundResource( R.drawable.yuan_kuang_gray );
                    layout_5.setBackgroundResource( R.drawable.yuan_kuang_gray );
                    bt_buy_ok.setText( " 25  立即购买" );
                }
            } );
            layout_5.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    price = 80.0;
                    card_id = 12;
                    layout_5.setBackgroundResource( R.mipmap.kuang_20 );
                    layout_3.setBackgroundResource( R.drawable.yuan_kuang_gray );
                    layout_1.setBackgroundResource( R.drawable.yuan_kuang_gray );
                    bt_buy_ok.setText( " 80  立即购买" );
                }
            } );

            bt_buy_ok.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getMoney returns a string that is parsed here; a null or non-numeric balance
                    // throws before any request is sent. With a balance of 20, the 10-coin pack
                    // proceeds, while the 25- and 80-coin packs fall to the top-up dialog.
                    if(Double.parseDouble(CommonUtil.getInstance().getUserInfoList().getMoney()) >= price){
                        // Disabled while the request is in flight so repeated taps cannot send a
                        // second purchase; the callback enables it again first, whatever the
                        // result.
                        bt_buy_ok.setClickable(false);
                        // The first argument is the literal "0", and card_id goes as its decimal
                        // string, e.g. "11".
                        OkHttpInstance.buyCard("0", card_id+"", new OkHttpResponseCallBack() {
                            @Override
                            public void getResponseString(String response) {
                                bt_buy_ok.setClickable(true);
                                // The exact text "false" marks failure; any other body is parsed
                                // as the updated card list into CommonUtil's shared cardList.
                                if(!response.equals( "false" )){
                                    CommonUtil.getInstance().cardList = JSON.parseObject(response, CardList.class);
                                    // The fragment may have been detached while waiting, and
                                    // getActivity() is then null; returning avoids building a
                                    // Toast or Intent without a Context. The cardList update above
                                    // has already happened.
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    Toast.makeText(getActivity(), "购买成功", Toast.LENGTH_SHORT).show();
                                    // After a successful buy the owned-cards screen opens, and its
                                    // onResume fetches the counts again from the server.
                                    getActivity().startActivity(new Intent(getActivity(), MyPropsActivity.class));
                                }else{
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    // A failed purchase shows the same centered top-up dialog as
                                    // the low-balance branch below.
                                    View center = View.inflate(getActivity(), R.layout.dialog_center, null);
                                    // 2.将布局设置给Dialog
                                    final Dialog centerDialog = new Dialog(getActivity(),R.style.dialog_bottom_full );
                                    centerDialog.setCanceledOnTouchOutside(true);
                                    centerDialog.setCancelable(true);
                                    //获取Dialog窗口
                                    Window window = centerDialog.getWindow();
                                    //设置Dialog位置
                                    window.setGravity(Gravity.CENTER);
                                    //设置Dialog进入及退出动画
                                    window.setWindowAnimations(R.style.share_animation);
                                    window.setContentView(center);
                                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    centerDialog.show();
                                    // Button lookups go through the dialog, which finds them
                                    // because its window already holds center as content.
                                    Button dialog_bt_cancel = centerDialog.findViewById(R.id.cancel_btn);
                                    dialog_bt_cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            centerDialog.cancel();
                                        }
                                    });
                                    Button dialog_bt_buy = centerDialog.findViewById(R.id.buy_btn);
                                    dialog_bt_buy.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Opens the wallet screen; this dialog is not
                                            // cancelled here.
                                            Intent intent = new Intent(getActivity(), WalletNewActivity.class);
                                            getActivity().startActivity(intent);
                                        }
                                    });
                                }
                            }
                        });
                    } else{
                        // When the balance is below price, no request is made and the top-up
                        // dialog appears directly; e.g. a balance of 20 with the 80-coin pack
                        // lands here.
                        View center = View.inflate(getActivity(), R.layout.dialog_center, null);
                        // 2.将布局设置给Dialog
                        final Dialog centerDialog = new Dialog(getActivity(),R.style.dialog_bottom_full );
                        centerDialog.setCanceledOnTouchOutside(true);
                        centerDialog.setCancelable(true);
                        //获取Dialog窗口
                        Window window = centerDialog.getWindow();
                        //设置Dialog位置
                        window.setGravity(Gravity.CENTER);
                        //设置Dialog进入及退出动画
                        window.setWindowAnimations(R.style.share_animation);
                        window.setContentView(center);
                        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        centerDialog.show();
                        Button dialog_bt_cancel = centerDialog.findViewById(R.id.cancel_btn);
                        dialog_bt_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                centerDialog.cancel();
                            }
                        });
                        Button dialog_bt_buy = centerDialog.findViewById(R.id.buy_btn);
                        dialog_bt_buy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), WalletNewActivity.class);
                                getActivity().startActivity(intent);
                            }
                        });
                    }
                }
            } );


        });

        return view;
    }
}
