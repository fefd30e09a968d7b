/*
 * Stores an attribute name and its selected option for a product in order history.
 */
package ru.renteno.app.mobileshop.objects;

import java.io.Serializable;

public class HistoryAttributes implements Serializable {

  private static final long serialVersionUID = 1365216744345786011L;

  public String name;
  public String option;

}
