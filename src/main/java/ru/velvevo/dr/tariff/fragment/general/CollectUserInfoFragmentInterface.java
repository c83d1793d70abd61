/*
 * Lets a fragment report its CollectUserInfoFragmentType through getType.
 */
package ru.velvevo.dr.tariff.fragment.general;

import ru.velvevo.dr.tariff.fragment.collect_user_info.CollectUserInfoFragmentType;

public interface CollectUserInfoFragmentInterface
{
    CollectUserInfoFragmentType getType();
}
