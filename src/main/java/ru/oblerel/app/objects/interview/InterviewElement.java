/*
 * One node of the interview tree; its children are shown right after it in form order.
 */
package ru.oblerel.app.objects.interview;

import java.util.List;

public class InterviewElement {
    public int id;
    public Enums.TypeAnswer type_answer;
    public String question_text;
    public Enums.TypeOuestion question_type;
    public List<Answer> answers;
    public List<InterviewElement> children;
}
