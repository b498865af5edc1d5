/*
 * Groups lines under one type name; data holds the lines of that type and stays null until set.
 */
package com.belmedor.areabusassistant.info;

import java.util.ArrayList;

/**
 * 一类线路及其所有线路
 */
public class AllLinesTypeItem {
	private String typeName;// 类型名称
	private ArrayList<AllLinesItem> data;// 该类的线路

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public ArrayList<AllLinesItem> getData() {
		return data;
	}

	public void setData(ArrayList<AllLinesItem> data) {
		this.data = data;
	}

}
