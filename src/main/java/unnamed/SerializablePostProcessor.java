/*
 * Turns a preference's stored string into a Serializable and back through PreferencesUtils, and
 * falls back to the default when no string is stored. postProcess is the read direction and
 * reverseProcess the write direction.
 */
package unnamed;

import java.io.Serializable;

import ru.velvevo.dr.tariff.preferences.DrTariffPreferences;
import ru.velvevo.dr.tariff.preferences.PreferencesUtils;

public final class SerializablePostProcessor implements DrTariffPreferences.TValue.PostProcessor
{
    final Serializable defaultValue;

    public SerializablePostProcessor(Serializable _defaultValue)
    {
        defaultValue = _defaultValue;
    }

    public Serializable decodeValue(String encodedValue)
    {
        // A null string returns the default without decoding; otherwise the default is also passed
        // to decodeSerializable.
        return encodedValue != null ? PreferencesUtils.decodeSerializable(encodedValue, defaultValue) : defaultValue;
    }

    public String encodeValue(Serializable value)
    {
        return PreferencesUtils.encodeSerializable(value);
    }

    @Override
    public Object postProcess(Object value)
    {
        // A stored value that is not a String throws ClassCastException here.
        return decodeValue((String) value);
    }

    @Override
    public Object reverseProcess(Object value)
    {
        return encodeValue((Serializable)value);
    }
}
