package com.pelsatra.nikbina.models.response;

public class PopularQuestionsResponse {
}
