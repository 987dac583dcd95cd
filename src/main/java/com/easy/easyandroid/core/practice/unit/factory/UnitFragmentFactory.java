/*
 * Turns a unit's detail result into the ordered list of exam screens, each one a fragment set up
 * with a Bundle of string keys. The paper title comes first, when it has both content and audio.
 * Then every process step of every small item follows in order, and its process type id picks the
 * screen: audio, repeated audio, countdown, a prepare-and-record pair, or video. Local resources
 * resolve to AppDirectories.SIMULATION_SOURCE_TEMP_DIR followed by group id, question id and file
 * name. Show type "0" or "1" marks content as a file name to resolve; any other type keeps it as
 * text.
 */
package com.easy.easyandroid.core.practice.unit.factory;

import android.os.Bundle;
import android.text.TextUtils;

import com.easy.easyandroid.common.base.BaseExaminationFragment;
import com.easy.easyandroid.common.score.ScoreKeyMapper;
import com.easy.easyandroid.common.utils.AppDirectories;
import com.easy.easyandroid.common.utils.ListUtils;
import com.easy.easyandroid.core.exam.AudioExamFragment;
import com.easy.easyandroid.core.exam.PrepareExamFragment;
import com.easy.easyandroid.core.exam.RecordExamFragment;
import com.easy.easyandroid.core.exam.VideoExamFragment;
import com.easy.easyandroid.core.exam.WaitExamFragment;
import com.easy.easyandroid.core.model.bean.UnitDetailBean;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UnitFragmentFactory {
	/**
	 * 创建试卷集合
	 */
	public static List<BaseExaminationFragment> createFragments(String groupId, UnitDetailBean.DataBean.ResultBean result) {
		// List order is the order in which the screens are shown.
		List<BaseExaminationFragment> fragments = new ArrayList<>();
		//准备界面（题目录音/图片）
		UnitDetailBean.DataBean.ResultBean.PaperTitleBean paperTitle = result.getPaperTitle();
		if (paperTitle != null) {
			// Both title content and audio must be non-empty; type "0" makes the content a file
			// path.
			if (!TextUtils.isEmpty(paperTitle.getContent()) && !TextUtils.isEmpty(paperTitle.getAudioURL())) {
				fragments.add(createQuestionFragment(groupId, result.getId(), paperTitle.getContent(), paperTitle.getAudioURL(), "0", result.getName()));
			}
		}
		List<UnitDetailBean.DataBean.ResultBean.SmallListBean> smallList = result.getSmallList();
		if (ListUtils.isNotEmpty(smallList)) {
			for (UnitDetailBean.DataBean.ResultBean.SmallListBean smallListBean : smallList) {
				List<UnitDetailBean.DataBean.ResultBean.SmallListBean.ProcessListBean> processList = smallListBean.getProcessList();
				// Small items with no process steps are skipped.
				if (!ListUtils.isNotEmpty(processList)) {
					continue;
				}
				for (UnitDetailBean.DataBean.ResultBean.SmallListBean.ProcessListBean processListBean : processList) {
					UnitDetailBean.DataBean.ResultBean.SmallListBean.ProcessListBean.InfoDataBean infoData = processListBean.getInfoData();
					// Steps without info data add no screen.
					if (infoData == null) {
						continue;
					}
					// Unknown process type ids add nothing.
					switch (processListBean.getProcessTypeId()) {
						case "1":
							// Passes show type "2", so content stays plain text while the audio
							// still becomes a file path.
							fragments.add(createQuestionFragment(groupId, result.getId(), infoData.getContent(), infoData.getAudioURL(), "2",
									result.getName()));
							break;
						case "2"://重复次数
							// Adds one audio screen per repetition, as counted by the info count.
							fragments.addAll(createQuestionFragments(groupId, result.getId(), infoData.getShowTxt(), infoData.getAudioURL(),
									infoData.getShowType(), result.getName(), infoData.getCount()));
							break;
						case "3"://等待时间
							fragments.add(createCountdownFragment(groupId, result.getId(), infoData.getTimeCount(), infoData.getShowTxt(), infoData.getShowType(),
									result.getName()));
							break;
						case "4"://录制评测
							// Without an oral type, a recording step adds no screens.
							if (processListBean.getOralType() != null) {
								fragments.addAll(createOralFragments(groupId, result.getId(),
										smallListBean.getId(), processListBean.getId(), infoData, processListBean.getOralType(), result.getName()));
							}
							break;
						case "5"://视频
							fragments.add(createVideoFragment(groupId, result.getId(), infoData.getAudioURL(), result.getName()));
							break;
						default:
					}
				}

			}
		}
		return fragments;
	}

	public static AudioExamFragment createQuestionFragment(String groupId, String questId, String content, String src, String type, String title) {
		AudioExamFragment questionFragment = new AudioExamFragment();
		Bundle arguments = new Bundle();
		arguments.putString("easy.group.id", groupId);
		// For example, group "g1", question "q7" and content "a.png" with type "0" give the temp
		// dir followed by g1, q7 and a.png joined by File.separator; the audio URL is always
		// resolved this way.
		arguments.putString("exam_content", "1".equals(type) || "0".equals(type) ? buildFilePath(groupId,
				questId,
				content) : content);
		arguments.putString("exam_audio_url", buildFilePath(groupId, questId, src));
		arguments.putString("exam_show_type", type);
		arguments.putString("easy.question.id", questId);
		arguments.putString("exam_title", title);
		//作为父fragment时，本fragment存储的路径
		arguments.putString("exam_parent_fragment_path", groupId + File.separator + questId);
		questionFragment.setArguments(arguments);
		return questionFragment;
	}

	public static List<AudioExamFragment> createQuestionFragments(String groupId, String questId, String content, String src, String type, String title, int count) {
		// A count of zero or less still yields one screen, so 0 gives 1 and 3 gives three separate
		// fragments with identical arguments.
		if (count <= 0) {
			count = 1;
		}
		List<AudioExamFragment> fragments = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			fragments.add(createQuestionFragment(groupId, questId, content, src, type, title));
		}
		return fragments;
	}

	private static String buildFilePath(String groupId, String questId, String file) {
		// The directory constant is joined straight to groupId, so any separator between them has
		// to come from the constant.
		return AppDirectories.SIMULATION_SOURCE_TEMP_DIR + groupId + File.separator + questId + File.separator + file;
	}

	private static VideoExamFragment createVideoFragment(String groupId, String questId, String file, String title) {
		// The video path is built from the info's audio URL field; its existence is only logged,
		// and the fragment is built either way.
		File fileSrc = new File(buildFilePath(groupId, questId, file));
		Logger.w("---Video file is exist? " + fileSrc.exists());
		VideoExamFragment fragment = new VideoExamFragment();
		Bundle arguments = new Bundle();
		arguments.putString("exam_video_src", fileSrc.getAbsolutePath());
		arguments.putString("easy.group.id", groupId);
		arguments.putString("easy.question.id", questId);
		arguments.putString("exam_title", title);
		fragment.setArguments(arguments);
		return fragment;
	}

	/**
	 * Builds a wait screen whose duration is the step's time count, stored as a long under
	 * "exam_wait_time".
	 */
	public static WaitExamFragment createCountdownFragment(String groupId, String questId, long timeCount, String txt, String showType, String title) {
		WaitExamFragment timerExamFragment = new WaitExamFragment();
		Bundle arguments = new Bundle();
		arguments.putString("exam_content", "1".equals(showType) || "0".equals(showType) ?
				buildFilePath(groupId,
						questId,
						txt) : txt);
		arguments.putLong("exam_wait_time", timeCount);
		arguments.putString("exam_parent_fragment_path", groupId + File.separator + questId);
		arguments.putString("easy.group.id", groupId);
		arguments.putString("exam_title", title);
		arguments.putString("exam_show_type", showType);
		arguments.putString("easy.question.id", questId);
		timerExamFragment.setArguments(arguments);
		return timerExamFragment;
	}

	public static RecordExamFragment createRecordFragment(String groupId, String questId, String smallId,
	                                                      String processId,
	                                                      UnitDetailBean.DataBean.ResultBean.SmallListBean.ProcessListBean.InfoDataBean recordModel,
	                                                      UnitDetailBean.DataBean.ResultBean.SmallListBean.ProcessListBean.OralTypeBean oralTypeModel,
	                                                      String title) {
		RecordExamFragment recordExamFragment = new RecordExamFragment();
		Bundle arguments = new Bundle();
		arguments.putString("easy.group.id", groupId);
		arguments.putString("easy.question.id", questId);
		arguments.putString("easy.small.id", smallId);
		arguments.putString("easy.process.id", processId);
		arguments.putString("exam_title", title);
		// Both beans go into the Bundle whole, as Serializable values.
		arguments.putSerializable("exam_record_src", recordModel);
		arguments.putSerializable("exam_record_oral", oralTypeModel);
		String showType = recordModel.getShowType();
		arguments.putString("exam_show_type", showType);
		String showTxt = recordModel.getShowTxt();
		// Show text follows the same "0"/"1" file-path rule.
		arguments.putString("exam_content", "1".equals(showType) || "0".equals(showType) ? buildFilePath
				(groupId, questId, showTxt) : showTxt);
		recordExamFragment.setArguments(arguments);
		return recordExamFragment;
	}

	private static List<BaseExaminationFragment> createOralFragments(String groupId, String testId, String smallId, String processId,
	                                                                 UnitDetailBean.DataBean.ResultBean.SmallListBean.ProcessListBean.InfoDataBean
			                                                              infoBean, UnitDetailBean.DataBean.ResultBean.SmallListBean.ProcessListBean.OralTypeBean oralType,
	                                                                 String title) {
		List<BaseExaminationFragment> fragments = new ArrayList<>();
		//开始界面
		PrepareExamFragment prepareExamFragment = createPrepareFragment(infoBean, oralType, groupId, testId, title);
		fragments.add(prepareExamFragment);
		//录制界面
		RecordExamFragment recordExamFragment = createRecordFragment(groupId, testId, smallId, processId, infoBean, oralType, title);
		fragments.add(recordExamFragment);
		return fragments;
	}

	private static PrepareExamFragment createPrepareFragment(UnitDetailBean.DataBean.ResultBean.SmallListBean.ProcessListBean.InfoDataBean infoBean,
	                                                      UnitDetailBean.DataBean.ResultBean.SmallListBean.ProcessListBean.OralTypeBean oralType,
	                                                      String groupId, String questionId, String title) {

		PrepareExamFragment prepareExamFragment = new PrepareExamFragment();
		String contentTxt;
		// The oral type id is mapped to a score key; for "en.pred.score" the shown text is the
		// oral type's reference text, otherwise the info's show text.
		if ("en.pred.score".equals(ScoreKeyMapper.toScoreKey(oralType.getId()))) {
			contentTxt = oralType.getRefText();
		} else {
			contentTxt = infoBean.getShowTxt();
		}
		Bundle arguments = new Bundle();
		arguments.putString("easy.question.id", questionId);
		arguments.putString("exam_title", title);
		String showType = infoBean.getShowType();
		arguments.putString("exam_show_type", showType);
		String showTxt = infoBean.getShowTxt();
		// Same rule as elsewhere: show type "0" or "1" turns the show text into a local file path;
		// any other type shows the text to read.
		String realContent = "1".equals(showType) || "0".equals(showType) ? buildFilePath(groupId,
				questionId, showTxt) : contentTxt;
		arguments.putString("exam_content", realContent);
		prepareExamFragment.setArguments(arguments);
		return prepareExamFragment;
	}

}
