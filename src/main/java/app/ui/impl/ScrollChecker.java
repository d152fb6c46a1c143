package app.ui.impl;

import android.view.View;

/**
 * Asks a view whether its content can still move: up means it is not at its top yet, down means
 * it is not at its end.
 */
public class ScrollChecker {

    /**
     * A null view scrolls neither way; -1 asks about moving toward the top, 1 toward the end.
     */
    public boolean canScrollUp(View view) {
        return view != null && view.canScrollVertically(-1);
    }

    public boolean canScrollDown(View view) {
        return view != null && view.canScrollVertically(1);
    }
}
