/*
 * Host activity contract: hands a question page its question object by position.
 */
package ru.renteno.app.jungtest;

public interface JungConectionToActivity {
	JungObject getJungObject(int position);
}
