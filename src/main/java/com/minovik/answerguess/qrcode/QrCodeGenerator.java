/*
 * Renders text as a QR code bitmap with ZXing. Optional hints are built from the non-empty string
 * arguments, and the encoder produces a bit matrix. Each cell of that matrix is mapped to the
 * foreground or background color before being copied into an ARGB_8888 bitmap. The method is
 * static and keeps no state between calls.
 */
package com.minovik.answerguess.qrcode;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeGenerator {

    /**
     * 返回一个二维码，内容为空、宽高为零或为负或编码失败时返回 null
     */
    public static Bitmap createQrBitmap(String content, int widthPix, int heightPix, String characterSet, String errorCorrection, String margin, int qrForegroundColor, int qrBackgroundColor) {
        try {
            //内容为空时不生成
            if (TextUtils.isEmpty(content)) {
                return null;
            }

            // Zero or negative sizes skip encoding and fall through to return null.
            if(widthPix >0 && heightPix >0 ){
                // Empty or null hint arguments are left out, so ZXing falls back to its own
                // default for that setting.
                Hashtable<EncodeHintType, String> hints = new Hashtable<>();
                if (!TextUtils.isEmpty(characterSet)) {
                    hints.put(EncodeHintType.CHARACTER_SET, characterSet);
                }

                if (!TextUtils.isEmpty(errorCorrection)) {
                    // ZXing reads this as an error correction level name such as L, M, Q or H.
                    hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
                }

                if (!TextUtils.isEmpty(margin)) {
                    hints.put(EncodeHintType.MARGIN, margin);
                }
                //生成二维码矩阵信息
                QRCodeWriter writer = new QRCodeWriter();
                BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
                //定义数组长度为矩阵高度*矩阵宽度，用于记录矩阵中像素信息
                int[] pixels = new int[widthPix*heightPix];
                // Pixels are stored row by row: for a width of 200, cell (3, 1) goes to index
                // 1*200+3 = 203.
                for (int y = 0; y < heightPix; y++){
                    for(int x = 0; x < widthPix; x++){
                        if(matrix.get(x,y)){
                            //记录黑块信息
                            pixels[y * widthPix + x] = qrForegroundColor;
                        }else{
                            pixels[y * widthPix + x] = qrBackgroundColor;
                        }
                    }
                }

                //生成二维码图片的格式，使用ARGB_8888
                Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
                // The stride equals widthPix because rows in the array are packed with no padding.
                bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
                return bitmap;

            }

        }  catch (WriterException e) {
            e.printStackTrace();
        }
        // Reached when a size is zero or negative or encoding throws WriterException.
        return null;
    }
}
