/*
 * Measures strings with a TextPaint, splits them into lines that fit a pixel width one character
 * at a time, and can draw those lines on a Canvas. findBreakIndex gives the last index that still
 * fits. countLines and wrapLines run the same loop over each newline-separated paragraph, the
 * first counting the lines and the second returning them. drawWrappedText draws wrapLines' output
 * at a fixed line pitch.
 */
package app.stats;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.List;

import util.StringUtil;

/**
 * 文本测量和布局工具类
 */
public class TextLayoutUtil {

    /**
     * 获取文本的期望宽度
     */
    public static float getDesiredWidth(String text, TextPaint paint) {
        return Layout.getDesiredWidth(text, paint);
    }

    /**
     * 测量文本宽度
     */
    public static float measureTextWidth(String text, TextPaint paint) {
        return paint.measureText(text);
    }

    /**
     * 在给定绘制宽度下寻找文本的断行位置
     */
    public static int findBreakIndex(String s, int width, TextPaint paint) {
        // Empty input returns 0.
        if (StringUtil.isEmpty(s)) {
            return 0;
        }
        int breakPos = Integer.MIN_VALUE;
        int start = 0;
        for (int i = start; i < s.length(); i++) {
            // Each step measures the prefix from 0 through i, and the first prefix wider than
            // width ends the loop.
            float length = paint.measureText(s.substring(start, i + 1));
            if (length > width) {
                // This is the index of the last character that fits, or -1 when even the first
                // character is too wide; callers clamp that to 0 so every line holds at least one
                // character.
                breakPos = i - 1;
                break;
            }
            if (length == width) { // 长度正好符合时，该位置就是断行位置
                breakPos = i;
                break;
            }
        }
        if (breakPos == Integer.MIN_VALUE) { // 未找到断行位置时返回整段的长度减一，表示整段作为一行
            return s.length() - 1;
        }
        return breakPos;
    }

    /**
     * 统计文本换行后的行数
     */
    public static int countLines(String content, int maxLineWidth, TextPaint mPaint) {
        String[] paragraphs;
        // split drops trailing empty strings, so trailing newlines add no lines, while each blank
        // line inside the text becomes one empty line.
        if (content.indexOf("\n") != -1) {
            paragraphs = content.split("\n");
        } else {
            paragraphs = new String[]{content};
        }
        List<String> lines = new ArrayList<String>();
        for (int idx = 0; idx < paragraphs.length; idx++) {
            String paragraph = paragraphs[idx];

            while (true) {
                // Clamping to 0 forces progress of at least one character per line. If the width
                // fits 4 characters, a 10-character paragraph gives lines of 4, 4 and 2.
                int breakIndex = Math.max(findBreakIndex(paragraph, maxLineWidth, mPaint), 0);
                if (paragraph.length() <= 1) { // 无有效断行位置，直接添加整段
                    lines.add(paragraph);
                } else if (breakIndex != paragraph.length() - 1) { // 断行
                    String substring = paragraph.substring(0, breakIndex + 1);
                    lines.add(substring);
                } else { // 整段可放在一行，直接把整段加入
                    lines.add(paragraph);
                }
                breakIndex = breakIndex + 1;
                if (paragraph.length() <= breakIndex) { // 该段已经全部折行，跳到下段开始
                    break;
                }
                paragraph = paragraph.substring(breakIndex);
            }
        }
        return lines.size();
    }

    /**
     * 将文本折行并返回折行后的列表
     */
    public static List<String> wrapLines(String content, int maxLineWidth, TextPaint mPaint) {
        // Splits the same way as countLines; the list holds substrings of content with the
        // newlines removed.
        String[] paragraphs;
        if (content.indexOf("\n") != -1) {
            paragraphs = content.split("\n");
        } else {
            paragraphs = new String[]{content};
        }
        List<String> lines = new ArrayList<String>();
        for (int idx = 0; idx < paragraphs.length; idx++) {
            String paragraph = paragraphs[idx];

            while (true) {
                int breakIndex = Math.max(findBreakIndex(paragraph, maxLineWidth, mPaint), 0);
                if (paragraph.length() <= 1) { // 无有效断行位置，直接添加整段
                    lines.add(paragraph);
                } else if (breakIndex != paragraph.length() - 1) { // 断行
                    String substring = paragraph.substring(0, breakIndex + 1);
                    lines.add(substring);
                } else { // 整段可放在一行，直接把整段加入
                    lines.add(paragraph);
                }
                breakIndex = breakIndex + 1;
                if (paragraph.length() <= breakIndex) { // 该段已经全部折行，跳到下段开始
                    break;
                }
                paragraph = paragraph.substring(breakIndex);
            }
        }
        return lines;
    }

    /**
     * 在画布上绘制带自动折行的文本
     */
    public static int drawWrappedText(Canvas canvas, String content, int maxLineWidth, TextPaint mPaint, int left, int top) {
        // Empty content draws nothing but still reports 1 line.
        if (StringUtil.isEmpty(content)) {
            return 1;
        }
        List<String> lines = wrapLines(content, maxLineWidth, mPaint);
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // Line pitch is the ascent-to-descent height rounded up plus 2 px: an ascent of -20.3 and
        // a descent of 5.1 give ceil(25.4) + 2 = 28.
        int lineHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent) + 2;
        for (int i = 0; i < lines.size(); i++) {
            // y is the drawText baseline: top plus the font ascent, then one lineHeight per line.
            int y = top + (int) Math.ceil(-fontMetrics.ascent) + lineHeight * i;
            canvas.drawText(lines.get(i), left, y, mPaint);
        }
        // Returns the number of lines drawn.
        return lines.size();
    }
}
