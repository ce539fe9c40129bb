package com.valvano.video;

/**
 * Log sink a player may be given (PlayControll.logUtil); nothing writes to it yet.
 */
public class LogUtil {
}
