/*
 * Builds an in-memory catalog from JSON: parseJson reads a sync date and the catalog_blocks array,
 * and hands each block to parseOperatorItem, which fills CatalogItem entries and their input
 * descriptors in JSON order. getDefault sends the bundled def_catalog raw resource through the
 * same parser, so that file must have the same shape as parsed responses. Any missing required key
 * throws and aborts the whole parse, so no partial catalog is returned.
 */
package ru.velvevo.dr.tariff.server.data;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.utils.Tools;

public class CatalogData implements Serializable{
    public Date mSyncDate;
    public ArrayList<CatalogOperatorItem> mOperatorItems;
    public CatalogData(){
        mSyncDate = new Date(0);
        mOperatorItems = new ArrayList<CatalogOperatorItem>();
    }
    /**
     * Converts one block: each element of items becomes a CatalogItem, with its texts, USSD
     * template and button text read by getString, so a missing key throws JSONException.
     */
    private static CatalogOperatorItem parseOperatorItem(JSONObject object) throws JSONException{
        CatalogOperatorItem operatorItem = new CatalogOperatorItem();

        JSONArray items = object.getJSONArray("items");
        for(int i=0; i<items.length(); i++ ){
            JSONObject currentObject = items.getJSONObject(i);
            CatalogItem currentItem = new CatalogItem();
            currentItem.mTitle = currentObject.getString("name");
            currentItem.mHeaderText = currentObject.getString("text");
            currentItem.mUserUssdText = currentObject.getString("command_for_user");

            currentItem.mFooterText = currentObject.getString("footer_text");
            currentItem.mUssdTemplate = currentObject.getString("ussd_template");
            currentItem.mButtonText = currentObject.getString("button_text");

            // Each variables entry becomes one input descriptor, kept in order; an empty array
            // leaves mDataItems empty.
            JSONArray currentInputs = currentObject.getJSONArray("variables");
            for(int j=0; j<currentInputs.length(); j++){
                JSONObject currentInputObject = currentInputs.getJSONObject(j);
                CatalogDataItem currentInputItem = new CatalogDataItem();
                String currentDataType = currentInputObject.getString("type");

                // The match ignores case: "number" maps to PhoneNumber, "value" maps to Number,
                // and any other string throws RuntimeException, which is not among the exceptions
                // getDefault catches.
                if(currentDataType.equalsIgnoreCase("number"))
                    currentInputItem.mType = CatalogDataItem.Type.PhoneNumber;
                else if(currentDataType.equalsIgnoreCase("value"))
                    currentInputItem.mType = CatalogDataItem.Type.Number;
                else throw new RuntimeException();

                currentInputItem.mHint = currentInputObject.getString("placeholder");
                currentItem.mDataItems.add(currentInputItem);
            }

            operatorItem.mDataItems.add(currentItem);
        }
        operatorItem.mOperator = object.getString("operator_name");

        return operatorItem;
    }
    /**
     * Parses the bundled def_catalog resource; read and parse failures are logged to Crashlytics
     * and then surface as an unchecked RuntimeException, while a file without last_date yields
     * null.
     */
    public static CatalogData getDefault(Context context) {
        try {
            String defaultCatalog = Tools.readRawToString(context, R.raw.def_catalog);
            return CatalogData.parseJson(new JSONObject(defaultCatalog));
        }
        catch(IOException e){
            Crashlytics.logException(e);
        }
        catch(ParseException e){
            Crashlytics.logException(e);
        }
        catch(JSONException e){
            Crashlytics.logException(e);
        }
        throw new RuntimeException();
    }
    public static CatalogData parseJson(JSONObject object) throws ParseException, JSONException {
        // Without last_date, null is returned before anything else is read, so callers must handle
        // null.
        if(!object.has("last_date"))
            return null;
        CatalogData catalogData = new CatalogData();

        // The date string goes through the shared HttpsServer.sDateFormat parser; a bad value
        // throws ParseException before any block is read.
        catalogData.mSyncDate = HttpsServer.sDateFormat.parseIOS(object.getString("last_date"));

        JSONArray items = object.getJSONArray("catalog_blocks");

        for(int i=0; i<items.length(); i++)
            catalogData.mOperatorItems.add(parseOperatorItem(items.getJSONObject(i)));

        return catalogData;
    }
}
