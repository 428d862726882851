/*
 * Static string settings for project, terminal, log store, role and access keys, each tagged with
 * a property annotation naming its key. They stay null until something assigns them.
 */
package com.nornezo.sdk2third.common;

import com.nornezo.setting.property;

public class BaseConfig {
    @property("project")
    public static String project;//项目标识
    @property("project_id")
    public static String project_id;//不同项目的编号
    @property("upm_url")
    public static String upm_url;
    @property("terminal")
    public static String terminal;//终端类型
    @property("logStore")
    public static String logStore;//阿里云日志平台对应的logstore值
    @property("roleArn")
    public static String roleArn;//阿里云日志平台对应的roleArn值
    @property("STS_AK")
    public static String STS_AK;//阿里云AccessKey
    @property("STS_SK")
    public static String STS_SK;//阿里云SecretKey
}
