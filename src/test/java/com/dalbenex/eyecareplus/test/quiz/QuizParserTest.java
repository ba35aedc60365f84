/*
 * Feeds QuizParser.parseGeneralQuiz hand-built JSON text and checks the GeneralQuiz list it
 * returns. There should be one entry per questions element, in order, each with its question,
 * answer and type plus the shared options array.
 */
package com.dalbenex.eyecareplus.test.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalbenex.eyecareplus.test.quiz.general.GeneralQuiz;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuizParserTest {

	/**
	 * Fragments without braces, so each test can put them together with or without a result key.
	 */
	private static final String QUESTIONS = "\"questions\":[{\"question\":\"Do your eyes itch?\",\"answer\":\"yes\",\"type\":\"dry\"},"
			+ "{\"question\":\"Do you see halos?\",\"answer\":\"no\",\"type\":\"glare\"}]";
	private static final String OPTIONS = "\"options\":[\"yes\",\"no\",\"sometimes\"]";

	@Test
	public void eachQuestionComesBackOnceWithTheOptions() {
		// result is given as an empty array; the test needs the key to be present, not to hold
		// anything.
		ArrayList<GeneralQuiz> quiz = QuizParser.parseGeneralQuiz("{" + QUESTIONS + ",\"result\":[]," + OPTIONS + "}");
		assertEquals(2, quiz.size());
		assertEquals("Do your eyes itch?", quiz.get(0).getQuestion());
		assertEquals("yes", quiz.get(0).getAnswer());
		assertEquals("dry", quiz.get(0).getType());
		assertEquals("Do you see halos?", quiz.get(1).getQuestion());
		assertEquals("no", quiz.get(1).getAnswer());
		assertEquals("glare", quiz.get(1).getType());
		for (GeneralQuiz q : quiz) {
			assertEquals(Arrays.asList("yes", "no", "sometimes"), q.getOptions());
		}
	}

	@Test
	public void aMissingResultStopsTheParse() {
		// The same text with only the result key left out; the parser returns an empty list
		// instead of the two questions.
		assertTrue(QuizParser.parseGeneralQuiz("{" + QUESTIONS + "," + OPTIONS + "}").isEmpty());
	}
}
