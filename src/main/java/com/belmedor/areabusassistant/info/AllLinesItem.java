/*
 * Serializable line entry holding a display name and a line number; AllLinesTypeItem groups these
 * under a type name.
 */
package com.belmedor.areabusassistant.info;

import java.io.Serializable;

/**
 * 一条线路
 */
public class AllLinesItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String lineName;// 线路名
	private String lineNo;// 线路号

	public String getLineName() {
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public String getLineNo() {
		return lineNo;
	}

	public void setLineNo(String lineNo) {
		this.lineNo = lineNo;
	}

}
