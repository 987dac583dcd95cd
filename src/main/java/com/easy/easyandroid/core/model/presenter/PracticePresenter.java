/*
 * Adds saving of a practice resume point to the speech evaluator. saveProgress picks a page index
 * from the exam fragment list and stores it with the group and question ids through ProcessDao. It
 * then asks the view to dismiss the given dialog.
 */
package com.easy.easyandroid.core.model.presenter;

import android.support.v4.app.DialogFragment;

import com.easy.easyandroid.common.base.BaseExaminationFragment;
import com.easy.easyandroid.common.utils.CallbackHandler;
import com.easy.easyandroid.core.contract.PracticeView;
import com.easy.easyandroid.core.exam.RecordExamFragment;
import com.easy.easyandroid.core.model.bean.ProcessBean;
import com.easy.easyandroid.core.model.dao.helper.ProcessDao;
import com.easy.easyandroid.core.model.net.ApiRepository;

import java.util.List;

/**
 * 练习主页面presenter
 */
public class PracticePresenter extends SpeechEvaluator {

    private PracticeView view;
    private ApiRepository api;

    public PracticePresenter(CallbackHandler callbackHandler, PracticeView view) {
        super(callbackHandler);
        this.view = view;
        api = new ApiRepository(this.view.getLifecycleProvider(), this.view.getContext());
    }

    /**
     * 保存处理进度
     *
     * @param groupId    当前试卷组id
     * @param questionId 当前试题id
     * @param fragments  页面列表
     * @param dialog     异常信息弹窗
     */
    public void saveProgress(DialogFragment dialog, String groupId, String questionId, int position, List<BaseExaminationFragment> fragments) {
        // position must be a valid index, or get throws. On a RecordExamFragment the next page is
        // saved, capped at the last page: with 5 pages, position 2 saves 3 and position 4 saves 4.
        // Any other page falls back to findResumeIndex.
        BaseExaminationFragment fragment = fragments.get(position);
        int index;
        if (fragment instanceof RecordExamFragment) {
            index = Math.min(++position, fragments.size() - 1);
        } else index = findResumeIndex(position, fragments);
        ProcessDao.saveProcess(new ProcessBean(groupId, questionId, index));
        view.dismissDialog(dialog);
    }

    /**
     * 回溯查找最近一个语音答题的索引
     *
     * @param fragments
     * @return
     */
    private int findResumeIndex(int position, List<BaseExaminationFragment> fragments) {
        // Scans the pages before position and keeps the one after the last RecordExamFragment
        // found. With records at 1 and 3 and position 5 the result is 4; with none it is 0, the
        // first page.
        int index = 0;
        for (int i=0; i<position; i++){
            if (fragments.get(i) instanceof RecordExamFragment) index = i + 1;
        }
        return index;
    }
}
