package com.zenravik.tools;

/**
 * getVersion, converVersion2Flaot 和 externalMemoryAvailable 由 com.common.util.DeviceUtils 提供
 */
public class DeviceUtils extends com.common.util.DeviceUtils {
}
