/*
 * Lets a user build, submit and manage a photo album that goes through review, and switch album
 * anonymity on or off. onCreate binds the views and prepares the PictureSelectorFrame for cropped
 * picking. onResume does one of two things: it asks a guest (id "0") to log in, or, when no
 * pictures are picked yet, it fetches the existing album and turns the submit button into a delete
 * or resubmit control based on the review status. submit uploads the picked images, then sends the
 * upload result as an album application. The anonymity switch writes its state both to the shared
 * user record and to the server.
 */
package xin.banghua.beiyuan0.Main5Branch;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.valsarex.base_library.custom_ui.PictureSelectorFrame;
import cn.valsarex.base_library.list.AlbumList;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.OkHttpInstance;
import cn.valsarex.base_library.utils.OkHttpResponseCallBack;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import xin.banghua.beiyuan0.R;

public class AlbumActivity extends AppCompatActivity {

    private static final String TAG = "AlbumActivity";
    private ImageView iv_back;
    private ImageView question_img;
    private PictureSelectorFrame pictureSelectorFrame;
    private Button submit_btn;
    private Button goToAudio;
    private Switch anonymity_switch;

    /**
     * Activity reference used as the context for the login dialog and the help confirm dialog.
     */
    AppCompatActivity mContext;

    @Override
    protected void onResume() {
        super.onResume();
        // An id of "0" is treated as not logged in; only the login prompt is shown, and the album
        // is not fetched.
        if (CommonUtil.getInstance().getUserInfoList().getId().equals("0")){
            new AlertDialog.Builder(mContext)
                    .setTitle("登录以查看更多内容！")
                    .setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ARouter.getInstance().build("/app/login").navigation();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Cancelling the login prompt also leaves the screen, so a guest
                            // cannot stay on it.
                            AlbumActivity.this.onBackPressed();
                        }
                    })
                    .create()
                    .show();
        }else if (pictureSelectorFrame.pictures.size()==0){
            OkHttpInstance.startHttp(null, "getUserAlbum", response -> {
                // A response of "false" means no album exists; the button then keeps its submit
                // behaviour from onCreate.
                if (!response.equals("false")){
                    AlbumList albumList = JSON.parseObject(response, AlbumList.class);
                    pictureSelectorFrame.onlyShowPictures(albumList.getAlbum());
                    submit_btn.setText(albumList.getStatus()+",点击可删除相册");
                    submit_btn.setBackground(getDrawable(R.drawable.round_grey_normal));
                    submit_btn.setOnClickListener(view -> {
                        submit_btn.setText("提交审核");
                        submit_btn.setBackground(getDrawable(R.drawable.round_gradient_blue));
                        submit_btn.setOnClickListener(view1 -> submit());
                        pictureSelectorFrame.initShow(this);

                        OkHttpInstance.startHttp(null, "cancelUserAlbum", response1 -> {
                        });

                    });
                    // For an approved album, a click deletes it: the button returns to submit
                    // mode, picking is re-enabled, cancelUserAlbum is sent with the album id, and
                    // the local album field is cleared without waiting for the reply.
                    if (albumList.getStatus().equals("已通过")){
                        submit_btn.setText(albumList.getStatus()+",点击可删除相册");
                        submit_btn.setBackground(getDrawable(R.drawable.round_grey_normal));
                        submit_btn.setOnClickListener(view -> {
                            submit_btn.setText("提交审核");
                            submit_btn.setBackground(getDrawable(R.drawable.round_gradient_blue));
                            // The click that resets the button also swaps in submit as its
                            // listener, so the next click submits.
                            submit_btn.setOnClickListener(view1 -> submit());
                            pictureSelectorFrame.initShow(this);
                            Map<String,String> paramsMap = new HashMap<>();
                            paramsMap.put("album_id",albumList.getId());
                            OkHttpInstance.startHttp(paramsMap, "cancelUserAlbum", response12 -> {
                            });
                            CommonUtil.getInstance().getUserInfoList().setAlbum("");
                        });
                    }else {
                        // For any status other than approved, a click only reopens editing;
                        // nothing goes to the server until submit is pressed.
                        submit_btn.setText(albumList.getStatus()+",点击可重新提交");
                        submit_btn.setBackground(getDrawable(R.drawable.round_grey_normal));
                        submit_btn.setOnClickListener(view -> {
                            submit_btn.setText("提交审核");
                            submit_btn.setBackground(getDrawable(R.drawable.round_gradient_red));
                            submit_btn.setOnClickListener(view1 -> submit());
                            pictureSelectorFrame.initShow(this);
                        });
                    }
                }
            });
        }

        // "0" means not anonymous; any other value turns the switch on.
        if (CommonUtil.getInstance().getUserInfoList().getAlbum_anonymity().equals("0")){
            anonymity_switch.setChecked(false);
        }else {
            anonymity_switch.setChecked(true);
        }

        // A new listener is set on each resume and replaces the previous one. setChecked above
        // only notifies a listener when the state actually changes.
        anonymity_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Map<String, String> paramsMap = new HashMap<>();

                // The shared user record is updated at once, whatever the server reply; the reply
                // is ignored.
                if (isChecked) {
                    paramsMap.put("check", "1");
                    CommonUtil.getInstance().getUserInfoList().setAlbum_anonymity("1");
                } else {
                    paramsMap.put("check", "0");
                    CommonUtil.getInstance().getUserInfoList().setAlbum_anonymity("0");
                }

                OkHttpInstance.startHttp(paramsMap, "setUserAlbumAnonymity", new OkHttpResponseCallBack() {
                    @Override
                    public void getResponseString(String s) {
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        mContext = this;

        iv_back=findViewById(R.id.iv_back);
        question_img =findViewById(R.id.question_img);
        pictureSelectorFrame =findViewById(R.id.pictureSelectorFrame);
        submit_btn=findViewById(R.id.submit_btn);
        goToAudio=findViewById(R.id.goToAudio);
        anonymity_switch = findViewById(R.id.anonymity_switch);


        getWindow().setStatusBarColor(getResources().getColor(R.color.bgColor, null));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // An audio duration of "0" shows a button that opens ResetPersonalInfoActivity; otherwise
        // the button is hidden.
        if (CommonUtil.getInstance().getUserInfoList().getAudio_duration().equals("0")){
            goToAudio.setVisibility(View.VISIBLE);
            goToAudio.setOnClickListener(view -> startActivity(new Intent(AlbumActivity.this, ResetPersonalInfoActivity.class)));
        }else {
            goToAudio.setVisibility(View.GONE);
        }

        iv_back.setOnClickListener(view -> finish());

        // The help icon shows an explanation of what the album is for; its confirm action does
        // nothing.
        question_img.setOnClickListener(view -> CommonUtil.getInstance().startConfirm(mContext, "相册图片会向其他用户展示，并获得喜欢或超级喜欢，可以根据喜欢列表，寻找到自己有意的聊天对象。", view1 -> {}));



        submit_btn.setOnClickListener(view -> submit());

        // needCrop is set before initShow so the picker is set up with cropping on.
        pictureSelectorFrame.needCrop=true;
        pictureSelectorFrame.initShow(this);
    }



    /**
     * Checks that at least one picture is picked, uploads all of them, then sends the upload
     * callback's value as the "album" parameter of applyUserAlbum.
     */
    public void submit(){
        // Disabled to block repeat taps; it is re-enabled only on the empty-selection path,
        // because the other path closes the screen.
        submit_btn.setEnabled(false);

        if (pictureSelectorFrame.pictures.size()==0){
            submit_btn.setEnabled(true);
            Toast.makeText(AlbumActivity.this, "需要上传图片", Toast.LENGTH_SHORT).show();
            return;
        }

        OkHttpInstance.startHttpUploadImages(pictureSelectorFrame.pictures, list -> {
            Map<String,String> paramsMap = new HashMap<>();
            paramsMap.put("album",list);
            OkHttpInstance.startHttp(paramsMap, "applyUserAlbum", response12 -> {});
        });

        // Closes the screen 500 ms after the upload starts, without waiting for the upload or
        // application responses.
        submit_btn.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes picker results to the frame, which adds the chosen images to its pictures list.
        pictureSelectorFrame.onActivityResultTrigger(requestCode, resultCode, data);
    }
}
