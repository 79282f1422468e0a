/*
 * One thumbnail tile in the reader's page strip. It inflates item_pdf_tab, loads its image through
 * the host PDFReaderActivity's imageLoader and shows its one-based page number. A click on the
 * image greys the tile and reports the tile's index to the listener, which PDFReaderActivity sets
 * to itself.
 */
package com.jalrevan.home.pdf;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevan.R;

public class TabItem extends LinearLayout {
    private ImageView iv;
    private TextView numView;
    private OnTabItemClickListener onTabItemClickListener;
    private PDFReaderActivity context;
    private int index;


    public void setOnTabItemClickListener(OnTabItemClickListener listener) {
        this.onTabItemClickListener = listener;
    }

    public TabItem(Context context) {
        super(context);
        this.context = (PDFReaderActivity) context;
        LayoutInflater.from(context).inflate(R.layout.item_pdf_tab, this);
        iv = (ImageView) findViewById(R.id.tab_item_iv);
        numView = (TextView) findViewById(R.id.tab_item_number);

        iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the new tile is greyed here; the old highlight is cleared in the pager's
                // onPageSelected.
                setBackgroundColor(Color.GRAY);
                if (onTabItemClickListener != null) {
                    onTabItemClickListener.onTabItemClickListener(index);
                }
            }
        });
    }

    public void setImage(String uri) {
        context.imageLoader.displayImage(uri, iv, context.options);
    }

    public void setIndex(int index) {
        this.index = index;
        // The shown number is one-based, so index 0 shows 1. Adding "" makes it a String, so
        // setText does not treat the int as a resource id.
        numView.setText(index + 1 + "");
    }

    public int getIndex() {
        return this.index;
    }
}
