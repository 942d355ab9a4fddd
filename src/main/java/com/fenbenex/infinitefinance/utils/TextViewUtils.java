/*
 * Appends text to a description in a TextView and colors the last two characters with a clickable
 * span whose click does nothing.
 */
package com.fenbenex.infinitefinance.utils;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class TextViewUtils {
    static int colorClickableText = Color.parseColor("#457ae6");

    /**
     * add a clickable text.
     */
    public static void updateExpandedText(String desc, String appendText, TextView tv) {
        SpannableStringBuilder s = new SpannableStringBuilder(desc).append(appendText);
        ReadMoreClickableSpan viewMoreSpan = new ReadMoreClickableSpan(tv);
        // The span always covers the final two characters whatever appendText's length: "Hello"
        // plus "ab" spans "ab", but appendText "more" colors only "re". The combined text must
        // have at least two characters or setSpan throws.
        s.setSpan(viewMoreSpan, s.length() - 2, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(s);
    }

    private static class ReadMoreClickableSpan extends ClickableSpan {
        private TextView tv;
        public ReadMoreClickableSpan(TextView tv) {
            this.tv = tv;
        }

        @Override
        public void onClick(View widget) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(colorClickableText);
        }
    }

}
