/*
 * Scans QR codes and barcodes with the camera, or from an image picked from the gallery, on top of
 * the ZXing-based CaptureActivity. initCameraScan sets up the decoder and the camera, and
 * registers this class for live results. The album path first checks storage permissions, then
 * opens the picker with request code 2. It decodes the picked bitmap on a background thread
 * through CommonUtil.asyncThread and returns to the UI thread. Both paths end the same way: they
 * close the activity and pass the decoded text to CommonUtil.scanResult.
 */
package cn.valsarex.base_library;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.valsarex.base_library.utils.CommonUtil;

import com.google.zxing.Result;
import com.king.zxing.CaptureActivity;
import com.king.zxing.DecodeConfig;
import com.king.zxing.DecodeFormatManager;
import com.king.zxing.analyze.MultiFormatAnalyzer;
import com.king.zxing.util.CodeUtils;
import com.king.zxing.util.LogUtils;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class QRCodeActivity extends CaptureActivity {

    private static final String TAG = "QRCodeActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The black status bar is paired with the light-status-bar flag, which asks for dark
        // status icons.
        getWindow().setStatusBarColor(getResources().getColor(R.color.black,null));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        LinearLayout album_layout = findViewById(R.id.album_layout);

        // The layout from getLayoutId must contain album_layout and ivLeft, since both are looked
        // up and given listeners right away.
        album_layout.setOnClickListener(v -> checkExternalStoragePermissions());

        ImageView ivLeft = findViewById(R.id.ivLeft);
        ivLeft.setOnClickListener(v -> finish());
    }

    @Override
    public int getLayoutId() {
        // CaptureActivity inflates this layout itself, so the scanner's views come from here
        // rather than from a setContentView call.
        return R.layout.activity_qrcode;
    }

    @Override
    public void initCameraScan() {
        // The base class must set up the camera scan first, because getCameraScan() below returns
        // the object configured here.
        super.initCameraScan();
        // 初始化解码配置
        DecodeConfig decodeConfig = new DecodeConfig();
        // With full-area scan off, only the central rectangle is decoded. Its size is 0.8 of the
        // preview, per setAreaRectRatio.
        decodeConfig.setHints(DecodeFormatManager.ALL_HINTS)//如果只有识别二维码的需求，这样设置效率会更高，不过这里还是默认为全部格式吧
                .setSupportVerticalCode(true)// 是否支持垂直条码识别
                .setSupportLuminanceInvert(true)// 是否支持识别偏色、反色(黑白反色) 的二维码
                .setAreaRectRatio(0.8f)// 设置识别区域比例，默认0.8，设置的比例最终会在预览区域裁剪基于此比例的一个矩形进行扫码识别
                .setFullAreaScan(false);//设置是否全区域识别，默认false

        // 设置相机配置
        getCameraScan().setPlayBeep(true)// 是否播放扫描成功的提示音
                .setVibrate(true)// 是否震动
                .setNeedAutoZoom(false)// 二维码太短时自动缩放
                .setNeedTouchZoom(true) // 多指触摸缩放
                .setDarkLightLux(45f)// 光线足够暗的阈值（单位：lux）
                .setBrightLightLux(100f)// 光线足够明亮的阈值（单位：lux）
                .bindFlashlightView(ivFlashlight)// 绑定手电筒视图
                .setOnScanResultCallback(this)
                .setAnalyzer(new MultiFormatAnalyzer(decodeConfig))
                .setAnalyzeImage(true);
    }

    @Override
    public boolean onScanResultCallback(Result result) {

        Log.d(TAG, "onScanResultCallback:" + "二维码结果 " + result.getText());

        // The activity closes before the result is handed on, the same order the album path uses.
        finish();

        CommonUtil.getInstance().scanResult(result.getText());

        return false;
    }

    /**
     * 申请读写存储权限
     */
    @AfterPermissionGranted(2)
    private void checkExternalStoragePermissions() {
        // Both storage permissions must be held before the gallery picker opens.
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // EasyPermissions links this method to request code 2 through the annotation above, the
        // same code passed to requestPermissions below.
        if (EasyPermissions.hasPermissions(this, perms)) {
            startPhotoCode();
        } else {
            EasyPermissions.requestPermissions(this, "需要用到读写权限获取图片用于扫一扫", 2, perms);
        }
    }

    private void startPhotoCode() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 2 is what onActivityResult checks to route the picked image to parsePhoto.
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result with no data, is ignored and the scanner stays open.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 2) {
                parsePhoto(data);
            }
        }
    }

    private void parsePhoto(Intent data) {
        try {
            // The bitmap is loaded on the calling thread, and only the decode moves to the
            // background. If loading throws, the exception is printed and the activity stays open.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
            CommonUtil.getInstance().asyncThread(() -> {
                String result = CodeUtils.parseCode(bitmap);

                // Closing the activity and handing on the result must happen on the UI thread, so
                // the background decode posts back here.
                runOnUiThread(() -> {
                    LogUtils.d("result:" + result);
                    finish();
                    CommonUtil.getInstance().scanResult(result);
                });
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
