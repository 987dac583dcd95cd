/*
 * Loads the cached city and grade lists for the view, lets it pick one of each, and persists the
 * chosen pair. loadCityGrades reads grade and city JSON from GradeDao and CityDao, parses it with
 * Gson, and flattens provinces into a single ProvinceCityBean list. The view later hands those
 * same lists back to saveSelection, which looks up the chosen names to recover their ids and
 * stores them through CityGradeDao. showSelectedCity reads that stored pair back for display.
 */
package com.easy.easyandroid.core.model.presenter;

import android.text.TextUtils;

import com.easy.easyandroid.common.utils.ListUtils;
import com.easy.easyandroid.core.contract.CityGradeView;
import com.easy.easyandroid.core.model.bean.CityBean;
import com.easy.easyandroid.core.model.bean.CityDataBean;
import com.easy.easyandroid.core.model.bean.CityGradeBean;
import com.easy.easyandroid.core.model.bean.CityListBean;
import com.easy.easyandroid.core.model.bean.GradeBean;
import com.easy.easyandroid.core.model.bean.GradeDataBean;
import com.easy.easyandroid.core.model.bean.ProvinceCityBean;
import com.easy.easyandroid.core.model.dao.helper.CityDao;
import com.easy.easyandroid.core.model.dao.helper.CityGradeDao;
import com.easy.easyandroid.core.model.dao.helper.GradeDao;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CityGradePresenter {

    private CityGradeView view;

    public CityGradePresenter(CityGradeView view){
        this.view = view;
    }

    /**
     * Shows nothing when no selection has been saved. Otherwise the text joins the two names with
     * a plus sign, so city A and grade B give "A+B".
     */
    public void showSelectedCity(){
        CityGradeBean selected = CityGradeDao.loadCityGrade();
        if(selected!=null){
            String cityName = selected.getCityName();
            String gradeName = selected.getGradeName();
            String text = cityName+"+"+gradeName;
            view.showSelected(text);
        }
    }

    /**
     * Each empty step stops with the same message, so the view only ever receives two lists that
     * both hold data. An empty step is a missing stored entry, empty JSON text, or an array with
     * no elements. Exceptions, such as malformed JSON, are only printed and leave the view with no
     * callback at all.
     */
    public void loadCityGrades(){
        try{
            GradeBean gradeEntry = GradeDao.loadGrade();
            if(gradeEntry==null){
                view.showError("其他地区暂未开放，敬请期待");
                return;
            }
            String gradeDataStr = gradeEntry.getGradeDataStr();
            if(TextUtils.isEmpty(gradeDataStr)){
                view.showError("其他地区暂未开放，敬请期待");
                return;
            }
            Gson gson = new Gson();
            List<GradeDataBean> gradeDatas = Arrays.asList(gson.fromJson(gradeDataStr, GradeDataBean[].class));
            if(ListUtils.isEmpty(gradeDatas)){
                view.showError("其他地区暂未开放，敬请期待");
                return;
            }
            CityListBean cityEntry = CityDao.loadCityList();
            if(cityEntry == null){
                view.showError("其他地区暂未开放，敬请期待");
                return;
            }
            String cityDataStr = cityEntry.getCityDataStr();
            if(TextUtils.isEmpty(cityDataStr)){
                view.showError("其他地区暂未开放，敬请期待");
                return;
            }
            List<CityDataBean> cityDatas = Arrays.asList(gson.fromJson(cityDataStr, CityDataBean[].class));
            if(ListUtils.isEmpty(cityDatas)){
                view.showError("其他地区暂未开放，敬请期待");
                return;
            }
            List<ProvinceCityBean> provinceCities = buildProvinceCities(cityDatas);
            view.showCityGrades(provinceCities,gradeDatas);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Flattens provinces into one row per city, each row carrying its province id. A province with
     * cities c1 and c2 gives two rows, each holding the province id plus that city's own name and
     * id. A province with no cities gives a single row whose city name is the province name and
     * whose city id is the province id.
     */
    private List<ProvinceCityBean> buildProvinceCities(List<CityDataBean> cityDatas){
        List<ProvinceCityBean> provinceCities = new ArrayList<>();
        for(int i=0;i<cityDatas.size();i++){
            CityDataBean provinceCity = cityDatas.get(i);
            List<CityBean> cityBeans = provinceCity.getCitys();
            if(ListUtils.isEmpty(cityBeans)){
                String provinceId = provinceCity.getId();
                String provinceName = provinceCity.getName();
                provinceCities.add(new ProvinceCityBean(provinceId,provinceName,provinceId));
            } else {
                for(CityBean cityBean:cityBeans){
                    provinceCities.add(new ProvinceCityBean(provinceCity.getId(),cityBean.getName(),cityBean.getId()));
                }
            }
        }
        return provinceCities;
    }

    /**
     * Matching is by exact name and stops at the first hit, so a duplicate city or grade name
     * resolves to the earliest entry in its list. A blank input, or a name that is not found, ends
     * silently with nothing saved and no view callback.
     */
    public void saveSelection(String cityName, List<ProvinceCityBean> provinceCities, String gradeName, List<GradeDataBean> gradeDatas) {
        if(TextUtils.isEmpty(cityName) || TextUtils.isEmpty(gradeName)){
            return;
        }
        String cityId=null;
        String provinceId=null;
        for(int i=0;i<provinceCities.size();i++){
            ProvinceCityBean provinceCity = provinceCities.get(i);
            if(cityName.equals(provinceCity.getCityName())){
                provinceId = provinceCity.getProvinceId();
                cityId = provinceCity.getCityId();
                break;
            }
        }

        String gradeId = null;
        for(int i=0;i<gradeDatas.size();i++){
            GradeDataBean gradeBean = gradeDatas.get(i);
            if(gradeName.equals(gradeBean.getName())){
                gradeId = gradeBean.getId();
                break;
            }
        }
        if(TextUtils.isEmpty(provinceId) || TextUtils.isEmpty(cityId) || TextUtils.isEmpty(gradeId)){
            return;
        }
        // Only a fully resolved selection, with province, city and grade ids all present, reaches
        // storage and onSaved.
        CityGradeBean cityGradeBean = new CityGradeBean();
        cityGradeBean.setGradeId(gradeId);
        cityGradeBean.setCityId(cityId);
        cityGradeBean.setCityName(cityName);
        cityGradeBean.setGradeName(gradeName);
        cityGradeBean.setProvinceId(provinceId);
        CityGradeDao.saveCityGrade(cityGradeBean);
        view.onSaved(cityName,gradeName,provinceId,cityId,gradeId);
    }



}
