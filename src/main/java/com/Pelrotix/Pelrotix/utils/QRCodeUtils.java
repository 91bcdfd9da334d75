/*
 * Renders text as a QR code Bitmap with ZXing's QRCodeWriter. The short createQrCodeBitmap form
 * fixes UTF-8, error correction level L, margin 1 and black on white, then delegates to
 * createQRCodeBitmap. That method encodes the content to a BitMatrix and copies it pixel by pixel
 * into an ARGB_8888 bitmap.
 */
package com.Pelrotix.Pelrotix.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QRCodeUtils {

	public static Bitmap createQrCodeBitmap(String url, int widthPix, int heightPix) {
		//配置參數
		return createQRCodeBitmap(url, widthPix, heightPix, "UTF-8", ErrorCorrectionLevel.L, 1, Color.BLACK, Color.WHITE);
	}

	/**
	 * Returns null for empty content, a negative width or height, or an encoding failure. Zero
	 * sizes also return null.
	 */
	public static Bitmap createQRCodeBitmap(String content, int widthPix,
																					int heightPix, String characterSet, ErrorCorrectionLevel errorLevel, int margin,
																					int color_black, int color_white) {

		// 字符串內容判空
		if (TextUtils.isEmpty(content)) {
			return null;
		}

		// 寬和高>0
		if (widthPix <= 0 || heightPix <= 0) {
			return null;
		}

		try {
			/** 1.設置二維碼相關配置 */
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();

			// 字符轉碼格式設置
			if (!TextUtils.isEmpty(characterSet)) {
				// Without this hint, ZXing uses its own default character set.
				hints.put(EncodeHintType.CHARACTER_SET, characterSet);
			}
			// 容錯級別設置
			hints.put(EncodeHintType.ERROR_CORRECTION, errorLevel);
			// 空白邊距設置
			hints.put(EncodeHintType.MARGIN, margin);

			/** 2.將配置參數傳入到QRCodeWriter的encode方法生成BitMatrix(位矩陣)對象 */
			BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);

			/** 3.創建像素數組,并根據BitMatrix(位矩陣)對象為數組元素賦顏色值 */
			int[] pixels = new int[widthPix * heightPix];

			// pixels is row-major: pixel (x, y) is at index y * widthPix + x. With widthPix 200,
			// pixel (3, 2) is index 403. setPixels below uses the same stride of widthPix.
			for (int y = 0; y < heightPix; y++) {
				for (int x = 0; x < widthPix; x++) {
					//bitMatrix.get(x,y)方法返回true是黑色色塊，false是白色色塊
					if (bitMatrix.get(x, y)) {
						pixels[y * widthPix + x] = color_black;//黑色色塊像素设置
					} else {
						pixels[y * widthPix + x] = color_white;
					}
				}
			}

			/** 4.創建Bitmap對象,根據像素數組設置Bitmap每個像素點的顏色值,并返回Bitmap對象 */
			Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
			return bitmap;

		} catch (WriterException e) {
			// Only WriterException is caught, and it yields null. Other exceptions reach the
			// caller.
			e.printStackTrace();
		}
		return null;
	}

}
