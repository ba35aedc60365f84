/*
 * Lazily creates one process-wide instance holding a left-eye and a right-eye counter. clearData
 * only detaches that instance, and a new one starts with both counters at 0.0.
 */
package com.dalbenex.eyecareplus.test.visualacuity;

/**
 * Holds the answer counters of the eye tests, shared by the screens that take them.
 */
public class DataHolder {

	private static DataHolder instance;
	private double leftEyeAnswerCounter;
	private double rightEyeAnswerCounter;

	/**
	 * A static synchronized method locks DataHolder.class, the same lock clearData takes, so a
	 * reset and a lazy creation never interleave.
	 */
	public static synchronized DataHolder getInstance() {
		if (instance == null) {
			instance = new DataHolder();
		}
		return instance;
	}

	public void setLeftEyeAnswerCounter(double leftEyeAnswerCounter) {
		this.leftEyeAnswerCounter = leftEyeAnswerCounter;
	}

	public void setRightEyeAnswerCounter(double rightEyeAnswerCounter) {
		this.rightEyeAnswerCounter = rightEyeAnswerCounter;
	}

	/** Drops the held data: the next getInstance() starts afresh. */
	public void clearData() {
		synchronized (DataHolder.class) {
			// Callers still holding the old instance keep its values; only later getInstance()
			// calls see the new one.
			instance = null;
		}
	}
}
