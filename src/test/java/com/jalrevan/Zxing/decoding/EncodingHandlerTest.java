/*
 * Encodes a Chinese community name with EncodingHandler.createQRCode, then decodes the bitmap's
 * pixels with ZXing's QRCodeReader to check that the same text comes back.
 */
package com.jalrevan.Zxing.decoding;

import static org.junit.Assert.assertEquals;

import java.util.EnumMap;
import java.util.Map;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A community's QR code must scan back to its (Chinese) name. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EncodingHandlerTest {

	@Test
	public void qrCodeDecodesBackToItsText() throws Exception {
		Bitmap qr = EncodingHandler.createQRCode("社区88", 350);
		// The bitmap must be exactly the requested side, since the pixel copy below assumes
		// 350x350.
		assertEquals(350, qr.getWidth());
		int[] pixels = new int[350 * 350];
		qr.getPixels(pixels, 0, 350, 0, 0, 350, 350);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// The character-set hint makes the reader read the payload as UTF-8, which the Chinese
		// characters need.
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		// HybridBinarizer turns the ARGB pixels' luminance into black and white before the reader
		// locates and decodes the code.
		String text = new QRCodeReader().decode(
				new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(350, 350, pixels))), hints).getText();
		assertEquals("社区88", text);
	}
}
