/*
 * Colours every match of two regular expressions in a string and puts the result into a TextView.
 * Each match gets a ClickableSpan whose click does nothing and whose drawing removes the underline
 * and applies the given colour.
 */
package xin.banghua.beiyuan0.me.setting;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    /**
     * 设置文字 部分有颜色的TextView
     */
    public static void setRichText(TextView tv, String text, String patern1, String patern2, int color) {
        SpannableStringBuilder style = new SpannableStringBuilder(text);

        // The patterns use regex syntax, so characters such as ( or * must be escaped or compiling
        // fails. A pattern that can match empty text makes setSpan throw, because
        // exclusive-exclusive spans cannot have zero length.
        Pattern pattern = Pattern.compile(patern1);
        Matcher matcher = pattern.matcher(text);

        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);// 去掉下划线
                    // color is an ARGB value passed straight to the paint, not a resource id.
                    ds.setColor(color);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Matches of both patterns get the same colour; where they overlap, both spans cover the
        // shared text.
        pattern = Pattern.compile(patern2);
        matcher = pattern.matcher(text);

        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);// 去掉下划线
                    ds.setColor(color);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tv.setText(style);
        tv.setMovementMethod(LinkMovementMethod.getInstance());// 注意要设置，不然点击事件失效
    }

}
