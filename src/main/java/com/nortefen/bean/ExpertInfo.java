/*
 * Serializable expert record, also mapped to a table through xUtils annotations. _id is the
 * primary key, and @NoAutoIncrement means its value must be set before saving rather than
 * generated. The remaining fields are mostly strings copied as received.
 */
package com.nortefen.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;

public class ExpertInfo implements Serializable {

	/**
	 * Keep this value unchanged so that already serialized instances stay readable after fields
	 * are added.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Because the key is not generated, two records saved with the same _id refer to the same row.
	 */
	@Id
	@NoAutoIncrement
	public int _id;
	public String AddTime;
	public String ModifyTime; 
	public String ExpertID; 
	public String Name;
	public String Sex;
	public String Pic;
	public String Degree;
	public String BirthPlace;
	public String BirthYear;
	public String GraduateSchool;
	public String Specialty;
	public String Type;
	public String Position;
	public String ExpertTitle;
	public String Achievement;
	public String WorkUnit;
	public String LinkPhone;
	public String Email;
	public String IsShowIndex;
	public String Domain;
	/**
	 * Besides _id, on_duty and ques_count are the only fields that are not strings.
	 */
	public boolean on_duty;
	public int ques_count;
}
