package com.zalvino.student.match;

import com.zalvino.student.api.data.match.MatchOpponent;

import java.io.Serializable;

/**
 * One row of a 3-opponent match result: me against one opponent. It travels to the result screen
 * inside an ArrayList extra, so it must stay Serializable.
 */
public class MultipleMatchResultEntity implements Serializable {
    public MatchOpponent matchOpponent;
    public String myAvatarUrl;
    public String myName;
    /**
     * 1 won, 2 lost, 3 not played.
     */
    public int matchState;
    public int myRightTopic;
    /**
     * 单位秒
     */
    public long myUseTime;
}
