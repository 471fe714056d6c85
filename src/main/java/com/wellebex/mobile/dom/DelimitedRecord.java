package com.wellebex.mobile.dom;

public class DelimitedRecord {

	/**
	 * split takes a regex, so the pipe has to be escaped.
	 */
	private String separator = "\\|";

	private String first;

	private String second;

	private String third;

	private String fourth;
	
	private String fifth;

	public DelimitedRecord(String pushString) {
		
		if (pushString != null) {
		
			String values[] = pushString.split(separator, -1);
			// With fewer than five fields, all of them stay null, and extra fields are ignored.
			// A negative limit keeps trailing empty strings, so "a|b|c|d|" yields five values
			// with an empty fifth field.
			if(values.length>=5){
				this.first = values[0];
				this.second = values[1];
				this.third = values[2];
				this.fourth = values[3];
				this.fifth = values[4];
			}
		}
	}
	public DelimitedRecord(String first,String second,String third,String fourth,String fifth) {
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth =fourth;
		this.fifth = fifth;
	}

	public String getFirst() {
		// The getters return "" in place of null.
		return first ==null? "":first;
	}

	public String getSecond() {
		return second==null?"":second;
	}

	public String getThird() {
		return third==null?"":third;
	}

	/**
	 * @return the fouth
	 */
	public String getFourth() {
		return fourth==null?"":fourth;
	}
	
	/**
	 * @return the fifth
	 */
	public String getFifth() {
		return fifth==null?"":fifth;
	}
}
