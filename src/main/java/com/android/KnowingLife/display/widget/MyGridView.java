/*
 * GridView that measures its height against a huge AT_MOST bound, so it reports its full content
 * height instead of scrolling and can sit inside a scrolling parent.
 */
package com.android.KnowingLife.display.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MyGridView extends GridView {
	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MyGridView(Context context) {
		super(context);
	}

    @Override   
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {         
        // Shifted right by 2 because the top two bits of a MeasureSpec hold the mode.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,  
                View.MeasureSpec.AT_MOST);   
        super.onMeasure(widthMeasureSpec, expandSpec);   
    }  
}
