/*
 * The quiz questions for a video, in the order they are asked. Each question is shown with
 * exactly four choices, so choices must hold at least four strings.
 */
package com.pelsatra.nikbina.models;

import java.util.List;

public class QuestionResult {
    private List<QuesBean> ques;

    public List<QuesBean> getQues() {
        return ques;
    }

    public static class QuesBean {
        private String text;
        private List<String> choices;

        public String getText() {
            return text;
        }

        public List<String> getChoices() {
            return choices;
        }
    }
}
