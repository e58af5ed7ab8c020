/*
 * Body of the quiz answers: {"id": "<test _id>", "answers": [{"answer": 0}, ...]}. answers holds
 * one entry per question, in the order the questions were asked, and each answer is the
 * zero-based index (0 to 3) of the chosen choice.
 */
package com.pelsatra.nikbina.models;

import java.util.List;

public class TestRequest {
    private String id;
    private List<AnswersBean> answers;

    public void setId(String id) {
        this.id = id;
    }

    public void setAnswers(List<AnswersBean> answers) {
        this.answers = answers;
    }

    public static class AnswersBean {
        private int answer;

        public AnswersBean(int answer) {
            this.answer = answer;
        }
    }
}
