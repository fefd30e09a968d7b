/*
 * Pairs a rubric id with a count; the constructor stores viewCount as count.
 */
package ru.renteno.app.mobileshop.objects;

public class RubricRate {

  public int rid;
  public int count;

  public RubricRate(int rubric, int viewCount) {
    this.rid = rubric;
    this.count = viewCount;
  }
}
