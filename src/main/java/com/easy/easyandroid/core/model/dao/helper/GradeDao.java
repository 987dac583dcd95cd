/*
 * Keeps one GradeBean in the database, serializing its data list to JSON in gradeDataStr before
 * insert, and reloads it past any cached entities.
 */
package com.easy.easyandroid.core.model.dao.helper;

import com.easy.easyandroid.core.model.bean.GradeBean;
import com.easy.easyandroid.core.model.dao.DatabaseInitializer;
import com.easy.easyandroid.core.model.dao.GradeBeanDao;
import com.google.gson.Gson;

public class GradeDao {
    private static GradeBeanDao gradeDao = DatabaseInitializer.getInstance().getSession().getGradeBeanDao();

    public static void saveGrade(GradeBean gradeBean) {
        // Every save empties the table first, so there is at most one row, and null leaves it
        // empty.
        gradeDao.deleteAll();
        if (gradeBean != null) {
            gradeBean.setGradeDataStr(new Gson().toJson(gradeBean.getData()));
            gradeDao.insert(gradeBean);
        }
    }

    public static GradeBean loadGrade() {
        // This clears the identity scopes of all DAOs, not only this one, before unique reads the
        // row. It returns null if there is none.
        DatabaseInitializer.getInstance().getSession().clearAllIdentityScopes();
        GradeBean gradeBean = gradeDao.queryBuilder().build().unique();
        return gradeBean;
    }
}
