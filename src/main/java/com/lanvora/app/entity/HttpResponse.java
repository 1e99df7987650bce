/*
 * Holds a server reply made of an error code, an error message and an untyped data payload, with
 * helpers that turn data into a typed bean, a typed list or an org.json object or array. Each
 * helper first writes data back to a JSON string with a new Gson and then parses that string into
 * the shape it needs, so data can be any tree Gson built, such as maps and lists. The two org.json
 * helpers fall back to an empty object or array when parsing fails, while the bean and list
 * helpers let Gson's exceptions pass to the caller.
 */
package com.lanvora.app.entity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse {

    /**
     * A string rather than a number, so codes are compared with equals.
     */
    private String errorCode;
    /**
     * Public and untyped, so it can be written directly without setData; when Gson reads a reply
     * into this field it is usually a map, a list or a primitive.
     */
    public Object data;
    public String errorMsg;

    public Object getData() {
        return data;
    }

    /**
     * 获取data里的bean
     */
    public <K> K getDataToBean(Class<K> type) {
        // Goes through text because data is an untyped tree; a map holding id 1.0 is written as
        // {"id":1.0} and then fills an int id field with 1. Null data becomes the text null and
        // yields a null bean.
        Gson gson = new Gson();
        String str = gson.toJson(getData());
        return gson.fromJson(str, type);
    }

    /**
     * 获取data里的JsonObject
     */
    public JSONObject getDataToJson() {

        Gson gson = new Gson();
        String str = gson.toJson(getData());
        JSONObject jsonobject ;
        try {
            // Null data is written as the text null and a list payload as an array, and JSONObject
            // rejects both, so the empty object below is returned instead of an exception.
            jsonobject = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonobject = new JSONObject();
        }

        return jsonobject;
    }

    /**
     * 获取data里的JsonArray
     */
    public JSONArray getDataToJsonArray() {

        Gson gson = new Gson();
        String str = gson.toJson(getData());
        JSONArray jsonArray;
        try {
            // Same fallback: a map or null payload yields an empty array rather than an exception.
            jsonArray = new JSONArray(str);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonArray = new JSONArray();
        }


        return jsonArray;
    }

    /**
     * 获取data里的列表
     */
    public <K> List<K> getDataToList(Class<K> type) {
        List<K> list = new ArrayList<>();
        Gson gson = new Gson();
        String str = gson.toJson(getData());
        JsonParser parser = new JsonParser();
        // getAsJsonArray throws IllegalStateException when data is not a list, null included; a
        // list of two maps gives two beans in their original order.
        JsonArray jsonArray = parser.parse(str).getAsJsonArray();
        for (JsonElement element : jsonArray) {
            list.add(gson.fromJson(element, type));
        }
        return list;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        // Prints data through its own toString, so a map payload shows in map form rather than as
        // JSON.
        return "HttpResponse{" +
                "errorCode='" + errorCode + '\'' +
                ", data=" + data +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
