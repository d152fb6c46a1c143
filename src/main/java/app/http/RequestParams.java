/*
 * Builds the JSON request body: fixed fields identify the client, and the caller's fields go under
 * "param". Every constructor ends in buildParams. There, a list of RequestParam is folded into a
 * nested object, and a ready object is stored as it is.
 */
package app.http;

import com.dornezo.yunyutong.doctor.YytApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestParams extends JSONObject {

     public RequestParams(List<RequestParam> params) {
         buildParams(params,null);
     }

     public final void buildParams(List<RequestParam> params,Object param){
         try {
             this.put("app_type", "doctor");
             this.put("sign", "sign");
             this.put("sys_type", "Android");
             // Taken when the object is built, in milliseconds, so each RequestParams carries its
             // own time.
             this.put("timestamp", System.currentTimeMillis());
             this.put("version", YytApplication.versionName);
             if(param==null) {
                 JSONObject object = new JSONObject();
                 for (RequestParam requestParam : params) {
                     // JSON values stay nested, while any other value is stored as text; Integer 5
                     // becomes "5". RequestParam has already turned arrays into JSONArray, so
                     // arrays stay nested too.
                     if(requestParam.value instanceof JSONObject || requestParam.value instanceof JSONArray) {
                         object.put(requestParam.getName(), requestParam.value);
                     }else {
                         object.put(requestParam.getName(), requestParam.getValue());
                     }
                 }
                 this.put("param", object);
             }else{
                 this.put("param", param);
             }
         } catch (JSONException e) {
             e.printStackTrace();
         }
     }

     public RequestParams(RequestParam... params) {
        List<RequestParam> list = new ArrayList<>();
         for (RequestParam requestParam : params) {
            list.add(requestParam);
         }
         buildParams(list,null);
     }

     /**
      * With isObject true, param goes under "param" unchanged; otherwise it must be a List of
      * RequestParam for the cast.
      */
     public RequestParams(Object param, boolean isObject){
         if(isObject) {
             buildParams(null,param);
         }else{
             buildParams((List<RequestParam>) param,null);
         }
    }
}
