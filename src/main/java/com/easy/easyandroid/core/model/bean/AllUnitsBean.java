/*
 * Wraps a list of UnitBean entries, stored in the data field and exposed through getList and
 * setList.
 */
package com.easy.easyandroid.core.model.bean;

import java.util.List;

public class AllUnitsBean extends BaseBean {

    private List<UnitBean> data;

    public List<UnitBean> getList() {
        return data;
    }

    public void setList(List<UnitBean> list) {
        data = list;
    }
}
