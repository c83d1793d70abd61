/*
 * Shows a server-supplied notification as an alert dialog and, when the positive button is
 * pressed, sends the user to the place the notification points to. showServerInformationDialog
 * creates the instance, starts a background load, then builds and shows the dialog, handing the
 * positive button to a listener that holds the instance. startActivity picks one destination in
 * priority order: a prepared intent, then the main activity when a screen is named, then a view of
 * the link. The intent, fragment type, dialog and loading flag are set from outside through the
 * static accessors.
 */
package ru.velvevo.dr.tariff;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.service.MainServiceActivity;

import unnamed.NotificationDialogClickListener;
import unnamed.NotificationLoadTask;

public class NotificationDialog
{
	/**
	 * Held weakly so this object does not keep the context alive; once it has been collected,
	 * startActivity does nothing.
	 */
	private final WeakReference<Context> contextRef;
	private final NotificationInfo info;
	private Intent intent;
	private FragmentType fragmentType;
	private Dialog dialog;
	private boolean loading = false;

	public NotificationDialog(Context context, NotificationInfo info)
	{
		contextRef = new WeakReference<>(context);
		this.info = info;
	}

	public static void showServerInformationDialog(Context ctx, NotificationInfo notificationInfo)
	{
		final NotificationDialog notificationDialog = new NotificationDialog(ctx, notificationInfo);
		// The load starts before the dialog is built and runs alongside it, so intent and
		// fragmentType may still be null when the user clicks; startActivity then falls through to
		// the screen or link branch.
		notificationDialog.loadNextFragment();

		// Fallback labels are used when the notification leaves the button texts null.
		final String positiveText;
		if (notificationInfo.mPositiveButtonText != null) positiveText = notificationInfo.mPositiveButtonText;
		else positiveText = "Узнать подробнее";

		final String negativeText;
		if (notificationInfo.mNegativeButtonText != null) negativeText = notificationInfo.mNegativeButtonText;
		else negativeText = "Отмена";

		final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(notificationInfo.mDialogTitle);
		builder.setMessage(Html.fromHtml(notificationInfo.mDialogMessage));
		builder.setPositiveButton(positiveText, new NotificationDialogClickListener(notificationDialog, ctx));
		builder.setNegativeButton(negativeText, null);

		// The message view exists only after show(), so link handling is attached afterwards;
		// without it the HTML links render but do not respond to taps.
		final Dialog dialog = builder.show();
		((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
	}

	public void loadNextFragment()
	{
		new NotificationLoadTask(this).executeParallel();
	}

	public void startActivity()
	{
		final Context ctx = contextRef.get();
		if (ctx != null)
		{
			// The hotlink event is logged with the notification id before any navigation, even
			// when no branch below matches.
			ctx.startService(MainServiceActivity.getLogEventIntent(ctx, "notification_hotlink", info.mId));
			if (intent != null)
			{
				ctx.startActivity(intent);
			}
			else if (info.mScreen != null)
			{
				Intent i = new Intent(ctx, DrTariff_Main_Activity.class);
				// SINGLE_TOP lets an instance already at the top of the stack receive the intent
				// instead of a new one being created.
				i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

				// With no fragment type from the load, the main activity opens without a fragment
				// extra.
				if (fragmentType != null)
					i.putExtra("fragment", fragmentType);

				ctx.startActivity(i);
			}
			else if (info.mLink != null)
			{
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(info.mLink));
				// When no installed app can handle the URI, a short toast is shown instead of
				// letting the exception escape.
				try
				{
					ctx.startActivity(i);
				}
				catch (ActivityNotFoundException e)
				{
					Toast.makeText(ctx, ctx.getString(R.string.info_head_link_activity_not_found), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/* Accessors used by the click listener and the loading task */

	public static Dialog setDialog(NotificationDialog notificationDialog, Dialog dialog)
	{
		// Each setter stores the value and returns it.
		notificationDialog.dialog = dialog;
		return notificationDialog.dialog;
	}

	public static Intent setIntent(NotificationDialog notificationDialog, Intent intent)
	{
		notificationDialog.intent = intent;
		return notificationDialog.intent;
	}

	public static FragmentType setFragmentType(NotificationDialog notificationDialog, FragmentType type)
	{
		notificationDialog.fragmentType = type;
		return notificationDialog.fragmentType;
	}

	public static boolean setLoading(NotificationDialog notificationDialog, boolean isLoading)
	{
		notificationDialog.loading = isLoading;
		return notificationDialog.loading;
	}

	public static boolean isLoading(NotificationDialog notificationDialog)
	{
		return notificationDialog.loading;
	}

	public static WeakReference<Context> getContextRef(NotificationDialog notificationDialog)
	{
		return notificationDialog.contextRef;
	}

	public static NotificationInfo getInfo(NotificationDialog notificationDialog)
	{
		return notificationDialog.info;
	}

	public static Dialog getDialog(NotificationDialog notificationDialog)
	{
		return notificationDialog.dialog;
	}
}
