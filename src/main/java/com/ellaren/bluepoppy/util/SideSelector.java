/*
 * setListView must be called before touches have any effect: it keeps the list and casts its
 * adapter to SectionIndexer, so an adapter without that interface fails there. A down or move
 * touch maps its y position to one of 26 equal bands and scrolls the list to the position the
 * indexer gives for that section.
 */
package com.ellaren.bluepoppy.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/* ========= A-Z side bar: touching a letter moves the list to that letter's section ========= */
public class SideSelector extends LinearLayout {

    public static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private StickyListHeadersListView list;
    private SectionIndexer selectionIndexer;

    public SideSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setListView(StickyListHeadersListView listView) {
        list = listView;
        selectionIndexer = (SectionIndexer) listView.getAdapter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // For example y 175 on a 260 px bar gives 175 / 260 * 26 = 17.5, truncated to 17, the
            // letter R.
            int index = (int) (event.getY() / getHeight() * ALPHABET.length);
            // Touches dragged above or below the bar give out-of-range bands, which are clamped to
            // A or Z.
            index = Math.max(0, Math.min(index, ALPHABET.length - 1));
            if (selectionIndexer != null) {
                list.setSelection(selectionIndexer.getPositionForSection(index));
            }
        }
        // Consuming every action keeps the rest of the gesture, including the move events, coming
        // to this view.
        return true;
    }
}
