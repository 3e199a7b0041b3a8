/*
 * Holds one version entry of the update configuration, filled through setters. It answers whether
 * the update is forced and gives the version as a number that compares in order.
 */
package com.app.update;

import com.common.util.DeviceUtils;

/**
 * 更新配置中的一个版本
 */
public class AppUpdateInfo {
	private String name;
	private String version;
	private String path;
	private String description;
	private String forceUpdate;

	public void setName(String name) {
		this.name = name;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * forcedupdating 原值，"1" 或 "true" 表示强制更新
	 */
	public void setForceUpdate(String forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public boolean isForceUpdate() {
		// Null or any other text, such as "0" or "yes", counts as not forced. "TRUE" counts as
		// forced, since the case is ignored.
		return "1".equals(forceUpdate) || "true".equalsIgnoreCase(forceUpdate);
	}

	/**
	 * 与 DeviceUtils.converVersion2Flaot 同一规则
	 */
	public float getVersionFloat() {
		// An unset or empty version gives 0, so it compares below any version with a non-zero
		// part.
		return DeviceUtils.converVersion2Flaot(version);
	}
}
