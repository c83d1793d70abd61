/*
 * Exercises PhoneNumberFormat formatting and the region lookups built on it. Three helpers format
 * their inputs and throw a RuntimeException naming the inputs and outputs when the check fails;
 * testAll calls them and then compares DatabaseInterface and RegionsHandler results. testAll needs
 * a Context only for those two lookups and stops at the first failure.
 */
package ru.velvevo.dr.tariff.tests;

import android.content.Context;

import ru.velvevo.dr.tariff.RegionsHandler;
import ru.velvevo.dr.tariff.database.DatabaseInterface;
import ru.velvevo.dr.tariff.database.PhoneNumberFormat;

public class PhoneFormatterTest {
	/**
	 * Formats the number, then formats the Unformattable result again and requires the same
	 * string, so formatting its own output must change nothing.
	 */
	private void assertFormatIsStable(String number) {
		String first = PhoneNumberFormat.formatNumber(number).getNumber(PhoneNumberFormat.Type.Unformattable);
		String second = PhoneNumberFormat.formatNumber(first).getNumber(PhoneNumberFormat.Type.Unformattable);
		if (!first.contentEquals(second)) {
			throw new RuntimeException("number = " + number + "; first = " + first + "; second = " + second);
		}
	}
	
	/**
	 * Both numbers are compared in their Plus form, so differing spellings of one number must
	 * agree there.
	 */
	private void assertSameNumber(String number1, String number2) {
		String first = PhoneNumberFormat.formatNumber(number1).getNumber(PhoneNumberFormat.Type.Plus);
		String second = PhoneNumberFormat.formatNumber(number2).getNumber(PhoneNumberFormat.Type.Plus);
		
		if (!first.contentEquals(second)) {
			throw new RuntimeException("number1 = " + number1 + "; number2 = " + number2 + "; first = " + first + "; second = " + second);
		}
	}
	
	private void assertDifferentNumbers(String number1, String number2) {
		String first = PhoneNumberFormat.formatNumber(number1).getNumber(PhoneNumberFormat.Type.Plus);
		String second = PhoneNumberFormat.formatNumber(number2).getNumber(PhoneNumberFormat.Type.Plus);
		
		if (first.contentEquals(second)) {
			throw new RuntimeException("number1 = " + number1 + "; number2 = " + number2 + "; first = " + first + "; second = " + second);
		}
	}
	
	
	
	public void testAll(Context context) {
		
		// Covers short codes, a name made of letters, domestic 8 and 0 prefixes, spaced and
		// bracketed forms, and several foreign country codes.
		assertFormatIsStable("111");
		assertFormatIsStable("000100");
		assertFormatIsStable("8800 916-00-00");
		assertFormatIsStable("MoskvaBank");
		assertFormatIsStable("8 (915) 123-45-67");
		assertFormatIsStable("+7 (915) 123-45-67");
		assertFormatIsStable("+79151234567");
		assertFormatIsStable("89151234567");
		assertFormatIsStable("09151234567");
		assertFormatIsStable("+4915712345678");
		assertFormatIsStable("+992921234567");
		assertFormatIsStable("+373921234567");
		assertFormatIsStable("+82151234567");
		
		// A leading domestic 8 must map to +7, so 8800 916-00-00 equals +78009160000.
		assertSameNumber("8800 916-00-00", "+78009160000");
		assertSameNumber("8800 916-00-00", "+7 (800) 916-00-00");
		// With a plus, the leading digit is kept as a country code, so 8 and 0 prefixes must not
		// match their plus-prefixed forms, nor +7 match +8.
		assertDifferentNumbers("89151234567", "+89151234567");
		assertDifferentNumbers("09151234567", "+09151234567");
		assertDifferentNumbers("+79151234567", "+89151234567");
		
		// The region id from the database, looked up again through RegionsHandler, must give the
		// same name the database returns for the number.
		DatabaseInterface db = DatabaseInterface.getInstance(context);
		PhoneNumberFormat youMtsNumber = PhoneNumberFormat.formatNumber("+79016000001");
		int regionId = db.getRegionIdByNumber(youMtsNumber);
		String regionName = db.getRegionNameByNumber(youMtsNumber);
		String regionName2 = RegionsHandler.getInstance(context).getRegionNameByInnerId(regionId);
		if (!regionName2.contentEquals(regionName)) {
			throw new RuntimeException("Region codes doesn't match");
		}
		
		// A +992 number must resolve to the name Таджикистан and to region id 303.
		youMtsNumber = PhoneNumberFormat.formatNumber("+992921234568");
		regionId = db.getRegionIdByNumber(youMtsNumber);
		regionName = db.getRegionNameByNumber(youMtsNumber);
		if (! regionName.contentEquals("Таджикистан")) {
			throw new RuntimeException("Region codes doesn't match; id = " + regionId);
		}
		if (regionId != 303) {
			throw new RuntimeException("Region codes doesn't match; id = " + regionId);
		}
	}
}
