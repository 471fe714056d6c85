/*
 * Holds string fields such as key, value, host and port, each starting as an empty string. Every
 * setter ignores null and trims whitespace, while the five-argument constructor stores its values
 * as given. isComplete and hasHostAndPort only test whether fields are non-empty.
 */
package com.wellebex.mobile.util;

public class Record {

	private String key = "";
	private String value = "";
	private String unit = "";
	private String host = "";
	private String port = "";

	private String path = "";
	private String token = "";
	private String label = "";

	private String text = "";

	private String extra = "";
	private String tag = "";
	
	private String note = "";

	private String code = "";

	public Record() {
	}

	/**
	 * Unlike the setters, this stores the arguments without trimming or null checks.
	 */
	public Record(String key, String value, String unit, String host, String port) {
		this.key = key;
		this.value = value;
		this.unit = unit;
		this.host = host;
		this.port = port;
	}

	public void setKey(String key) {
		// A null argument leaves the previous value, initially "", in place.
		if (key != null) {
			this.key = key.trim();
		}
	}

	public void setValue(String value) {
		if (value != null) {
			this.value = value.trim();
		}
	}

	public void setHost(String host) {
		if (host != null) {
			this.host = host.trim();
		}
	}

	public void setPort(String port) {
		if (port != null) {
			this.port = port.trim();
		}
	}

	public void setUnit(String unit) {
		if (unit != null) {
			this.unit = unit.trim();
		}
	}

	public void setPath(String path) {
		if (path != null) {
			this.path = path.trim();
		}
	}

	public void setToken(String token) {
		if (token != null) {
			this.token = token.trim();
		}
	}

	public void setLabel(String label) {
		if (label != null) {
			this.label = label.trim();
		}
	}

	public void setText(String text) {
		if (text != null) {
			this.text = text.trim();
		}
	}

	public String getText() {
		return text;
	}

	public void setCode(String code) {
		if (code != null) {
			this.code = code.trim();
		}
	}

	public String getCode() {
		return code;
	}

	public void setExtra(String extra) {
		if (extra != null) {
			this.extra = extra.trim();
		}
	}

	public String getExtra() {
		return extra;
	}

	public void setTag(String tag) {
		if (tag != null) {
			this.tag = tag.trim();
		}
	}

	public String getTag() {
		return tag;
	}

	public void setNote(String note) {
		if (note != null) {
			this.note = note.trim();
		}
	}

	public String getNote() {
		return note;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public String getHost() {
		return host;
	}

	public String getPort() {
		return port;
	}

	public String getUnit() {
		return unit;
	}

	public String getPath() {
		return path;
	}

	public String getToken() {
		return token;
	}

	public String getLabel() {
		return label;
	}

	public boolean isComplete() {
		// True only when key, value and port are each at least one character long; unit and the
		// remaining fields are not checked.
		return key.length() >= 1 && value.length() >= 1 && host.length() >= 1 && port.length() >= 1;
	}

	public boolean hasHostAndPort() {
		// setHost("  ") stores "" after trimming, so a blank host counts as missing here.
		return host.length() >= 1 && port.length() >= 1;
	}

}
