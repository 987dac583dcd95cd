/*
 * Adds no fields or methods; it carries only what BaseBean defines.
 */
package com.easy.easyandroid.core.model.bean;

public class RegisterBean extends BaseBean {

}
