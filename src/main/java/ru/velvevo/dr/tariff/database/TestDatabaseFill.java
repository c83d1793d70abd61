package ru.velvevo.dr.tariff.database;

import android.content.Context;

import ru.velvevo.dr.tariff.ContextWeakReference;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;

public class TestDatabaseFill extends ContextWeakReference {
	public final int mSimSlot;
	public TestDatabaseFill(Context ctx) {
		super(ctx);
		// Takes the first active slot.
		mSimSlot = TelephonyWrapper.getInstance(ctx).getActiveSimSlots()[0];
	}
	public void fillDatabase() {
		// Every fill method always throws, so none can run by accident.
		throw new RuntimeException("test database active");
	}
	public void fillBalanceDatabase() {
		throw new RuntimeException("test database active");
	}
	public void fillDayBalanceDatabase() {
		throw new RuntimeException("test database active");
	}
}
