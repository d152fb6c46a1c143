/*
 * Plain holder for a title, an option list, an index starting at -1, two flags and a time.
 */
package app.chat.model;

import java.util.List;

public class ItemDraft {
    public String title;
    public List<String> options;
    public int index = -1;
    public boolean selected;
    public boolean enabled = false;
    public long timestamp;
}
