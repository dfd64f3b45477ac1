/*
 * Renders a string as a QR code bitmap using ZXing: it encodes at the requested square size, crops
 * the white margin, paints modules black and other pixels transparent, optionally paints a scaled
 * logo over the centre, then scales the result back to the requested size. The static logoSize is
 * shared by all calls and rewritten at the start of each one from that call's size. Encoding
 * failures yield null.
 */
package com.evrinor.web.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QrCodeUtil {
	private static int logoSize = 50;

	public static Bitmap createQrCode(String content, Bitmap logo) {
		return createQrCode(content, 500, logo);
	}

		/**
		 * 生成二维码的方法
		 */
		public static Bitmap createQrCode(String content, int qrcodeSize, Bitmap logo) {
			try {
				// For the default size 500, logoSize is 41, so the logo covers the 81 pixels
				// strictly between centre minus 41 and centre plus 41 on each axis.
				logoSize = qrcodeSize / 12;
				Hashtable<EncodeHintType, Object> hints = new Hashtable<>();//构造一个hints
				hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
				if (logo != null) {
					// Level H is ZXing's highest error correction, letting the modules hidden
					// under the logo still decode.
					hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
				}
				BitMatrix tmpBitMar = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, qrcodeSize, qrcodeSize, hints);
				tmpBitMar = cropToContent(tmpBitMar);
				int width = tmpBitMar.getWidth();
				int height = tmpBitMar.getHeight();
				int x = width / 2;
				int y = height / 2;
				if (logo != null) {

					Matrix matrix = new Matrix();
					// Scaling to 2 * logoSize makes logo.getPixel(j - x + logoSize, ...) land
					// between 1 and 2 * logoSize - 1 for every pixel inside the box.
					matrix.setScale((logoSize * 2f) / logo.getWidth(), (logoSize * 2f) / logo.getHeight());
					// scale the logo to twice logoSize
					logo = Bitmap.createBitmap(logo, 0, 0, logo.getWidth(), logo.getHeight(), matrix, false);
				}
				int[] pixels = new int[width * height];
				for (int i = 0; i < height; i++) {
					for (int j = 0; j < width; j++) {
						try {

							if (logo != null) {
								if (j > x - logoSize && j < x + logoSize
										&& i > y - logoSize && i < y + logoSize) {
									int gColor = logo.getPixel(j - x + logoSize, i - y + logoSize);
									pixels[i * width + j] = gColor;
									continue;
								}

								if (tmpBitMar.get(j, i)) {
									pixels[i * width + j] = Color.BLACK;
								} else {
									// 0xffffff has a zero alpha byte, so in ARGB_8888 non-module
									// pixels are fully transparent, not white.
									pixels[i * width + j] = 0xffffff;
								}

								continue;
							}
							if (tmpBitMar.get(j, i)) {
								pixels[i * width + j] = Color.BLACK;
							} else {
								pixels[i * width + j] = 0xffffff;
							}
						} catch (Exception ex) {
						}
					}
				}

				Bitmap mutableBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				mutableBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
				Bitmap newMutableBitmap = Bitmap.createScaledBitmap(mutableBitmap, qrcodeSize, qrcodeSize, true);
				// createScaledBitmap can return the same object when no scaling is needed, so only
				// a distinct source is recycled.
				if (newMutableBitmap != mutableBitmap)
					mutableBitmap.recycle();
				return newMutableBitmap;
			} catch (WriterException e) {
				e.printStackTrace();
			}
			return null;
		}

	private static BitMatrix cropToContent(BitMatrix matrixImage) {
		// Bounding rectangle of the content.
		int[] matrixContentExtent = matrixImage.getEnclosingRectangle();
		// Create a smaller BitMatrix, discarding empty rows and columns.
		int width = matrixContentExtent[2] + 1;
		int height = matrixContentExtent[3] + 1;
		// Every set module inside the enclosing rectangle is copied, shifted so the rectangle's
		// top-left corner lands at (0, 0); clear() leaves all other bits unset.
		BitMatrix output = new BitMatrix(width, height);
		output.clear();
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				if (matrixImage.get(matrixContentExtent[0] + i, matrixContentExtent[1] + j)) {
					output.set(i, j);
				}
			}
		}
		return output;
	}
}
