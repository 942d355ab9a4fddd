/*
 * Holds the detail of one of the user's questions: the question text, the reply time and the reply
 * text.
 */
package com.fenbenex.infinitefinance.bean;

/**
 * 我的提问详情（user/question/reply_content），reply_time为空表示还没有回复
 */
public class MyQuestionDetail {
    private String ask_content;
    /**
     * Check reply_time before showing reply_content, because an empty time means there is no reply
     * yet.
     */
    private String reply_time;
    private String reply_content;

    public String getAsk_content() {
        return ask_content;
    }

    public void setAsk_content(String ask_content) {
        this.ask_content = ask_content;
    }

    public String getReply_time() {
        return reply_time;
    }

    public void setReply_time(String reply_time) {
        this.reply_time = reply_time;
    }

    public String getReply_content() {
        return reply_content;
    }

    public void setReply_content(String reply_content) {
        this.reply_content = reply_content;
    }
}
