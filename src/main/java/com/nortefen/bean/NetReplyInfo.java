/*
 * Carries no fields; only its type and fixed serialVersionUID exist.
 */
package com.nortefen.bean;

import java.io.Serializable;

/**
 * 问题的回复项，QuestionInfo.replys 的元素类型（不入库）。
 */
public class NetReplyInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
