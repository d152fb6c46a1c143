/*
 * Builds the home screen's menu grid and decides which entries are live from the session's
 * escortorId. onCreateView inflates the layout only once, caching it in rootView, then sets up the
 * RecyclerView and fills a MenuAdapter with MenuItem entries. Each MenuItem carries a title, an
 * icon resource and a click listener. MenuAdapter copies these into a MenuViewHolder cell, putting
 * the icon above the text and attaching the listener to the whole cell. Tapping a live entry
 * starts its screen through BaseActivity.launchForResult with request code 0.
 */
package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import d.j.a.a.session.UserSession;
import app.ui.base.BaseActivity;
import app.ui.base.BaseFragment;
import app.ui.base.BaseListAdapter;

import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.accompany.AccompanyActivity;
import com.dornezo.yunyutong.doctor.ui.blood.BloodSugarActivity;
import com.dornezo.yunyutong.doctor.ui.guard.GuardManagerActivity;
import com.dornezo.yunyutong.doctor.ui.inquiry.InquiryActivity;

/**
 * Home screen with a four-column grid of menu entries; which entries appear depends on the
 * session's escortor id.
 */
public class HomeFragment extends BaseFragment  {
    /**
     * Assigned in onCreateView and kept for the fragment's life, so later code can reach the
     * adapter that was filled there.
     */
    public MenuAdapter menuAdapter;
    public RecyclerView menuList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // On a later call the cached view is returned with its adapter already filled, so the menu
        // is built only once per fragment instance.
        if (rootView != null) {
            return rootView;
        }
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        TextView titleView = rootView.findViewById(R.id.tvTitle);
        titleView.getPaint().setFakeBoldText(true);
        menuList = rootView.findViewById(R.id.rvMenu);
        UserSession session = UserSession.getInstance();
        menuAdapter = new MenuAdapter();
        menuList.setAdapter(menuAdapter);
        // Four columns, and each branch below adds exactly four items, so the menu always fills
        // one row.
        menuList.setLayoutManager(new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false));
        // Any nonzero escortor id shows only the accompany entry as active; the other three are
        // placeholders with null listeners, so tapping them does nothing.
        if (session.escortorId != 0) {
            // Items are added in display order, left to right, so the accompany entry sits in the
            // first cell in this branch.
            menuAdapter.addItem(new MenuItem(getString(R.string.accompany_service), R.mipmap.ic_accompany, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every live entry uses request code 0, so a returned result cannot be told
                    // apart by its request code.
                    BaseActivity.launchForResult(HomeFragment.this.getActivity(), AccompanyActivity.class, 0);
                }
            }));
            menuAdapter.addItem(new MenuItem(getString(R.string.to_be_continue), R.mipmap.ic_guard_manager_none, null));
            menuAdapter.addItem(new MenuItem(getString(R.string.to_be_continue), R.mipmap.ic_inquiry_none, null));
            menuAdapter.addItem(new MenuItem(getString(R.string.to_be_continue), R.mipmap.ic_disease_manager_none, null));
        } else {
            // An escortorId of 0 gets the reverse layout: guard, inquiry and disease management
            // are live, and the accompany cell is a placeholder.
            menuAdapter.addItem(new MenuItem(getString(R.string.guard_manager), R.mipmap.ic_guard_manager, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity.launchForResult(HomeFragment.this.getActivity(), GuardManagerActivity.class, 0);
                }
            }));
            menuAdapter.addItem(new MenuItem(getString(R.string.inquiry_online), R.mipmap.ic_inquiry, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity.launchForResult(HomeFragment.this.getActivity(), InquiryActivity.class, 0);
                }
            }));
            menuAdapter.addItem(new MenuItem(getString(R.string.disease_manager), R.mipmap.ic_disease_manager, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The disease management entry opens the blood sugar screen.
                    BaseActivity.launchForResult(HomeFragment.this.getActivity(), BloodSugarActivity.class, 0);
                }
            }));
            menuAdapter.addItem(new MenuItem(getString(R.string.to_be_continue), R.mipmap.ic_accompany_none, null));
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    /**
     * Data for one grid cell. A null clickListener leaves the cell with no click action.
     */
    public class MenuItem {
        public String title;
        public int iconRes;
        public View.OnClickListener clickListener;
        public MenuItem(String title, int icon, View.OnClickListener listener) {
            this.title = title;
            this.iconRes = icon;
            this.clickListener = listener;
        }
    }

    /**
     * Uses the untyped BaseListAdapter, so items come back as Object and must be cast when bound.
     */
    public class MenuAdapter extends BaseListAdapter {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                int viewType) {

            // Inflating against the parent without attaching lets the grid supply layout params,
            // and RecyclerView attaches the view itself.
            return new MenuViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_home_menu, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MenuViewHolder menuViewHolder = (MenuViewHolder) holder;
            MenuItem item = (MenuItem) items.get(position);
            menuViewHolder.label.setText(item.title);
            // The icon is drawn as the top compound drawable, above the label. Passing 0 for the
            // other sides leaves them empty.
            menuViewHolder.label.setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0);
            // This runs on every bind, including with null, so a recycled cell never keeps the
            // previous item's listener.
            menuViewHolder.itemView.setOnClickListener(item.clickListener);
        }
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tvItem);
        }
    }
}
