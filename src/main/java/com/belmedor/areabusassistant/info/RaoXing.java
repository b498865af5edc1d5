/*
 * Detour stretch of a line between two stop numbers, with a detour type and the reason text.
 */
package com.belmedor.areabusassistant.info;

/**
 * 绕行站段
 */
public class RaoXing {
	/**
	 * The detoured stretch runs from this stop number to end_label_no.
	 */
	private int start_label_no;// 起始站序号
	private int end_label_no;// 结束站序号
	private String off_bus_type;// 绕行类型
	private String off_line_string;// 绕行原因

	public int getStart_label_no() {
		return start_label_no;
	}

	public void setStart_label_no(int start_label_no) {
		this.start_label_no = start_label_no;
	}

	public int getEnd_label_no() {
		return end_label_no;
	}

	public void setEnd_label_no(int end_label_no) {
		this.end_label_no = end_label_no;
	}

	public String getOff_bus_type() {
		return off_bus_type;
	}

	public void setOff_bus_type(String off_bus_type) {
		this.off_bus_type = off_bus_type;
	}

	public String getOff_line_string() {
		return off_line_string;
	}

	public void setOff_line_string(String off_line_string) {
		this.off_line_string = off_line_string;
	}

}
