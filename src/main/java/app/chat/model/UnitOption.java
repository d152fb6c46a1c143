/*
 * Mutable pair of an integer code and a display label.
 */
package app.chat.model;

public class UnitOption {
    public int code;
    public String label;
}
