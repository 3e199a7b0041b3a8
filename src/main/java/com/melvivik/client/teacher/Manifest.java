/*
 * Holds the package-scoped permission name used for receiving Xiaomi push messages.
 */
package com.melvivik.client.teacher;

public final class Manifest {
    public static final class permission {
        /**
         * 小米推送权限控制
         */
        public static final String MIPUSH_RECEIVE = "com.melvivik.client.teacher.permission.MIPUSH_RECEIVE";
    }
}
