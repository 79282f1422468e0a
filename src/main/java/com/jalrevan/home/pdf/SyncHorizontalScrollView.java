/*
 * Horizontal scroll view for the thumbnail strip that cancels and reposts the host's hide timer on
 * every scroll change, so the strip stays visible while it is being scrolled. Its context must be
 * a PDFReaderActivity.
 */
package com.jalrevan.home.pdf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class SyncHorizontalScrollView extends HorizontalScrollView {

    PDFReaderActivity context;

    public SyncHorizontalScrollView(Context context) {
        super(context);
        this.context = (PDFReaderActivity) context;
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = (PDFReaderActivity) context;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Removing before adding leaves a single pending hide instead of one per scroll event.
        context.removeRunnable();
        context.addRunnable();
    }
}
