/*
 * Logs an exception at error level, naming the class and source line of its innermost stack frame.
 */
package com.common.util;

public class LogException extends Logger {
    private static final String TAG = "LogException";

    public static void log(String TAG, Exception e) {
        if (e != null) {
            StackTraceElement[] stes = e.getStackTrace();
            StackTraceElement sf = stes[0];
            String err = "异常于" + sf.getClassName() + "的第" + sf.getLineNumber() + "行，详细信息:" + e.toString();
            // Goes through Logger.e, so the LOG_LEVEL threshold applies.
            Logger.e(TAG,"" +err);
        }
    }

    public static void log(Exception e) {
        log(TAG, e);
    }
}
