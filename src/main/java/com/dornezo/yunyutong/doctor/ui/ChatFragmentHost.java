package com.dornezo.yunyutong.doctor.ui;

import app.chat.dialog.ChatAdapter;

/**
 * The chat list's listener: it gives the rows their fragment, and plays a voice message's audio.
 */
public abstract class ChatFragmentHost implements ChatAdapter.ChatListener {
    public final ChatFragment fragment;

    public ChatFragmentHost(ChatFragment fragment) {
        this.fragment = fragment;
    }

    public ChatFragment getChat() {
        return fragment;
    }

    /**
     * Subclasses decide how the voice message at url is fetched and played.
     */
    public abstract void playVoice(String url);
}
