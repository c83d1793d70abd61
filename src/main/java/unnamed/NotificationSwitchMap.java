package unnamed;

// Таблица для switch по CachePreferences$Notification строится компилятором
public class NotificationSwitchMap
{
}
