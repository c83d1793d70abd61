/*
 * Builds the support content from JSON: parseJson reads a sync date, a list of question blocks and
 * one general advice item. Each block goes through parseGeneralItem, which parses its entries and,
 * when the block has a question button, its own advice through parseAdviceItem, the same method
 * used for the top-level advice. getDefault runs the bundled def_support raw resource through the
 * same path. A missing required key aborts the whole parse.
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

public class SupportData implements Serializable{
    public Date mSyncDate;
    public ArrayList<SupportGeneralItem> mGeneralItems;
    public SupportAdviceItem mGeneralAdvice;
    /**
     * parseJson replaces this empty advice item with the parsed top-level advice.
     */
    public SupportData(){
        mSyncDate = new Date(0);
        mGeneralItems = new ArrayList<SupportGeneralItem>();
        mGeneralAdvice = new SupportAdviceItem();
    }
    /**
     * Entries keep their JSON order; each needs a title and text, and the presence of qa_button
     * alone decides whether a button shows.
     */
    private static SupportGeneralItem parseGeneralItem(JSONObject object) throws JSONException{
        SupportGeneralItem generalItem = new SupportGeneralItem();
        JSONArray concreteItems = object.getJSONArray("qa_list");
        for(int j=0; j<concreteItems.length(); j++){
            JSONObject currentObject = concreteItems.getJSONObject(j);
            SupportConcreteItem currentItem = new SupportConcreteItem();
            currentItem.header = currentObject.getString("title");
            currentItem.text = currentObject.getString("text");
            currentItem.isButtonVisible = currentObject.has("qa_button");
            if(currentItem.isButtonVisible){
                currentItem.buttonText = currentObject.getString("qa_button");
                // A button without qa_screen throws RuntimeException, which is not among the
                // exceptions getDefault catches.
                if(currentObject.has("qa_screen"))
                    currentItem.buttonLink = currentObject.getString("qa_screen");
                else{
                    currentItem.buttonLink = "";
                    throw new RuntimeException();
                }
            }

            generalItem.mConcreteItems.add(currentItem);
        }
        generalItem.mTitle = object.getString("block_name");
        // A block-level question_button makes a nested advice object required as well; without
        // that key, mErrorButtonText and mAdviceItem stay null.
        generalItem.isErrorButtonVisible = object.has("question_button");
        if(generalItem.isErrorButtonVisible) {
            generalItem.mErrorButtonText = object.getString("question_button");
            generalItem.mAdviceItem = parseAdviceItem(object.getJSONObject("advice"));
        }
        return generalItem;
    }
    /**
     * Reads one advice object; its checkbox and mail flags are integers where only 1 means true,
     * so a default of 0 or 2 leaves the box unchecked.
     */
    private static SupportAdviceItem parseAdviceItem(JSONObject object) throws JSONException{
        SupportAdviceItem adviceItem = new SupportAdviceItem();
        JSONArray mailCheckArray = object.getJSONArray("checkboxes_list");
        for(int i=0; i<mailCheckArray.length(); i++){
            JSONObject currentObject = mailCheckArray.getJSONObject(i);
            SupportAdviceCheckItem checkItem = new SupportAdviceCheckItem();
            checkItem.id = currentObject.getInt("id");
            checkItem.text = currentObject.getString("text");
            checkItem.isChecked = currentObject.getInt("default")==1;
            adviceItem.mCheckItems.add(checkItem);
        }
        // mail_template is required only when mail_available is 1; otherwise the mail header and
        // text stay null.
        adviceItem.isMailAvailable = (object.getInt("mail_available")==1);
        if(adviceItem.isMailAvailable){
            JSONObject mailObject = object.getJSONObject("mail_template");
            adviceItem.mMailText = mailObject.getString("text");
            adviceItem.mMailHeader = mailObject.getString("header");
        }
        adviceItem.mNoticeText = object.getString("notice");
        adviceItem.mHeader = object.getString("header");
        return adviceItem;
    }
    /**
     * Parses the bundled def_support resource; read and parse failures are logged to Crashlytics
     * and then surface as RuntimeException, while a file without last_date yields null.
     */
    public static SupportData getDefault(Context context) {
        try {
            String defaultSupport = Tools.readRawToString(context, R.raw.def_support);
            return SupportData.parseJson(new JSONObject(defaultSupport));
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
    public static SupportData parseJson(JSONObject object) throws ParseException, JSONException {
        // Without last_date, null is returned before anything else is read, so callers must check
        // for null.
        if(!object.has("last_date"))
            return null;

        SupportData data = new SupportData();

        data.mSyncDate = HttpsServer.sDateFormat.parseIOS(object.getString("last_date"));

        JSONArray generalItems = object.getJSONArray("question_blocks");
        for(int i=0; i<generalItems.length(); i++)
            data.mGeneralItems.add(parseGeneralItem(generalItems.getJSONObject(i)));
        // The top-level advice object is required and is parsed only after all blocks have been
        // parsed.
        data.mGeneralAdvice = parseAdviceItem(object.getJSONObject("advice"));

        return data;
    }
}
