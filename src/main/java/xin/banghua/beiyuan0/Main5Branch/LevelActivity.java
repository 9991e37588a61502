/*
 * Shows the current user's level page: avatar, nickname, experience, distance to the next level
 * and a read-only progress bar, plus shortcuts to the tasks that earn experience. Every figure
 * comes from the cached user info held by CommonUtil. onCreate wires the views and click handlers,
 * and onResume recomputes the level figures each time the page comes back into view. Changes made
 * on the pages it launches therefore show up on return.
 */
package xin.banghua.beiyuan0.Main5Branch;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.valsarex.base_library.custom_ui.NiceImageView;
import cn.valsarex.base_library.utils.CommonUtil;

import com.bumptech.glide.Glide;

import xin.banghua.beiyuan0.Main4Activity;
import xin.banghua.beiyuan0.R;
import xin.banghua.beiyuan0.me.DialogManager;
import xin.banghua.beiyuan0.publish.PublishPostActivity;
import xin.banghua.beiyuan0.utils.StatusBarUtils;

@SuppressLint("UseCompatLoadingForDrawables")
public class LevelActivity extends AppCompatActivity {
    private static final String TAG="LevelActivity";
    private ImageView back_img,question_img;
    private TextView tv_adnet,ad_reward_tv,tv_fabu_dongtai,tv_fabu_pinglun,tv_kaitong_huiyuan,tv_kaitong_svip,tv_zaixian_wufenzhong,tv_jingyan,distance_to_next_level,tv_dangqian_dengji,tv_xiayiji,tv_dengji,tv_name;
    private SeekBar seekbar;
    /**
     * zaixian records whether the online-time row has switched to its completed look: 0 before, 1
     * after.
     */
    private int dongtai, pinglun, huiyuan, svip, zaixian;
    private NiceImageView iv_touxiang;

    @Override
    protected void onResume() {
        super.onResume();
        // Each figure is recomputed from the user info on every resume; the next level is shown as
        // the current level plus one.
        tv_jingyan.setText(""+ CommonUtil.getInstance().getLevelValue(CommonUtil.getInstance().getUserInfoList()));
        distance_to_next_level.setText(""+(CommonUtil.getInstance().getDistanceToNextLevel(CommonUtil.getInstance().getUserInfoList())));
        tv_dengji.setText("LV."+CommonUtil.getInstance().getLevelNum(CommonUtil.getInstance().getUserInfoList()));
        tv_dangqian_dengji.setText("LV."+CommonUtil.getInstance().getLevelNum(CommonUtil.getInstance().getUserInfoList()));
        tv_xiayiji.setText("LV."+(CommonUtil.getInstance().getLevelNum(CommonUtil.getInstance().getUserInfoList())+1));
        // Progress is experience divided by one percent of the level span, all in integer math.
        // Example: experience 300 and distance 200 give a span of 500, 500/100=5, and 300/5=60.
        seekbar.setProgress(CommonUtil.getInstance().getLevelValue(CommonUtil.getInstance().getUserInfoList())/((CommonUtil.getInstance().getLevelValue(CommonUtil.getInstance().getUserInfoList())+CommonUtil.getInstance().getDistanceToNextLevel(CommonUtil.getInstance().getUserInfoList()))/100));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);
        back_img=findViewById(R.id.back_img);
        question_img=findViewById(R.id.question_img);
        seekbar=findViewById(R.id.seekbar);
        tv_fabu_dongtai=findViewById(R.id.tv_fabu_dongtai);
        tv_fabu_pinglun=findViewById(R.id.tv_fabu_pinglun);
        tv_kaitong_huiyuan=findViewById(R.id.tv_kaitong_huiyuan);
        tv_kaitong_svip=findViewById(R.id.tv_kaitong_svip);
        tv_zaixian_wufenzhong=findViewById(R.id.tv_zaixian_wufenzhong);
        tv_jingyan=findViewById(R.id.tv_jingyan);
        distance_to_next_level=findViewById(R.id.distance_to_next_level);
        tv_dangqian_dengji=findViewById(R.id.tv_dangqian_dengji);
        tv_xiayiji=findViewById(R.id.tv_xiayiji);
        tv_dengji=findViewById(R.id.tv_dengji);
        iv_touxiang=findViewById(R.id.iv_touxiang);
        tv_name=findViewById(R.id.tv_name);
        tv_adnet=findViewById(R.id.tv_adnet);
        ad_reward_tv=findViewById(R.id.ad_reward_tv);

        // Avatar and nickname are read once in onCreate, unlike the level figures, which are
        // refreshed in onResume.
        Glide.with(this).load(CommonUtil.getInstance().getUserInfoList().getPortrait()).into(iv_touxiang);
        tv_name.setText(CommonUtil.getInstance().getUserInfoList().getNickname());

        back_img.setOnClickListener(view -> onBackPressed());

        question_img.setOnClickListener(view -> {
        });

        tv_adnet.setOnClickListener(view -> startActivity(new Intent(this,ADnetActivity.class)));

        // The same adRewardExperience number is shown twice, once as experience and once as
        // points.
        ad_reward_tv.setText("  +"+CommonUtil.getInstance().adRewardExperience+"经验  +"+CommonUtil.getInstance().adRewardExperience+" 积分");

        StatusBarUtils.with(this).init();
        // 进度条仅用于展示，拦截触摸
        seekbar.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes every touch, so the user cannot drag the bar; only
                // setProgress in onResume changes it.
                return true;
            }
        });


        tv_fabu_dongtai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogManager.showPublishDialog(LevelActivity.this, new DialogManager.OnPublishPostClickListener() {
                    @Override
                    public void onConfirm(String txt) {
                        // The label chosen in the dialog decides isAlbum: false for text or voice,
                        // true for images or video. Any other label does nothing.
                        switch (txt) {
                            case "发文本/语音":
                                Intent intent = new Intent(LevelActivity.this, PublishPostActivity.class);
                                intent.putExtra("isAlbum", false);
                                startActivity(intent);
                                break;
                            case "图片/视频":
                                Intent intent2 = new Intent(LevelActivity.this, PublishPostActivity.class);
                                intent2.putExtra("isAlbum", true);
                                startActivity(intent2);
                                break;
                        }
                    }
                    @Override
                    public void onCancel() {
                    }
                });
            }
        });

        tv_fabu_pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(LevelActivity.this, Main4Activity.class);
                startActivity(intent);
            }
        });

        tv_kaitong_huiyuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both membership rows open VipNewActivity; the SVIP row adds from=svip, while
                // this one sends no extra.
                Intent intent=new Intent(LevelActivity.this, VipNewActivity.class);
                startActivity(intent);
            }
        });

        tv_kaitong_svip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(LevelActivity.this, VipNewActivity.class);
                intent.putExtra("from","svip");
                startActivity(intent);
            }
        });

        // The online-time row is hidden when the page is built.
        tv_zaixian_wufenzhong.setVisibility(View.INVISIBLE);
        tv_zaixian_wufenzhong.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View view) {
                // The row changes only on its first click, because zaixian goes from 0 to 1 and is
                // never reset.
                if(zaixian==0){
                    zaixian=1;
                    tv_zaixian_wufenzhong.setBackgroundResource(R.drawable.level_yiwancheng_beijing);
                    tv_zaixian_wufenzhong.setText("已完成");
                    tv_zaixian_wufenzhong.setTextColor(Color.parseColor("#999999"));
                }
            }
        });
    }


}
