/*
 * Acts on an opened support entry's button according to its link text. A link starting with http
 * is opened in whatever app can view it, with a toast when none can. A link starting with the
 * screen prefix names a screen to open in the main activity on the back stack. Any other link does
 * nothing.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.FragmentChangeType;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.fragment.SupportConcreteFragment;
import ru.velvevo.dr.tariff.server.data.SupportConcreteItem;

class SupportConcreteLinkListener implements View.OnClickListener {
    final SupportConcreteItemViewHolder viewHolder;
    final SupportConcreteItem item;
    SupportConcreteLinkListener(SupportConcreteItemViewHolder viewHolder, SupportConcreteItem item) {
        this.viewHolder = viewHolder;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // Matching is by prefix only, so both http and https links take this branch.
        if (item.buttonLink.startsWith("http")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(item.buttonLink));
            try {
                viewHolder.fragment.getActivity().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // If no installed app can view the link, the user gets a long toast instead of a
                // crash.
                Toast.makeText(viewHolder.fragment.getActivity(), viewHolder.fragment.getString(R.string.error_no_bright_for_button_function), Toast.LENGTH_LONG).show();
            }
        } else if (item.buttonLink.startsWith("DrTariff_")) {
            // The text after the prefix must be the exact name of a FragmentType constant, or
            // the tap is ignored. For example, "DrTariff_SupportAdvice" gives SupportAdvice.
            FragmentType fragmentType;
            try {
                // valueOf matches the constant name exactly, including case, so a name that
                // differs only in case is also dropped.
                fragmentType = FragmentType.valueOf(item.buttonLink.substring("DrTariff_".length()));
            } catch (IllegalArgumentException e) {
                return;
            }
            // The advice screen is given the topic's built arguments, the same ones the error row
            // passes. Every other screen is opened as its bare type with no arguments.
            if (fragmentType == FragmentType.SupportAdvice) {
                DrTariff_Main_Activity.changeMainFragment(
                        viewHolder.fragment.getActivity(),
                        fragmentType.setArguments(
                                SupportConcreteFragment.getBuiltArguments(viewHolder.fragment)
                        ),
                        FragmentChangeType.AddToBackStack
                );
            } else {
                DrTariff_Main_Activity.changeMainFragment(
                        viewHolder.fragment.getActivity(),
                        fragmentType,
                        FragmentChangeType.AddToBackStack
                );
            }
        }
    }
}
