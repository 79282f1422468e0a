/*
 * Declares three nested callback interfaces that hand a caller a loaded Bitmap, a boolean
 * availability result, or a chosen image path.
 */
package com.jalrevan.common.net;

import android.graphics.Bitmap;

public interface ImageLoadInterface {
    
    public interface ImageLoadCallBack {
        public void callBack(Bitmap bitmap);
    }
    
    public interface ImageAvailableCallBack {
        public void clallBack(boolean bol);
    }
    
    public interface ChooseImageCallBack{
        public void clallBack(String path);
    }
}
