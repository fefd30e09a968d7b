/*
 * The answer to send for one element: its id, its answer type and the strings the view reported,
 * with the list stored as passed in.
 */
package ru.oblerel.app.objects.interview;

import java.util.List;

public class UserAnswer{
    public int question_id;
    public List<String> user_answers;
    public Enums.TypeAnswer answer_type;

    public UserAnswer(int id_question, Enums.TypeAnswer typeAnswer, List<String> user_answers_id){
        answer_type = typeAnswer;
        question_id = id_question;
        user_answers = user_answers_id;
    }
}
