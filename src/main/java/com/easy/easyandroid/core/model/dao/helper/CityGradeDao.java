/*
 * Stores and reads back a single CityGradeBean row, replacing any earlier row on each save.
 */
package com.easy.easyandroid.core.model.dao.helper;

import com.easy.easyandroid.core.model.bean.CityGradeBean;
import com.easy.easyandroid.core.model.dao.CityGradeBeanDao;
import com.easy.easyandroid.core.model.dao.DatabaseInitializer;

public class CityGradeDao {
    public static CityGradeBeanDao cityGradeDao = DatabaseInitializer.getInstance().getSession().getCityGradeBeanDao();

    public static void saveCityGrade(CityGradeBean cityGradeBean) {
        // deleteAll runs even for null input, so saving null clears the stored grade.
        cityGradeDao.deleteAll();
        if (cityGradeBean != null) {
            cityGradeDao.insert(cityGradeBean);
        }
    }

    public static CityGradeBean loadCityGrade() {
        if (cityGradeDao.queryBuilder() == null) {
            return null;
        }
        // No identity scope is cleared first here, unlike the city and grade loaders.
        return cityGradeDao.queryBuilder().unique();
    }
}
