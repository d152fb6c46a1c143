/*
 * Toggles voice playback for one chat row. A tap on the playing row stops its animation and the
 * fragment's media player. A tap on any other row makes it the playing one, starts playback and
 * schedules the holder's playRunnable to end the animation after the clip's duration.
 */
package app.chat.dialog;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.dornezo.yunyutong.doctor.ui.ChatFragmentHost;

import app.chat.model.ChatMessage;
import app.util.DisplayUtils;

public class VoicePlayClickListener implements View.OnClickListener {

    public final ChatAdapter adapter;
    public final ChatAdapter.DialogViewHolder holder;
    public final int position;
    public final ChatMessage message;

    public VoicePlayClickListener(ChatAdapter adapter, ChatAdapter.DialogViewHolder holder, int position, ChatMessage message) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        AnimationDrawable animationDrawable = (AnimationDrawable) holder.voiceIcon.getDrawable();
        if (holder.playing) {
            // Stopping leaves playRunnable posted; when it fires it sees playing false and
            // returns.
            adapter.playingPosition = -1;
            holder.playing = false;
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
            ChatFragmentHost chatFragmentHost = (ChatFragmentHost) adapter.listener;
            if(chatFragmentHost.fragment.mediaPlayer.isPlaying()) {
                chatFragmentHost.fragment.mediaPlayer.stop();
            }
        } else {
            if(adapter.playingPosition != -1) {
                // The previously playing row is rebound later, when playingPosition already holds
                // the new position, so its bind takes the reset branch and stops its animation.
                adapter.notifyItemChanged(adapter.playingPosition);
            }
            adapter.playingPosition = position;
            // Plays audioUrl when present, otherwise falls back to audioPath.
            if(!DisplayUtils.isEmpty(message.audioUrl)) {
                ((ChatFragmentHost) adapter.listener).playVoice(message.audioUrl);
            } else {
                ((ChatFragmentHost) adapter.listener).playVoice(message.audioPath);
            }
            holder.playing = true;
            animationDrawable.start();
            // The delay is durationMillis, so for a 12000 ms clip the icon rewinds after 12
            // seconds unless a tap stops it first.
            holder.voiceIcon.postDelayed(holder.playRunnable, message.durationMillis);
        }
    }
}
