/*
 * Pairs a display label with a name for one chosen attribute option. Basket.Product keeps a list
 * of these and is serialized together with them.
 */
package ru.renteno.app.mobileshop.objects;

import java.io.Serializable;

public class AttributeOptions implements Serializable {

  private static final long serialVersionUID = 331109195429825465L;

  private String _label;
  private String _name;

  public String get_label() {
    return _label;
  }

  public String get_name() {
    return _name;
  }

  public AttributeOptions (String label, String name) {
    _label = label;
    _name = name;
  }
}
