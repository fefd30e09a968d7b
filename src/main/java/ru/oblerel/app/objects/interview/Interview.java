/*
 * An interview as parsed from JSON, with its top-level elements in questions.
 */
package ru.oblerel.app.objects.interview;

import java.util.List;

public class Interview {
    public int id;
    public String name;
    public String description;
    public List<InterviewElement> questions;
}
