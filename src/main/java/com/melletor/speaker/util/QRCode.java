/*
 * Renders text as a black-and-white QR code bitmap, optionally with a logo drawn at its centre.
 * createQRCode encodes the text with ZXing and copies the module matrix into an ARGB pixel array.
 * When a logo is given, it passes the result to addLogo, which composes the two images on a new
 * canvas.
 */
package com.melletor.speaker.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.melletor.speaker.data.ServiceData;

import java.util.HashMap;
import java.util.Map;

public class QRCode {

	
	/**
	 * 创建二维码
	 */
	public static Bitmap createQRCode(String text, int w, int h, Bitmap  logo) {
		// No code is produced unless ServiceData holds initData with a non-empty code.
		if (ServiceData.getInstance().initData==null||ServiceData.getInstance().initData.getData()==null||TextUtils.isEmpty(ServiceData.getInstance().initData.getData().getCode())){
			return null;
		}
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// Level H lets roughly 30% of the symbol be lost and still decode, which leaves room
			// for the logo covering the centre.
			hints.put(EncodeHintType.ERROR_CORRECTION,
					ErrorCorrectionLevel.H);
			QRCodeWriter writer = new QRCodeWriter();
			// The matrix is stretched to w×h including ZXing's default quiet zone; a
			// WriterException falls through to the final return null.
			BitMatrix bitMatrix = writer.encode(text, BarcodeFormat.QR_CODE,
					w, h, hints);
			// 更改二维码颜色
			int[] pixels = new int[w * h];
			// The fill is row-major: pixel (x, y) lands at index y*w+x, which matches setPixels
			// with stride w.
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * w + x] = 0xff000000;
					} else {
						pixels[y * w + x] = 0xffffffff;
					}
				}
			}
			
			Bitmap bmp =Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bmp.setPixels(pixels, 0, w, 0, 0, w, h);
			
			if (logo!=null) {
				bmp = addLogo(bmp, logo);
			}
			return bmp;
		} catch (WriterException e) {
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * Returns null for a null or zero-sized code image and null if drawing throws. A missing or
	 * zero-sized logo returns the code image unchanged.
	 */
	private static Bitmap addLogo(Bitmap qrBitmap, Bitmap logoBm) {
		if (qrBitmap == null) {
			return null;
		}

		if (logoBm == null) {
			return qrBitmap;
		}
		int qrBitmapWidth = qrBitmap.getWidth();
		int qrBitmapHeight = qrBitmap.getHeight();
		int logoBmWidth = logoBm.getWidth();
		int logoBmHeight = logoBm.getHeight();
		if (qrBitmapWidth == 0 || qrBitmapHeight == 0) {
			return null;
		}
		if (logoBmWidth == 0 || logoBmHeight == 0) {
			return qrBitmap;
		}

        // The logo is scaled to a fifth of the code width, using the same factor for height so its
        // aspect ratio is kept. For example, a 500-wide code and a 200-wide logo give 500/5/200 =
        // 0.5, so the logo is drawn 100 wide.
        float scaleFactor = qrBitmapWidth * 1.0f / 5 / logoBmWidth;
        Bitmap bitmap = Bitmap.createBitmap(qrBitmapWidth, qrBitmapHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(qrBitmap, 0, 0, null);
            //在缺省二维码上，放logo，
            canvas.scale(scaleFactor, scaleFactor, qrBitmapWidth / 2.0f,
                    qrBitmapHeight / 2.0f);
            // The logo is positioned centred in unscaled coordinates and the scale pivots on the
            // centre, so it stays centred after shrinking.
            canvas.drawBitmap(logoBm, (qrBitmapWidth - logoBmWidth) / 2.0f,
                    (qrBitmapHeight - logoBmHeight) / 2.0f, null);

            canvas.save();
            canvas.restore();

        } catch (Exception e) {
           e.getStackTrace();
           bitmap=null;
        }

		return bitmap;
	}
}
