/*
 * Keeps process records keyed by group id. A save removes the existing record for that group
 * before inserting. Lookups and deletes scan, in memory, the full list that loadAllProcesses
 * returns.
 */
package com.easy.easyandroid.core.model.dao.helper;

import com.easy.easyandroid.common.utils.ListUtils;
import com.easy.easyandroid.core.model.bean.ProcessBean;
import com.easy.easyandroid.core.model.dao.DatabaseInitializer;
import com.easy.easyandroid.core.model.dao.ProcessBeanDao;

import java.util.List;

public class ProcessDao {
    private static ProcessBeanDao processDao = DatabaseInitializer.getInstance().getSession().getProcessBeanDao();

    public static void saveProcess(ProcessBean processBean) {
        if (processBean != null) {
            // The delete removes the first record with this group id, so the table keeps one
            // record per group as long as saves go through here.
            deleteProcessByGroupId(processBean.getGroupId());
            processDao.insert(processBean);
        }
    }

    public static List<ProcessBean> loadAllProcesses() {
        // Returns null, not an empty list, when the table has no rows. The callers below guard
        // against this with ListUtils.isNotEmpty.
        if (processDao.queryBuilder() == null || processDao.queryBuilder().count() == 0) {
            return null;
        }
        List<ProcessBean> processBeanList = processDao.queryBuilder().list();
        return processBeanList;
    }

    public static ProcessBean findProcessByGroupId(String groupId) {
        List<ProcessBean> processBeanList = loadAllProcesses();
        if (ListUtils.isNotEmpty(processBeanList)) {
            for (ProcessBean processBean : processBeanList) {
                // groupId must not be null, because equals is called on it whenever at least one
                // record exists.
                if (groupId.equals(processBean.getGroupId())) {
                    return processBean;
                }
            }
        }
        return null;
    }

    public static void deleteProcessByGroupId(String groupId) {
        List<ProcessBean> processBeanList = loadAllProcesses();
        if (ListUtils.isNotEmpty(processBeanList)) {
            for (ProcessBean processBean : processBeanList) {
                if (groupId.equals(processBean.getGroupId())) {
                    processDao.delete(processBean);
                    return;
                }
            }
        }
    }
}
