package ru.oblerel.app.registration.Utils;

public class NotReadResponse {
    public String status;
    public int count;
}
