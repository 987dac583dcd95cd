/*
 * Wraps the unit list of one practice type; list stays null when nothing sets it.
 */
package com.easy.easyandroid.core.model.bean;

import java.util.List;

/**
 * Unit list of one special practice type.
 */
public class SpecialUnitBean extends BaseBean {

    private List<UnitBean> list;

    public List<UnitBean> getList() {
        return list;
    }
}
