/*
 * Builds a StaticLayout capped at a number of lines with an end ellipsis. On API 23 and later it
 * uses StaticLayout.Builder, and on older versions it calls the hidden 13-argument constructor by
 * reflection. If either path throws, or the older path yields too many lines, it falls back to a
 * plain layout of text that was ellipsized beforehand.
 */
package layout2;

import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

public class StaticLayoutHelper {

    public static StaticLayout buildLayout(String content, int width, int maxLine, TextPaint textPaint) {
        return buildLayout(content, width, maxLine, textPaint, Layout.Alignment.ALIGN_NORMAL);
    }

    /**
     * 构建StaticLayout
     */
    public static StaticLayout buildLayout(String content, int width, int maxLine, TextPaint textPaint, Layout.Alignment alignment) {
        // Leaves three text sizes of room for the ellipsis: a width of 600 with text size 40 gives
        // 480.
        float ellipseWidth = width - textPaint.getTextSize() * 3;
        try {
            //API 23 以上的的新方案
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StaticLayout.Builder builder = StaticLayout.Builder.obtain(content, 0, content.length(), textPaint, width);
                builder.setAlignment(alignment);
                builder.setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR);
                // Adds no extra spacing and multiplies the line height by 1.4.
                builder.setLineSpacing(0, 1.4F);
                builder.setIncludePad(true);//控制 bottomPadding 和 bottom 以避免最后一行剪切字符的时 防止裁剪底部的一些字符
                builder.setEllipsize(TextUtils.TruncateAt.END);
                builder.setMaxLines(maxLine);
                return builder.build();
            } else {
                // 老方案：通过反射调用隐藏的构造方法
                StaticLayout staticLayout = StaticLayout.class.getConstructor(
                        CharSequence.class, Integer.TYPE, Integer.TYPE, TextPaint.class, Integer.TYPE,
                        Class.forName("android.text.Layout$Alignment"), //part 6
                        android.text.TextDirectionHeuristic.class,      //part 7
                        Float.TYPE, Float.TYPE, Boolean.TYPE, Class.forName("android.text.TextUtils$TruncateAt"),  //part 11
                        Integer.TYPE, Integer.TYPE                      //part 13
                ).newInstance(content, 0, content.length(), textPaint, width, Layout.Alignment.ALIGN_NORMAL, TextDirectionHeuristics.FIRSTSTRONG_LTR, 1.4F, 0.0F, true, TextUtils.TruncateAt.END, (int) ellipseWidth, maxLine);
                // A layout with more lines than maxLine is rejected by throwing, which sends it to
                // the same fallback as a failed reflective call; this path always uses
                // ALIGN_NORMAL whatever alignment was passed.
                if (staticLayout.getLineCount() > maxLine) {
                    throw new Exception();
                } else {
                    return staticLayout;
                }
            }
        } catch (Exception e) {
            // Strips newlines and ellipsizes to the combined width of all lines, so 3 lines of 480
            // pixels allow 1440 pixels of text; that text then wraps in an ordinary layout with
            // ALIGN_NORMAL, no padding and no extra line spacing.
            final String ellipsisText = TextUtils.ellipsize(content.replaceAll("\n", ""), textPaint, ellipseWidth * maxLine, TextUtils.TruncateAt.END).toString();
            return new StaticLayout(ellipsisText, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0, false);
        }
    }

}
