/*
 * Keeps a single city list record in the database, copying its data list into cityDataStr as JSON
 * text before insert.
 */
package com.easy.easyandroid.core.model.dao.helper;

import com.easy.easyandroid.core.model.bean.CityListBean;
import com.easy.easyandroid.core.model.dao.CityListBeanDao;
import com.easy.easyandroid.core.model.dao.DatabaseInitializer;
import com.google.gson.Gson;

public class CityDao {
    /**
     * Resolved once when the class loads, so the database session must already be initialized
     * before CityDao is first used.
     */
    private static CityListBeanDao cityListDao = DatabaseInitializer.getInstance().getSession().getCityListBeanDao();

    public static void saveCityList(CityListBean cityListBean) {
        // Clearing first keeps at most one row, and a null argument just leaves the table empty.
        cityListDao.deleteAll();
        if (cityListBean != null) {
            cityListBean.setCityDataStr(new Gson().toJson(cityListBean.getData()));
            cityListDao.insert(cityListBean);
        }
    }

    public static CityListBean loadCityList() {
        // Cached entities are dropped so unique reads the row again. It returns null when the
        // table is empty.
        DatabaseInitializer.getInstance().getSession().clearAllIdentityScopes();
        CityListBean  cityBean = cityListDao.queryBuilder().build().unique();
        return cityBean;
    }
}
