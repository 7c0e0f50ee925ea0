package com.dravivia.onlinehelp.widget;

/** A satisfaction survey row: the stars given (1-5, 0 none) and whether the problem was solved (1, 0, -1 unanswered). */
public class TalkSurvey {
    private int star;
    private int solved = -1;

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getSolved() {
        return solved;
    }

    public void setSolved(int solved) {
        this.solved = solved;
    }
}
