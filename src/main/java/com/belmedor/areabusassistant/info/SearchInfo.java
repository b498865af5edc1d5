/*
 * Search history entry saved through FinalDb; SearchFragment reads all of them and lists each
 * name.
 */
package com.belmedor.areabusassistant.info;

/**
 * 搜索历史
 */
public class SearchInfo {
	private int id;
	private String name;// 线路名
	private int type;// 0为线路

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
