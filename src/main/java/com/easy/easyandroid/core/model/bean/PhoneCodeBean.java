package com.easy.easyandroid.core.model.bean;

/**
 * Answer to an SMS code request. Adds nothing to BaseBean.
 */
public class PhoneCodeBean extends BaseBean {

}
