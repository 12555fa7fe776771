/*
 * Converts between screen pixels and physical inches using a vertical dpi taken from the display
 * metrics. It also classifies a book file into an integer type code from the text after the last
 * dot in its name. The extension checks run in a fixed order, and anything unmatched falls back to
 * 11.
 */
package com.torbedor.component.reader.engine.book;

import android.content.Context;
import android.util.DisplayMetrics;

import java.io.File;

public class BookUtil {
    // Uses the real vertical dpi only when it is within 20% of the density bucket
    private static float getDensityDpiY(Context context)
    {
        // With densityDpi 320 the accepted range is strictly between 256 and 384, so a reported
        // ydpi of 300 is returned while 400 falls back to 320.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float ydpi = dm.ydpi;
        int densityDpi = dm.densityDpi;
        if( ydpi>densityDpi*4/5.0f && ydpi<densityDpi*6/5.0f )
            return ydpi;
        return densityDpi;

    }
    public static float pixelToIn(Context context, int pixel){
        // Float division with no rounding, so 160 pixels at 320 dpi gives 0.5.
        return pixel/getDensityDpiY(context);
    }
    public static int inToPixel(Context context, float in){
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel. For
        // example, 0.52 in at 320 dpi is 166.4, plus 0.5 gives 166.9, truncated to 166.
        return (int) (getDensityDpiY(context)* in + 0.5f);
    }
    public static int getInitBookType(String path){
        File file= new File(path);
        String filename = file.getName();
        int index = filename.lastIndexOf('.');
        // Without a dot the whole name is treated as the extension. With several dots only the
        // last part counts, so "a.tar.EPUB" gives "epub" and type 5.
        String ext = -1 != index ? filename.substring(index + 1)
                : filename;
        ext = ext.toLowerCase();
        if( ext.equalsIgnoreCase("htm") || ext.equalsIgnoreCase("html") )
            return 4;
        else if( ext.equalsIgnoreCase("chm") )
            return 3;
        else if( ext.equalsIgnoreCase("txt") || ext.equalsIgnoreCase("text") )
            return 1;
        else if( ext.equalsIgnoreCase("epub") )
            return 5;
        else if( ext.equalsIgnoreCase("ebk2") )
            return 8;
        else if( ext.equalsIgnoreCase("pdf") )
            return 12;
        else if( ext.equals("doc") )
            return 14;
        else if( ext.equals("docx") )
            return 15;
        else if( ext.equals("wps") )
            return 16;
        else if( ext.equals("xls") )
            return 17;
        else if( ext.equals("xlsx") )
            return 18;
        else if( ext.equals("et") )
            return 19;
        else if( ext.equals("ppt") )
            return 20;
        else if( ext.equals("pptx") )
            return 21;
        else if( ext.equals("dps") )
            return 22;
        else if( ext.equals("mobi") )
            return 25;
        else if( ext.equals("zyepub") )
            return 24;
        else if( ext.equalsIgnoreCase("ebk3") ){
            // Only the file name is searched, not its directory. A name containing "oo" gives 10,
            // and every other ebk3 name gives 9.
            String filenameLowerCase = file.getName().toLowerCase();
            if( filenameLowerCase.indexOf("oo")>=0 ){
                return 10;
            }else if(filenameLowerCase.indexOf("ff")>=0){
                return 9;

            }else {
                return 9;

            }
        }else if( ext.equalsIgnoreCase("voice") ){
            return 26;
        }else if( ext.equalsIgnoreCase("album") ){
            return 27;
        }else if( ext.equalsIgnoreCase("hwn") ){
            return 29;
        }
        return 11;
    }
}
