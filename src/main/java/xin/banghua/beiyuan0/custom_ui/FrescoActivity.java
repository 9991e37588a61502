/*
 * Activity that shows one remote image: onCreate inflates its layout and hands a fixed URI to a
 * Fresco SimpleDraweeView.
 */
package xin.banghua.beiyuan0.custom_ui;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.drawee.view.SimpleDraweeView;

import xin.banghua.beiyuan0.R;

public class FrescoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fresco);

        // 加载图片资源
        Uri imageUri = Uri.parse("https://images.example/images/888/2024/02/H31046671FUtXzZe7U4UUEcti3TjJc.webp");
        SimpleDraweeView simpleDraweeView = findViewById(R.id.my_image_view);
        // setImageURI only starts Fresco's asynchronous fetch and decode, and the image appears
        // once they finish.
        simpleDraweeView.setImageURI(imageUri);
    }
}
