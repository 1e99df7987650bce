package com.lanvora.app.entity;

import com.dragonpass.pickerview.contrarywind.PickerItem;

/**
 * A province, city or district of assets/address.txt, as an address picker item.
 */
public class AddressBean implements PickerItem {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
