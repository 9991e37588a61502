/*
 * Shows a QR card for either the signed-in user or the current group, chosen by the "type" intent
 * extra, and lets the user open the scanner or save the card to the album. Profile fields are
 * filled at once from CommonUtil's cached data. The QR bitmap is built on a background thread and
 * handed back to the UI thread. Saving captures the whole card layout, not only the code image.
 */
package cn.valsarex.base_library;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.valsarex.base_library.custom_ui.NiceImageView;
import cn.valsarex.base_library.utils.CommonUtil;
import cn.valsarex.base_library.utils.FileUtilsFU;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.king.zxing.util.CodeUtils;

public class CodeActivity extends AppCompatActivity {
    private final static String TAG = "CodeActivity";
    ImageView iv_back, code_img;
    LinearLayout code_layout;
    NiceImageView portrait_image;
    TextView name_textview, region_textview, code_description;
    Button scan_btn, store_btn;
    /**
     * This default is replaced by the intent extra in onCreate.
     */
    String type = "u";
    //这个类的功能是
//1.显示二维码和自己个人信息
//2.调用扫一扫功能
//3.保存二维码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        portrait_image = (NiceImageView) findViewById(R.id.portrait_image);
        name_textview = (TextView) findViewById(R.id.name_textview);
        region_textview = (TextView) findViewById(R.id.region_textview);
        code_layout = (LinearLayout) findViewById(R.id.code_layout);
        code_img = (ImageView) findViewById(R.id.code_img);
        scan_btn = (Button) findViewById(R.id.scan_btn);
        store_btn = (Button) findViewById(R.id.store_btn);
        code_description = (TextView) findViewById(R.id.code_description);
        //返回
        iv_back.setOnClickListener(v -> {
            onBackPressed();
        });
        //获取活动参数
        type = getIntent().getStringExtra("type");
        //根据type判断是个人还是群
        if (type.equals("u")) {
            Glide.with(this).load(CommonUtil.getInstance().getUserInfoList().getPortrait()).into(portrait_image);
            name_textview.setText(CommonUtil.getInstance().getUserInfoList().getNickname());
            region_textview.setText(CommonUtil.getInstance().getUserInfoList().getRegion());
            code_description.setText("扫一扫上面的二维码图案，加我成为好友");
            new Thread(() -> {
                //异步生成二维码
                Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
                // The payload is QR_PREFIX + "/u/" + user id, drawn at size 600 with the logo
                // bitmap decoded just above.
                Bitmap qrCode = CodeUtils.createQRCode(CommonUtil.getInstance().QR_PREFIX + "/u/" + CommonUtil.getInstance().getUserInfoList().getId(), 600, logo);
                runOnUiThread(() -> {
                    code_img.setImageBitmap(qrCode);
                });
            }).start();
        } else if (type.equals("g")) {
            Glide.with(this).load(CommonUtil.getInstance().currentGeneralGroupList.getGroup_portrait()).placeholder(R.drawable.group_chat).into(portrait_image);
            name_textview.setText(CommonUtil.getInstance().currentGeneralGroupList.getGroup_name());
            region_textview.setText("群组二维码，长按图片扫一扫进群");
            code_description.setText("扫一扫上面的二维码图案，加群组");
            new Thread(() -> {
                //异步生成二维码
                Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
                // Drops the last three digits of the millisecond clock to get whole seconds, e.g.
                // 1234567890123 becomes 1234567890. The group payload is QR_PREFIX/g/<group
                // id>/<seconds>, so the code changes each time the screen is opened.
                String timestamp = String.valueOf(System.currentTimeMillis());
                timestamp = timestamp.substring(0, timestamp.length() - 3);
                Bitmap qrCode = CodeUtils.createQRCode(CommonUtil.getInstance().QR_PREFIX + "/g/" + CommonUtil.getInstance().currentGeneralGroupList.getGroup_id() + "/" + timestamp, 600, logo);
                runOnUiThread(() -> {
                    code_img.setImageBitmap(qrCode);
                });
            }).start();
        }
        //调用扫一扫
        scan_btn.setOnClickListener(v -> {
            // Opens the scanner through the ARouter route "/base/qrcode".
            ARouter.getInstance().build("/base/qrcode").navigation();
        });
        //保存二维码
        store_btn.setOnClickListener(v -> {
            // Draws the card layout at its current size into a bitmap. This needs the layout to
            // have been measured, since createBitmap rejects a zero width or height. The value
            // returned by addBitmapToAlbum is shown in the toast.
            Bitmap bitmap = Bitmap.createBitmap(code_layout.getWidth(), code_layout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            code_layout.draw(canvas);
            Toast.makeText(CodeActivity.this, "图片已保存到：" + FileUtilsFU.addBitmapToAlbum(CodeActivity.this, bitmap), Toast.LENGTH_SHORT).show();
        });
    }
}
