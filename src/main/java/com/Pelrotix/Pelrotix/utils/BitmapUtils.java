/*
 * Resizes bitmaps to an exact width and height, from an existing bitmap or a decoded resource,
 * both through one private scale method that returns null on bad input or failure.
 */
package com.Pelrotix.Pelrotix.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.Pelrotix.Pelrotix.LOGCAT;

public class BitmapUtils
{
    private static final String CLASS_NAME = BitmapUtils.class.getSimpleName();
    private static final boolean DBG_FLAG = false;

    private static Bitmap scale(Bitmap src, int dstWidth, int dstHeight)
    {
        Bitmap ret = null;

        if ((src != null) && (dstWidth > 0) && (dstHeight > 0))
        {
            // Scaling happens only when a size differs; an equal size returns the same object.
            if((src.getWidth() != dstWidth) || (src.getHeight() != dstHeight))
            {
                int w = src.getWidth();
                int h = src.getHeight();
                Matrix m = new Matrix();
                // Each axis gets its own factor, so the aspect ratio can change, e.g. 200x100 to
                // 100x100 gives 0.5 and 1.0.
                m.postScale(((float)dstWidth / (float)w), ((float)dstHeight / (float)h));
                try
                {
                    ret = Bitmap.createBitmap(src, 0, 0, w, h, m, true);
                    // The source is recycled once the new bitmap exists, so callers must not use
                    // it after a resize; if creation throws, the source stays usable.
                    src.recycle();
                }
                catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                    LOGCAT.ERR(CLASS_NAME, "scale", "IllegalArgumentException");
                    ret = null;
                }
            }
            else
            {
                LOGCAT.DBG(DBG_FLAG, CLASS_NAME, "scale", "same width and height.");
                ret = src;
            }
        }
        else
        {
            LOGCAT.ERR(CLASS_NAME, "scale", "Invalid argument.");
        }

        return ret;
    }

    /**
     * Bitmap Scale
     * @param bitmap 소스 비트맵 객체
     * @param dstWidth 변경할 너비
     * @param dstHeight 변경할 높이
     * @return Bitmap 객체 리턴 또는 null
     */
    public static Bitmap Scale(Bitmap bitmap, int dstWidth, int dstHeight) { return scale(bitmap, dstWidth, dstHeight); }

    public static Bitmap Scale(Resources res, int resId, int dstWidth, int dstHeight)
    {
        // If decoding fails, the null bitmap makes scale log and return null.
        Bitmap bitmap = BitmapFactory.decodeResource(res, resId);
        return scale(bitmap, dstWidth, dstHeight);
    }
}
