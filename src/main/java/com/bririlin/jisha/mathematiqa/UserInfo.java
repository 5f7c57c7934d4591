/*
 * Lazily created singleton holding one player's progress in memory: nine unlock flags, five best
 * scores, a level counter, diamonds, experience and a display name, each behind a plain getter and
 * setter. getInstance builds the object with default values on first use. setUserInfo swaps the
 * shared instance wholesale, so code holding a reference from before keeps seeing the old object.
 * No setter validates or compares its value.
 */
package com.bririlin.jisha.mathematiqa;

public class UserInfo {
    /**
     * Null until getInstance or setUserInfo fills it.
     */
    private static UserInfo userInfo;
    /**
     * Boolean wrappers let the setters store null, and unboxing such a value in an if or a boolean
     * variable throws NullPointerException.
     */
    private Boolean journeyManUnlocked = false;
    private Boolean brainShakeUnlocked = false;
    private Boolean littleWisdomUnlocked = false;
    private Boolean estimationGuruUnlocked = false;
    private Boolean mindHunterUnlocked = false;
    private Boolean kingOfReasoningUnlocked = false;
    private Boolean cerebralTyphoonUnlocked = false;
    private Boolean handOverUnlocked = false;
    private Boolean trueWitUnlocked = false;

    public Boolean getTrueWitUnlocked() {
        return trueWitUnlocked;
    }

    public void setTrueWitUnlocked(Boolean trueWitUnlocked) {
        this.trueWitUnlocked = trueWitUnlocked;
    }

    /**
     * Setters overwrite these unconditionally, so a caller must compare against the stored value
     * before recording a new best.
     */
    private long bestScoreQuickMath = 0;
    private long bestScoreThinkFast = 0;
    private long bestScoreMCQ = 0;
    private long bestScoreTrueFalse = 0;
    private long bestScoreThoughtEngine = 0;
    private int perplexedLevel = 1;
    /**
     * These defaults apply only to a freshly constructed instance, not to one passed to
     * setUserInfo.
     */
    private long totalDiamonds = 99;
    /**
     * 29 falls in [0, 200), so GameInfo.getLevel reports level 1 for a new player.
     */
    private long xperiences = 29;
    private String userName = "Newbie";

    public long getBestScoreThoughtEngine() {
        return bestScoreThoughtEngine;
    }

    public void setBestScoreThoughtEngine(long bestScoreThoughtEngine) {
        this.bestScoreThoughtEngine = bestScoreThoughtEngine;
    }

    public long getXperiences() {
        return xperiences;
    }

    /**
     * No clamping: the stored value feeds GameInfo.getLevel as is.
     */
    public void setXperiences(long xperiences) {
        this.xperiences = xperiences;
    }

    public long getTotalDiamonds() {
        return totalDiamonds;
    }

    /**
     * Any value is accepted, including a negative balance, so callers check the balance before
     * spending.
     */
    public void setTotalDiamonds(long totalDiamonds) {
        this.totalDiamonds = totalDiamonds;
    }

    /**
     * Passing null makes the next getInstance create a fresh default instance.
     */
    public static void setUserInfo(UserInfo userInfo) {
        UserInfo.userInfo = userInfo;
    }

    public int getPerplexedLevel() {
        return perplexedLevel;
    }

    public void setPerplexedLevel(int perplexedLevel) {
        this.perplexedLevel = perplexedLevel;
    }

    public long getBestScoreQuickMath() {
        return bestScoreQuickMath;
    }

    public void setBestScoreQuickMath(long bestScoreQuickMath) {
        this.bestScoreQuickMath = bestScoreQuickMath;
    }

    public long getBestScoreThinkFast() {
        return bestScoreThinkFast;
    }

    public void setBestScoreThinkFast(long bestScoreThinkFast) {
        this.bestScoreThinkFast = bestScoreThinkFast;
    }

    public long getBestScoreMCQ() {
        return bestScoreMCQ;
    }

    public void setBestScoreMCQ(long bestScoreMCQ) {
        this.bestScoreMCQ = bestScoreMCQ;
    }

    public long getBestScoreTrueFalse() {
        return bestScoreTrueFalse;
    }

    public void setBestScoreTrueFalse(long bestScoreTrueFalse) {
        this.bestScoreTrueFalse = bestScoreTrueFalse;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Private, so outside code cannot build another instance; it can only swap one in through
     * setUserInfo.
     */
    private UserInfo() {

    }

    /**
     * Creates the instance on the first call and returns the same object after that until
     * setUserInfo replaces it.
     */
    public static UserInfo getInstance() {
        if (userInfo == null)
            userInfo = new UserInfo();
        return userInfo;
    }

    public Boolean getJourneyManUnlocked() {
        return journeyManUnlocked;
    }

    public void setJourneyManUnlocked(Boolean journeyManUnlocked) {
        this.journeyManUnlocked = journeyManUnlocked;
    }

    public Boolean getBrainShakeUnlocked() {
        return brainShakeUnlocked;
    }

    public void setBrainShakeUnlocked(Boolean brainShakeUnlocked) {
        this.brainShakeUnlocked = brainShakeUnlocked;
    }

    public Boolean getLittleWisdomUnlocked() {
        return littleWisdomUnlocked;
    }

    public void setLittleWisdomUnlocked(Boolean littleWisdomUnlocked) {
        this.littleWisdomUnlocked = littleWisdomUnlocked;
    }

    public Boolean getEstimationGuruUnlocked() {
        return estimationGuruUnlocked;
    }

    public void setEstimationGuruUnlocked(Boolean estimationGuruUnlocked) {
        this.estimationGuruUnlocked = estimationGuruUnlocked;
    }

    public Boolean getMindHunterUnlocked() {
        return mindHunterUnlocked;
    }

    public void setMindHunterUnlocked(Boolean mindHunterUnlocked) {
        this.mindHunterUnlocked = mindHunterUnlocked;
    }

    public Boolean getKingOfReasoningUnlocked() {
        return kingOfReasoningUnlocked;
    }

    public void setKingOfReasoningUnlocked(Boolean kingOfReasoningUnlocked) {
        this.kingOfReasoningUnlocked = kingOfReasoningUnlocked;
    }

    public Boolean getCerebralTyphoonUnlocked() {
        return cerebralTyphoonUnlocked;
    }

    public void setCerebralTyphoonUnlocked(Boolean cerebralTyphoonUnlocked) {
        this.cerebralTyphoonUnlocked = cerebralTyphoonUnlocked;
    }

    public Boolean getHandOverUnlocked() {
        return handOverUnlocked;
    }

    public void setHandOverUnlocked(Boolean handOverUnlocked) {
        this.handOverUnlocked = handOverUnlocked;
    }
}
