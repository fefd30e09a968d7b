/*
 * One answer option of a question; views show its name and report its id.
 */
package ru.oblerel.app.objects.interview;

public class Answer {
    public int id;
    public String name;
}
