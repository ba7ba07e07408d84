/*
 * Immutable record of a video's exam answer: the vid, the exam id and an int answer status, all
 * set once in the constructor.
 */
package com.easefun.polyvsdk.vo;

public class PolyvQuestionAnswerVO {

	private final String vid;
	private final String examId;
	private final int answerStatus;

	public PolyvQuestionAnswerVO(String vid, String examId, int answerStatus) {
		this.vid = vid;
		this.examId = examId;
		this.answerStatus = answerStatus;
	}

	public String getVid() {
		return vid;
	}

	public String getExamId() {
		return examId;
	}

	public int getAnswerStatus() {
		return answerStatus;
	}
}
