/*
 * Category record with getters only, so its values are fixed once constructed. The two-argument
 * constructor leaves ParentID and Depth null, as in APIContants.TopPicClasses.
 */
package com.nortefen.bean;

/**
 * 分类信息
 */
public class ClassInfo {
	String ClassId;
	String ClassName;
	String ParentID;//父分类ID
	String Depth;//分类层级

	public ClassInfo(String classId, String className) {
		ClassId = classId;
		ClassName = className;
	}
	public ClassInfo(String classId, String className, String parentID, String depth) {
		// Chains to the two-argument constructor so the ID and name are set the same way in both.
		this(classId, className);
		ParentID = parentID;
		Depth = depth;
	}
	public String getClassId() {
		return ClassId;
	}
	public String getClassName() {
		return ClassName;
	}
	public String getParentID() {
		return ParentID;
	}
	public String getDepth() {
		return Depth;
	}
}
