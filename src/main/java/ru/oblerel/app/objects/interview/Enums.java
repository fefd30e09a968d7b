/*
 * Answer types choose which element view is built; question types decide whether an element is
 * numbered.
 */
package ru.oblerel.app.objects.interview;

public final class Enums {
    private Enums() {
    }

    public static enum TypeAnswer {
        single_choice,
        multi_choice,
        text_input,
        rate_input,
        container
    }

    public static enum TypeOuestion {
        subquestion,
        question
    }
}
