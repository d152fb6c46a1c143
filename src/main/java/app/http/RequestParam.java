/*
 * Holds one request field as a name and a value, and turns an Object array value into a JSONArray.
 */
package app.http;

import org.json.JSONArray;

public class RequestParam {

    public String name;

    public Object value;

    public RequestParam(String name, Object value) {
        this.name = name;
        this.value = value;
        // The elements are put in their original order, so new Object[]{1, "a"} becomes the JSON
        // array [1,"a"].
        if(value instanceof Object[]){
            JSONArray array = new JSONArray();
            for(int i=0;i<((Object[]) value).length;i++){
                array.put(((Object[]) value)[i]);
            }
            this.value = array;
        }
    }

    public String getName() {
        return String.valueOf(name);
    }

    public String getValue() {
        // String.valueOf turns a null value into the text "null".
        return String.valueOf(value);
    }
}
