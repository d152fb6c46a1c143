/*
 * Lists the image folders in the picker's folder popup, one row per folder: name, image count,
 * cover image, and a check mark on the selected row. selectedIndex is the state shared with
 * FolderClickListener, which changes it and rebinds. Row clicks are wired only after a listener
 * has been set.
 */
package app.imagepicker.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornezo.yunyutong.doctor.R;

import app.imagepicker.config.PickerConfig;
import app.imagepicker.model.ImageFolder;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter {

    public Context context;

    public List<ImageFolder> folders;

    /**
     * Position of the row that shows the check mark; FolderClickListener sets it on click.
     */
    public int selectedIndex;

    /**
     * Stays null until assigned from outside; FolderListUpdater sets it to the picker activity. It
     * must be an ImagePickerActivity, because FolderClickListener casts it.
     */
    public OnFolderClickListener listener;

    public FolderAdapter(Context context, List<ImageFolder> list, int i) {
        this.context = context;
        this.folders = list;
        this.selectedIndex = i;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        List<ImageFolder> list = this.folders;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FolderViewHolder folderViewHolder = (FolderViewHolder) viewHolder;
        ImageFolder imageFolder = this.folders.get(position);
        String coverPath = imageFolder.coverPath;
        String name = imageFolder.name;
        int size = imageFolder.images.size();
        if (!TextUtils.isEmpty(name)) {
            folderViewHolder.folderName.setText(name);
        }
        // The folder's image count fills the R.string.image_num format; a folder of 12 images
        // passes 12.
        folderViewHolder.imageCount.setText(String.format(this.context.getString(R.string.image_num), Integer.valueOf(size)));
        // Both branches are set because holders are reused.
        if (this.selectedIndex == position) {
            folderViewHolder.checkMark.setVisibility(View.VISIBLE);
        } else {
            folderViewHolder.checkMark.setVisibility(View.GONE);
        }
        // A failure while loading the cover is printed and ignored, so the rest of the row still
        // binds.
        try {
            PickerConfig.getInstance().getImageLoader().loadImage(folderViewHolder.coverImage, coverPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.listener != null) {
            // A new listener is made on each bind so that it captures this row's position.
            folderViewHolder.itemView.setOnClickListener(new FolderClickListener(this, position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new FolderViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_recyclerview_folder, null));
    }

    /**
     * Looks up the four row views once per inflated row, so binds do not search again.
     */
    public class FolderViewHolder extends RecyclerView.ViewHolder {

        public TextView folderName;
        public ImageView coverImage;
        public TextView imageCount;
        public ImageView checkMark;


        public FolderViewHolder(View view) {
            super(view);
            this.coverImage = (ImageView) view.findViewById(R.id.iv_item_imageCover);
            this.folderName = (TextView) view.findViewById(R.id.tv_item_folderName);
            this.imageCount = (TextView) view.findViewById(R.id.tv_item_imageSize);
            this.checkMark = (ImageView) view.findViewById(R.id.iv_item_check);
        }
    }

    /**
     * Has no methods; FolderClickListener casts the listener to ImagePickerActivity to act on a
     * click.
     */
    public interface OnFolderClickListener {
    }
}
