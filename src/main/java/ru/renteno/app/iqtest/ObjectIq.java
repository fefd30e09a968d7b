/*
 * Holds one test question, its text or image detail, the expected answer and the user's answer,
 * which is the only mutable field and stays null until setAnswer is called. The answer type, and
 * for TEXT questions whether a text detail is present, decide which fragment subclass
 * createAppropriateFragment returns. isCorrect then checks the stored answer against one or more
 * accepted answers.
 */
package ru.renteno.app.iqtest;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import ru.renteno.app.iqtest.fragments.IqBaseFragment;
import ru.renteno.app.iqtest.fragments.IqButtons4Fragment;
import ru.renteno.app.iqtest.fragments.IqButtons6Fragment;
import ru.renteno.app.iqtest.fragments.IqTextFragment;
import ru.renteno.app.iqtest.fragments.IqTextWithImgFragment;

public class ObjectIq {

    private final int imgDetail;
    private final int imgHintAnswer;
    private final String question;
    private final String textDetail;
    private final String rightAnswer;
    private final TypeAnswer typeAnswer;
    private String answer;


    public int getImgDetail() {
        return imgDetail;
    }

    /**
     * Leaves both image ids at 0, so this form is for text-only questions.
     */
    public ObjectIq(String question, String textDetail, String rightAnswer, TypeAnswer typeAnswer){
        this(question, textDetail, 0, 0, rightAnswer, typeAnswer);
    }

    /**
     * Passes a null text detail, so a TEXT question built here gets the image-based text fragment.
     */
    public ObjectIq(String question, int imgDetail, int imgHintAnswer, String rightAnswer, TypeAnswer typeAnswer){
        this(question, null, imgDetail, imgHintAnswer, rightAnswer, typeAnswer);
    }

    public ObjectIq(String question, int imgDetail, String rightAnswer, TypeAnswer typeAnswer){
        this(question, null, imgDetail, 0, rightAnswer, typeAnswer);
    }

    private ObjectIq(String question, String textDetail, int imgDetail, int imgHintAnswer, String rightAnswer, TypeAnswer typeAnswer){
       this.question = question;
       this.rightAnswer = rightAnswer;
       this.textDetail = textDetail;
       this.typeAnswer = typeAnswer;
       this.imgDetail = imgDetail;
       this.imgHintAnswer = imgHintAnswer;
   }

    public int getImgHintAnswer() {
        return imgHintAnswer;
    }

    public String getAnswer(){
        return answer;
    }

    public String getTextDetail() {
        return textDetail;
    }

    public String getQuestion() {
        return question;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public TypeAnswer getTypeAnswer(){
        return typeAnswer;
    }

    /**
     * A TEXT question with a non-null text detail gets the plain text fragment. Either button type
     * gets its own fragment regardless of detail. The new fragment is returned without arguments.
     */
    public Fragment createAppropriateFragment(){
        IqBaseFragment iqBaseFragment = null;
        switch (typeAnswer){

            case TEXT:
                if(textDetail == null){
                    iqBaseFragment = new IqTextWithImgFragment();
                }else {
                    iqBaseFragment = new IqTextFragment();
                }
                break;

            case BUTTONS_4:
                iqBaseFragment = new IqButtons4Fragment();
                break;

            case BUTTONS_6:
                iqBaseFragment = new IqButtons6Fragment();
        }
        return iqBaseFragment;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * A null or empty answer is wrong. The right answer is split on '&' and only the user's answer
     * is trimmed. Example: right answer "12&twelve" with answer " Twelve " trims to "Twelve",
     * which matches "twelve" ignoring case, so the result is true.
     */
    public boolean isCorrect(){
        if(TextUtils.isEmpty(answer)) return false;

        String[] rightAnswers = rightAnswer.split("&");
        for(String oneRightAnswer : rightAnswers){
            if(oneRightAnswer.equalsIgnoreCase(answer.trim()))
                return true;
        }
        return false;
    }

    public enum TypeAnswer{
        BUTTONS_4, BUTTONS_6, TEXT
    }
}
