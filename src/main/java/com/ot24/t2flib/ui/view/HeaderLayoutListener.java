/*
 * Copies the header content's measured height into the XListView after a global layout, then
 * unregisters itself so the copy happens only once.
 */
package com.ot24.t2flib.ui.view;

import android.view.ViewTreeObserver;

class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
    final XListView listView;
    
    HeaderLayoutListener(XListView listView){
        this.listView = listView;
    }

    @Override
    public void onGlobalLayout() {
        this.listView.mHeaderContentHeight = this.listView.mHeaderViewContent.getHeight();
        this.listView.getViewTreeObserver() 
        .removeGlobalOnLayoutListener(this);
    }
}
