/*
 * Plain holder for a bus line passing a stop: its line number, direction flag and end stop, with a
 * toString for logging.
 */
package com.belmedor.areabusassistant.info;

/**
 * 经过的公交线
 * 
 */
public class PassLineInfo {
	private String lineNo;
	/**
	 * Starts as "0", so the direction has a value even when setIsUpDown is never called.
	 */
	private String isUpDown = "0";
	private String endSite;

	public String getLineNo() {
		return lineNo;
	}

	public void setLineNo(String lineNo) {
		this.lineNo = lineNo;
	}

	public String getIsUpDown() {
		return isUpDown;
	}

	public void setIsUpDown(String isUpDown) {
		this.isUpDown = isUpDown;
	}

	public String getEndSite() {
		return endSite;
	}

	public void setEndSite(String endSite) {
		this.endSite = endSite;
	}

	@Override
	public String toString() {
		return "PassLineInfo [lineNo=" + lineNo + ", isUpDown=" + isUpDown
				+ ", endSite=" + endSite + "]";
	}

}
