/*
 * Holds one help entry as a question and an answer string. toString prints both.
 */
package com.fenbenex.infinitefinance.bean;

/**
 * 常见问题（help/list）
 */
public class CommonProblemInfo {
    private String question;//问题
    private String answer;//回答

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

    @Override
    public String toString() {
        return "CommonProblemInfo{" +
                "question='" + question + '\'' +
                ", answer='" + answer + '\'' +
                '}';
    }
}
