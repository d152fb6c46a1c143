package app.chat.model;

/**
 * Holds a name together with a colour.
 */
public class NameCount {
    public String name;
    public int color;

    public NameCount(String name,int color) {
        this.name = name;
        this.color = color;
    }
}
