/*
 * Builds its whole screen in code: a vertical layout holding a bar with a back icon and the title
 * text, then a WebView that takes all remaining height. The page from the intent extra loads
 * inside that WebView, and a back press walks the WebView's history before it leaves the activity.
 */
package cn.valsarex.base_library;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A web page with a title bar: extras "slidername" (the title) and "sliderurl" (the page).
 */
public class SliderWebViewActivity extends AppCompatActivity {
    /**
     * Kept as a field because onBackPressed reads it, and it is only assigned in onCreate.
     */
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        ImageView back = new ImageView(this);
        back.setImageResource(R.drawable.ic_back);
        // The icon goes through onBackPressed, so a tap steps back through page history the same
        // way the system back key does.
        back.setOnClickListener(v -> onBackPressed());
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("slidername"));
        title.setTextSize(18);
        bar.addView(back);
        bar.addView(title);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link taps loading in this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        root.addView(bar);
        // Height 0 with weight 1 makes the WebView fill whatever height the bar leaves.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        String url = getIntent().getStringExtra("sliderurl");
        // With no url extra the screen shows the bar over an empty WebView.
        if (url != null) webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
