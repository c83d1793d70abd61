/*
 * Lists the user-info screens and maps each to a new fragment instance, so callers can pick a
 * screen by constant.
 */
package ru.velvevo.dr.tariff.fragment.collect_user_info;

import android.support.v4.app.Fragment;

import ru.velvevo.dr.tariff.fragment.general.GeneralFragment;

public enum CollectUserInfoFragmentType {

    SvyaznoyTutorial,
    Number,
    NumberDualsim,
    NoLk,
    NoLkTablet,
    LKPassRequest,
    LKPassRequestTablet,
    Operator,
    Block,
    Tutorial;

    /**
     * Returns a fresh fragment on every call; arguments such as a SIM slot are not set here, so
     * the caller must add them before showing it.
     */
    public Fragment getFragment() {
        GeneralFragment fragment;
        switch (this) {
            case SvyaznoyTutorial:
                fragment = new CollectUserInfo_Svyaznoy_Tutorial();
                break;
            case Number:
                fragment = new CollectUserInfo_Number();
                break;
            case NumberDualsim:
                fragment = new CollectUserInfo_Number_Dualsim();
                break;
            case NoLk:
                fragment = new CollectUserInfo_No_LK();
                break;
            case NoLkTablet:
                fragment = new CollectUserInfo_No_LK_Tablet();
                break;
            case LKPassRequest:
                fragment = new CollectUserInfo_Lk_Pass();
                break;
            case LKPassRequestTablet:
                fragment = new CollectUserInfo_Lk_Pass_Request_Tablet();
                break;
            case Operator:
                fragment = new CollectUserInfo_Operator();
                break;
            case Block:
                fragment = new CollectUserInfo_Block();
                break;
            case Tutorial:
                fragment = new CollectUserInfo_Tutorial();
                break;
            default:
                // Every current constant has its own case, so this RuntimeException is reached
                // only by a constant added later without a matching case.
                throw new RuntimeException();
        }
        return fragment;
    }
}
