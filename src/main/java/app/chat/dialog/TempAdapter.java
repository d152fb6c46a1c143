/*
 * Shows message templates as rows with a checkbox, title, content, edit icon and divider; only the
 * row at selectedPosition shows as checked. onBindViewHolder sets the check state while the
 * checkbox listener is detached. It then attaches TabCheckListener to the checkbox,
 * ItemOpenListener to the edit icon and TempRowClickListener to the whole row, each built from
 * this adapter and the row's position or holder.
 */
package app.chat.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornezo.yunyutong.doctor.R;

import app.chat.model.MessageTempModel;
import app.ui.base.BaseListAdapter;

public class TempAdapter extends BaseListAdapter {
    public Context context;
    public TempAdapter.TempCallback listener;
    // 选中下标
    public int selectedPosition;

    public TempAdapter(Context context) {

        this.context = context;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TempAdapter.TempHolder tempHolder = (TempAdapter.TempHolder) holder;
        final MessageTempModel temp = (MessageTempModel) items.get(position);
        // The listener of the last bind is dropped first, so setting the state below fires none.
        tempHolder.checkBox.setOnCheckedChangeListener(null);
        // 选中状态
        if (this.selectedPosition == position) {
            tempHolder.checkBox.setChecked(true);
        } else {
            tempHolder.checkBox.setChecked(false);
        }

        // Attached after setChecked, so only the user's own checks reach it.
        tempHolder.checkBox.setOnCheckedChangeListener(new TabCheckListener(this, position));
        tempHolder.titleText.setText(temp.title);
        tempHolder.contentText.setText(temp.content);
        tempHolder.editIcon.setOnClickListener(new ItemOpenListener(this, position));
        // Tapping anywhere on the row checks its box; this reaches the checkbox listener only when
        // the box was unchecked.
        tempHolder.itemView.setOnClickListener(new TempRowClickListener(this, tempHolder));
        // The divider is hidden only on the last row: with 3 items, position 2 hides it and
        // positions 0 and 1 show it.
        if (position == this.getItemCount() - 1) {
            tempHolder.divider.setVisibility(View.GONE);
        } else {
            tempHolder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TempAdapter.TempHolder(LayoutInflater.from(this.context).inflate(R.layout.item_message_temp, parent, false));
    }

    public interface TempCallback {

    }

    public class TempHolder extends RecyclerView.ViewHolder {
        // 选中
        public CheckBox checkBox;
        // 标题
        public TextView titleText;
        // 内容
        public TextView contentText;
        // 编辑图片
        public ImageView editIcon;
        // 分割线
        public View divider;

        public TempHolder(View itemView) {

            super(itemView);
            this.checkBox = itemView.findViewById(R.id.cbTemp);
            this.titleText = itemView.findViewById(R.id.tvTitle);
            this.contentText = itemView.findViewById(R.id.tvContent);
            this.editIcon = itemView.findViewById(R.id.ivEdit);
            this.divider = itemView.findViewById(R.id.viewDivider);

        }
    }
}
