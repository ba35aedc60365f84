/*
 * Plain holder for one quiz question, filled through setters and read through getters; each field
 * stays null until its setter is called.
 */
package com.dalbenex.eyecareplus.test.quiz.general;

import java.util.ArrayList;

/**
 * One question of a quiz: its text, answer, type and the quiz's options.
 */
public class GeneralQuiz {

	private String question;
	private String answer;
	private String type;
	private ArrayList<String> options;

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ArrayList<String> getOptions() {
		return options;
	}

	/**
	 * Stores the list passed in rather than a copy, so questions given the same list share it and
	 * see each other's changes to it.
	 */
	public void setOptions(ArrayList<String> options) {
		this.options = options;
	}
}
