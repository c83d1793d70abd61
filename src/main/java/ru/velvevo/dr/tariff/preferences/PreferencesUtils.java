package ru.velvevo.dr.tariff.preferences;

import android.content.SharedPreferences;
import android.os.Parcel;

import com.crashlytics.android.Crashlytics;
import com.google.android.vending.licensing.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Helpers that store objects in SharedPreferences as Base64 strings, using Java serialization or
 * Parcel.
 */
public class PreferencesUtils {
	/**
	 * Базовый метод десериализации переданного объекта сериализуемого класса.
	 *
	 * @param value - строка с сериализованным объектом.
	 * @return Десериализованный объект сериализуемого класса или null, если во время десериализации произошла ошибка.
	 */
	public static <T extends Serializable> T decodeSerializable(String value) {
		return decodeSerializable(value, null);
	}

	/**
	 * Базовый метод десериализации переданного объекта сериализуемого класса.
	 *
	 * @param value        - строка с сериализованным объектом.
	 * @param defaultValue - значение по умолчанию для переданного объекта сериализуемого класса.
	 * @return Десериализованный объект сериализуемого класса или defaultValue,
	 * если во время десериализации произошла ошибка.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Serializable> T decodeSerializable(final String value, T defaultValue) {
		// Any Throwable, including a bad Base64 string or a failed cast, is logged and the default
		// is returned.
		T result = defaultValue;
		try {
			byte[] bytesEncoded = Base64.decode(value);

			ByteArrayInputStream ais = new ByteArrayInputStream(bytesEncoded);
			ObjectInput in = null;
			try {
				in = new ObjectInputStream(ais);
				result = (T) in.readObject();
			} finally {
				try {
					ais.close();
				} catch (IOException ex) {
					// ignore close exception
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException ex) {
						// ignore close exception
					}
				}
			}
		} catch (Throwable t) {
			Crashlytics.logException(t);
		}
		return result;
	}

	/**
	 * Базовый метод сериализации переданного объекта сериализуемого класса.
	 *
	 * @param object - объект класса Serializable, который нужно преобразовать в строку.
	 * @return - сериализованный объект ввиде строки или null, если во время сериализации произошла ошибка.
	 */
	public static String encodeSerializable(Serializable object) {
		// Returns null on any failure. Callers must check for it.
		String result = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutput oo = null;
		try {
			oo = new ObjectOutputStream(baos);
			oo.writeObject(object);
			result = Base64.encode(baos.toByteArray());
		} catch (Throwable t) {
			Crashlytics.logException(t);
		} finally {
			if (oo != null) {
				try {
					oo.close();
				} catch (IOException e) {
					//ignore
				}
			}
			try {
				baos.close();
			} catch (IOException e) {
				//ignore
			}
		}
		return result;

	}

	@SuppressWarnings("unchecked")
	public static <T> T getParcelableObject(final SharedPreferences prefs, String name, ClassLoader loader) {
		Object result = null;
		String base64 = prefs.getString(name, null);
		if (base64 != null) {
			try {
				byte[] bytes = Base64.decode(base64);
				// The parcel is freshly obtained, so the bytes are unmarshalled into an empty
				// parcel.
				Parcel parcel = Parcel.obtain();
				parcel.unmarshall(bytes, 0, bytes.length);
				// unmarshall leaves the position at the end. Rewinding is required, or readValue
				// reads nothing.
				parcel.setDataPosition(0);
				// The loader must be able to resolve every class written into the value.
				Object value = parcel.readValue(loader);
				parcel.recycle();
				result = value;
			} catch (Throwable t) {
				Crashlytics.setString("name", name);
				Crashlytics.logException(t);
			}
		}
		return (T) result;
	}

	/**
	 * Базовый метод получения объекта из памяти.
	 *
	 * @param mPreferences - объект
	 *                     {@link SharedPreferences}, из которого нужно произвести чтение.
	 * @param key          - имя записи, в которой содержится искомый объект.
	 * @return Десериализованный объект сериализуемого класса или null, если во время десериализации произошла ошибка.
	 */
	public static <T extends Serializable> T getSerializableObject(final SharedPreferences mPreferences, final String key) {
		T result = null;
		String value = mPreferences.getString(key, null);
		if (value != null) {
			result = decodeSerializable(value);
		}
		return result;
	}

	public static void putParcelableObject(final SharedPreferences.Editor editor, String name, Object value) {
		try {
			Parcel parcel = Parcel.obtain();
			parcel.writeValue(value);
			// On any failure nothing is put into the editor, and the previous value stays.
			editor.putString(name, Base64.encode(parcel.marshall()));
			parcel.recycle();
		} catch (Throwable t) {
			Crashlytics.setString("name", name);
			Crashlytics.logException(t);
		}
	}

	public static void putSerializableObject(final SharedPreferences.Editor editor, final String key, final Serializable object) {
		String serializedValue = encodeSerializable(object);
		// If encoding fails, the key is left untouched, so the old stored value survives.
		if (serializedValue != null) {
			editor.putString(key, serializedValue);
		}
	}
}
