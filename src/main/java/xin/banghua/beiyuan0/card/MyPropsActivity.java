/*
 * Shows how many cards of each of five kinds the user owns. onCreate binds the five count views
 * and the back arrow. onResume runs after onCreate and again on every return to the screen; it
 * asks the server for the user's cards, stores the parsed list in CommonUtil's shared cardList,
 * and writes each count as "X" followed by the number.
 */
package xin.banghua.beiyuan0.card;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.valsarex.base_library.list.CardList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.OkHttpResponseCallBack;

import com.alibaba.fastjson.JSON;

import xin.banghua.beiyuan0.R;

public class MyPropsActivity extends AppCompatActivity {

    private TextView match_card_sum;
    private TextView cp_card_sum;
    private TextView top_card_sum;
    private TextView property_card_sum;
    private TextView name_card_sum ;

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so counts refresh after a purchase in the shop; the views it
        // writes were bound in onCreate, which the lifecycle runs first.
        OkHttpInstance.getMyCard(new OkHttpResponseCallBack() {
            @Override
            public void getResponseString(String response) {
                // A reply of exactly "false" leaves the shared list and the texts as they were; if
                // parsing yields null, the texts also keep their old values. For example, a
                // match_card count of 3 shows as "X3".
                if(!response.equals( "false" )){
                    CommonUtil.getInstance().cardList = JSON.parseObject(response, CardList.class);
                    if(CommonUtil.getInstance().cardList != null){
                        match_card_sum.setText("X"+CommonUtil.getInstance().cardList.getMatch_card());
                        cp_card_sum.setText("X"+ CommonUtil.getInstance().cardList.getCp_card());
                        top_card_sum.setText("X"+ CommonUtil.getInstance().cardList.getTop_card());
                        property_card_sum.setText("X"+ CommonUtil.getInstance().cardList.getProperty_card());
                        name_card_sum.setText("X"+ CommonUtil.getInstance().cardList.getName_card());
                    }
                }
            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_my_props);
        getWindow().setStatusBarColor(getResources().getColor(R.color.bgColor,null));
        this.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        match_card_sum = findViewById( R.id.match_card_sum );
        cp_card_sum = findViewById( R.id.cp_card_sum );
        top_card_sum = findViewById( R.id.top_card_sum );
        property_card_sum = findViewById( R.id.property_card_sum );
        name_card_sum = findViewById( R.id.name_card_sum );

        //返回
        findViewById( R.id.iv_back ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        } );

    }
}
