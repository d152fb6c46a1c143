/*
 * Binds chat messages to RecyclerView rows. It picks a right-side or left-side bubble layout by
 * direction, then configures the same view holder fields for the message body type. Click,
 * long-click and item-click behaviour is delegated to small listener classes that receive the
 * adapter, holder and message. playingPosition, together with each holder's playing flag and
 * playRunnable, tracks which voice row is animating. Because holders are recycled, each type
 * branch resets the visibility, listeners and width of the views it uses.
 */
package app.chat.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dornezo.yunyutong.doctor.R;

import app.chat.model.ChatMessage;
import app.chat.model.KeyValue;
import app.feedback.ThumbnailAdapter;
import app.ui.base.BaseListAdapter;
import app.util.DisplayUtils;
import app.util.text.TextHelper;

import java.util.ArrayList;

/**
 * Chat list adapter. outgoing picks the side (true: right, false: left), messageType picks the body: 0
 * text, 1 images, 2 voice, 3 guide, 4 text with images.
 */
public class ChatAdapter extends BaseListAdapter {

    /**
     * Each listener class that reads this casts it to ChatFragmentHost, so it must hold one before
     * rows can be clicked; only SaveTagLongClickListener checks it for null first.
     */
    public ChatListener listener;
    public Context context;
    /**
     * Adapter position of the voice row currently playing, or -1 when none. It is read on bind to
     * decide whether a voice row keeps its animation, and it is reset by VoicePlayClickListener
     * and by a holder's playRunnable.
     */
    public int playingPosition = -1;

