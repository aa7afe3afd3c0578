/*
 * Declares three callbacks taking answer identifiers, no arguments, or a current item index.
 */
package com.zalvino.student.insure.callback;

public interface TopicAnswerCallback {

    void onAnswer(long productId,int onlinePosition,String showId);

    void showNoAnswerTopic();

    void showSerialNumberList(int currentItem);

}
