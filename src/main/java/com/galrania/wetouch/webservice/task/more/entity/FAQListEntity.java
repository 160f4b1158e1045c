/*
 * A single FAQ entry read from JSON: title, question and answer come from the server, while two
 * boolean flags with getters and setters hold display state for the entry.
 */
package com.galrania.wetouch.webservice.task.more.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FAQListEntity implements Serializable {

	@SerializedName("title")
	private String title;

	@SerializedName("question")
	private String question;

	@SerializedName("answer")
	private String answer;

	/**
	 * Has no SerializedName key; it starts false and changes only through setIsOpenAnswer.
	 */
	@SuppressWarnings("unused")
	private boolean isOpenAnswer;
	
	/**
	 * Same pattern as isOpenAnswer; it changes only through setIsAnimationRunning.
	 */
	@SuppressWarnings("unused")
	private boolean isAnimationRunning;
	
	public String getAnswer() {
		return answer;
	}

	public String getQuestion() {
		return question;
	}

	public String getTitle() {
		return title;
	}
	
	public boolean isAnimationRunning() {
		return isAnimationRunning;
	}
	
	public boolean isOpenAnswer() {
		return isOpenAnswer;
	}

	public void setAnswer(final String answer) {
		this.answer = answer;
	}
	
	public void setIsAnimationRunning(final boolean isAnimationRunning) {
		this.isAnimationRunning = isAnimationRunning;
	}
	
	public void setIsOpenAnswer(final boolean isOpenAnswer) {
		this.isOpenAnswer = isOpenAnswer;
	}

	public void setQuestion(final String question) {
		this.question = question;
	}

	public void setTitle(final String title) {
		this.title = title;
	}
}
