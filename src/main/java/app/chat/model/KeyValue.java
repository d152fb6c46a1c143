/*
 * Mutable pair of two strings, key and value, with no behaviour.
 */
package app.chat.model;

public class KeyValue {
    public String key;
    public String value;
}
