/*
 * Wraps one profession option parsed from JSON and exposes it to a picker widget through the
 * PickerItem interface.
 */
package com.lanvora.app.entity;

import com.dragonpass.pickerview.contrarywind.PickerItem;
import com.google.gson.Gson;

public class ProfessionBean implements PickerItem {


    private String identity_des;
    private String identity_value;

    public static ProfessionBean objectFromData(String str) {

        return new Gson().fromJson(str, ProfessionBean.class);
    }

    public String getIdentity_des() {
        return identity_des;
    }

    public String getIdentity_value() {
        return identity_value;
    }

    public void setIdentity_des(String identity_des) {
        this.identity_des = identity_des;
    }

    public void setIdentity_value(String identity_value) {
        this.identity_value = identity_value;
    }

    /**
     * The picker displays identity_des, so a null description gives a null label; identity_value
     * is reachable only through its getter.
     */
    @Override
    public String getPickerViewText() {
        return identity_des;
    }
}
