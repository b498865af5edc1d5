/*
 * Version information: version name, a force-update flag where 1 means forced, release notes and a
 * download link.
 */
package com.belmedor.areabusassistant.info;

/**
 * 版本信息
 */
public class UpdateInfo {
	private String version;// 版本名
	private int forceUpdate;// 1为强制更新
	private String description;// 更新说明
	private String link;// 下载地址

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(int forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

}
