/*
 * Turns a JSON quiz string into a list of GeneralQuiz objects, one per entry of the "questions"
 * array, each carrying its question, answer, type and a copy of the top-level options. The list
 * lives in a static field that each call replaces before parsing and then returns. On a
 * JSONException the list is returned with whatever was added before the failure.
 */
package com.dalbenex.eyecareplus.test.quiz;

import com.dalbenex.eyecareplus.test.quiz.general.GeneralQuiz;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizParser {

	/* Quiz keys */
	static String KEY_GQ_QUESTIONS = "questions";
	static String KEY_GQ_RESULT= "result";
	static String KEY_GQ_QUESTION = "question";
	static String KEY_GQ_ANSWER = "answer";
	static String KEY_GQ_TYPE = "type";
	static String KEY_GQ_OPTIONS = "options";
	static String KEY_GQ_SCORE = "score";
	static String KEY_GQ_LABEL = "label";
	static String KEY_GQ_DESC = "desc";
	/**
	 * Shared by all callers. A new call discards the list built by the call before it.
	 */
	static ArrayList<GeneralQuiz> generalQuizAllData=null;
	ArrayList options;
	public static ArrayList<GeneralQuiz> parseGeneralQuiz(String response) {
		
		generalQuizAllData= new ArrayList<GeneralQuiz>();
		try {
			JSONObject content = new JSONObject(response);
			// An empty object such as "{}" skips parsing and yields an empty list.
			if (content.length() != 0) {
				
					
					JSONArray questionsArray = content.getJSONArray(KEY_GQ_QUESTIONS);
					// The value is not kept. getJSONArray throws JSONException when the key is
					// absent, so input without a "result" array gives an empty list.
					content.getJSONArray(KEY_GQ_RESULT);
					for(int j=0;j<questionsArray.length();j++){
						GeneralQuiz gq = new GeneralQuiz();
						// Options come from the top-level "options" array, not from each question.
						// Each question gets its own list, holding each option once.
						ArrayList<String> options = new ArrayList<String>();
						JSONObject qObj = (JSONObject) questionsArray.get(j);
						String question = qObj.getString(KEY_GQ_QUESTION);
						String answer = qObj.getString(KEY_GQ_ANSWER);
						String type = qObj.getString(KEY_GQ_TYPE);
						JSONArray optionsArray = content.getJSONArray(KEY_GQ_OPTIONS);
						for(int t=0;t<optionsArray.length();t++){
							options.add(optionsArray.get(t).toString());
						}
						
						gq.setAnswer(answer);
						gq.setOptions(options);
						gq.setType(type);
						gq.setQuestion(question);
						generalQuizAllData.add(gq);
						System.out.println(generalQuizAllData);
						
					}
					
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return generalQuizAllData;
	}

}
