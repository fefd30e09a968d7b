/*
 * One two-answer question, loaded by position from the Data tables, holding the chosen answer and
 * comparing it with the expected one.
 */
package ru.renteno.app.jungtest;

public class JungObject {

    public static final int NO_SELECT = -1;
    private final int mPosition;
    private final String mQuestion;
    private final String mAnswer1;
    private final String mAnswer2;
    /**
     * Stays NO_SELECT until setSelectAnswer is called.
     */
    private int mSelectAnswer = NO_SELECT;

    public JungObject(int position_in_list) {
        super();
        // Row 0 of the tables is skipped: list position 0 reads row 1.
        mPosition = position_in_list + 1;
        mQuestion = Data.QUESTIONS_AND_ANSWERS[mPosition][0];
        mAnswer1 = Data.QUESTIONS_AND_ANSWERS[mPosition][1];
        mAnswer2 = Data.QUESTIONS_AND_ANSWERS[mPosition][2];
    }

    public String getQuestion() {
        return mQuestion;
    }

    public String getAnswer1() {
        return mAnswer1;
    }

    public String getAnswer2() {
        return mAnswer2;
    }

    public int getSelectAnswer() {
        return mSelectAnswer;
    }

    public void setSelectAnswer(int selectAnswer) {
        mSelectAnswer = selectAnswer;
    }

    public boolean isCorrect() {
        return Data.CORRECT_ANSWER_MATRIX[mPosition] == getSelectAnswer();
    }
}
