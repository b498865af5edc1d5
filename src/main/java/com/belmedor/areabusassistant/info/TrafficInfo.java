/*
 * Named place used as the start or end of a transfer; TransferFragment shows its name.
 */
package com.belmedor.areabusassistant.info;

import java.io.Serializable;

/**
 * 换乘的起点或终点
 */
public class TrafficInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;// 地点名称

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
