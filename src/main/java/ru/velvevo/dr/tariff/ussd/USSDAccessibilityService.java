/*
 * Captures USSD response dialogs through accessibility events while a USSD request is pending, or
 * while one was flagged as sent with the screen off. recursiveVisit walks the event's source node
 * tree and fills the per-event texts, buttons and progress flag. onAccessibilityEvent then decides
 * whether the dialog is a final response. If so, it joins the texts, broadcasts them with the SIM
 * slot from USSDService, counts the request down and clicks a confirm button. The static flags
 * cache whether the service is enabled: onServiceConnected and onUnbind set them, and
 * isServiceActive reads them.
 */
package ru.velvevo.dr.tariff.ussd;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import ru.velvevo.dr.tariff.DrTariff;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;

public class USSDAccessibilityService extends AccessibilityService {
    /**
     * Shared by all callers of isServiceActive: both become true when the service connects and
     * false when it unbinds.
     */
    private static boolean serviceActive = false;
    private static boolean serviceChecked = false;

    /**
     * Valid only during one event: recursiveVisit fills these and onAccessibilityEvent empties
     * them at its end. Button nodes are kept unrecycled so they can still be clicked.
     */
    private ArrayList<CharSequence> texts = new ArrayList<>();
    private ArrayList<AccessibilityNodeInfo> buttons = new ArrayList<>();
    /**
     * Set when any visited node is a ProgressBar, which blocks message handling for that event.
     */
    private boolean progressVisible = false;

