/*
 * Handles a rating chosen in a promo dialog. It logs the rating, stores it in
 * PersonalInfoPreferences and picks a follow-up by score, then dismisses the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.widget.RatingBar;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.utils.Tools;

public final class RatingListener implements RatingBar.OnRatingBarChangeListener {
    public  RatingListener(Context context, PersonalInfoPreferences preferences, Dialog dialog){
        this.context = context;
        this.preferences = preferences;
        this.dialog = dialog;
    }

    final Context context;
    final PersonalInfoPreferences preferences;
    final Dialog dialog;


    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // fromUser is not checked, so a rating set from code takes the same path as a user's tap.
        FlurryEvents.writeEventWithParameter(context, "promo_dialog_rating", Float.toString(rating));

        preferences.putValue(PersonalInfoPreferences.userRating, rating);

        // Five stars opens the app page and sets alreadyWroteAdv. A rating from 4.0 up to 4.5
        // shows the positive dialog and leaves that flag alone. Anything lower, for example 3.5,
        // sets the flag and shows the complaint dialog only when showSupportAfterRating is on.
        if (rating >= 5.0f){
            FlurryEvents.writeEvent(context, "market_rating_5.0");
            Tools.openAppPage(context);

            preferences.putValue(PersonalInfoPreferences.alreadyWroteAdv, true);
        }else if(rating >= 4.0f){
            Tools.showRatingPositiveDialog(context);
        } else{
            preferences.putValue(PersonalInfoPreferences.alreadyWroteAdv, true);

            if(preferences.getValue(PersonalInfoPreferences.showSupportAfterRating))
                Tools.showComplaintDialog(context);
        }

        dialog.dismiss();
    }
}