    public ChatAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage message = (ChatMessage) items.get(position);
        // Only two view types exist: 0 for outgoing messages and 1 for incoming, which
        // onCreateViewHolder maps to the right and left bubble layouts.
        if(message.outgoing) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 1 falls through to the right-side layout.
        if(viewType == 1) {
            return new DialogViewHolder(LayoutInflater.from(context).inflate(R.layout.item_left_dialog, parent, false));
        }
        return new DialogViewHolder(LayoutInflater.from(context).inflate(R.layout.item_right_dialog, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DialogViewHolder dialogViewHolder = (DialogViewHolder) holder;
        ChatMessage message = (ChatMessage) items.get(position);
        // The avatar is requested through Fresco with 40dp square resize options, so the pipeline
        // decodes it near display size rather than at full resolution.
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(message.avatarUrl));
        requestBuilder.setResizeOptions(new ResizeOptions(DisplayUtils.dp(context, 40), DisplayUtils.dp(context, 40)));
        ImageRequest imageRequest = requestBuilder.build();
        AbstractDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        controllerBuilder.setImageRequest(imageRequest);
        AbstractDraweeController controller = controllerBuilder.build();
        dialogViewHolder.avatar.setController(controller);
        // Runs on every bind, before the type branches below may replace the image list's layout
        // manager with a grid.
        TextHelper.setLinearLayoutManager(0, false, dialogViewHolder.imageList);
        if(message.outgoing) {
            // State 1 shows a loader spinning one linear turn per 1000 ms forever, with no click
            // handler. State 2 shows the failure icon and makes it a resend button. Any other
            // state hides the indicator. clearAnimation in the other branches stops a spin left
            // over from a recycled holder.
            if (message.state == 1) {
                dialogViewHolder.sendStatus.setVisibility(View.VISIBLE);
                dialogViewHolder.sendStatus.setImageResource(R.mipmap.ic_sending_load);
                RotateAnimation rotateAnimation = new RotateAnimation(0, 359,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(1000);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
                dialogViewHolder.sendStatus.setOnClickListener(null);
                dialogViewHolder.sendStatus.startAnimation(rotateAnimation);
            } else if (message.state == 2) {
                dialogViewHolder.sendStatus.clearAnimation();
                dialogViewHolder.sendStatus.setImageResource(R.drawable.svg_send_fail);
                dialogViewHolder.sendStatus.setVisibility(View.VISIBLE);
                dialogViewHolder.sendStatus.setOnClickListener(new ResendClickListener(ChatAdapter.this, dialogViewHolder, message));
            } else {
                dialogViewHolder.sendStatus.clearAnimation();
                dialogViewHolder.sendStatus.setVisibility(View.GONE);
            }
        } else {
            // Incoming rows never show a send status, and only they get the avatar tap handler.
            dialogViewHolder.sendStatus.setVisibility(View.GONE);
            dialogViewHolder.avatar.setOnClickListener(new ChatTipClickListener(ChatAdapter.this));
        }
        // showTime decides whether the timestamp header is shown.
        if(message.showTime) {
            dialogViewHolder.timeText.setVisibility(View.VISIBLE);
            dialogViewHolder.timeText.setText(b.b.k.SharedHelpers.chatTimeLabel(message.createdTime));
        } else {
            dialogViewHolder.timeText.setVisibility(View.GONE);
        }
        // Reset before the type branches because a recycled holder may still carry the divider or
        // long-click handler from a text-with-images or text row.
        dialogViewHolder.divider.setVisibility(View.GONE);
        dialogViewHolder.bubbleLayout.setOnLongClickListener(null);
        if(message.messageType == 0) {
            dialogViewHolder.guideLayout.setVisibility(View.GONE);
            if(message.outgoing) {
                dialogViewHolder.bubbleLayout.setBackgroundResource(R.drawable.shape_right_dialog_bg);
                // Only outgoing plain-text bubbles get the long-press save-tag handler, which uses
                // message.content as the tag.
                dialogViewHolder.bubbleLayout.setOnLongClickListener(new SaveTagLongClickListener(ChatAdapter.this, dialogViewHolder, message));
            }
            dialogViewHolder.voiceIcon.setVisibility(View.GONE);
            dialogViewHolder.bubbleLayout.getLayoutParams().width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            dialogViewHolder.contentText.setVisibility(View.VISIBLE);
            dialogViewHolder.contentText.setText(message.content);
            dialogViewHolder.imageList.setVisibility(View.GONE);
            dialogViewHolder.bubbleLayout.setOnClickListener(null);
            dialogViewHolder.contentText.setGravity(Gravity.LEFT);
        } else if (message.messageType == 1) {
            dialogViewHolder.guideLayout.setVisibility(View.GONE);
            if(message.outgoing) {
                dialogViewHolder.bubbleLayout.setBackgroundResource(R.drawable.shape_right_dialog_bg);
            }
            dialogViewHolder.bubbleLayout.getLayoutParams().width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            dialogViewHolder.voiceIcon.setVisibility(View.GONE);
            dialogViewHolder.imageList.setVisibility(View.VISIBLE);
            dialogViewHolder.bubbleLayout.setOnClickListener(null);
            // A new ThumbnailAdapter is built on each bind; each KeyValue pairs a thumbnail URL as
            // key with the full image URL as value.
            BaseListAdapter imageAdapter = new ThumbnailAdapter(context);
            ArrayList<KeyValue> plainImages = new ArrayList<>();
            // Assumes thumbUrls has at least as many entries as imageUrls; otherwise get throws.
            for (int i = 0; i < message.imageUrls.size(); i++) {
                KeyValue keyValue = new KeyValue();
                keyValue.key = message.thumbUrls.get(i);
                keyValue.value = message.imageUrls.get(i);
                plainImages.add(keyValue);
            }
            // Three or more images switch to a three-column vertical grid, while one or two stay
            // in the horizontal list. For example, 2 images sit side by side, while 4 fill a row
            // of 3 plus one more.
            if(plainImages.size() > 2) {
                dialogViewHolder.imageList.setLayoutManager(new GridLayoutManager(context, 3, RecyclerView.VERTICAL, false));
            }
            imageAdapter.replaceItems(plainImages);
            dialogViewHolder.imageList.setAdapter(imageAdapter);
            dialogViewHolder.contentText.setVisibility(View.GONE);
            imageAdapter.itemClickListener = new ImagePreviewListener(ChatAdapter.this, message);
        } else if (message.messageType == 2) {
            dialogViewHolder.guideLayout.setVisibility(View.GONE);
            dialogViewHolder.voiceIcon.setVisibility(View.VISIBLE);
            dialogViewHolder.imageList.setVisibility(View.GONE);
            dialogViewHolder.contentText.setVisibility(View.VISIBLE);
            if(message.outgoing) {
                dialogViewHolder.bubbleLayout.setBackgroundResource(R.drawable.shape_right_dialog_bg);
                dialogViewHolder.contentText.setGravity(Gravity.RIGHT);
                // Seconds come from an int cast followed by integer division, so 12500 ms shows as
                // 12. Outgoing text is right-aligned and incoming left-aligned.
                dialogViewHolder.contentText.setText(TextHelper.newBuilder("\"").append((int) message.durationMillis / 1000).toString());
            } else {
                dialogViewHolder.contentText.setGravity(Gravity.LEFT);
                dialogViewHolder.contentText.setText((int) message.durationMillis / 1000 + "\"");
            }
            // Bubble width grows in three steps by duration: under 10 s gives 55dp, under 30 s
            // gives 130dp, otherwise 260dp; a 15000 ms clip gets 130dp.
            if(message.durationMillis < 10 * 1000) {
                dialogViewHolder.bubbleLayout.getLayoutParams().width = DisplayUtils.dp(context, 55);
            } else if(message.durationMillis < 30 * 1000) {
                dialogViewHolder.bubbleLayout.getLayoutParams().width = DisplayUtils.dp(context, 130);
            } else {
                dialogViewHolder.bubbleLayout.getLayoutParams().width = DisplayUtils.dp(context, 260);
            }
            // A recycled holder may still have a pending playRunnable and a running frame
            // animation from another row, so any row that is not the playing one cancels the
            // callback and rewinds the drawable to frame 0. The cast requires the voice icon's
            // drawable to be an AnimationDrawable.
            if (playingPosition != position) {
                dialogViewHolder.voiceIcon.removeCallbacks(dialogViewHolder.playRunnable);
                dialogViewHolder.playing = false;
                AnimationDrawable animationDrawable = (AnimationDrawable) dialogViewHolder.voiceIcon.getDrawable();
                animationDrawable.stop();
                animationDrawable.selectDrawable(0);
            } else {
                // The playing row only re-marks its flag; the running animation and the delayed
                // stop posted by VoicePlayClickListener are left as they are.
                dialogViewHolder.playing = true;
            }
            dialogViewHolder.bubbleLayout.setOnClickListener(new VoicePlayClickListener(ChatAdapter.this, dialogViewHolder, position, message));
        } else if (message.messageType == 3) {
            // The guide card replaces the text, image and voice views, and tapping the bubble
            // opens the guide screen.
            dialogViewHolder.guideLayout.setVisibility(View.VISIBLE);
            if(message.outgoing) {
                dialogViewHolder.bubbleLayout.setBackgroundResource(R.drawable.shape_right_dialog_bg_white);
            }
            dialogViewHolder.voiceIcon.setVisibility(View.GONE);
            dialogViewHolder.bubbleLayout.getLayoutParams().width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            dialogViewHolder.contentText.setVisibility(View.GONE);
            dialogViewHolder.imageList.setVisibility(View.GONE);
            dialogViewHolder.bubbleLayout.setOnClickListener(new GuideClickListener(ChatAdapter.this));
        } else if (message.messageType == 4) {
            // Text-with-images is the only type that shows the divider.
            dialogViewHolder.divider.setVisibility(View.VISIBLE);
            dialogViewHolder.guideLayout.setVisibility(View.GONE);
            if(message.outgoing) {
                dialogViewHolder.bubbleLayout.setBackgroundResource(R.drawable.shape_right_dialog_bg);
            }
            dialogViewHolder.imageList.setVisibility(View.VISIBLE);
            dialogViewHolder.voiceIcon.setVisibility(View.GONE);
            dialogViewHolder.bubbleLayout.getLayoutParams().width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            dialogViewHolder.contentText.setVisibility(View.VISIBLE);
            dialogViewHolder.contentText.setText(message.content);
            dialogViewHolder.bubbleLayout.setOnClickListener(null);
            dialogViewHolder.contentText.setGravity(Gravity.LEFT);
            dialogViewHolder.guideLayout.setVisibility(View.GONE);
            ThumbnailAdapter imageAdapter = new ThumbnailAdapter(context);
            ArrayList<KeyValue> plainImages = new ArrayList<>();
            for (int i = 0; i < message.imageUrls.size(); i++) {
                if(i > 2) {
                    dialogViewHolder.imageList.setLayoutManager(new GridLayoutManager(context, 3, RecyclerView.VERTICAL, false));
                    break;
                }
                KeyValue keyValue = new KeyValue();
                keyValue.key = message.thumbUrls.get(i);
                keyValue.value = message.imageUrls.get(i);
                plainImages.add(keyValue);
            }
            imageAdapter.replaceItems(plainImages);
            // startNumber receives the full image count, not the number of thumbnails added, and
            // the tap handler builds its preview from every URL in imageUrls.
            imageAdapter.startNumber = message.imageUrls.size();
            imageAdapter.itemClickListener = new ImageGridListener(ChatAdapter.this, message);
            dialogViewHolder.imageList.setAdapter(imageAdapter);
        }
    }

    /**
     * Inner, non-static holder, so its playRunnable can reset the adapter's playingPosition. Every
     * id looked up below must exist in both the left and right bubble layouts.
     */
    public class DialogViewHolder extends RecyclerView.ViewHolder {
        public View divider;
        public ImageView voiceIcon;
        public SimpleDraweeView avatar;
        public TextView contentText;
        public RecyclerView imageList;
        public TextView timeText;
        public ImageView sendStatus;
        public ConstraintLayout bubbleLayout;
        public TextView guideTitle;
        public ConstraintLayout guideLayout;
        /**
         * True while this holder's row is the playing voice message; it is set on bind and by
         * VoicePlayClickListener.
         */
        public boolean playing = false;
        /**
         * Posted by VoicePlayClickListener to fire after the clip's duration. It does nothing if
         * playback was already stopped; otherwise it clears playingPosition and rewinds the voice
         * animation to its first frame.
         */
        public Runnable playRunnable = new Runnable() {

            @Override
            public void run() {
                if(!playing) {
                    return;
                }
                AnimationDrawable animationDrawable = (AnimationDrawable) voiceIcon.getDrawable();
                playingPosition = -1;
                playing = false;
                animationDrawable.stop();
                animationDrawable.selectDrawable(0);
            }
        };

        public DialogViewHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.viewDivider);
            voiceIcon = (ImageView) itemView.findViewById(R.id.ivVoice);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.ivAvatar);
            contentText = (TextView) itemView.findViewById(R.id.tvContent);
            imageList = (RecyclerView) itemView.findViewById(R.id.rvImage);
            timeText = (TextView) itemView.findViewById(R.id.tvTime);
            sendStatus = (ImageView) itemView.findViewById(R.id.ivSendStatus);
            bubbleLayout =(ConstraintLayout)itemView.findViewById(R.id.layoutDialog);
            guideLayout =(ConstraintLayout)itemView.findViewById(R.id.layoutGuide);
            guideTitle = (TextView) itemView.findViewById(R.id.tvGuideTitle);
            // Fake bold makes the paint draw the guide title heavier without a bold typeface.
            guideTitle.getPaint().setFakeBoldText(true);
            // The default layout is a horizontal list; onBindViewHolder may swap in a grid for
            // three or more images.
            imageList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            imageList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                    // Each thumbnail gets 2.5dp on both sides and none above or below, so
                    // neighbours sit 5dp apart.
                    outRect.set(0, 0, 0, 0);
                    outRect.right = DisplayUtils.dp(context, 2.5f);
                    outRect.left = DisplayUtils.dp(context, 2.5f);
                }
            });
        }
    }

    /**
     * Has no methods; the listener classes cast the stored value to ChatFragmentHost.
     */
    public interface ChatListener {
    }
}