    /**
     * True only when accessibility is globally on and an entry of the colon-separated
     * enabled-services list contains this class's full name. For example
     * "a/.Other:pkg/ru.velvevo.dr.tariff.ussd.USSDAccessibilityService" splits into two entries,
     * and the second matches.
     */
    private static boolean isServiceEnabledInSettings(Context context) throws Settings.SettingNotFoundException {
        ContentResolver contentResolver = context.getContentResolver();
        // A missing resolver is reported like a missing setting, so the caller handles both the
        // same way.
        if (contentResolver == null) {
            throw new Settings.SettingNotFoundException("");
        }

        // getInt throws SettingNotFoundException when the key is absent; it propagates to
        // isServiceActive.
        int accessibilityEnabled = Settings.Secure.getInt(contentResolver, Settings.Secure.ACCESSIBILITY_ENABLED);
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                splitter.setString(settingValue);
                while (splitter.hasNext()) {
                    String accessibilityService = splitter.next();
                    if (accessibilityService.contains(USSDAccessibilityService.class.getName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isServiceActive(Context context) {
        // Settings are read only while neither flag is set. A false result is cached until the
        // service connects. A failed read leaves serviceChecked false, so the next call retries.
        if (!serviceActive && !serviceChecked) {
            try {
                serviceActive = isServiceEnabledInSettings(context);
                serviceChecked = true;
            } catch (Exception e) {
                serviceChecked = false;
            }
        }
        return serviceActive;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        DrTariff.writeLog("onAccessibilityEvent", "started");

        // AccessibilityEvent.getSource and node trees exist only from API 14, so older platforms
        // skip all handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(this);

            // Events are ignored unless a request is still inside its wait window or a screen-off
            // request was recorded in preferences.
            if (!USSDService.isRequestActive() && !preferences.getValue(PersonalInfoPreferences.HasScreenOffUssdRequest)) {
                DrTariff.writeLog("onAccessibilityEvent", "not active and not offscreen");
                return;
            }

            AccessibilityNodeInfo rootNode = event.getSource();
            if (rootNode != null) {
                // parse nodes tree
                recursiveVisit(rootNode);

                // messages flow
                if (texts.size() > 0 && buttons.size() > 0 && !progressVisible) {
                    boolean isProgressDialog = false;
                    String message = "";

                    // The keyword check runs on the accumulated message after each text. A phrase
                    // split across two text views therefore still matches once both are joined.
                    for (CharSequence text : texts) {
                        message += text.toString() + " ";
                        // check progress dialog text
                        final String messageLowerCase = message.toLowerCase();
                        // These keyword pairs mark the "request running" dialog, which is left
                        // open and not reported.
                        if ((messageLowerCase.contains("выполняется") && messageLowerCase.contains("запрос")) || (messageLowerCase.contains("code") && messageLowerCase.contains("running"))) {
                            isProgressDialog = true;
                            break;
                        }
                    }

                    if (!isProgressDialog) {

						// close sms keyguard
                        if (SmsUssdRequest.sKeyguardLock != null) {
                            SmsUssdRequest.sKeyguardLock.reenableKeyguard();
                            SmsUssdRequest.sKeyguardLock = null;
                        }

						// processing final messages
                        message = message.replaceAll("\\n", "___").replaceAll("\n", "___");
                        final int simSlot = USSDService.getSimSlot();
                        DrTariff.writeLog("onAccessibilityEvent", "received; simSlot = " + simSlot + "; " + message);
                        // getSimSlot returns INVALID_SLOT when no slot was recorded; the message
                        // is then only logged.
                        if (simSlot != USSDService.INVALID_SLOT) {
                            // setPackage limits delivery to this app's receivers, which read the
                            // "ussd" and "simSlot" extras.
                            Intent intent = new Intent("UssdIntent");
                            intent.setPackage(getPackageName());
                            intent.putExtra("ussd", message);
                            intent.putExtra("simSlot", simSlot);
                            sendBroadcast(intent);
                        }

                        // Only an active request is counted down.
                        if (USSDService.isRequestActive()) {
                            USSDService.decreaseUssdRequest();
                        }

                        // Clearing the flag makes later events be ignored until a new request
                        // starts.
                        if (preferences.getValue(PersonalInfoPreferences.HasScreenOffUssdRequest)) {
							preferences.putValue(PersonalInfoPreferences.HasScreenOffUssdRequest, false);
                        }

						// close dialog
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // Reused here to mean "a confirm button was clicked".
                            isProgressDialog = false;

                            String okText = getString(android.R.string.ok);
                            String yesText = getString(android.R.string.yes);

                            for (AccessibilityNodeInfo node : buttons) {
                                // Button text is never null here, because recursiveVisit keeps
                                // only buttons with text.
                                if (okText.contentEquals(node.getText()) || yesText.contentEquals(node.getText())) {
                                    isProgressDialog = true;
                                    node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                                    break;
                                }
                            }

                            // Without an OK or Yes button, the first button in tree order is
                            // clicked.
                            if (!isProgressDialog && buttons.size() > 0) {
                                buttons.get(0).performAction(AccessibilityNodeInfo.ACTION_CLICK);
                            }
                        }
                    }
                }

                // recycle
                for (AccessibilityNodeInfo button : buttons) {
                    button.recycle();
                }
                progressVisible = false;
                buttons.clear();
                texts.clear();
            }
        }
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();

        // Set the type of events that this service wants to listen to.  Others
        // won't be passed to this service.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Before API 14 the filter is set in code: only window-state changes from
            // com.android.phone, with generic feedback and no notification delay.
            AccessibilityServiceInfo info = new AccessibilityServiceInfo();
            info.eventTypes = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;
            info.packageNames = new String[]{"com.android.phone"};
            info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
            info.notificationTimeout = 0;
            this.setServiceInfo(info);
        }

        // Connection proves the service is enabled, so the settings query is skipped afterwards.
        serviceActive = true;
        serviceChecked = true;
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public boolean onUnbind(Intent intent) {
        serviceActive = false;
        serviceChecked = false;
        // Returning false means onRebind is not called on a later bind.
        return false;
    }

    /**
     * Depth-first over the children. Class names must match exactly, so a subclass name falls to
     * the last branch and is descended into. A matched text view or progress bar is recycled and
     * not descended into.
     */
    public void recursiveVisit(AccessibilityNodeInfo node) {
        int childCount = node.getChildCount();
        for (int i = 0; i < childCount; i++) {
            AccessibilityNodeInfo child = node.getChild(i);
            if (child != null) {
                CharSequence text = child.getText();
                if (text != null && Button.class.getName().equals(child.getClassName())) {
                    buttons.add(child);
                } else if (text != null && TextView.class.getName().equals(child.getClassName()) && text.length() > 0) {
                    texts.add(text);
                    child.recycle();
                } else if (ProgressBar.class.getName().equals(child.getClassName())) {
                    progressVisible = true;
                    child.recycle();
                } else {
                    recursiveVisit(child);
                    child.recycle();
                }
            }
        }
    }
}
