/*
 * Five log levels; IDiagnoseService.log takes one with each message.
 */
package com.bytedance.ies.bullet.service.base.api;

/**
 * 日志级别
 */
public enum LogLevel {
    D,
    V,
    I,
    W,
    E;
}
