package com.belnelor.RCTCamera;

import android.graphics.Bitmap;

public class BitmapUtil {
    /**
     * Crops a cropWidth x height window at (left, top) from a one-byte-per-pixel buffer whose rows
     * are rowStrip bytes apart.
     */
    public  static Bitmap renderCroppedGreyscaleBitmap(byte[] data,int rowStrip,int imageHeight,int left,int top,int cropWidth,int height){
        int []pixels=new int [cropWidth*height];
        int inputOffset=top*rowStrip+left;
        for(int y=0;y<height;y++){
            int outOffset=y*cropWidth;
            for(int x=0;x<cropWidth;x++){
                // Masking turns the signed byte into 0..255.
                int grey=data[inputOffset+x]&0xff;
                // Multiplying by 0x010101 copies grey into red, green and blue with full alpha:
                // 0x80 becomes 0xFF808080.
                pixels[outOffset+x]=0xFF000000|(grey*0x00010101);
            }
            inputOffset+=rowStrip;
        }
        Bitmap bitmap=Bitmap.createBitmap(cropWidth,height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels,0,cropWidth,0,0,cropWidth,height);
        return bitmap;
    }
}
