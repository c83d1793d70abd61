package ru.velvevo.dr.tariff.utils;

import android.graphics.Color;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads values that the server's form and banner JSON spells in its own way.
 */
public class JSONParser {
    /**
     * A colour object holds its channels as "r", "g" and "b", each 0 to 255; the result is opaque.
     */
    public static int getColor(JSONObject colors) throws JSONException {
        return Color.rgb(colors.getInt("r"), colors.getInt("g"), colors.getInt("b"));
    }
}
