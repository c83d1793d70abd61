/*
 * Opens a confirmation dialog for one recommended option when its row is tapped. The message holds
 * the option's name, its connection and monthly fee texts and any instructions. Both buttons share
 * one RecommendedOptionDialogListener, which decides what happens next.
 */
package unnamed;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import ru.velvevo.dr.tariff.server.RecommendedOptionsGetter;
import ru.velvevo.dr.tariff.server.RecommendedOptionsGetter$Item;

class RecommendedOptionClickListener implements View.OnClickListener {
	final RecommendedOptionsAdapter adapter;
	final RecommendedOptionsGetter$Item item;

	RecommendedOptionClickListener(RecommendedOptionsAdapter adapter, RecommendedOptionsGetter$Item item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(adapter.list.getActivity());
		final DialogInterface.OnClickListener listener = new RecommendedOptionDialogListener(this);
		String message = "Подключить опцию " + "\"" + item.name + "\"?";
		message += "\n\nСтоимость:";
		message += "\nПодключение: " + item.installText;
		message += "\nАбон. плата: " + item.feeText;
		// Instructions are appended after a blank line only when non-empty, and the field must not
		// be null, since length() is called on it.
		if (item.instructions.length() > 0) {
			message += "\n\n" + item.instructions;
		}

		builder
				.setTitle(item.name)
				.setMessage(message)
				.setPositiveButton("Подключить", listener)
				.setNegativeButton("Позже", listener)
				.show();
	}
}
