/*
 * Shows one support advice item, taken from the serializable "data" argument, as a list of check
 * items. A footer below the list holds optional notice text, a free-text field and a send button.
 * On send, the checkbox states are packed into JSON, appended to a stored feedback queue, and a
 * service is started to deliver them. If the user typed text, an email is also composed from the
 * item's header and mail template. Otherwise the screen is popped and a toast confirms the
 * feedback was sent.
 */
package ru.velvevo.dr.tariff.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.fragment.general.DrTariffListFragment;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.server.data.SupportAdviceCheckItem;
import ru.velvevo.dr.tariff.server.data.SupportAdviceItem;
import ru.velvevo.dr.tariff.service.MainServiceActivity;
import ru.velvevo.dr.tariff.utils.Tools;

import unnamed.SupportAdviceAdapter;

public class SupportAdviceFragment extends DrTariffListFragment implements View.OnClickListener {
  private View footerView;
  private EditText editText;
  private SupportAdviceItem adviceItem;

  /**
   * Appends to the list stored under SupportFeedback and writes the whole list back before
   * starting the send service; the stored value must be a non-null list.
   */
  private void  saveSupportFeedback(final Context context, final JSONObject feedback) {
    final DefaultPreferences prefs= DefaultPreferences.getInstance(context);

    final ArrayList<String> list = prefs.getValue(DefaultPreferences.SupportFeedback);
    list.add(feedback.toString());

    prefs.putValue(DefaultPreferences.SupportFeedback, list);
    context.startService(MainServiceActivity.getSendSupportFeedbackIntent(context));
  }

  @Override public FragmentType getType() {
    return FragmentType.SupportAdvice;
  }

  @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle
      savedInstanceState) {
    // Inflated without a parent and attached to the list in onViewCreated.
    this.footerView = inflater.inflate(R.layout.support_advice_footer, null);
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The adapter is cleared before the footer is added and set again afterwards, since older
    // ListView versions reject addFooterView once an adapter is present.
    setListAdapter(null);
    // The "data" argument is required; everything below dereferences adviceItem.
    adviceItem = ((SupportAdviceItem)this.getArguments().getSerializable("data"));
    // false makes the footer non-selectable, so list clicks skip it.
    this.getListView().addFooterView(this.footerView, null, false);
    this.editText = ((EditText)this.footerView.findViewById(R.id.support_advice_et));
    this.footerView.findViewById(R.id.send_feedback_button).setOnClickListener(this);
    TextView noticeView = ((TextView)this.footerView.findViewById(R.id.noticeText));
    // The notice row is shown only when the item carries non-empty notice text.
    if(adviceItem.mNoticeText.length() > 0) {
      noticeView.setText(adviceItem.mNoticeText);
      noticeView.setVisibility(View.VISIBLE);
    }
    else {
      noticeView.setVisibility(View.GONE);
    }

    SupportAdviceAdapter adapter = new SupportAdviceAdapter(this, this.getActivity());
    for (SupportAdviceCheckItem checkItem : adviceItem.mCheckItems) {
      adapter.add(checkItem);
    }

    this.setListAdapter(adapter);
    this.getListView().setDivider(this.getResources().getDrawable(17170445));
    this.getListView().setVerticalScrollBarEnabled(false);
    // One spacing value drives both the padding and the divider height, so the gap between cards
    // equals the gap at the edges.
    int space = this.getResources().getDimensionPixelSize(R.dimen.space_normal);
    this.getListView().setPadding(space, space, space, space);
    this.getListView().setDividerHeight(space);
  }

  @Override public void onClick(final View v) {
    Context context = this.getActivity();
    switch(v.getId()) {
      case R.id.send_feedback_button: {
        try {
          // Each check item becomes {"value": 1 or 0, "checkbox_id": id}; for example, two items
          // with only the first checked give value 1, then value 0.
          JSONArray ja = new JSONArray();
          for (SupportAdviceCheckItem item : this.adviceItem.mCheckItems) {
            JSONObject jc = new JSONObject();
            jc.put("value", item.isChecked ? 1 : 0);
            jc.put("checkbox_id", item.id);
            ja.put(jc);
          }

          JSONObject jm = new JSONObject();
          jm.put("checkboxes_list", ja);
          // Feedback is queued before the text check, so checkbox states are sent whether or not
          // an email follows.
          this.saveSupportFeedback(context, jm);

          String text = this.editText.getText().toString();
          int textLength = text.length();
          if(textLength > 0) {
            String body;
            try {
              // mMailText is used as a format string with the support text as its single argument;
              // if formatting throws, the template and support text are joined with a newline
              // instead.
              body = text + String.format(this.adviceItem.mMailText, new Object[] {Tools.getNewSupportText(context)});
            }
            catch(Throwable e) {
              body = text + this.adviceItem.mMailText + "\n" + Tools.getNewSupportText(context);
            }

            // Premium users get "!prem " prefixed to the mail subject.
            String m = (DefaultPreferences.getInstance(context).isPremiumEnabled() ? "!prem " : "")
                + this.adviceItem.mMailHeader;
            Tools.sendEmail(context, m, body);
          }
          else {
            // With no text typed, no email is built; the screen closes and the toast confirms the
            // send.
            this.getFragmentManager().popBackStack();
            Toast.makeText(context, context.getString(R.string.contact_server_feedback_feedback_sent),
                Toast.LENGTH_LONG).show();
          }
        }
        catch(JSONException e) {
          e.printStackTrace();
        }
      }
      default: {
        return;
      }
    }
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Detaches the adapter along with the destroyed list view.
    this.setListAdapter(null);
  }
}
