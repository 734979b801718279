/*
 * Serializable bean for one chosen defect with id, descc, selectname and filepath. The two getters
 * that need it turn a null field into an empty string, and selectname is set-only.
 */
package com.braberio.yej.merchant.vo.sys;

import java.io.Serializable;

public class DefectSubVO implements Serializable {
	/**
	 * A fixed serial version keeps serialized instances readable as long as the fields stay the
	 * same.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String descc;
	private String selectname;
	private String filepath;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Never null: callers call toString() on it.
	 */
	public String getDescc() {
		return descc == null ? "" : descc;
	}

	public void setDescc(String descc) {
		this.descc = descc;
	}

	public void setSelectname(String selectname) {
		this.selectname = selectname;
	}

	/**
	 * Never null: callers pass it to new File(...) and new FormFile(...).
	 */
	public String getFilepath() {
		return filepath == null ? "" : filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}
}
