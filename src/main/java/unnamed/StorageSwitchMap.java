package unnamed;

// Таблицы для switch по DrTariffPreferences$TValue$PreferenceStorage и SimValueType строятся компилятором
public class StorageSwitchMap
{
}
