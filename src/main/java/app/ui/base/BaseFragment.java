/*
 * Fragment base holding the inflated root view and paging defaults of page 1 with 10 items per
 * page.
 */
package app.ui.base;

import android.view.View;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    public View rootView;
    public int pageIndex = 1;
    public int pageSize = 10;
}
