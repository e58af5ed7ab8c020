/*
 * Body of the request for a video's quiz questions:
 * {"test": {"id": "<test _id>", "question_ids": ["...", ...]}}.
 */
package com.pelsatra.nikbina.models;

import java.util.List;

public class QuestionRequest {
    private TestBean test;

    public QuestionRequest(TestBean test) {
        this.test = test;
    }

    public static class TestBean {
        private String id;
        private List<String> question_ids;

        public TestBean(String id, List<String> question_ids) {
            this.id = id;
            this.question_ids = question_ids;
        }
    }
}
